/*
 * Callback from RadarDatabaseItem with the product name, both when new radar data is decoded and
 * when that data expires.
 */
package com.valnevan.webasd;

import java.util.EventListener;

public interface RadarDatabaseListener extends EventListener
{
    void radarImageRecieved(RadarDatabaseEvent event);
}
