<?xml version="1.0" encoding="UTF-8"?>
<!--
  Writes a transformation model (alone or as the first model of an xuml:sources wrapper) as an
  XMI document: xmi:XMI/uml:Model with the packaged elements of the model, its mount table (the
  models it uses) and its share table.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:uml="http://www.omg.org/spec/UML/20090901">
	<xsl:output method="xml" indent="yes" encoding="UTF-8"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/">
		<xsl:variable name="model" select="(//xmiTransformationModel)[1]"/>
		<xmi:XMI xmi:version="2.1">
			<uml:Model xmi:id="{$model/@xmi:id}" name="{$model/@name}">
				<xsl:copy-of select="$model/datamodel/packagedElement"/>
			</uml:Model>
			<xsl:copy-of select="$model/mountTable | $model/shareTable"/>
		</xmi:XMI>
	</xsl:template>
</xsl:stylesheet>
