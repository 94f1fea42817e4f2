<?xml version="1.0" encoding="UTF-8"?>
<!-- The dataModel.java.wrapper transformation model: the model parts of the sources in one package (see model.xmi.base). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="model.xmi.base.xsl"/>
	<xsl:variable name="kind" select="'dataModel.java.wrapper'"/>
</xsl:stylesheet>
