<?xml version="1.0" encoding="UTF-8"?>
<!-- The translations of all forms (merged into de.json and en.json): form title and element labels. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:output method="text" encoding="UTF-8"/>
	<xsl:template match="/">
		<xsl:text>{&#10;  "forms": {</xsl:text>
		<xsl:for-each select="$forms">
			<xsl:if test="position() > 1">,</xsl:if>
			<xsl:value-of select="concat($nl, '    &quot;', name, '&quot;: {', $nl, '      &quot;title&quot;: &quot;', name, '&quot;')"/>
			<xsl:for-each select="formElements">
				<xsl:value-of select="concat(',', $nl, '      &quot;', name, '&quot;: &quot;', name, '&quot;')"/>
			</xsl:for-each>
			<xsl:value-of select="concat($nl, '    }')"/>
		</xsl:for-each>
		<xsl:text>&#10;  }&#10;}&#10;</xsl:text>
	</xsl:template>
</xsl:stylesheet>
