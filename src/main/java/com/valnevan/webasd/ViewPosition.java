/*
 * Pairs one PositionUpdate with its screen point, which is projected once in the constructor. A
 * changed projection therefore needs new instances, which ViewFlight.ProjectionTransformer builds
 * on each call, and the accessors forward to the raw update.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Point;

public class ViewPosition {

    final protected Point screenLocation;

	protected PositionUpdate rawPosition;

    public int getX() {
		return (int)Math.round(screenLocation.getX());
    }    
    public int getY() {
        return (int)Math.round(screenLocation.getY());
    }
    
	/**
	 * screenLocation is fixed here; getX and getY round its coordinates to int.
	 */
	public ViewPosition(PositionUpdate rawPosition, Projection projection) {
		this.rawPosition = rawPosition;
		 screenLocation = projection.forward(rawPosition.latitude, rawPosition.longitude);
	}

	public int getFlightIndex() {
		return rawPosition.getFlightIndex();
	}


	public float getLatitude() {
		return rawPosition.getLatitude();
	}

	public float getLongitude() {
		return rawPosition.getLongitude();
	}

	public short getAltitude() {
		return rawPosition.getAltitude();
	}

	public byte getCenterCode() {
		return rawPosition.getCenterCode();
	}

	public long getUpdateTime() {
		return rawPosition.getUpdateTime();
	}

	public String getSource() {
		return rawPosition.getSource();
	}

	public String getMedia() {
		return rawPosition.getMedia();
	}
}
