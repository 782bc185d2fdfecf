package com.valnevan.webasd;

/**
 * The VERSION of the client is defined here.
 */

public final class ClientVersion {

  /**
   * Should define the latest version of the client software
   **/
  public static String VERSION = "9.2";
}
