import { NgModule } from '@angular/core';
import { CommonModule } from '@angular/common';
import { ProcessRoutingModule } from './process.routing.module';
import { DefaultComponent } from './components/default/default.component';
import { InstanceComponent } from './components/instance/instance.component';
import { ProcessComponent } from './components/process/process.component';
import { StartComponent } from './components/start/start.component';
import { SelectTaskComponent } from './components/select-task/select-task.component';

@NgModule({
  declarations: [DefaultComponent, InstanceComponent, ProcessComponent, StartComponent, SelectTaskComponent],
  imports: [CommonModule, ProcessRoutingModule]
})
export class ProcessModule {}
