<?xml version="1.0" encoding="UTF-8"?>
<!-- angular.json of the application workspace: the base file with the main project (application part) and the library project (library part). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<xsl:variable name="application">
			<xsl:call-template name="replace">
				<xsl:with-param name="text" select="/xuml:sources/xuml:source[@name = 'angular.projects.application.part.json']/xuml:text"/>
				<xsl:with-param name="from" select="'__PROJECT_NAME__'"/>
				<xsl:with-param name="to" select="$angularName"/>
			</xsl:call-template>
		</xsl:variable>
		<xsl:variable name="library">
			<xsl:call-template name="replace">
				<xsl:with-param name="text" select="/xuml:sources/xuml:source[@name = 'angular.projects.library.part.json']/xuml:text"/>
				<xsl:with-param name="from" select="'__PROJECT_NAME__'"/>
				<xsl:with-param name="to" select="$libraryProjectName"/>
			</xsl:call-template>
		</xsl:variable>
		<xsl:variable name="base">
			<xsl:call-template name="replace">
				<xsl:with-param name="text" select="/xuml:sources/xuml:source[@name = 'angular.base.json']/xuml:text"/>
				<xsl:with-param name="from" select="'__PROJECTS__'"/>
				<xsl:with-param name="to" select="concat($application, ',', $nl, $library)"/>
			</xsl:call-template>
		</xsl:variable>
		<json>
			<xsl:call-template name="replace">
				<xsl:with-param name="text" select="$base"/>
				<xsl:with-param name="from" select="'__PROJECT_NAME__'"/>
				<xsl:with-param name="to" select="$angularName"/>
			</xsl:call-template>
		</json>
	</xsl:template>
</xsl:stylesheet>
