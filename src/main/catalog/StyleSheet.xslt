<?xml version="1.0" encoding="UTF-8"?>
<!-- The XML report's page (AppData\StyleSheets\StyleSheet.xslt, the name XmlReport links): the report's
     name as the title, then each section and value with its attributes, one paragraph each. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" omit-xml-declaration="yes" indent="yes"/>
  <xsl:template match="/*">
    <html><head><title><xsl:value-of select="@ReportName"/></title></head>
      <body><h1><xsl:value-of select="@ReportName"/></h1><xsl:apply-templates select="*"/></body></html>
  </xsl:template>
  <xsl:template match="*">
    <p><b><xsl:value-of select="name()"/></b><xsl:for-each select="@*"><xsl:text> </xsl:text><xsl:value-of select="name()"/>: <xsl:value-of select="."/></xsl:for-each><xsl:text> </xsl:text><xsl:value-of select="text()"/></p>
    <xsl:apply-templates select="*"/>
  </xsl:template>
</xsl:stylesheet>
