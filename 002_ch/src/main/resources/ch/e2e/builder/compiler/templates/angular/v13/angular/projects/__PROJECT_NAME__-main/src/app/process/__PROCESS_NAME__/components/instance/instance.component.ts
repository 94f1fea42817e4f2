import { Component } from '@angular/core';

@Component({
  selector: 'app-process-instance',
  templateUrl: './instance.component.html'
})
export class InstanceComponent {}
