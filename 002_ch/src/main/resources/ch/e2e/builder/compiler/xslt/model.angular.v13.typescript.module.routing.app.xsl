<?xml version="1.0" encoding="UTF-8"?>
<!-- The routing module of the main project: a lazily loaded route per process (BPMN model). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" exclude-result-prefixes="xuml bpmn">
	<xsl:import href="model.angular.v13.base.xsl"/>
	<xsl:template match="/">
		<ts>
			<xsl:value-of select="concat('import { NgModule } from &quot;@angular/core&quot;;', $nl,
				'import { RouterModule, Routes } from &quot;@angular/router&quot;;', $nl, $nl,
				'const routes: Routes = [', $nl,
				'  { path: &quot;process&quot;, children: [')"/>
			<xsl:for-each select="/xuml:sources/xuml:source[bpmn:definitions]">
				<xsl:variable name="process" select="substring-before(@name, '.bpmn.xml')"/>
				<xsl:if test="position() > 1">,</xsl:if>
				<xsl:value-of select="concat($nl, '    { path: &quot;', $process, '&quot;, loadChildren: () => import(&quot;./process/', $process, '/process.module&quot;).then(m => m.ProcessModule) }')"/>
			</xsl:for-each>
			<xsl:value-of select="concat($nl, '  ] }', $nl, '];', $nl, $nl,
				'@NgModule({', $nl,
				'  imports: [RouterModule.forRoot(routes)],', $nl,
				'  exports: [RouterModule]', $nl,
				'})', $nl,
				'export class AppRoutingModule {}', $nl)"/>
		</ts>
	</xsl:template>
</xsl:stylesheet>
