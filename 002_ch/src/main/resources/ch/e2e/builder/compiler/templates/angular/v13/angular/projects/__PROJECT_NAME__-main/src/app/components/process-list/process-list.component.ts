import { Component } from '@angular/core';
import { Router } from '@angular/router';

@Component({
  selector: 'app-process-list',
  templateUrl: './process-list.component.html'
})
export class ProcessListComponent {
  processes: string[] = [];

  constructor(router: Router) {
    this.processes = (router.config.find(route => route.path === 'process')?.children ?? []).map(route => route.path ?? '');
  }
}
