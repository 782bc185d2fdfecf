/*
 * String identifiers for three product variants: standard, delayed and multilink.
 */
package com.valnevan.webasd;

public class ProductConstants {
    public static final String WEBASD = "webasd";
    public static final String WEBASD_DELAYED = "webasd-delayed";
    public static final String WEBASD_MULTILINK = "webasd-multilink";   
}
