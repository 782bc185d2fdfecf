package com.valnevan.webasd;

import java.util.Vector;

/**
 * A database storing Dynamic Flight Plans.
 */
public interface DynamicFlightPlanDatabase
{
    /**
     * Returns a <code>Vector</code> of <code>DynamicFlightPlanMessage</code>s
     *
     */
    public Vector getDFPs();

    /**
     * Returns the UTC time of the last DFP update (milliseconds).
     *
     * @return moment in time when last DFP update occurred
     */
    public long getLastDFPUpdate();

    /**
     * Add a listener to be notified of DynamicFlightPlanDatabase DFP updates.
     *
     * @param listener <code>DynamicFlightPlanDatabase.Listener</code> to register
     */
    public void addDFPListener(Listener listener);

    /**
     * Remove a listener from part of the notification list.
     *
     * @param listener <code>DynamicFlightPlanDatabase.Listener</code> to remove
     */
    public void removeDFPListener(Listener listener);

    /**
     * Interface used to notify implementers of state changes in a DynamicFlightPlanDatabase.
     */
    public interface Listener
    {
        /*
         * Alert implementers that a new message has changed the DynamicFlightPlanMessage
         * data.
         *
         */
        public void updateDFP(DynamicFlightPlanDatabase db);
    }
}
