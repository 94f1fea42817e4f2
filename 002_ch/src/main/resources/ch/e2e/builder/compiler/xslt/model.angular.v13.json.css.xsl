<?xml version="1.0" encoding="UTF-8"?>
<!-- css.json of the main project: the base colours and the title of the project. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<xsl:variable name="base" select="/xuml:sources/xuml:source[@name = 'css.base.json']/xuml:text"/>
		<json>
			<xsl:value-of select="concat('{', $nl, '  &quot;title&quot;: &quot;', $project/name, '&quot;,', substring-after($base, '{'))"/>
		</json>
	</xsl:template>
</xsl:stylesheet>
