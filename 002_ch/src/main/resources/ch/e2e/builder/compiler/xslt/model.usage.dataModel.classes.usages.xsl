<?xml version="1.0" encoding="UTF-8"?>
<!--
  The usages of the classes of the project (dataModel/dataModel.classes.usages.xml): the
  classUsages of every class usages source (model.usage.class.usages) in one document.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml">
	<xsl:output method="xml" indent="yes" encoding="UTF-8"/>
	<xsl:strip-space elements="*"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/">
		<xuml:classesUsages>
			<xsl:copy-of select="/xuml:sources/xuml:source/xuml:classesUsages/classUsages"/>
		</xuml:classesUsages>
	</xsl:template>
</xsl:stylesheet>
