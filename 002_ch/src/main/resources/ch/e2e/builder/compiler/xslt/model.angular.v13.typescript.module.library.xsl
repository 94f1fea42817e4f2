<?xml version="1.0" encoding="UTF-8"?>
<!-- The module of the library: declares and exports the component of every form the project exposes. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<xsl:variable name="exposed" select="/xuml:sources/xuml:source[xuml:form/libraryExposed = 'true']"/>
		<ts>
			<xsl:value-of select="concat('import { NgModule } from &quot;@angular/core&quot;;', $nl,
				'import { CommonModule } from &quot;@angular/common&quot;;', $nl,
				'import { ReactiveFormsModule } from &quot;@angular/forms&quot;;', $nl)"/>
			<xsl:for-each select="$exposed">
				<xsl:value-of select="'import { '"/>
				<xsl:call-template name="form-class"><xsl:with-param name="name" select="xuml:form/name"/></xsl:call-template>
				<xsl:value-of select="concat(' } from &quot;./', substring-before(@id, '.form.xml'), '/', xuml:form/name, '.form.component&quot;;', $nl)"/>
			</xsl:for-each>
			<xsl:variable name="classes">
				<xsl:for-each select="$exposed">
					<xsl:if test="position() > 1">, </xsl:if>
					<xsl:call-template name="form-class"><xsl:with-param name="name" select="xuml:form/name"/></xsl:call-template>
				</xsl:for-each>
			</xsl:variable>
			<xsl:value-of select="concat($nl, '@NgModule({', $nl,
				'  declarations: [', $classes, '],', $nl,
				'  imports: [CommonModule, ReactiveFormsModule],', $nl,
				'  exports: [', $classes, ']', $nl,
				'})', $nl,
				'export class ', $angularLibModule, 'Module {}', $nl)"/>
		</ts>
	</xsl:template>
</xsl:stylesheet>
