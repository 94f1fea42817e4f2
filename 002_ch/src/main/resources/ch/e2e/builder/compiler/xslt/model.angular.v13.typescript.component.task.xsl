<?xml version="1.0" encoding="UTF-8"?>
<!-- The component of a user task: it shows the form the task names and knows its boundary events. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<xsl:variable name="task" select="//bpmn:userTask[1]"/>
		<xsl:variable name="form" select="substring-before(substring-after($task/extensionElements/form/form, '/'), '.form.json#')"/>
		<xsl:variable name="class">
			<xsl:call-template name="form-class"><xsl:with-param name="name" select="$form"/></xsl:call-template>
		</xsl:variable>
		<ts>
			<xsl:value-of select="concat('import { Component } from &quot;@angular/core&quot;;', $nl,
				'import { ', $class, ' } from &quot;../../../../forms/', $form, '/form.component&quot;;', $nl, $nl,
				'@Component({', $nl,
				'  selector: &quot;task-', translate($task/@name, $upper, $lower), '&quot;,', $nl,
				'  templateUrl: &quot;./task.component.html&quot;', $nl,
				'})', $nl,
				'export class TaskComponent {', $nl,
				'  readonly task = &quot;', $task/@name, '&quot;;', $nl,
				'  readonly form = ', $class, ';', $nl,
				'  readonly boundaryEvents: string[] = [')"/>
			<xsl:for-each select="//bpmn:boundaryEvent">
				<xsl:if test="position() > 1">, </xsl:if>
				<xsl:value-of select="concat('&quot;', @name, '&quot;')"/>
			</xsl:for-each>
			<xsl:value-of select="concat('];', $nl, '}', $nl)"/>
		</ts>
	</xsl:template>
</xsl:stylesheet>
