<?xml version="1.0" encoding="UTF-8"?>
<!--
  Statistics of a transaction log (reportRoot) as an HTML page: one table of the backend systems
  (BackendSystemLine), one of the service and persistent-state calls (configuration/serviceCall)
  with their backend calls (backendCall) below each. Averages above maxAverageThreshold_ms and
  maxima above maxExecutionThreshold_ms are marked red. Service calls carry no time buckets.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:variable name="maxAverage" select="number(/reportRoot/@maxAverageThreshold_ms)"/>
  <xsl:variable name="maxExecution" select="number(/reportRoot/@maxExecutionThreshold_ms)"/>

  <xsl:template match="/reportRoot">
    <html>
      <head>
        <title>Transaction log statistics <xsl:value-of select="configuration/@name"/></title>
      </head>
      <body>
        <h2>Transaction log statistics <xsl:value-of select="configuration/@name"/></h2>
        <h3>Backend systems</h3>
        <table border="1" cellspacing="0" cellpadding="2">
          <xsl:call-template name="header">
            <xsl:with-param name="first">Backend system</xsl:with-param>
          </xsl:call-template>
          <xsl:apply-templates select="BackendSystemLine"/>
        </table>
        <h3>Service calls</h3>
        <table border="1" cellspacing="0" cellpadding="2">
          <xsl:call-template name="header">
            <xsl:with-param name="first">Service / backend call</xsl:with-param>
          </xsl:call-template>
          <xsl:apply-templates select="configuration/serviceCall"/>
        </table>
      </body>
    </html>
  </xsl:template>

  <xsl:template name="header">
    <xsl:param name="first"/>
    <tr>
      <th><xsl:value-of select="$first"/></th>
      <th>Type</th>
      <th>From</th>
      <th>To</th>
      <th>Days</th>
      <th>Requests</th>
      <th>Requests/day</th>
      <th>Failed</th>
      <th>Failed %</th>
      <th>Min ms</th>
      <th>Max ms</th>
      <th>Average ms</th>
      <th>0-20 ms</th>
      <th>20-100 ms</th>
      <th>100-500 ms</th>
      <th>500-2500 ms</th>
      <th>2500-12500 ms</th>
      <th>&gt; 12500 ms</th>
    </tr>
  </xsl:template>

  <xsl:template match="BackendSystemLine">
    <tr>
      <td><xsl:value-of select="@name"/></td>
      <td>Backend</td>
      <xsl:call-template name="cells"/>
    </tr>
  </xsl:template>

  <xsl:template match="serviceCall">
    <tr>
      <td><b><xsl:value-of select="@name"/></b></td>
      <td><xsl:value-of select="@type"/></td>
      <xsl:call-template name="cells"/>
    </tr>
    <xsl:apply-templates select="backendCall"/>
  </xsl:template>

  <xsl:template match="backendCall">
    <tr>
      <td>&#160;&#160;<xsl:value-of select="@name"/></td>
      <td><xsl:value-of select="@type"/></td>
      <xsl:call-template name="cells"/>
    </tr>
  </xsl:template>

  <xsl:template name="cells">
    <td><xsl:value-of select="@startDate"/></td>
    <td><xsl:value-of select="@endDate"/></td>
    <td><xsl:value-of select="days"/></td>
    <td><xsl:value-of select="requests"/></td>
    <td><xsl:value-of select="requestsPerDay"/></td>
    <td><xsl:value-of select="failedRequests"/></td>
    <td><xsl:value-of select="percentageOfFailedRequests"/></td>
    <td><xsl:value-of select="minExecutionTime"/></td>
    <xsl:call-template name="time">
      <xsl:with-param name="value" select="maxExecutionTime"/>
      <xsl:with-param name="limit" select="$maxExecution"/>
    </xsl:call-template>
    <xsl:call-template name="time">
      <xsl:with-param name="value" select="averageExecutionTime"/>
      <xsl:with-param name="limit" select="$maxAverage"/>
    </xsl:call-template>
    <xsl:call-template name="bucket">
      <xsl:with-param name="requests" select="requests_0_20"/>
    </xsl:call-template>
    <xsl:call-template name="bucket">
      <xsl:with-param name="requests" select="requests_20_100"/>
    </xsl:call-template>
    <xsl:call-template name="bucket">
      <xsl:with-param name="requests" select="requests_100_500"/>
    </xsl:call-template>
    <xsl:call-template name="bucket">
      <xsl:with-param name="requests" select="requests_500_2500"/>
    </xsl:call-template>
    <xsl:call-template name="bucket">
      <xsl:with-param name="requests" select="requests_2500_12500"/>
    </xsl:call-template>
    <xsl:call-template name="bucket">
      <xsl:with-param name="requests" select="requestsSlower12500"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template name="bucket">
    <xsl:param name="requests"/>
    <td>
      <xsl:if test="$requests">
        <xsl:value-of select="$requests"/> (<xsl:value-of select="$requests/following-sibling::*[name() = concat(name($requests), '_perc')]"/>%)
      </xsl:if>
    </td>
  </xsl:template>

  <xsl:template name="time">
    <xsl:param name="value"/>
    <xsl:param name="limit"/>
    <xsl:choose>
      <xsl:when test="number($value) &gt; $limit">
        <td><font color="red"><xsl:value-of select="$value"/></font></td>
      </xsl:when>
      <xsl:otherwise>
        <td><xsl:value-of select="$value"/></td>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
