/*
 * Carries the product name of the radar item whose data arrived or expired.
 */
package com.valnevan.webasd;

public class RadarDatabaseEvent
{
    private String productType;

    public RadarDatabaseEvent(String productType)
    {
        this.productType = productType;
    }

    public String getProductType()
    {
        return productType;
    }
}
