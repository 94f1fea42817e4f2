<?xml version="1.0" encoding="UTF-8"?>
<!-- The module of the forms of the main project: declares and exports a component per form. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<ts>
			<xsl:value-of select="concat('import { NgModule } from &quot;@angular/core&quot;;', $nl,
				'import { CommonModule } from &quot;@angular/common&quot;;', $nl,
				'import { ReactiveFormsModule } from &quot;@angular/forms&quot;;', $nl,
				'import { TranslateModule } from &quot;@ngx-translate/core&quot;;', $nl)"/>
			<xsl:for-each select="$forms">
				<xsl:value-of select="concat('import { ')"/>
				<xsl:call-template name="form-class"><xsl:with-param name="name" select="name"/></xsl:call-template>
				<xsl:value-of select="concat(' } from &quot;./', name, '/form.component&quot;;', $nl)"/>
			</xsl:for-each>
			<xsl:variable name="classes">
				<xsl:for-each select="$forms">
					<xsl:if test="position() > 1">, </xsl:if>
					<xsl:call-template name="form-class"><xsl:with-param name="name" select="name"/></xsl:call-template>
				</xsl:for-each>
			</xsl:variable>
			<xsl:value-of select="concat($nl, '@NgModule({', $nl,
				'  declarations: [', $classes, '],', $nl,
				'  imports: [CommonModule, ReactiveFormsModule, TranslateModule],', $nl,
				'  exports: [', $classes, ']', $nl,
				'})', $nl,
				'export class FormsModule {}', $nl)"/>
		</ts>
	</xsl:template>
</xsl:stylesheet>
