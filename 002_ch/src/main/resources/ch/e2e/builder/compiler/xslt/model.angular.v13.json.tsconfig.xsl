<?xml version="1.0" encoding="UTF-8"?>
<!-- tsconfig.json of the application workspace: the base file with the path of the library project. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<json>
			<xsl:call-template name="replace">
				<xsl:with-param name="text" select="/xuml:sources/xuml:source[@name = 'tsconfig.base.json']/xuml:text"/>
				<xsl:with-param name="from" select="'__LIBRARY_PROJECT_NAME__'"/>
				<xsl:with-param name="to" select="$libraryProjectName"/>
			</xsl:call-template>
		</json>
	</xsl:template>
</xsl:stylesheet>
