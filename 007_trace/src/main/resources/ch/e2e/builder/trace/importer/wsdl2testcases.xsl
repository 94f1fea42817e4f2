<?xml version="1.0" encoding="UTF-8"?>
<!--
  WSDL 1.1 document -> "wsdl" element with one "template" per operation of each SOAP port, in the
  format of the operation's template.xml: attributes service, port, operation, namespace, location,
  soapAction and style; child "request" with one "parameter" a part (rpc) or the sample body
  elements (document). Complex types are expanded down to the nesting level; what can not be
  resolved gives an "error" element.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:wsdl="http://schemas.xmlsoap.org/wsdl/" xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/"
    xmlns:soap12="http://schemas.xmlsoap.org/wsdl/soap12/" xmlns:xsd="http://www.w3.org/2001/XMLSchema"
    exclude-result-prefixes="wsdl soap soap12 xsd">

  <xsl:output method="xml" indent="yes"/>

  <xsl:param name="nestingLevel" select="8"/>

  <xsl:variable name="XSD" select="'http://www.w3.org/2001/XMLSchema'"/>
  <xsl:variable name="SOAPENC" select="'http://schemas.xmlsoap.org/soap/encoding/'"/>

  <xsl:variable name="definitions" select="/wsdl:definitions | document(/wsdl:definitions/wsdl:import/@location)/wsdl:definitions"/>
  <xsl:variable name="schemas" select="$definitions/wsdl:types/xsd:schema
      | document($definitions/wsdl:types/xsd:schema/xsd:import/@schemaLocation)/xsd:schema
      | document($definitions/wsdl:types/xsd:schema/xsd:include/@schemaLocation)/xsd:schema"/>

  <xsl:template match="/">
    <wsdl>
      <xsl:choose>
        <xsl:when test="not(wsdl:definitions)">
          <error message="The document is not a WSDL 1.1 document."/>
        </xsl:when>
        <xsl:otherwise>
          <xsl:apply-templates select="$definitions/wsdl:service/wsdl:port"/>
        </xsl:otherwise>
      </xsl:choose>
    </wsdl>
  </xsl:template>

  <xsl:template match="wsdl:port">
    <xsl:variable name="bindingName">
      <xsl:call-template name="local-name"><xsl:with-param name="qname" select="@binding"/></xsl:call-template>
    </xsl:variable>
    <xsl:variable name="binding" select="$definitions/wsdl:binding[@name = $bindingName]"/>
    <xsl:variable name="soapBinding" select="$binding/soap:binding | $binding/soap12:binding"/>
    <xsl:if test="$soapBinding">
      <xsl:variable name="portTypeName">
        <xsl:call-template name="local-name"><xsl:with-param name="qname" select="$binding/@type"/></xsl:call-template>
      </xsl:variable>
      <xsl:variable name="portType" select="$definitions/wsdl:portType[@name = $portTypeName]"/>
      <xsl:variable name="service" select="../@name"/>
      <xsl:variable name="port" select="@name"/>
      <xsl:variable name="location" select="soap:address/@location | soap12:address/@location"/>
      <xsl:for-each select="$binding/wsdl:operation">
        <xsl:variable name="soapOperation" select="soap:operation | soap12:operation"/>
        <xsl:variable name="style">
          <xsl:choose>
            <xsl:when test="$soapOperation/@style"><xsl:value-of select="$soapOperation/@style"/></xsl:when>
            <xsl:when test="$soapBinding/@style"><xsl:value-of select="$soapBinding/@style"/></xsl:when>
            <xsl:otherwise>document</xsl:otherwise>
          </xsl:choose>
        </xsl:variable>
        <xsl:variable name="body" select="wsdl:input/soap:body | wsdl:input/soap12:body"/>
        <xsl:variable name="operationName" select="@name"/>
        <xsl:variable name="messageName">
          <xsl:call-template name="local-name">
            <xsl:with-param name="qname" select="$portType/wsdl:operation[@name = $operationName]/wsdl:input/@message"/>
          </xsl:call-template>
        </xsl:variable>
        <template service="{$service}" port="{$port}" operation="{@name}" location="{$location}"
            soapAction="{$soapOperation/@soapAction}" style="{$style}">
          <xsl:attribute name="namespace">
            <xsl:choose>
              <xsl:when test="$style = 'rpc' and $body/@namespace"><xsl:value-of select="$body/@namespace"/></xsl:when>
              <xsl:otherwise><xsl:value-of select="ancestor::wsdl:definitions/@targetNamespace"/></xsl:otherwise>
            </xsl:choose>
          </xsl:attribute>
          <request>
            <xsl:for-each select="$definitions/wsdl:message[@name = $messageName]/wsdl:part">
              <xsl:choose>
                <xsl:when test="$style = 'rpc'">
                  <xsl:call-template name="parameter">
                    <xsl:with-param name="name" select="@name"/>
                    <xsl:with-param name="type" select="@type"/>
                    <xsl:with-param name="node" select="."/>
                    <xsl:with-param name="element" select="@element"/>
                  </xsl:call-template>
                </xsl:when>
                <xsl:when test="@element">
                  <xsl:variable name="elementName">
                    <xsl:call-template name="local-name"><xsl:with-param name="qname" select="@element"/></xsl:call-template>
                  </xsl:variable>
                  <xsl:variable name="element" select="$schemas/xsd:element[@name = $elementName]"/>
                  <xsl:if test="not($element)">
                    <error message="Element {@element} of the message {$messageName} not found."/>
                  </xsl:if>
                  <xsl:apply-templates select="$element[1]" mode="sample">
                    <xsl:with-param name="namespace" select="$element[1]/ancestor::xsd:schema/@targetNamespace"/>
                  </xsl:apply-templates>
                </xsl:when>
                <xsl:otherwise>
                  <xsl:element name="{@name}">
                    <xsl:call-template name="sample-content">
                      <xsl:with-param name="type" select="@type"/>
                      <xsl:with-param name="node" select="."/>
                      <xsl:with-param name="depth" select="1"/>
                    </xsl:call-template>
                  </xsl:element>
                </xsl:otherwise>
              </xsl:choose>
            </xsl:for-each>
          </request>
        </template>
      </xsl:for-each>
    </xsl:if>
  </xsl:template>

  <!-- rpc: the parameter template of a part or field of the type (a QName in the scope of node) -->
  <xsl:template name="parameter">
    <xsl:param name="name"/>
    <xsl:param name="type"/>
    <xsl:param name="node"/>
    <xsl:param name="element"/>
    <xsl:param name="depth" select="1"/>
    <xsl:variable name="local">
      <xsl:call-template name="local-name"><xsl:with-param name="qname" select="$type"/></xsl:call-template>
    </xsl:variable>
    <xsl:variable name="namespace" select="string($node/namespace::*[name() = substring-before($type, ':')])"/>
    <xsl:choose>
      <xsl:when test="$element">
        <xsl:variable name="elementName">
          <xsl:call-template name="local-name"><xsl:with-param name="qname" select="$element"/></xsl:call-template>
        </xsl:variable>
        <xsl:apply-templates select="$schemas/xsd:element[@name = $elementName][1]" mode="single">
          <xsl:with-param name="name" select="$name"/>
          <xsl:with-param name="depth" select="$depth"/>
        </xsl:apply-templates>
        <xsl:if test="not($schemas/xsd:element[@name = $elementName])">
          <error message="Element {$element} of {$name} not found."/>
        </xsl:if>
      </xsl:when>
      <xsl:when test="$namespace = $XSD or $namespace = $SOAPENC">
        <parameter name="{$name}" typeName="{$local}">
          <xsl:attribute name="type"><xsl:call-template name="simple-type"><xsl:with-param name="type" select="$local"/></xsl:call-template></xsl:attribute>
        </parameter>
      </xsl:when>
      <xsl:when test="$schemas/xsd:complexType[@name = $local]">
        <xsl:apply-templates select="$schemas/xsd:complexType[@name = $local][1]" mode="parameter">
          <xsl:with-param name="name" select="$name"/>
          <xsl:with-param name="typeName" select="$local"/>
          <xsl:with-param name="depth" select="$depth"/>
        </xsl:apply-templates>
      </xsl:when>
      <xsl:when test="$schemas/xsd:simpleType[@name = $local]/xsd:restriction">
        <xsl:variable name="restriction" select="$schemas/xsd:simpleType[@name = $local][1]/xsd:restriction"/>
        <xsl:call-template name="parameter">
          <xsl:with-param name="name" select="$name"/>
          <xsl:with-param name="type" select="$restriction/@base"/>
          <xsl:with-param name="node" select="$restriction"/>
          <xsl:with-param name="depth" select="$depth"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise>
        <error message="Type {$type} of {$name} not found."/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="xsd:complexType" mode="parameter">
    <xsl:param name="name"/>
    <xsl:param name="typeName"/>
    <xsl:param name="depth"/>
    <xsl:variable name="arrayType" select="xsd:complexContent/xsd:restriction/xsd:attribute/@wsdl:arrayType"/>
    <xsl:choose>
      <xsl:when test="$arrayType">
        <parameter name="{$name}" type="array" typeName="{$typeName}">
          <xsl:call-template name="parameter">
            <xsl:with-param name="name" select="'item'"/>
            <xsl:with-param name="type" select="substring-before($arrayType, '[')"/>
            <xsl:with-param name="node" select="$arrayType/.."/>
            <xsl:with-param name="depth" select="$depth + 1"/>
          </xsl:call-template>
        </parameter>
      </xsl:when>
      <xsl:otherwise>
        <parameter name="{$name}" type="complex" typeName="{$typeName}">
          <xsl:if test="$depth &lt;= $nestingLevel">
            <xsl:apply-templates select="." mode="fields">
              <xsl:with-param name="depth" select="$depth"/>
            </xsl:apply-templates>
          </xsl:if>
        </parameter>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- the fields of a complex type, those of an extended base type first -->
  <xsl:template match="xsd:complexType" mode="fields">
    <xsl:param name="depth"/>
    <xsl:param name="mode" select="'parameter'"/>
    <xsl:param name="namespace"/>
    <xsl:for-each select="xsd:complexContent/xsd:extension">
      <xsl:variable name="base">
        <xsl:call-template name="local-name"><xsl:with-param name="qname" select="@base"/></xsl:call-template>
      </xsl:variable>
      <xsl:apply-templates select="$schemas/xsd:complexType[@name = $base][1]" mode="fields">
        <xsl:with-param name="depth" select="$depth"/>
        <xsl:with-param name="mode" select="$mode"/>
        <xsl:with-param name="namespace" select="$namespace"/>
      </xsl:apply-templates>
    </xsl:for-each>
    <xsl:variable name="fields" select="xsd:sequence/xsd:element | xsd:all/xsd:element | xsd:choice/xsd:element
        | xsd:complexContent/xsd:extension/xsd:sequence/xsd:element | xsd:complexContent/xsd:extension/xsd:all/xsd:element
        | xsd:complexContent/xsd:extension/xsd:choice/xsd:element"/>
    <xsl:choose>
      <xsl:when test="$mode = 'parameter'">
        <xsl:apply-templates select="$fields" mode="parameter">
          <xsl:with-param name="depth" select="$depth + 1"/>
        </xsl:apply-templates>
      </xsl:when>
      <xsl:otherwise>
        <xsl:for-each select="$fields">
          <xsl:apply-templates select="." mode="sample">
            <xsl:with-param name="depth" select="$depth + 1"/>
            <xsl:with-param name="namespace">
              <xsl:if test="@form = 'qualified' or (not(@form) and ancestor::xsd:schema/@elementFormDefault = 'qualified')">
                <xsl:value-of select="ancestor::xsd:schema/@targetNamespace"/>
              </xsl:if>
            </xsl:with-param>
          </xsl:apply-templates>
        </xsl:for-each>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- rpc: a field; more than one occurrence makes an array of the field -->
  <xsl:template match="xsd:element" mode="parameter">
    <xsl:param name="depth"/>
    <xsl:param name="name" select="@name"/>
    <xsl:param name="many" select="@maxOccurs = 'unbounded' or @maxOccurs &gt; 1"/>
    <xsl:choose>
      <xsl:when test="@ref">
        <xsl:variable name="ref">
          <xsl:call-template name="local-name"><xsl:with-param name="qname" select="@ref"/></xsl:call-template>
        </xsl:variable>
        <xsl:apply-templates select="$schemas/xsd:element[@name = $ref][1]" mode="parameter">
          <xsl:with-param name="depth" select="$depth"/>
          <xsl:with-param name="many" select="$many"/>
        </xsl:apply-templates>
      </xsl:when>
      <xsl:when test="$many">
        <parameter name="{$name}" type="array">
          <xsl:attribute name="typeName">
            <xsl:call-template name="local-name"><xsl:with-param name="qname" select="@type"/></xsl:call-template>
          </xsl:attribute>
          <xsl:apply-templates select="." mode="single">
            <xsl:with-param name="depth" select="$depth + 1"/>
          </xsl:apply-templates>
        </parameter>
      </xsl:when>
      <xsl:otherwise>
        <xsl:apply-templates select="." mode="single">
          <xsl:with-param name="name" select="$name"/>
          <xsl:with-param name="depth" select="$depth"/>
        </xsl:apply-templates>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="xsd:element" mode="single">
    <xsl:param name="name" select="@name"/>
    <xsl:param name="depth"/>
    <xsl:choose>
      <xsl:when test="xsd:complexType">
        <xsl:apply-templates select="xsd:complexType" mode="parameter">
          <xsl:with-param name="name" select="$name"/>
          <xsl:with-param name="typeName" select="@name"/>
          <xsl:with-param name="depth" select="$depth"/>
        </xsl:apply-templates>
      </xsl:when>
      <xsl:when test="xsd:simpleType/xsd:restriction">
        <xsl:call-template name="parameter">
          <xsl:with-param name="name" select="$name"/>
          <xsl:with-param name="type" select="xsd:simpleType/xsd:restriction/@base"/>
          <xsl:with-param name="node" select="xsd:simpleType/xsd:restriction"/>
          <xsl:with-param name="depth" select="$depth"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:when test="@type">
        <xsl:call-template name="parameter">
          <xsl:with-param name="name" select="$name"/>
          <xsl:with-param name="type" select="@type"/>
          <xsl:with-param name="node" select="."/>
          <xsl:with-param name="depth" select="$depth"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise>
        <parameter name="{$name}" type="string" typeName="anyType"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- document: a sample element of the declaration -->
  <xsl:template match="xsd:element" mode="sample">
    <xsl:param name="namespace"/>
    <xsl:param name="depth" select="1"/>
    <xsl:choose>
      <xsl:when test="@ref">
        <xsl:variable name="ref">
          <xsl:call-template name="local-name"><xsl:with-param name="qname" select="@ref"/></xsl:call-template>
        </xsl:variable>
        <xsl:variable name="element" select="$schemas/xsd:element[@name = $ref][1]"/>
        <xsl:apply-templates select="$element" mode="sample">
          <xsl:with-param name="namespace" select="$element/ancestor::xsd:schema/@targetNamespace"/>
          <xsl:with-param name="depth" select="$depth"/>
        </xsl:apply-templates>
      </xsl:when>
      <xsl:otherwise>
        <xsl:element name="{@name}" namespace="{$namespace}">
          <xsl:choose>
            <xsl:when test="xsd:complexType">
              <xsl:if test="$depth &lt;= $nestingLevel">
                <xsl:apply-templates select="xsd:complexType" mode="fields">
                  <xsl:with-param name="depth" select="$depth"/>
                  <xsl:with-param name="mode" select="'sample'"/>
                </xsl:apply-templates>
              </xsl:if>
            </xsl:when>
            <xsl:when test="@type">
              <xsl:call-template name="sample-content">
                <xsl:with-param name="type" select="@type"/>
                <xsl:with-param name="node" select="."/>
                <xsl:with-param name="depth" select="$depth"/>
              </xsl:call-template>
            </xsl:when>
          </xsl:choose>
        </xsl:element>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- document: the sample fields of a named type; simple types leave the element empty -->
  <xsl:template name="sample-content">
    <xsl:param name="type"/>
    <xsl:param name="node"/>
    <xsl:param name="depth"/>
    <xsl:variable name="local">
      <xsl:call-template name="local-name"><xsl:with-param name="qname" select="$type"/></xsl:call-template>
    </xsl:variable>
    <xsl:variable name="namespace" select="string($node/namespace::*[name() = substring-before($type, ':')])"/>
    <xsl:choose>
      <xsl:when test="$namespace = $XSD"/>
      <xsl:when test="$schemas/xsd:complexType[@name = $local]">
        <xsl:if test="$depth &lt;= $nestingLevel">
          <xsl:apply-templates select="$schemas/xsd:complexType[@name = $local][1]" mode="fields">
            <xsl:with-param name="depth" select="$depth"/>
            <xsl:with-param name="mode" select="'sample'"/>
          </xsl:apply-templates>
        </xsl:if>
      </xsl:when>
      <xsl:when test="not($schemas/xsd:simpleType[@name = $local])">
        <error message="Type {$type} not found."/>
      </xsl:when>
    </xsl:choose>
  </xsl:template>

  <!-- the parameter type of a built-in XML schema type -->
  <xsl:template name="simple-type">
    <xsl:param name="type"/>
    <xsl:choose>
      <xsl:when test="$type = 'boolean'">boolean</xsl:when>
      <xsl:when test="$type = 'int' or $type = 'long' or $type = 'short' or $type = 'byte' or $type = 'unsignedInt'
          or $type = 'unsignedShort' or $type = 'unsignedByte'">integer</xsl:when>
      <xsl:when test="$type = 'integer' or $type = 'nonNegativeInteger' or $type = 'positiveInteger'
          or $type = 'nonPositiveInteger' or $type = 'negativeInteger' or $type = 'unsignedLong'">biginteger</xsl:when>
      <xsl:when test="$type = 'decimal'">bigdecimal</xsl:when>
      <xsl:when test="$type = 'float' or $type = 'double'">float</xsl:when>
      <xsl:when test="$type = 'dateTime' or $type = 'date' or $type = 'time'">datetime</xsl:when>
      <xsl:when test="$type = 'base64Binary' or $type = 'hexBinary' or $type = 'base64'">blob</xsl:when>
      <xsl:otherwise>string</xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template name="local-name">
    <xsl:param name="qname"/>
    <xsl:choose>
      <xsl:when test="contains($qname, ':')"><xsl:value-of select="substring-after($qname, ':')"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="$qname"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
