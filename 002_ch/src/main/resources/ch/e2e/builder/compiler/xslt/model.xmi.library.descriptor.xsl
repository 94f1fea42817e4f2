<?xml version="1.0" encoding="UTF-8"?>
<!--
  The descriptor of the library the project builds (library/library.descriptor.json): its name
  and version from project.xml, the build id, the repository as its implementation, the members of
  angular/angular.libraryDescriptorContent.json (the Angular package, when forms are exposed) and
  the forms it exposes.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml">
	<xsl:output method="text" encoding="UTF-8"/>
	<xsl:param name="taskId"/>
	<xsl:param name="buildID" select="''"/>

	<xsl:template match="/">
		<xsl:variable name="project" select="//xuml:project"/>
		<xsl:variable name="angular" select="substring-after(normalize-space(//xuml:source[@name = 'angular.libraryDescriptorContent.json']), '{')"/>
		<xsl:text>{"name":"</xsl:text><xsl:value-of select="$project/name"/>
		<xsl:text>","version":"</xsl:text><xsl:value-of select="$project/version"/>
		<xsl:text>","buildID":"</xsl:text><xsl:value-of select="$buildID"/>
		<xsl:text>","content":{"implementation":"lrep",</xsl:text>
		<xsl:if test="$angular != ''">
			<xsl:value-of select="concat(normalize-space(substring($angular, 1, string-length($angular) - 1)), ',')"/>
		</xsl:if>
		<xsl:text>"forms":[</xsl:text>
		<xsl:for-each select="//xuml:form[libraryExposed = 'true']">
			<xsl:if test="position() > 1">,</xsl:if>
			<xsl:text>"</xsl:text><xsl:value-of select="name"/><xsl:text>"</xsl:text>
		</xsl:for-each>
		<xsl:text>]}}</xsl:text>
	</xsl:template>
</xsl:stylesheet>
