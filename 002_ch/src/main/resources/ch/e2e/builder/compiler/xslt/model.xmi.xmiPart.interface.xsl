<?xml version="1.0" encoding="UTF-8"?>
<!-- The model part of a interface: see model.xmi.xmiPart.base. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="model.xmi.xmiPart.base.xsl"/>
</xsl:stylesheet>
