<?xml version="1.0" encoding="UTF-8"?>
<!-- The public API of the library: its module, the components of the exposed forms and the interfaces of their classes. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<xsl:variable name="exposed" select="/xuml:sources/xuml:source[xuml:form/libraryExposed = 'true']"/>
		<ts>
			<xsl:value-of select="concat('export * from &quot;./lib/', $angularLibName, '.library.module&quot;;', $nl)"/>
			<xsl:for-each select="$exposed">
				<xsl:value-of select="concat('export * from &quot;./lib/', substring-before(@id, '.form.xml'), '/', xuml:form/name, '.form.component&quot;;', $nl)"/>
				<xsl:if test="contains(xuml:form/classId, '.class.json')">
					<xsl:value-of select="concat('export * from &quot;./lib/', substring-before(xuml:form/classId, '.class.json'), '.interface&quot;;', $nl)"/>
				</xsl:if>
			</xsl:for-each>
		</ts>
	</xsl:template>
</xsl:stylesheet>
