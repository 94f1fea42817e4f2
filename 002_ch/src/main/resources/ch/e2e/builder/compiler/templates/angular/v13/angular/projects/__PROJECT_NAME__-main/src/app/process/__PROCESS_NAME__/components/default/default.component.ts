import { Component } from '@angular/core';

@Component({
  selector: 'app-process-default',
  templateUrl: './default.component.html'
})
export class DefaultComponent {}
