/*
 * Paints one run-length-encoded elevation tile onto a projected map. draw opens the tile resource,
 * reads a header of row and column counts, the north and west edges and the per-cell latitude and
 * longitude step, skips a timestamp and a list of level bytes, then decodes runs until the stated
 * number of data bytes has been counted. Each run is projected to screen points and painted in the
 * color its level indexes. Longitude steps along a row, and latitude moves one step south whenever
 * the running cell count reaches a multiple of the column count. Errors are logged rather than
 * thrown, and both streams are closed in the finally block.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class TopoMapMosaic
{
  public TopoMapMosaic(String tileName, ApplicationServices applicationServices)
  {
    this.applicationServices = applicationServices;
    fileName = tileName;
  }

  /**
   * Every level above 0 that the tile contains must index into color; an index past its end
   * throws, the catch logs it and the rest of the tile is not drawn.
   */
  public void draw(Graphics2D g, Projection projection, int minLevel, Color[] color)
  {
    DataInputStream in = null;
    InputStream map = null;
    try
    {
      map = applicationServices.getResourceStream(fileName);
      // The fallback is the name minus its ".HR" suffix. If that is also absent, the first read
      // fails and the catch logs it.
      if(map == null)
      {
        logger.info("high resolution data not yet available, using low res data.");
        map = applicationServices.getResourceStream(fileName.substring(0, fileName.length() - 3));
      }
      in = new DataInputStream(map);
      double longitude;
      double latitude;
      int numRows;
      int numColumns;
      double tileMaxNorth;
      double tileMaxWest;
      double tileLatitudeResolution;
      double tileLongitudeResolution;
      // Header order: two shorts, a level-count byte, four doubles, a long, that many single
      // bytes, then an int giving the length of the run data.
      numRows = in.readShort();
      numColumns = in.readShort();
      byte altLevels = in.readByte();
      tileMaxNorth = in.readDouble();
      tileLatitudeResolution = in.readDouble();
      tileMaxWest = in.readDouble();
      tileLongitudeResolution = in.readDouble();
      // timestamp, not used
      in.readLong();
      for(int i = 0; i < altLevels ; i++)
      {
        in.readByte();
      }
      int tileDataBytes = in.readInt();
      int numPixels = 0;
      
      int row = 0;            
      longitude = tileMaxWest;
      latitude = tileMaxNorth;
      Point startRunPoint = new Point();
      Point endRunPoint = new Point();
      Point nextRow = new Point();
      
      // Clip bounds drive culling: runs ending at x 0 or less, starting right of maxX, or ending
      // at y 0 or less are skipped, and the first run starting below maxY stops decoding, since
      // rows go north to south.
      Rectangle clip = g.getClipBounds();
      int maxX = clip.x + clip.width;
      int maxY = clip.y + clip.height;
      int bytesRead = 0;
      byte runData;
      
      int level; //3 bits
      int runLength;
      while(bytesRead < tileDataBytes)
      {
        runData = in.readByte();
        // The top 3 bits hold the level; the value 7 marks an escape code with its level in the
        // low 5 bits instead.
        level = (runData >>> 5) & 7;
        if(level < 7)
        {
          //this is the run code
          runLength = runData & 31;
          // Low 5 bits 0 to 29 mean lengths 1 to 30; 30 adds one following byte plus 31; 31 adds
          // the next two bytes, high byte first, plus 31. Example: 0x45 is level 2 with low bits
          // 5, a run of 6 cells; 0x5E then 0x10 is level 2, length 16 + 31 = 47.
          if(runLength == 31)
          {
            //2 more bytes
            bytesRead = bytesRead + 3;
            runLength = ((in.readByte() << 8) | (in.readByte()&255)) + 31;
          }
          else
          {
            if(runLength == 30)
            {
              //1 more byte
              bytesRead = bytesRead + 2;
              runLength = (in.readByte()&255) + 31;
            }
            else
            {
              //run code is straight 1 to 30
              bytesRead++;
              runLength++;
            }
          }
        }
        else
        {
          //this is an interpolation or a rep code, remove the level bits from runData
          level = runData & 31;
          byte runLevel = in.readByte();
          // A positive byte is the length itself, up to 127. Otherwise it is joined with the next
          // byte and bit-inverted: 0xFE then 0x00 gives ~(-512) = 511.
          if(runLevel > 0)
          {
            runLength = runLevel;
            bytesRead = bytesRead + 2;
          }
          else
          {
            runLength = ~((runLevel << 8) | (in.readByte()&255));
            bytesRead = bytesRead + 3;
          }
        }

        // Projects the run's start, its end on the same latitude, and the point one row south; the
        // y difference between start and that point is the run's height in pixels.
        projection.forward((float)latitude, (float)longitude, startRunPoint);
        projection.forward((float)latitude, (float)(longitude + ((double)runLength * tileLongitudeResolution)), endRunPoint);
        projection.forward((float)(latitude - tileLatitudeResolution), (float)longitude, nextRow);
        int pixelHeight = nextRow.y - startRunPoint.y;
        // Level 0 is never painted, but its run still advances the position below.
        if(level > 0)
        {
          if(endRunPoint.x > 0)
          {
            if(startRunPoint.x <= maxX)
            {
              if(endRunPoint.y > 0)
              {
                if(startRunPoint.y > maxY)
                {
                  if(logger.isDebugEnabled())
                  {
                    logger.debug("We have reached a point below the viewable area at "+bytesRead+" of "+tileDataBytes+" "+"bytes");
                  }
                  break;
                }
                //pixel is on screen
                g.setColor(color[level]);
                int pixelWidth = endRunPoint.x - startRunPoint.x;
                // A row at most one pixel high is drawn as a line; width minus one keeps it from
                // touching the next run. If the end maps left of the start, the run is drawn in
                // two pieces: to the clip's right edge and from x 0.
                if(pixelHeight <= 1)
                {
                  if(endRunPoint.x >= startRunPoint.x)
                  {
                    // the points are both on the screen, and they go from left to right
                    g.drawLine(startRunPoint.x, startRunPoint.y, startRunPoint.x + pixelWidth - 1, startRunPoint.y);
                  }
                  else
                  {
                    // the points are both on the screen, end point is to left of start point... draw two lines
                    g.drawLine(startRunPoint.x, startRunPoint.y, maxX, startRunPoint.y);
                    g.drawLine(0, startRunPoint.y, endRunPoint.x, startRunPoint.y);
                  }
                }
                else
                {
                  g.fillRect(startRunPoint.x, startRunPoint.y, pixelWidth, pixelHeight);  
                }
              }
            }
          }
        }
        // Runs must end exactly on row boundaries to move to the next row: with 1200 columns, runs
        // of 700 and 500 reach 1200 and start a new row, while a run crossing the boundary would
        // leave latitude unchanged.
        numPixels += runLength;
        if((numPixels % numColumns) == 0)
        {
          if(logger.isDebugEnabled())
          {
            logger.debug("Starting next row at lat: "+(latitude - tileLatitudeResolution)+" long: "+tileMaxWest);
            logger.debug(bytesRead+" of "+tileDataBytes+" bytes processed...");
          }
          row++;
          latitude = latitude - tileLatitudeResolution;
          longitude = tileMaxWest;
        }
        else
        {
          longitude = longitude + ((double)runLength * tileLongitudeResolution);
        }
        // Only logged; decoding continues until the byte count is reached.
        if(row > numRows)
        {
          logger.error("rowCount is now larger than the number of rows of data in in file");
        }
      }
    }
    catch(Exception e)
    {
      logger.error(e.getMessage(),e);
    }
    finally
    {
      if(in != null)
      {
        try
        {
          in.close();
        }
        catch(IOException e1)
        {
          logger.error(e1.getMessage(),e1);
        }
      }
      if(map != null)
      {
        try
        {
          map.close();  
        }
        catch(IOException e1)
        {
          logger.error(e1.getMessage(),e1);
        }
      }
    }  
  }

      
  private void logRun(Point startRunPoint, int width, double heightLatitude)
  {
    StringBuffer buffer = new StringBuffer("Run start point: "+startRunPoint.toString());
    buffer.append(" Width: ").append(width).append(" Height: ").append(heightLatitude);
    logger.info(buffer.toString());
  }

  private Logger logger = Logger.getLogger(TopoMapMosaic.class);
  private String fileName;
  private ApplicationServices applicationServices;
}
