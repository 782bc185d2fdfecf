package com.valnevan.webasd;

import java.util.Properties;

/**
 * Model for the DynamicFlightPlanOverlays layer.
 */
public class DynamicFlightPlanOverlayModel extends BasicOverlayModel implements OverlayConstants
{
    protected DynamicFlightPlanDatabase fDatabase;
    protected ApplicationServices       fServices;

    /**
     * Default method to initialize the overlay (inherits from BasicOverlayModel).
     */
    public void initializeOverlay(Properties properties, ApplicationServices services) {

        fServices = services;
        super.initializeOverlay(properties, services);
        fDatabase = services.getClientDatabase();

    }


    /**
     * Returns the time of the last DFP update.
     *
     * @return time of the last DFP update
     */
    public long getDataAge()
    {
        return fDatabase.getLastDFPUpdate();
    }

    /**
     * Returns the instance of <code>DynamicFlightPlanDatabase</code>
     */
    public DynamicFlightPlanDatabase getDynamicFlightPlanDatabase()
    {
        return fDatabase;
    }
}
