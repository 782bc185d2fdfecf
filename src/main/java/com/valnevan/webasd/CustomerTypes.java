package com.valnevan.webasd;

/**
 * This interface just contains the hardcoded NORMAL, ADMIN 
 * and RESTRICTED customer types.
 * 
 **/
public interface CustomerTypes
{
  /**
   * The fixed set of three customer type strings.
   */
  public final static String ADMIN = "admin user";
  public final static String NORMAL  = "normal user";
  public final static String RESTRICTED  = "restricted user";
}
