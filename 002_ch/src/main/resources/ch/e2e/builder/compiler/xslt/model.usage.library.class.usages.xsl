<?xml version="1.0" encoding="UTF-8"?>
<!--
  The class usages of a library (libs/L.library.classes.usages.xml, from the IDL of its repository
  libs/L.library.lrep.idl.xml): one xuml:classUsages per IDL class, its class attribute the class
  path libs/L/<package>/<class> (the file model.library2class gives the class, without .class.xml).
  The usages of the imported libraries are inputs only.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml">
	<xsl:output method="xml" indent="yes" encoding="UTF-8"/>
	<xsl:param name="taskId"/>
	<xsl:variable name="library" select="/xuml:sources/@nameWithoutExtension"/>

	<xsl:template match="/">
		<xuml:classesUsages>
			<xsl:for-each select="/xuml:sources/xuml:source/idl/packages/classes">
				<xuml:classUsages class="libs/{$library}/{../name}/{name}"/>
			</xsl:for-each>
		</xuml:classesUsages>
	</xsl:template>
</xsl:stylesheet>
