<?xml version="1.0" encoding="UTF-8"?>
<!--
  Makes the model part (xmiPart) of one model document (class, interface, package, mapping, ...):
  the source named like the destination becomes a packaged element with its attributes, its
  operations and its call actions, holding the model parts of its members (the other sources). Types are referred to by idRef (the id of a class of the data
  model) or, for library elements ("libs/L.library.json#id"), by xumlIdRef.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1" exclude-result-prefixes="xuml">
	<xsl:output method="xml" indent="yes" encoding="UTF-8"/>
	<xsl:param name="taskId"/>
	<xsl:variable name="folder" select="/xuml:sources/@folder"/>
	<xsl:variable name="prefix">
		<xsl:if test="$folder != ''"><xsl:value-of select="concat($folder, '/')"/></xsl:if>
		<xsl:value-of select="/xuml:sources/@nameWithoutExtension"/>
	</xsl:variable>

	<xsl:template match="/">
		<xmiPart id="{$prefix}">
			<xsl:apply-templates select="/xuml:sources/xuml:source[starts-with(@id, concat($prefix, '.'))]/xuml:*[1]"/>
		</xmiPart>
	</xsl:template>

	<xsl:template match="*">
		<packagedElement xmi:type="uml:{translate(substring(local-name(), 1, 1), 'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')}{substring(local-name(), 2)}" xmi:id="{$prefix}" name="{name}">
			<xsl:apply-templates select="general[type]" mode="general"/>
			<xsl:for-each select="attributes">
				<ownedAttribute xmi:id="{$prefix}.{name}" name="{name}">
					<xsl:call-template name="type"/>
					<xsl:if test="default"><xsl:attribute name="default"><xsl:value-of select="default"/></xsl:attribute></xsl:if>
				</ownedAttribute>
			</xsl:for-each>
			<xsl:for-each select="operations">
				<ownedOperation xmi:id="{$prefix}.{name}" name="{name}" isStatic="{static = 'true'}">
					<xsl:for-each select="parameters">
						<ownedParameter xmi:id="{$prefix}.{../name}.{name}" name="{name}" direction="{direction}">
							<xsl:call-template name="type"/>
						</ownedParameter>
					</xsl:for-each>
				</ownedOperation>
			</xsl:for-each>
			<xsl:for-each select="callActions | nodes">
				<node xmi:type="uml:{substring('CallOperationAction', 1, 19 * boolean(class))}{substring('CallAction', 1, 10 * not(class))}" xmi:id="{$prefix}.{id}" name="{name}">
					<xsl:if test="calledOperation"><xsl:attribute name="xumlIdRef"><xsl:value-of select="calledOperation"/></xsl:attribute></xsl:if>
				</node>
			</xsl:for-each>
			<xsl:if test="script"><body><xsl:value-of select="script"/></body></xsl:if>
			<!-- the parts of the members (behaviors, nested classes) -->
			<xsl:copy-of select="/xuml:sources/xuml:source/xmiPart/*"/>
		</packagedElement>
	</xsl:template>

	<xsl:template match="general" mode="general">
		<generalization><xsl:call-template name="type"/></generalization>
	</xsl:template>

	<xsl:template name="type">
		<xsl:choose>
			<xsl:when test="contains(type, '.library.json#')"><xsl:attribute name="xumlIdRef"><xsl:value-of select="type"/></xsl:attribute></xsl:when>
			<xsl:when test="type"><xsl:attribute name="idRef"><xsl:value-of select="type"/></xsl:attribute></xsl:when>
		</xsl:choose>
	</xsl:template>
</xsl:stylesheet>
