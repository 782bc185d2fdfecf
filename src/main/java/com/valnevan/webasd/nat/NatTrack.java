package com.valnevan.webasd.nat;

import com.valnevan.webasd.GraphicalElement;
import com.valnevan.webasd.PointItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * NatTrack is a collection of points and labels together with the track letter,
 * type (east/west), and publication time of a track in the NAT airspace
 * (NAT A, NAT B, ...)
 */
public class NatTrack {
	/**
	 * Defines the legal values for the NatTrack type.
	 */
	public static class TYPE {
		public static final int EAST = 0;
		public static final int WEST = 1;
		private TYPE() {
		}
	}
	/**
	 * The full constructor restricts this to EAST or WEST. The empty constructor leaves it 0,
	 * which is EAST, with a null time and letter.
	 */
	int fType;
	
	/*
	 * publication time
	 */
	String fTime;
	
	/*
	 * the track identifier letter
	 */
	String fLetter;
	
	/*
	 * lat-lon-labels appropriate for this NatTrack
	 */
	GraphicalElement points;
	
	/*
	 * @param type the specified type (NatTrack.TYPE.EAST, NatTrack.TYPE.WEST)
	 * @param time the publication time
	 * @throws IllegalArgumentException if type is not a legal value
	 * @throws NullPointerException if time, letter or points is null
	 */
	public NatTrack(int type, String time, String letter, GraphicalElement points) {
		// Only 0 and 1 pass, so deserialize reports an unknown type as IllegalArgumentException,
		// not IOException.
		if (!(type == NatTrack.TYPE.EAST || type == NatTrack.TYPE.WEST)) {
			throw new IllegalArgumentException("bad NatTrack type");
		}
		if (time == null) {
			throw new NullPointerException("time");
		}
		if (letter == null) {
			throw new NullPointerException("letter");
		}
		if (points == null) {
			throw new NullPointerException("points");
		}
		fType = type;
		fTime = time;
		fLetter = letter;
		this.points = points;
	}
	
	/*
	 * empty construction
	 */
	public NatTrack() {
		this.points = new GraphicalElement();
	}
	
	/*
	 * @return the NatTrack's type, such as NatTrack.TYPE.EAST
	 */
	public int getType() {
		return fType;
	}
	
	/*
	 * @return the NatTrack's publication time
	 */
	public String getTime() {
		return fTime;
	}
	
	/*
	 * @return the NatTrack's identifier letter (as in NAT A, NAT B, ...)
	 */
	public String getLetter() {
		return fLetter;
	}
	
	/*
	 * @return the track points with their labels
	 */
	public GraphicalElement getPoints() {
		return this.points;
	}
	
	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("NatTrack");
		sb.append(' ');
		// Any type other than EAST prints as WEST.
		sb.append(fType == NatTrack.TYPE.EAST ? "EAST" : "WEST");
		sb.append(' ');
		sb.append(fTime);
		sb.append(' ');
		sb.append(fLetter);
		sb.append('\n');
		sb.append(this.points.toString());
		return sb.toString();
	}

	/*
	 * writes to stream in binary format these fields:
	 * 		int numTracks
	 *			int type;
	 *			UTF time;
	 *			UTF letter;
	 *			int numPoints
	 * 			UTF point.getlabel()
	 * 			Float point.getLatitude()
	 *          Float point.getLongitude()
	 * 
	 * An empty array is written as its count, 0.
	 */
	public static void serialize(NatTrack[] tracks, DataOutputStream out) throws IOException {
		out.writeInt(tracks.length);
		if (tracks.length > 0) {
			for (int i = 0; i < tracks.length; i++) {			
				out.writeInt(tracks[i].getType());
				// writeUTF throws on null, as with the time and letter of a track from the empty
				// constructor.
				out.writeUTF(tracks[i].getTime());
				out.writeUTF(tracks[i].getLetter());
				GraphicalElement points = tracks[i].getPoints();
				out.writeInt(points.getNumPoints());
				for (int j = 0; j < points.getNumPoints(); j++) {
					PointItem point = points.getPoint(j);
					out.writeUTF(point.getLabel());
					// Per point: a UTF label, then 4-byte float latitude, then 4-byte float
					// longitude; deserialize reads them in this order.
					out.writeFloat(point.getLatitude());
					out.writeFloat(point.getLongitude());
				}
			}
		}
	}

	
	/*
	 * Reads tracks in the format written by serialize(NatTrack[], DataOutputStream).
	 * @throws IOException if the track or point count is outside 0..100
	 */
	public static NatTrack[] deserialize(DataInputStream in) throws IOException {
		int nTracks = in.readInt();
		// Counts outside 0..100 are rejected as corrupt before any array is allocated.
		if ((nTracks < 0) || (nTracks > 100))
			throw new IOException("nTracks " + nTracks);
		
		NatTrack[] tracks = new NatTrack[nTracks];
		for (int i = 0; i < nTracks; i++) {
			int type = in.readInt();
			String time = in.readUTF();
			String letter = in.readUTF();

	        int nPoints = in.readInt();
	        if ((nPoints < 0) || (nPoints > 100))	
	            throw new IOException("nPoints " + nPoints);
	        
	        GraphicalElement points = new GraphicalElement();
	        for (int j = 0; j < nPoints; j++) {
	            String pt_label = in.readUTF();
	            float pt_lat = in.readFloat();
	            float pt_lon = in.readFloat();
	            
	            points.addPointAndLabel(pt_lat, pt_lon, pt_label);
	        }
	        // The constructor revalidates the type and rejects values other than EAST and WEST.
	        tracks[i] = new NatTrack(type, time, letter, points);
		}
		return tracks;
	}
}
