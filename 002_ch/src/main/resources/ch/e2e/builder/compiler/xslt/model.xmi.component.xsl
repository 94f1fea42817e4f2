<?xml version="1.0" encoding="UTF-8"?>
<!--
  The component model of the project (model/P.xmiTransformationModel.xml, and with isUI=false the
  development variant): the service component named after the project with its settings from
  project.xml, and the model parts of the other sources.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1" exclude-result-prefixes="xuml">
	<xsl:import href="model.xmi.base.xsl"/>
	<xsl:variable name="kind" select="'component'"/>

	<xsl:template match="xuml:project" mode="content">
		<packagedElement xmi:type="uml:Component" xmi:id="{name}_component" name="{name}" isUI="{$isUI}">
			<xsl:for-each select="*[not(*)]">
				<property name="{local-name()}" value="{.}"/>
			</xsl:for-each>
		</packagedElement>
	</xsl:template>
</xsl:stylesheet>
