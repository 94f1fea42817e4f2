<?xml version="1.0" encoding="UTF-8"?>
<!-- Sorts the children of every element by name, then by text and the first attribute values,
     so that the order of elements does not matter in a comparison. Whitespace-only text is dropped. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:strip-space elements="*"/>

  <xsl:template match="*">
    <xsl:copy>
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates select="node()">
        <xsl:sort select="name()"/>
        <xsl:sort select="normalize-space(.)"/>
        <xsl:sort select="@*[1]"/>
        <xsl:sort select="@*[2]"/>
        <xsl:sort select="@*[3]"/>
      </xsl:apply-templates>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="text()|comment()|processing-instruction()">
    <xsl:copy/>
  </xsl:template>
</xsl:stylesheet>
