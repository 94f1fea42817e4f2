import { Component } from '@angular/core';

@Component({
  selector: 'app-process-start',
  templateUrl: './start.component.html'
})
export class StartComponent {}
