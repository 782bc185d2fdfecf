package com.valnevan.webasd;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import dalretia.util.Util;

/**
 * Loads points from a compressed data stream<br>
 * Each point carries a label and a Lat/Lon
 **/
public class CompressedPointOverlayModel extends PointOverlayModel
{
  /**
   * wraps the underlying stream in a buffered DataInputStream
   **/
  protected Object createStream (InputStream underlyingStream)
  {
    // Returned as Object; readPointItem casts it back to DataInputStream, so the two methods must
    // agree on the stream type.
    return new DataInputStream (new BufferedInputStream (underlyingStream));
  }
  
  /**
   * Parses one item of the model from the stream<br>
   * name,lat,lon<br>
   * @param dataStream the input stream
   * @throws IOException if the reading fails in any way, including a format exception
   **/
  protected PointItem readPointItem (Object dataStream) throws IOException
  {
    PointItem item = new PointItem ();
    DataInputStream stream = (DataInputStream)dataStream;
    // Field order on the stream is label, latitude, longitude.
    item.label = Util.readShortString (stream);
    item.setLatitude (Util.readCompressedFloat (stream));
    item.setLongitude (Util.readCompressedFloat (stream));
    return item;
  }
}
