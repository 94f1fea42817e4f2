<?xml version="1.0" encoding="UTF-8"?>
<!-- The template of the process component: the instances of the process, listed as its overview form names them. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<xsl:variable name="process" select="substring-before($forms[1]/name, '_Overview')"/>
		<div class="process-{$process}">
			<h1><xsl:value-of select="$process"/></h1>
			<table>
				<tr>
					<xsl:for-each select="$forms[1]/formElements">
						<th><xsl:value-of select="name"/></th>
					</xsl:for-each>
				</tr>
				<tr _-bsdir-_ngFor="let instance of instanceList.instances">
					<xsl:for-each select="$forms[1]/formElements">
						<td><xsl:value-of select="concat('{{ instance.', name, ' }}')"/></td>
					</xsl:for-each>
				</tr>
			</table>
			<router-outlet/>
		</div>
	</xsl:template>
</xsl:stylesheet>
