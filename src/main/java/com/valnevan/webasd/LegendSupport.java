package com.valnevan.webasd;

/**
 * This class makes a controller able to participate in the legend
 * window.  
 * 
 */

public interface LegendSupport {

    LegendItem[] getLegendItems();
       
}
