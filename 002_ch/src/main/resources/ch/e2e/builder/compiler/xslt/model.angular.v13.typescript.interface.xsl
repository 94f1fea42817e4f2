<?xml version="1.0" encoding="UTF-8"?>
<!-- The TypeScript interface of a class of the data model. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<xsl:variable name="class" select="//xuml:class[1]"/>
		<ts>
			<xsl:for-each select="$class/attributes[contains(type, '.class.json') and not(contains(type, '.library.json#'))]">
				<xsl:variable name="type">
					<xsl:call-template name="ts-type"><xsl:with-param name="type" select="type"/></xsl:call-template>
				</xsl:variable>
				<xsl:value-of select="concat('import { ', $type, ' } from &quot;./', $type, '.interface&quot;;', $nl)"/>
			</xsl:for-each>
			<xsl:value-of select="concat('export interface ', $class/name, ' {', $nl)"/>
			<xsl:for-each select="$class/attributes">
				<xsl:variable name="type">
					<xsl:call-template name="ts-type"><xsl:with-param name="type" select="type"/></xsl:call-template>
				</xsl:variable>
				<xsl:value-of select="concat('  ', name, '?: ', $type, ';', $nl)"/>
			</xsl:for-each>
			<xsl:value-of select="concat('}', $nl)"/>
		</ts>
	</xsl:template>
</xsl:stylesheet>
