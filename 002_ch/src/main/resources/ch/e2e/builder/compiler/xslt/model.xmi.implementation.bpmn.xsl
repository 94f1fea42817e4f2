<?xml version="1.0" encoding="UTF-8"?>
<!-- The implementation.bpmn transformation model of a process: its processes and user tasks (see mdbpmn2xmi). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="mdbpmn2xmi.xsl"/>
	<xsl:variable name="kind" select="'implementation.bpmn'"/>
</xsl:stylesheet>
