/*
 * Plain public-field record of one flight's departure, airports, equipment and category.
 */
package com.valnevan.webasd;

public final class Departure
{
    public int      flightIndex;
    public long     departureTime;
    public String   departure;
    public String   arrival;
    public String   equipment;
    public byte     category;
}
