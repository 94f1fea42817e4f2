<?xml version="1.0" encoding="UTF-8"?>
<!-- The template of a form component: a reactive form with a field per form element. Binding markers (AngularXsltUtils) become [], () and * in AngularBindingReplacementTask. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<xsl:apply-templates select="$forms[1]"/>
	</xsl:template>

	<xsl:template match="xuml:form">
		<form class="form-{name}" _-bone_way-_formGroup_-eone_way-_="form" _-bsdir-_ngIf="form">
			<h2><xsl:value-of select="concat('{{ &quot;forms.', name, '.title&quot; | translate }}')"/></h2>
			<xsl:for-each select="formElements">
				<div class="element">
					<label for="{name}"><xsl:value-of select="concat('{{ &quot;forms.', ../name, '.', name, '&quot; | translate }}')"/></label>
					<input id="{name}" formControlName="{name}">
						<xsl:for-each select="events">
							<xsl:attribute name="_-bevent-_{name}_-eevent-_">
								<xsl:value-of select="concat(&quot;onEvent('&quot;, ../name, &quot;', '&quot;, name, &quot;')&quot;)"/>
							</xsl:attribute>
						</xsl:for-each>
					</input>
				</div>
			</xsl:for-each>
		</form>
	</xsl:template>
</xsl:stylesheet>
