package com.valnevan.webasd;

import com.bbn.openmap.proj.ProjMath;
import com.talvarex.geo.GeoPositionImpl;

import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.lang.builder.ToStringBuilder;

import dalretia.util.Util;

/**
 * The FlightPlan represents the route followed by an airplane in the current flight.
 */

public abstract class FlightPlan
{
	/**
	 * Compressed waypoint values, read as consecutive pairs, one pair per position.
	 */
	protected short[] fWayPoints;
	protected String fACID;
	/** Estimated time of arrival. */
	protected short fETA;
	protected int fFlightIndex;
	private String center;
	
	protected FlightPlan()
	{
		
	}
	
    public String toDebugString() {
    	return new ToStringBuilder(this)
    	.append("flightID", getACID())
    	.append("waypoints", Arrays.toString(getWayPoints()))
    	.toString();
    }

	public FlightPlan(String ACID, float[] wayPoints, short ETA)
	{
		this(ACID, wayPoints, ETA, false);
	}
	
	/**
	 * When wayPointsAreFormattedAsShorts is true, the floats already hold compressed values and
	 * are only cast. Either way the getters decompress them with Util.uncompressShortToFloat.
	 */
	public FlightPlan(String ACID, float[] wayPoints, short ETA, boolean wayPointsAreFormattedAsShorts)
	{
		this.fACID = ACID;
		this.fETA = ETA;
		
		//compress and save short version of waypoints
		fWayPoints = new short[wayPoints.length];
		for (int i=0; i < wayPoints.length; i++ )
		{
			if (wayPointsAreFormattedAsShorts) {
				fWayPoints[i] = (short)wayPoints[i];	
			}
			else {
				fWayPoints[i] = Util.compressFloatToShort(wayPoints[i]);	
			}			
		}
	}

	/**
	 * Gets the flight plan aircraft id.
	 * @return String acid.
	 */
	public String getACID()
	{
		return fACID;
	}


	/**
	 * Gets the flight index id.
	 * The returned id is the same id as the id of the flight for a one-to-one relationship
	 * @return int flight index.
	 */
	public int getFlightIndex()
	{
		return fFlightIndex;
	}

	/**
	 * Sets the flight index id.
	 * The passed in id should be the same id as the id of the flight for a one-to-one relationship.
	 */
	public void setFlightIndex(int flightIndex)
	{
		fFlightIndex = flightIndex;
	}

	/**
	 * Sets the Estimated Time of Arrival for the flight plan.
	 */
	public void setETA(short ETA)
	{
		fETA = ETA;
	}


	/**
	 * Gets the Estimated Time of Arrival for the flight plan.
	 */
	public short getETA()
	{
		return fETA;
	}
	
	public float[] getWayPoints()
	{
		// A new array on every call; changing it does not change the plan.
		float[] floatPoints = new float[fWayPoints.length];

		for (int i=0; i < fWayPoints.length; i++) {
			floatPoints[i] = Util.uncompressShortToFloat(fWayPoints[i]);
		}

		return floatPoints;
	}

	public float[] getRadianWayPoints()
	{
		float[] floatPoints = new float[fWayPoints.length];

		for (int i=0; i < fWayPoints.length; i++) {
			floatPoints[i] = ProjMath.degToRad(Util.uncompressShortToFloat(fWayPoints[i]));
		}

		return floatPoints;
	}
	
	public Iterator getWaypointIterator() {
		return new WaypointIterator();

	}

	private class WaypointIterator implements Iterator{
		
		int index = 0;
		/**
		 * Decompressed once, when the iterator is created.
		 */
		float[] floatPoints = getWayPoints();
		
		public boolean hasNext() 
		{
			return (index < floatPoints.length);
		}

		public Object next() 
		{
			// Each call consumes two values, arguments evaluated left to right. An odd-length
			// array throws ArrayIndexOutOfBoundsException on the last call.
			return new GeoPositionImpl(floatPoints[index++], floatPoints[index++]);
		}

		public void remove() 
		{
			throw new UnsupportedOperationException("Remove on waypoint iterator not supported");
		}
		
	}

	public void setCenter(String center) 
	{
		this.center = center;
	}
	
	public String getCenter()
	{
		return center;
	}
}
