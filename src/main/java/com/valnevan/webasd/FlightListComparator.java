/*
 * Orders ViewFlight objects by one field, chosen by fSortType from the nine *_SORT codes, and
 * reverses the result when fAscending is false. setSortType switches the field and flips the
 * direction when the same field is selected again, so one instance can be re-sorted in place.
 */
package com.valnevan.webasd;

import java.util.Comparator;

public class FlightListComparator implements Comparator
{
  protected static final long MILLS_IN_MIN = 60000;
  protected static final int MINS_IN_DAY = 1440;
  protected ClientDatabase fClientDatabase;
  public static final int COLOR_SORT = 0;
  public static final int FID_SORT = 1;
  public static final int DEPT_SORT = 2;
  public static final int ETD_SORT = 3;
  public static final int ARR_SORT = 4;
  public static final int ETA_SORT = 5;
  public static final int ALT_SORT = 6;
  public static final int SPEED_SORT = 7;
  public static final int EQUIP_SORT = 8;

  protected int fSortType;
  protected boolean fAscending;

  public FlightListComparator(ClientDatabase clientDatabase,
                              int sortType,
                              boolean ascending)
  {
    fClientDatabase = clientDatabase;
    fSortType = sortType;
    fAscending = ascending;
  }

  /**
   * Selecting the current type flips the direction, and any other type keeps it: with ETA_SORT
   * ascending, setSortType(ETA_SORT) makes it descending, and a later setSortType(FID_SORT) sorts
   * by flight ID, still descending.
   */
  public void setSortType(int type)
  {
    if(fSortType == type)
    {
      fAscending = !fAscending;
    }
    fSortType = type;
  }

  /**
   * Both arguments must be ViewFlight instances; anything else fails the cast with a
   * ClassCastException.
   */
  public int compare(Object o1, Object o2)
  {
    ViewFlight vf1 = (ViewFlight) o1;
    ViewFlight vf2 = (ViewFlight) o2;

    int comparison;
    if(fSortType == COLOR_SORT)
    {
      comparison = compareColors(vf1, vf2);
    }
    else if(fSortType == FID_SORT)
    {
      comparison = compareFIDs(vf1, vf2);
    }
    else if(fSortType == DEPT_SORT)
    {
      comparison = compareDepartures(vf1, vf2);
    }
    else if(fSortType == ETD_SORT)
    {
      comparison = compareETDs(vf1, vf2);
    }
    else if(fSortType == ARR_SORT)
    {
      comparison = compareArrivals(vf1, vf2);
    }
    else if(fSortType == ETA_SORT)
    {
      comparison = compareETAs(vf1, vf2);
    }
    else if(fSortType == ALT_SORT)
    {
      comparison = compareAltitudes(vf1, vf2);
    }
    else if(fSortType == SPEED_SORT)
    {
      comparison = compareSpeeds(vf1, vf2);
    }
    else if(fSortType == EQUIP_SORT)
    {
      comparison = compareEquipments(vf1, vf2);
    }
    else
    {
      // unknown sort type
      throw new Error("shouldn't have gotten here");
    }
    // Descending order negates the field result, so a comparison of -30 becomes 30 and the larger
    // value comes first.
    return fAscending ? comparison : -comparison;
  }

  protected int compareColors(ViewFlight vf1, ViewFlight vf2)
  {
    int color1 = vf1.getBestListFilterColor().getRGB();
    int color2 = vf2.getBestListFilterColor().getRGB();
    // Orders by the packed ARGB int from getRGB; for opaque black (-16777216) and white (-1) the
    // result is -16777215, so black sorts before white when ascending.
    return color1 - color2;
  }

  protected int compareFIDs(ViewFlight vf1, ViewFlight vf2)
  {
    return vf1.Flight().getFlightIDText().compareTo(vf2.Flight().getFlightIDText());
  }

  protected int compareDepartures(ViewFlight vf1, ViewFlight vf2)
  {
    return vf1.DepartureAirport().compareTo(vf2.DepartureAirport());
  }

  protected int compareETDs(ViewFlight vf1, ViewFlight vf2)
  {
    return vf1.Flight().getCleanETD().compareTo(vf2.Flight().getCleanETD());
  }

  protected int compareArrivals(ViewFlight vf1, ViewFlight vf2)
  {
    return vf1.ArrivalAirport().compareTo(vf2.ArrivalAirport());
  }

  protected int compareETAs(ViewFlight vf1, ViewFlight vf2)
  {
    return vf1.Flight().getCleanETA().compareTo(vf2.Flight().getCleanETA());
  }

  protected int compareAltitudes(ViewFlight vf1, ViewFlight vf2)
  {
    return vf1.Flight().getAltitudeText().compareTo(vf2.Flight().getAltitudeText());
  }

  protected int compareSpeeds(ViewFlight vf1, ViewFlight vf2)
  {
    // Uses the difference of the two speeds, so 450 and 480 give -30 and the slower flight comes
    // first in ascending order.
    return vf1.Speed() - vf2.Speed();
  }

  protected int compareEquipments(ViewFlight vf1, ViewFlight vf2)
  {
    return vf1.Equipment().compareTo(vf2.Equipment());
  }

  public boolean equals(Object object)
  {
    // Equal only to the very same instance, so two comparators with identical settings are not
    // equal.
    if (this == object)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

}
