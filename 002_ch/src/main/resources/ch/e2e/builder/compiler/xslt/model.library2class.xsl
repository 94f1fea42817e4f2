<?xml version="1.0" encoding="UTF-8"?>
<!--
  The classes of a library (libs/L.library.classes.xml, from the IDL of its repository
  libs/L.library.lrep.idl.xml): one xuml:class per IDL class with the class's id, name and
  operations, its file-path libs/L/<package>/<class>.class.xml naming the file
  LibraryClasses2ClassXmlTask splits it into (read as XumlClass).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml">
	<xsl:output method="xml" indent="yes" encoding="UTF-8"/>
	<xsl:strip-space elements="*"/>
	<xsl:param name="taskId"/>
	<xsl:variable name="library" select="/xuml:sources/@nameWithoutExtension"/>

	<xsl:template match="/">
		<xuml:result>
			<xsl:for-each select="/xuml:sources/xuml:source/idl/packages/classes">
				<xuml:class file-path="libs/{$library}/{../name}/{name}.class.xml">
					<xsl:copy-of select="*"/>
				</xuml:class>
			</xsl:for-each>
		</xuml:result>
	</xsl:template>
</xsl:stylesheet>
