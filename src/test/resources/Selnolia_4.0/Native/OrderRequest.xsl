<?xml version="1.0"?>
<!-- Test category Acme: renames the business object Order to AcmeOrder. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="/Selnolia/Order">
    <AcmeOrder><xsl:apply-templates select="@*|node()"/></AcmeOrder>
  </xsl:template>
</xsl:stylesheet>
