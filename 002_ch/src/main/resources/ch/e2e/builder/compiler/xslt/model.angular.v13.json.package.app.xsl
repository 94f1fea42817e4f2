<?xml version="1.0" encoding="UTF-8"?>
<!-- package.json of the application workspace: the base file named after the project, with the Angular packages of the libraries as dependencies. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<xsl:variable name="dependencies">
			<xsl:for-each select="//xuml:descriptor[content/angular/package/name != '']">
				<xsl:value-of select="concat('    &quot;', content/angular/package/name, '&quot;: &quot;file:libraries/', content/angular/package/name, '-', version, '.tgz&quot;,', $nl)"/>
			</xsl:for-each>
		</xsl:variable>
		<xsl:variable name="base">
			<xsl:call-template name="source-text"><xsl:with-param name="name" select="'package.base.json'"/></xsl:call-template>
		</xsl:variable>
		<xsl:variable name="named">
			<xsl:call-template name="replace">
				<xsl:with-param name="text" select="$base"/>
				<xsl:with-param name="from" select="'__NAME__'"/>
				<xsl:with-param name="to" select="$angularName"/>
			</xsl:call-template>
		</xsl:variable>
		<xsl:variable name="versioned">
			<xsl:call-template name="replace">
				<xsl:with-param name="text" select="$named"/>
				<xsl:with-param name="from" select="'__VERSION__'"/>
				<xsl:with-param name="to" select="$project/version"/>
			</xsl:call-template>
		</xsl:variable>
		<json>
			<xsl:call-template name="replace">
				<xsl:with-param name="text" select="$versioned"/>
				<xsl:with-param name="from" select="concat('__DEPENDENCIES__', $nl)"/>
				<xsl:with-param name="to" select="$dependencies"/>
			</xsl:call-template>
		</json>
	</xsl:template>
</xsl:stylesheet>
