/*
 * Reads a tile header from a DataInputStream and keeps its grid size, north-west corner and cell
 * resolutions. It then derives the south and east edges, which TopoOverlayView uses to test a tile
 * against the screen clip. All fields are final and fixed by the constructor, so a header is read
 * once and then only queried.
 */
package com.valnevan.webasd;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class TopoTileHeader {

  private static Logger logger = Logger.getLogger(TopoTileHeader.class);

  private final String tileName;

  private final int tileRows;
  private final int tileColumns;
  private final byte tileLevels;

  private final double tileMaxNorth;
  private final double tileLatitudeResolution;

  private final double tileMaxWest;
  private final double tileLongitudeResolution;

  private final int tileDataBytes;

  private final double tileMaxSouth;
  private final double tileMaxEast;

  /**
   * Reads, in big-endian order, 2-byte rows, 2-byte columns, a 1-byte level count, four 8-byte
   * doubles, 8 skipped bytes, one skipped byte per level and a 4-byte data size. That is 49 +
   * levels bytes, e.g. 52 for 3 levels. Rows and columns are sign-extended shorts, so values above
   * 32767 come out negative; a negative level count skips no bytes.
   */
  public TopoTileHeader(final String tileName, DataInputStream in) throws IOException {
    this.tileName = tileName;

    tileRows = in.readShort();
    tileColumns = in.readShort();
    tileLevels = in.readByte();

    tileMaxNorth = in.readDouble();
    tileLatitudeResolution = in.readDouble();

    tileMaxWest = in.readDouble();
    tileLongitudeResolution = in.readDouble();

    in.readLong(); // skip

    for (int i = 0; i < tileLevels; ++i) {
      in.readByte(); // skip
    }

    tileDataBytes = in.readInt();

    // Edges come from the cell counts, e.g. north 50.0, 100 rows of 0.1 gives south 40.0; west
    // -120.0, 200 columns of 0.05 gives east -110.0. East is not wrapped into the ±180 range.
    tileMaxSouth = tileMaxNorth - (tileRows * tileLatitudeResolution);
    tileMaxEast = tileMaxWest + (tileColumns * tileLongitudeResolution);

    // The header text is built only when debug logging is on.
    if (logger.isDebugEnabled()) {
      logHeaderData();
    }
  }

  private void logHeaderData() {
    StringBuffer b = new StringBuffer("Topo Data Header\n");
    b.append("Rows:\t")
        .append(tileRows)
        .append("\nColumns:\t")
        .append(tileColumns)
        .append("\nLevels:\t")
        .append(tileLevels)
        .append("\nMaxNorth:\t")
        .append(tileMaxNorth)
        .append("\nMaxSouth:\t")
        .append(tileMaxSouth)
        .append("\nlat increment:\t")
        .append(tileLatitudeResolution)
        .append("\nMaxWest:\t")
        .append(tileMaxWest)
        .append("\nMaxEast:\t")
        .append(tileMaxEast)
        .append("\nlong increment:\t")
        .append(tileLongitudeResolution)
        .append("\nBytes:\t")
        .append(tileDataBytes);
    logger.debug(b.toString());
  }

  public int getTileColumns() {
    return tileColumns;
  }

  public int getTileDataBytes() {
    return tileDataBytes;
  }

  public double getTileLatitudeResolution() {
    return tileLatitudeResolution;
  }

  public byte getTileLevels() {
    return tileLevels;
  }

  public double getTileLongitudeResolution() {
    return tileLongitudeResolution;
  }

  public double getTileMaxEast() {
    return tileMaxEast;
  }

  public double getTileMaxNorth() {
    return tileMaxNorth;
  }

  public double getTileMaxSouth() {
    return tileMaxSouth;
  }

  public double getTileMaxWest() {
    return tileMaxWest;
  }

  public String getTileName() {
    return tileName;
  }

  public int getTileRows() {
    return tileRows;
  }
}
