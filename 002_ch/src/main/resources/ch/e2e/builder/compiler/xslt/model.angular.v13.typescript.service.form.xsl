<?xml version="1.0" encoding="UTF-8"?>
<!-- The form service of the main project: the component of every form by name, and the forms of the libraries. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<ts>
			<xsl:value-of select="concat('import { Injectable, Type } from &quot;@angular/core&quot;;', $nl)"/>
			<xsl:for-each select="$forms">
				<xsl:value-of select="'import { '"/>
				<xsl:call-template name="form-class"><xsl:with-param name="name" select="name"/></xsl:call-template>
				<xsl:value-of select="concat(' } from &quot;../forms/', name, '/form.component&quot;;', $nl)"/>
			</xsl:for-each>
			<xsl:value-of select="concat($nl, '@Injectable({ providedIn: &quot;root&quot; })', $nl,
				'export class FormService {', $nl,
				'  readonly forms: { [name: string]: Type&lt;any&gt; } = {')"/>
			<xsl:for-each select="$forms">
				<xsl:if test="position() > 1">,</xsl:if>
				<xsl:value-of select="concat($nl, '    &quot;', name, '&quot;: ')"/>
				<xsl:call-template name="form-class"><xsl:with-param name="name" select="name"/></xsl:call-template>
			</xsl:for-each>
			<xsl:value-of select="concat($nl, '  };', $nl, '  readonly libraryForms: string[] = [')"/>
			<xsl:for-each select="//xuml:descriptor/content/forms">
				<xsl:if test="position() > 1">, </xsl:if>
				<xsl:value-of select="concat('&quot;', ../../name, '#form:', ., '&quot;')"/>
			</xsl:for-each>
			<xsl:value-of select="concat('];', $nl, $nl,
				'  getForm(name: string): Type&lt;any&gt; {', $nl,
				'    return this.forms[name];', $nl,
				'  }', $nl, '}', $nl)"/>
		</ts>
	</xsl:template>
</xsl:stylesheet>
