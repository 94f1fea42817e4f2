<?xml version="1.0" encoding="UTF-8"?>
<!-- The routing module of a process: its components and a lazily loaded route per user task with a form. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<ts>
			<xsl:value-of select="concat('import { NgModule } from &quot;@angular/core&quot;;', $nl,
				'import { RouterModule, Routes } from &quot;@angular/router&quot;;', $nl,
				'import { ProcessComponent } from &quot;./components/process/process.component&quot;;', $nl,
				'import { StartComponent } from &quot;./components/start/start.component&quot;;', $nl,
				'import { InstanceComponent } from &quot;./components/instance/instance.component&quot;;', $nl,
				'import { SelectTaskComponent } from &quot;./components/select-task/select-task.component&quot;;', $nl, $nl,
				'const routes: Routes = [', $nl,
				'  { path: &quot;&quot;, component: ProcessComponent },', $nl,
				'  { path: &quot;start&quot;, component: StartComponent },', $nl,
				'  { path: &quot;instance/:id&quot;, component: InstanceComponent, children: [', $nl,
				'    { path: &quot;&quot;, component: SelectTaskComponent }')"/>
			<xsl:for-each select="//bpmn:userTask[extensionElements/form/form != '']">
				<xsl:value-of select="concat(',', $nl, '    { path: &quot;', @name, '&quot;, loadChildren: () => import(&quot;./tasks/', @name, '/task.module&quot;).then(m => m.TaskModule) }')"/>
			</xsl:for-each>
			<xsl:value-of select="concat($nl, '  ] }', $nl, '];', $nl, $nl,
				'@NgModule({', $nl,
				'  imports: [RouterModule.forChild(routes)],', $nl,
				'  exports: [RouterModule]', $nl,
				'})', $nl,
				'export class ProcessRoutingModule {}', $nl)"/>
		</ts>
	</xsl:template>
</xsl:stylesheet>
