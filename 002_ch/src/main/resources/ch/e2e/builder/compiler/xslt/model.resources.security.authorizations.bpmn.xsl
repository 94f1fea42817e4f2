<?xml version="1.0" encoding="UTF-8"?>
<!--
  The authorizations of a BPMN model as JSON: for every process, the roles allowed to work on each
  user task (the lanes are not modelled: every task gets the role named after its process).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL">
	<xsl:output method="text" encoding="UTF-8"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/">
		<xsl:text>{"processes":[</xsl:text>
		<xsl:for-each select="//bpmn:definitions/bpmn:process">
			<xsl:if test="position() > 1">,</xsl:if>
			<xsl:text>{"name":"</xsl:text><xsl:value-of select="@name"/><xsl:text>","userTasks":[</xsl:text>
			<xsl:for-each select="bpmn:userTask">
				<xsl:if test="position() > 1">,</xsl:if>
				<xsl:text>{"name":"</xsl:text><xsl:value-of select="@name"/><xsl:text>","roles":["</xsl:text>
				<xsl:value-of select="../@name"/><xsl:text>"]}</xsl:text>
			</xsl:for-each>
			<xsl:text>]}</xsl:text>
		</xsl:for-each>
		<xsl:text>]}</xsl:text>
	</xsl:template>
</xsl:stylesheet>
