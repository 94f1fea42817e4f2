<?xml version="1.0" encoding="UTF-8"?>
<!--
  The usages of one class (X.class.usages.xml, from X.class.xml): the class path (the class id
  without .class.json) and the classes its attributes and its general are typed with, once each;
  a library class keeps its id "libs/L.library.json#id". Read as XumlClassesUsages.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml">
	<xsl:output method="xml" indent="yes" encoding="UTF-8"/>
	<xsl:param name="taskId"/>
	<xsl:variable name="folder" select="/xuml:sources/@folder"/>

	<xsl:template match="/">
		<xsl:variable name="class" select="/xuml:sources/xuml:source/xuml:class[1]"/>
		<xuml:classesUsages>
			<classUsages>
				<classPath>
					<xsl:if test="$folder != ''"><xsl:value-of select="concat($folder, '/')"/></xsl:if>
					<xsl:value-of select="/xuml:sources/@nameWithoutExtension"/>
				</classPath>
				<xsl:for-each select="$class/attributes/type | $class/general/type">
					<xsl:if test="contains(., '.class.json') or contains(., '.library.json#')">
						<xsl:if test="not(. = preceding::type)">
							<classUsage>
								<classPath>
									<xsl:choose>
										<xsl:when test="contains(., '.library.json#')"><xsl:value-of select="."/></xsl:when>
										<xsl:otherwise><xsl:value-of select="substring-before(., '.class.json')"/></xsl:otherwise>
									</xsl:choose>
								</classPath>
							</classUsage>
						</xsl:if>
					</xsl:if>
				</xsl:for-each>
			</classUsages>
		</xuml:classesUsages>
	</xsl:template>
</xsl:stylesheet>
