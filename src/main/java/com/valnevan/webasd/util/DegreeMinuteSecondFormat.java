/*
 * Formats an angle in decimal degrees as a degrees-minutes-seconds string with a hemisphere
 * letter, such as 12°30'00.00"N for 12.5 as a latitude. The one-result overload makes a new
 * StringBuffer and hands it to the appending overload.
 */
package com.valnevan.webasd.util;

import java.text.DecimalFormat;

public class DegreeMinuteSecondFormat {
   
   /**
    * Passed as isLatitude to pick N/S rather than E/W letters.
    */
   public final static boolean LATITUDE = true;
   public final static boolean LONGITUDE = false;
   
   private static DecimalFormat degreesFormat = new DecimalFormat("##0");
   private static DecimalFormat minutesFormat = new DecimalFormat("00");
   private static DecimalFormat secondsFormat = new DecimalFormat("00.00");
   
   public static String format(double degrees, boolean isLatitude) {
      return format(degrees, isLatitude, new StringBuffer()).toString();
   }
   
   public static StringBuffer format(double degrees, boolean isLatitude, StringBuffer toAppendTo) {
      
      // The sign is dropped here and only checked again to choose the letter.
      double degreesAbsolute = Math.abs(degrees);
      // rounded once to hundredths of a second, so the seconds never print as 60.00
      long hundredths = Math.round(degreesAbsolute*360000.0);
      
      // compute degrees
      double degreesWhole = hundredths / 360000;      
      // The long division has already truncated, so 4500000 hundredths gives 12.
      toAppendTo.append(degreesFormat.format(degreesWhole));
      toAppendTo.append('\u00b0');
      
      // compute minutes
      double minutes = (hundredths % 360000) / 6000.0;
      // The 180000 left over after whole degrees, divided by 6000 per minute, gives 30.
      double minutesWhole = Math.floor(minutes);
      toAppendTo.append(minutesFormat.format(minutesWhole));
      
      // compute seconds
      double seconds = (hundredths % 6000) / 100.0;
      toAppendTo.append('\'');
      toAppendTo.append(secondsFormat.format(seconds));
      toAppendTo.append('"');
      
      if (isLatitude) {
         // Zero, including -0.0, gets N or E.
         if (degrees >= 0.0) {
            toAppendTo.append('N');
         } else {
            toAppendTo.append('S');
         }
      } else {
         if (degrees >= 0.0) {
            toAppendTo.append('E');
         } else {
            toAppendTo.append('W');
         }
      }
      
      return toAppendTo;
   }
}
