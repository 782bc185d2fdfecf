/*
 * Holds the thresholds that the TAPS overlay's visibility pass compares each report against, with
 * plain setters that do no range checks; maintFlagsAll starts false, so only maint flags 0 and 1
 * show until it is set.
 */
package com.valnevan.webasd.taps;

public class TAPSReportViewFilter
{

    /**
     * In minutes; a report whose whole-minute age reaches this value is hidden.
     */
    private int          expiration = 60;
    /**
     * A report with acceleration at or below this value is hidden.
     */
    private float        minForce   = 0.09f;
    // True if All Maint Flgs, else only show Turbulence Maint Flgs
    private boolean      maintFlagsAll;
    /**
     * Levels are multiplied by 100 into an exclusive altitude window, 0 to 999900 with these
     * defaults.
     */
    private int          minimumFlightLevel = 0;
    private int          maximumFlightLevel = 9999;

    public int getExpiration()
    {
        return expiration;
    }

    public void setExpiration(int expiration)
    {
        this.expiration = expiration;
    }

    public boolean isMaintFlagsAll()
    {
        return maintFlagsAll;
    }

    public void setMaintFlagsAll(boolean maintFlagsAll)
    {
        this.maintFlagsAll = maintFlagsAll;
    }

    public float getMinForce()
    {
        return minForce;
    }

    public void setMinForce(float minForce)
    {
        this.minForce = minForce;
    }

    public int getMaximumFlightLevel()
    {
        return maximumFlightLevel;
    }

    public void setMaximumFlightLevel(int maximumFlightLevel)
    {
        this.maximumFlightLevel = maximumFlightLevel;
    }

    public int getMinimumFlightLevel()
    {
        return minimumFlightLevel;
    }

    public void setMinimumFlightLevel(int minimumFlightLevel)
    {
        this.minimumFlightLevel = minimumFlightLevel;
    }
}
