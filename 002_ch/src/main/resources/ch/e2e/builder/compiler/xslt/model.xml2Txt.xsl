<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders an XML document as text: the text content of the document, in document order. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="UTF-8"/>
	<xsl:param name="taskId"/>
	<xsl:template match="/">
		<xsl:value-of select="."/>
	</xsl:template>
</xsl:stylesheet>
