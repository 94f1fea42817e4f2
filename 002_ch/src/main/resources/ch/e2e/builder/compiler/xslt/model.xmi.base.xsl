<?xml version="1.0" encoding="UTF-8"?>
<!--
  Base of the stylesheets that make a transformation model from the xuml:sources wrapper of a task:
  xmiTransformationModel/datamodel/packagedElement (the root package of the model) holding the
  packaged elements of every xmiPart source. A stylesheet importing this one adds content through
  the "content" mode.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1" exclude-result-prefixes="xuml">
	<xsl:output method="xml" indent="yes" encoding="UTF-8"/>
	<xsl:param name="taskId"/>
	<xsl:param name="isUI" select="'false'"/>
	<xsl:param name="buildID" select="''"/>
	<xsl:variable name="modelName" select="/xuml:sources/@nameWithoutExtension"/>

	<xsl:template match="/">
		<xmiTransformationModel name="{$modelName}" xmi:id="{$modelName}_model" kind="{$kind}">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="{$modelName}_root" name="{$modelName}">
					<xsl:apply-templates select="/xuml:sources/xuml:source/*" mode="content"/>
				</packagedElement>
			</datamodel>
		</xmiTransformationModel>
	</xsl:template>

	<xsl:variable name="kind" select="'model'"/>

	<!-- the packaged elements of a model part -->
	<xsl:template match="xmiPart" mode="content">
		<xsl:copy-of select="*"/>
	</xsl:template>

	<!-- other sources only take part as inputs -->
	<xsl:template match="*" mode="content"/>
</xsl:stylesheet>
