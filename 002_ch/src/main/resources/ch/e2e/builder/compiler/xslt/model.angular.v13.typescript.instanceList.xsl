<?xml version="1.0" encoding="UTF-8"?>
<!-- The instance list of a process: the columns its overview form names. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<ts>
			<xsl:value-of select="concat('export const instanceList = {', $nl,
				'  process: &quot;', substring-before($forms[1]/name, '_Overview'), '&quot;,', $nl,
				'  columns: [')"/>
			<xsl:for-each select="$forms[1]/formElements">
				<xsl:if test="position() > 1">, </xsl:if>
				<xsl:value-of select="concat('&quot;', name, '&quot;')"/>
			</xsl:for-each>
			<xsl:value-of select="concat('],', $nl, '  instances: [] as any[]', $nl, '};', $nl)"/>
		</ts>
	</xsl:template>
</xsl:stylesheet>
