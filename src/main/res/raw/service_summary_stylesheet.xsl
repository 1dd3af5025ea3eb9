<?xml version="1.0" encoding="UTF-8"?>
<!-- The service report's preview: XSLT over the XStream XML of an Order (root element Order, dates
     dd.MM.yyyy). The $STRING_RESOURCE_… placeholders are replaced by SummaryPresenter afterwards. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8" />

    <xsl:template match="/Order">
        <html>
            <head>
                <style>body { font-family: sans-serif; } table { border-collapse: collapse; width: 100%; }
                    th, td { border-bottom: 1px solid #ccc; padding: 4px; text-align: left; }</style>
            </head>
            <body>
                <xsl:call-template name="order" />
            </body>
        </html>
    </xsl:template>

    <xsl:template name="order">
        <h1><xsl:value-of select="label" /></h1>
        <p><xsl:value-of select="orderNumber" /></p>
        <p class="customer"><xsl:value-of select="customer/label" /></p>
        <p class="object"><xsl:value-of select="object/label" /></p>
        <p class="dates"><xsl:value-of select="createdAt" /> – <xsl:value-of select="deliverAt" /></p>
        <p class="description"><xsl:value-of select="description" /></p>
        <h2>$STRING_RESOURCE_SOLUTION</h2>
        <p class="solution"><xsl:value-of select="solutionDescription" /></p>
        <h2>$STRING_RESOURCE_MATERIAL</h2>
        <xsl:call-template name="positions">
            <xsl:with-param name="positions" select="material/*[not(status = 'DELETED')]" />
        </xsl:call-template>
        <h2>$STRING_RESOURCE_SERVICES</h2>
        <xsl:call-template name="positions">
            <xsl:with-param name="positions" select="services/*[not(status = 'DELETED')]" />
        </xsl:call-template>
        <table class="employees">
            <xsl:for-each select="acceptedBy/*">
                <tr><td><xsl:value-of select="fullName" /></td><td>$STRING_RESOURCE_ACCEPT</td><td><xsl:value-of select="at" /></td><td /></tr>
            </xsl:for-each>
            <xsl:for-each select="rejectedBy/*">
                <tr><td><xsl:value-of select="fullName" /></td><td>$STRING_RESOURCE_CANCEL</td><td><xsl:value-of select="at" /></td><td><xsl:value-of select="reason" /></td></tr>
            </xsl:for-each>
        </table>
    </xsl:template>

    <xsl:template name="positions">
        <xsl:param name="positions" />
        <table class="positions">
            <xsl:for-each select="$positions">
                <tr>
                    <td><xsl:value-of select="product/label" /></td>
                    <td><xsl:value-of select="positionDescription1" /></td>
                    <td><xsl:value-of select="deliveredAt" /></td>
                    <td><xsl:value-of select="deliveredBy/fullName" /></td>
                    <td><xsl:value-of select="quantity" />&#160;<xsl:value-of select="quantityType/label" /></td>
                </tr>
            </xsl:for-each>
        </table>
    </xsl:template>
</xsl:stylesheet>
