import { Component } from '@angular/core';
import { instanceList } from './instanceList';

@Component({
  selector: 'app-process',
  templateUrl: './process.component.html'
})
export class ProcessComponent {
  instanceList = instanceList;
}
