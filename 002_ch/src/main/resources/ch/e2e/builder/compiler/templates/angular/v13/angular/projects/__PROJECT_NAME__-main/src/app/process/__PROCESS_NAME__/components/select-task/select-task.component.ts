import { Component } from '@angular/core';

@Component({
  selector: 'app-process-select-task',
  templateUrl: './select-task.component.html'
})
export class SelectTaskComponent {}
