<?xml version="1.0" encoding="UTF-8"?>
<!--
  The component model of the project compiled as a library: the library component named after the
  project, and the classes of the data model (its resolved transformation model) as the interface
  of the library.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1" exclude-result-prefixes="xuml">
	<xsl:import href="model.xmi.base.xsl"/>
	<xsl:variable name="kind" select="'library'"/>

	<xsl:template match="xuml:project" mode="content">
		<packagedElement xmi:type="uml:Component" xmi:id="{name}_library" name="{name}"/>
	</xsl:template>

	<xsl:template match="xmiTransformationModel[@kind = 'dataModel']" mode="content">
		<xsl:copy-of select="datamodel/packagedElement/*"/>
	</xsl:template>
</xsl:stylesheet>
