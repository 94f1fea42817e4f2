<?xml version="1.0" encoding="UTF-8"?>
<!--
  Shared by the model.angular.v13.* stylesheets. Their input is the xuml:sources wrapper of
  XSLTTask; TypeScript and JSON files are written as the text of a <ts> or <json> element, which
  Xml2TxtTask turns into the file. The names follow AngularHelper and Angular13Helper.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes"/>
	<xsl:param name="taskId"/>
	<xsl:param name="angularLib" select="'false'"/>

	<xsl:variable name="upper" select="'ABCDEFGHIJKLMNOPQRSTUVWXYZ'"/>
	<xsl:variable name="lower" select="'abcdefghijklmnopqrstuvwxyz'"/>
	<xsl:variable name="project" select="//xuml:project"/>
	<!-- AngularHelper.getAngularProjecName: lower case without blanks, "_" and "-" -->
	<xsl:variable name="angularName" select="translate(translate($project/name, concat(' _-', '&#9;&#10;&#13;'), ''), $upper, $lower)"/>
	<xsl:variable name="mainProjectName" select="concat($angularName, '-main')"/>
	<xsl:variable name="libraryProjectName" select="concat($angularName, '-library')"/>
	<xsl:variable name="angularLibName" select="concat($angularName, '-lib')"/>
	<!-- the module of the library's Angular package: its name in camel case, as the descriptor content names it -->
	<xsl:variable name="angularLibModule" select="concat(translate(substring($angularName, 1, 1), $lower, $upper), substring($angularName, 2), 'Lib')"/>
	<xsl:variable name="forms" select="//xuml:form"/>
	<xsl:variable name="nl" select="'&#10;'"/>

	<!-- the text of the source with the given name (a template read as text) -->
	<xsl:template name="source-text">
		<xsl:param name="name"/>
		<xsl:value-of select="/xuml:sources/xuml:source[@name = $name]/xuml:text"/>
	</xsl:template>

	<!-- text with every occurrence of from replaced by to -->
	<xsl:template name="replace">
		<xsl:param name="text"/>
		<xsl:param name="from"/>
		<xsl:param name="to"/>
		<xsl:choose>
			<xsl:when test="$from != '' and contains($text, $from)">
				<xsl:value-of select="substring-before($text, $from)"/>
				<xsl:value-of select="$to"/>
				<xsl:call-template name="replace">
					<xsl:with-param name="text" select="substring-after($text, $from)"/>
					<xsl:with-param name="from" select="$from"/>
					<xsl:with-param name="to" select="$to"/>
				</xsl:call-template>
			</xsl:when>
			<xsl:otherwise>
				<xsl:value-of select="$text"/>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- the component class of a form: its name without characters a class name cannot hold -->
	<xsl:template name="form-class">
		<xsl:param name="name"/>
		<xsl:value-of select="concat(translate($name, ' -.', ''), 'FormComponent')"/>
	</xsl:template>

	<!-- the TypeScript type of a model type -->
	<xsl:template name="ts-type">
		<xsl:param name="type"/>
		<xsl:choose>
			<xsl:when test="$type = 'urn:Base Types.String' or $type = 'urn:Base Types.DateTime'">string</xsl:when>
			<xsl:when test="$type = 'urn:Base Types.Integer' or $type = 'urn:Base Types.Float'">number</xsl:when>
			<xsl:when test="$type = 'urn:Base Types.Boolean'">boolean</xsl:when>
			<xsl:when test="contains($type, '.class.json') and not(contains($type, '.library.json#'))">
				<xsl:call-template name="last-segment">
					<xsl:with-param name="path" select="substring-before($type, '.class.json')"/>
				</xsl:call-template>
			</xsl:when>
			<xsl:otherwise>any</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template name="last-segment">
		<xsl:param name="path"/>
		<xsl:choose>
			<xsl:when test="contains($path, '/')">
				<xsl:call-template name="last-segment">
					<xsl:with-param name="path" select="substring-after($path, '/')"/>
				</xsl:call-template>
			</xsl:when>
			<xsl:otherwise>
				<xsl:value-of select="$path"/>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>
</xsl:stylesheet>
