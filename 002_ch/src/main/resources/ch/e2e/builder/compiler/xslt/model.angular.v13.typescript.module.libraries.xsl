<?xml version="1.0" encoding="UTF-8"?>
<!-- The module of the libraries the project uses: imports the module of every library that brings an Angular package. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<xsl:variable name="libraries" select="//xuml:descriptor[content/angular/package/name != '']"/>
		<ts>
			<xsl:value-of select="concat('import { NgModule } from &quot;@angular/core&quot;;', $nl)"/>
			<xsl:for-each select="$libraries">
				<xsl:value-of select="concat('import { ', content/angular/package/module, 'Module } from &quot;', content/angular/package/name, '&quot;;', $nl)"/>
			</xsl:for-each>
			<xsl:value-of select="concat($nl, '@NgModule({', $nl, '  imports: [')"/>
			<xsl:for-each select="$libraries">
				<xsl:if test="position() > 1">, </xsl:if>
				<xsl:value-of select="concat(content/angular/package/module, 'Module')"/>
			</xsl:for-each>
			<xsl:value-of select="concat('],', $nl, '  exports: [')"/>
			<xsl:for-each select="$libraries">
				<xsl:if test="position() > 1">, </xsl:if>
				<xsl:value-of select="concat(content/angular/package/module, 'Module')"/>
			</xsl:for-each>
			<xsl:value-of select="concat(']', $nl, '})', $nl, 'export class LibrariesModule {}', $nl)"/>
		</ts>
	</xsl:template>
</xsl:stylesheet>
