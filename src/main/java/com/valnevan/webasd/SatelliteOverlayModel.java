package com.valnevan.webasd;

/**
 * Model for the satellite overlay, backed by the satellite database.
 */
public class SatelliteOverlayModel extends RadarOverlayModel {
  @Override
  protected RadarDatabase retrieveRadarDatabase() {
    // Same overlay behaviour as radar, but the data comes from the satellite database.
    return fServices.getSatelliteDatabase();
  }
}
