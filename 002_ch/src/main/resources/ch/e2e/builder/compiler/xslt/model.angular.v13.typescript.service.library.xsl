<?xml version="1.0" encoding="UTF-8"?>
<!-- The service of the library: the processes of the project whose forms it holds. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<ts>
			<xsl:value-of select="concat('import { Injectable } from &quot;@angular/core&quot;;', $nl, $nl,
				'@Injectable({ providedIn: &quot;root&quot; })', $nl,
				'export class LibraryService {', $nl,
				'  readonly project = &quot;', $project/name, '&quot;;', $nl,
				'  readonly processes: string[] = [')"/>
			<xsl:for-each select="/xuml:sources/xuml:source[bpmn:definitions]">
				<xsl:if test="position() > 1">, </xsl:if>
				<xsl:value-of select="concat('&quot;', substring-before(@name, '.bpmn.xml'), '&quot;')"/>
			</xsl:for-each>
			<xsl:value-of select="concat('];', $nl, '}', $nl)"/>
		</ts>
	</xsl:template>
</xsl:stylesheet>
