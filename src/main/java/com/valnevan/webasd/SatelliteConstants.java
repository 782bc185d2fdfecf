package com.valnevan.webasd;

/**
 * Class defining various satellite data products that can be displayed
 * by the user.
 */
public class SatelliteConstants {
  /** Satellite product NA. */
  public static String SATELLITE_PRODUCT_NA = "Satellite-NA";
  /** Satellite product N1. */
  public static String SATELLITE_PRODUCT_N1 = "Satellite-N1";
  /** Satellite product N2. */
  public static String SATELLITE_PRODUCT_N2 = "Satellite-N2";
  /** Satellite product N3. */
  public static String SATELLITE_PRODUCT_N3 = "Satellite-N3";
  /** Satellite product N4. */
  public static String SATELLITE_PRODUCT_N4 = "Satellite-N4";
  /** Satellite product N5. */
  public static String SATELLITE_PRODUCT_N5 = "Satellite-N5";
  /** Satellite product S1. */
  public static String SATELLITE_PRODUCT_S1 = "Satellite-S1";
  /** Satellite product S2. */
  public static String SATELLITE_PRODUCT_S2 = "Satellite-S2";
  /** Satellite product S3. */
  public static String SATELLITE_PRODUCT_S3 = "Satellite-S3";
  /** Satellite product S4. */
  public static String SATELLITE_PRODUCT_S4 = "Satellite-S4";
  /** Satellite product S5. */
  public static String SATELLITE_PRODUCT_S5 = "Satellite-S5";
  /** Array of satellite products. */
  public static String[] SATELLITE_PRODUCTS = {
    SATELLITE_PRODUCT_NA,
    SATELLITE_PRODUCT_N1,
    SATELLITE_PRODUCT_N2,
    SATELLITE_PRODUCT_N3,
    SATELLITE_PRODUCT_N4,
    SATELLITE_PRODUCT_N5,
    SATELLITE_PRODUCT_S1,
    SATELLITE_PRODUCT_S2,
    SATELLITE_PRODUCT_S3,
    SATELLITE_PRODUCT_S4,
    SATELLITE_PRODUCT_S5
    };
  /**
   * Number of satellite products.
   */
  public static int fSatelliteProductCount = SATELLITE_PRODUCTS.length;

}
