<?xml version="1.0" encoding="UTF-8"?>
<!-- The component of a form: a form group with a control per form element. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<xsl:variable name="form" select="$forms[1]"/>
		<xsl:variable name="class">
			<xsl:call-template name="form-class"><xsl:with-param name="name" select="$form/name"/></xsl:call-template>
		</xsl:variable>
		<xsl:variable name="file" select="substring-before(/xuml:sources/@name, '.ts.xml')"/>
		<ts>
			<xsl:value-of select="concat('import { Component } from &quot;@angular/core&quot;;', $nl,
				'import { FormControl, FormGroup } from &quot;@angular/forms&quot;;', $nl, $nl,
				'@Component({', $nl,
				'  selector: &quot;form-', translate($form/name, $upper, $lower), '&quot;,', $nl,
				'  templateUrl: &quot;./', $file, '.html&quot;', $nl,
				'})', $nl,
				'export class ', $class, ' {', $nl,
				'  readonly name = &quot;', $form/name, '&quot;;', $nl,
				'  form = new FormGroup({')"/>
			<xsl:for-each select="$form/formElements">
				<xsl:if test="position() > 1">,</xsl:if>
				<xsl:value-of select="concat($nl, '    ', name, ': new FormControl()')"/>
			</xsl:for-each>
			<xsl:value-of select="concat($nl, '  });', $nl, $nl,
				'  onEvent(element: string, event: string): void {', $nl,
				'    console.log(`${this.name}.${element}: ${event}`);', $nl,
				'  }', $nl, '}', $nl)"/>
		</ts>
	</xsl:template>
</xsl:stylesheet>
