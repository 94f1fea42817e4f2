<?xml version="1.0" encoding="UTF-8"?>
<!--
  The transformation models of a BPMN model: a process package per process with an activity
  holding a node per user task.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" xmlns:xmi="http://schema.omg.org/spec/XMI/2.1" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.xmi.base.xsl"/>
	<xsl:variable name="kind" select="'bpmn'"/>

	<xsl:template match="bpmn:definitions" mode="content">
		<xsl:for-each select="bpmn:process">
			<packagedElement xmi:type="uml:Activity" xmi:id="{$modelName}.{@id}" name="{@name}">
				<xsl:for-each select="bpmn:userTask">
					<node xmi:type="uml:OpaqueAction" xmi:id="{$modelName}.{../@id}.{@id}" name="{@name}"/>
				</xsl:for-each>
			</packagedElement>
		</xsl:for-each>
	</xsl:template>
</xsl:stylesheet>
