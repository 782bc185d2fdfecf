/*
 * Holds one position report for a flight: latitude, longitude, altitude, a center code, a
 * timestamp and source and media strings. compareTo orders reports by updateTime, so sorting a
 * collection of them gives chronological order. samePositionAs treats two reports as repeats when
 * only time, altitude, source or media differ. The two nested Transformer classes pull out the
 * source or media string, for use with commons-collections utilities.
 */
package com.valnevan.webasd;

import java.util.Date;

import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.builder.ToStringBuilder;

public final class PositionUpdate implements Comparable {
	/**
	 * Lies outside both the latitude range of ±90 and the longitude range of ±180, so it can mark
	 * a position that was never set.
	 */
	public static final float BOGUS_LAT_LON = 200f;

	public int flightIndex;

	public float latitude;

	public float longitude;

	public short altitude;

	public byte centerCode;

	public long updateTime;

	public String source = Flight.EMPTY_STRING;

	public String media = Flight.EMPTY_STRING;

	public PositionUpdate() {
		// satisfy an array initialization - these values are
		// meaningless
		centerCode = 0;
		updateTime = 0;
		// An instance built this way keeps the marker in both coordinates until real values are
		// set.
		latitude = BOGUS_LAT_LON;
		longitude = BOGUS_LAT_LON;
	}

	public PositionUpdate(float latitude, float longitude, short altitude, byte centerCode, long updateTime, String source, String media) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.centerCode = centerCode;
		this.source = source;
		this.media = media;
		this.updateTime = updateTime;
	}

	// considered the same if neither the center nor the lat/lon
	// changed between updates
	public boolean samePositionAs(PositionUpdate newUpdate) {
		// Uses exact float equality and ignores altitude, so a climb or descent over the same
		// point still counts as the same position.
		return (newUpdate.latitude == latitude && newUpdate.longitude == longitude && newUpdate.centerCode == centerCode);
	}

	// used for chronological sorting
	public int compareTo(Object obj) {

		// Only the sign of the long difference is returned, so the result never has to be narrowed
		// to int. A non-PositionUpdate argument fails the cast with ClassCastException.
		long cmpDiff = this.getUpdateTime() - ((PositionUpdate) obj).getUpdateTime();
		if (cmpDiff < 0) {
			return -1;
		} else if (cmpDiff > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	public static class SourceTransformer implements Transformer{
		public Object transform(Object input) {
			return ((PositionUpdate)input).source;
		}
	}
	
	public static class MediaTransformer implements Transformer{
		public Object transform(Object input) {
			return ((PositionUpdate)input).media;
		}
	}

	public int getFlightIndex() {
		return flightIndex;
	}

	public void setFlightIndex(int flightIndex) {
		this.flightIndex = flightIndex;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public short getAltitude() {
		return altitude;
	}

	public void setAltitude(short altitude) {
		this.altitude = altitude;
	}

	public byte getCenterCode() {
		return centerCode;
	}

	public void setCenterCode(byte centerCode) {
		this.centerCode = centerCode;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getSource() {
	    return source;
	}
	
	public void setSource(String source) {
	    this.source = source;
	}

	public String getMedia() {
	    return media;
	}
	
	public void setMedia(String media) {
	    this.media = media;
	}
	
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("index", getFlightIndex());
		// Date reads updateTime as milliseconds since the epoch.
		builder.append("time", new Date(getUpdateTime()));
		builder.append("center", getCenterCode());
		builder.append("latitude", getLatitude());
		builder.append("longitude", getLongitude());
		builder.append("altitude", getAltitude());
		builder.append("source", getSource());
		builder.append("media", getMedia());
		
		return builder.toString();
	}

}
