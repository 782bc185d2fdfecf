package com.valnevan.webasd;

/**
 * Interface provides access to the resources of a center.
 *
 */
public interface ResourceAccess extends CenterLookup {
  /**
   * Default flight-to-center mapping.
   */
  public static final String DEFAULT_FLIGHT_TO_CENTER_MAPPING = "PRZZ";

  /**
   * The direct center.
   */
  public static final String VALNEVAN_DIRECT_CENTER = "XXAD";

  /**
   * The direct center mapping value.
   */
  public static final byte VALNEVAN_DIRECT_CENTER_MAPPING = 127;

  /** The default (pseudo) center. */
  public static final String DEFAULT_CENTER = ".".intern();

  /** The default (pseudo) CenterCode. */
  public static final byte DEFAULT_CENTER_CODE = 0;


  /**
   * Converts a String center name to a byte code.
   *
   * @param center Search string.
   * @return byte center code.
   */
  public byte convertCenter(String center);


  /**
   * Converts a center code (byte value) to a String.
   *
   * @param code center byte code.
   * @return center name.
   */
  public String convertCenterCode(byte code);
}
