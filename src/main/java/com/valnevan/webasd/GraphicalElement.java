/*
 * Holds an ordered list of PointItems (latitude and longitude in degrees, plus a label) tagged
 * with one type byte, and moves them to and from a binary record through write and read. getPoints
 * turns the list into a flat radian array of lat/lon pairs, which GraphicsUtil.paintPolyLine hands
 * to an OpenMap projection. That array is cached. Every path that adds a point clears the cache,
 * so the next getPoints call rebuilds it. getLength sums the same per-point fields that write
 * emits.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.ProjMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GraphicalElement 
 {
  
  /**
   * Type codes written as the record's first byte; the no-argument constructor uses 0, which
   * matches none of them and prints as Unknown in toString.
   */
  public static final byte AREA_TYPE   = 1;
  public static final byte LINE_TYPE   = 2;
  public static final byte CIRCLE_TYPE = 3;
  public static final byte POINT_TYPE  = 4;

  /**
   * Byte widths of the record fields summed by getLength: two 4-byte floats per point, a 2-byte
   * length, a 1-byte type, a 2-byte point count and a 1-byte label length.
   */
  private static final int LAT_LON_LENGTH = 4 + 4; // each point consists of two floats
  private static final int ELEMENT_LENGTH_SIZE = 2;
  private static final int GRAPHICAL_TYPE_SIZE = 1;
  private static final int NUM_OF_COORD_SIZE = 2;
  private static final int LABEL_LENGTH_SIZE = 1;
  
  private byte fGraphicalType;
  private List pointList;
  /**
   * Cached result of getPoints; null means it must be rebuilt from pointList on the next call.
   */
  private float[] radianPoints;
  
  private static String NONE = "";

  public GraphicalElement(){
   this((byte)0);
  }

  public GraphicalElement(byte graphicalType){
	fGraphicalType = graphicalType;
	pointList = new ArrayList();
  }

  public byte getGraphicalType(){
	return fGraphicalType;
  }
  
  public void addPoint(float lat, float lon){
   addPointAndLabel(lat, lon, NONE);
  }
  
  public void addPointAndLabel(float lat, float lon, String label){
   radianPoints = null;
   addPoint (new PointItem(lat, lon, label));
  }
  
  public void addPoint(PointItem point){
   radianPoints = null;
   pointList.add(point);
  }
  
  /**
   * Copies only latitude and longitude from each element, so the new points carry the NONE label;
   * each element must be a PointItem or the cast throws.
   */
  public void addPoints(List points){
   	Iterator iterator = points.iterator();		
   	while (iterator.hasNext()){
   		PointItem pointItem = (PointItem)iterator.next();
		addPoint(pointItem.getLatitude(), pointItem.getLongitude());
   	}  	
  }
  
  public PointItem getPoint(int index){
	 return (PointItem)pointList.get(index);
  }
  
  public List getPointList(){
   return pointList;
  }
  
  /**
   * Fills pairs as latitude then longitude in radians. For an area the first pair is repeated to
   * close the ring, so three area points give six values plus two, an array of eight whose last
   * two equal the first two.
   */
  public float[] getPoints(){
   if (radianPoints == null){
   	int numCoords = getNumPoints() * 2;
   	// include the starting coordinates at the end to close up the area
   	int arraySize = numCoords + ( (fGraphicalType == AREA_TYPE) ? 2 : 0);
   	radianPoints = new float[arraySize];
   	int i = 0;
   	int j = 0;
   	while (i < numCoords){
		PointItem point = ( PointItem ) pointList.get(j++);
		radianPoints[i++] = ProjMath.degToRad(point.getLatitude());
		radianPoints[i++] = ProjMath.degToRad(point.getLongitude());
   	}
	if (fGraphicalType == AREA_TYPE){
	  radianPoints[numCoords] = radianPoints[0];
	  radianPoints[numCoords+1] = radianPoints[1];
	}
   }
   return radianPoints;
  }
  
  public int getNumPoints(){
   return pointList.size();
  }
  
  /**
   * Five header bytes plus, per point, eight for the floats, one for the label length and one per
   * label character; two points labelled "AB" and "C" give 5 + 11 + 10 = 26.
   */
  public int getLength(){
  	int length = ELEMENT_LENGTH_SIZE + GRAPHICAL_TYPE_SIZE + NUM_OF_COORD_SIZE;
  	Iterator e = pointList.iterator();
  	while (e.hasNext()) {
		PointItem point = (PointItem)e.next();
		length = length + LAT_LON_LENGTH + LABEL_LENGTH_SIZE + point.label.length();
  	} 	
  	return length;
  }
  
  public void write(DataOutputStream output) throws IOException{
  	// Record layout: the type byte, the point count as a short, then per point two floats, a label
  	// length byte and the label, where writeBytes keeps only the low eight bits of each char.
  	output.writeByte(fGraphicalType);
  	output.writeShort(pointList.size());
  	Iterator e = pointList.iterator();
  	while (e.hasNext()) {   		
		PointItem point = (PointItem)e.next();
		output.writeFloat(point.getLatitude());
		output.writeFloat(point.getLongitude());
		output.writeByte(point.label.length());
		output.writeBytes(point.label);
  	}
  }
  
  /**
   * Overwrites the type but appends the points it reads to any already held, so only a fresh
   * element ends up with exactly the stored list; the field order mirrors write.
   */
  public void read(DataInputStream input) throws IOException{
  	fGraphicalType = input.readByte();
  	int numCoord = input.readShort();
  	for(int i = 0; i < numCoord; i++){
  	 float lat = input.readFloat();
  	 float lon = input.readFloat();
  	 int labelLen = input.readByte();
  	 String labelString = "";
  	 if (labelLen > 0 ){
  	  byte[] label = new byte[labelLen];
  	  input.readFully(label, 0, labelLen);
  	  // This String constructor uses a high byte of zero, so each byte becomes the char with that
  	  // value, from 0 to 255.
  	  labelString = new String(label, 0, 0, labelLen);
  	 }
  	 addPointAndLabel(lat, lon, labelString);
  	}
  }
  
  public String toString(){
	int size = pointList.size();
	String string = "GraphicalElement: ";
	if (fGraphicalType == AREA_TYPE){
		string += "Area: ";
	}else if (fGraphicalType == LINE_TYPE){
		string += "Line: ";
	}else if (fGraphicalType == CIRCLE_TYPE){
		string += "Circle: ";
	}else if (fGraphicalType == POINT_TYPE){
		string += "Point: ";
	}else{
		string += "Unknown: ";
	}
	for (int i = 0; i < size; i++ ){
	 PointItem point = (PointItem)pointList.get(i);
	 string += point.toString();
	}
	return string;
  }

 }
