package com.valnevan.webasd;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.apache.log4j.Logger;

import dalretia.util.Util;

/**
 * The RadarMosaic object stores the header and run table data for each image
 * we receive.
 */
public final class RadarMosaic {

	// Constants
	private static final Logger logger = Logger.getLogger(RadarMosaic.class);
	/**
	 * Sixty minutes in milliseconds: 60 × 60,000 = 3,600,000.
	 */
	public static final long MillisecondsPerMin = 60 * 1000;

	public static final long RadarDataAgeMax = 60 * MillisecondsPerMin;

	public static final long RadarDataAgeMin = 1;

	public static final String DESCRIPTION = "Radar";

	// The default number of rows is used for the spare rows in the run table.
	// This is allocated to read the data
	// and then copied to the other arrays.
	private static final int DefaultRowSize = 20;

	// Image Description
	private String fName;

	// Header Information
	private short fNumRows = -1;
	private short fNumColumns;
	private byte fNumLevels;
	private byte[] fLevels;
	private double fNorthBoundary;
	private double fLatitudeResolution;
	private double fWestBoundary;
	private double fLongitudeResolution;
	private long fTimeStamp;
	private int fDataSize;

	// Run Table Pointers
	private byte[] fCompressedData;
	private byte[] fData;

	// Run Table Data
	private byte[][] fRunTable;
	private byte[] fSpareRuns;
	private short[] fTableCount;
	private float[] fSpareRow;
	private float[][] longitudes;
	private float[] latitudes;

	private boolean fAvailable;

	// Static methods
	public static void cleanup() {
	}

	/**
	 * fLevels starts with 8 entries and only ever grows. The spare row buffers start at 20 runs
	 * and grow in parseData as needed.
	 */
	public RadarMosaic(String name) {
		// Initialize the instance variables
		fName = name;
		fAvailable = false;
		fLevels = new byte[8];
		fSpareRuns = new byte[DefaultRowSize];
		fSpareRow = new float[DefaultRowSize];
		fTimeStamp = 0;
	}

	/*
	 * Allocate the storage for the run table information based on the number of
	 * rows in the image.
	 */
	private void allocateStorage() {
		if (logger.isDebugEnabled()) {
			logger.debug("Allocating storage: " + fNumRows);
		}
		fTableCount = new short[fNumRows];
		// Each row array is empty here and is replaced by a correctly sized array once parseData
		// completes that row.
		fRunTable = new byte[fNumRows][0];
		longitudes = new float[fNumRows][0];
		// This has one more entry than there are rows, because the last entry holds the southern
		// edge of the final row.
		latitudes = new float[fNumRows + 1];
	}

	public void setCompressedData(byte [] buffer) {
		fCompressedData = buffer;
	}
	
	/*
	 * This decodes the mosaic from bytes to its internal representation
	 */
	public void decodeMosaic() {
		if (fCompressedData == null) {
			return;
		}
		byte[] buffer = fCompressedData;
		int size = 0;
		int totalSize = 0;
		synchronized (this) {
			Inflater inf = new Inflater();
			// The first byte of the buffer is not part of the deflate stream.
			inf.setInput(buffer, 1, buffer.length - 1); // skip header
			// The output buffer starts at twice the input size.
			byte[] decompData = new byte[buffer.length * 2];

			try {
				while (true) {
					size = inf.inflate(decompData, totalSize,
							(decompData.length - totalSize));
					totalSize += size;
					// Stop when the stream ends, runs out of input or asks for a dictionary. Any
					// other return means the output buffer filled, so it is grown to 2n+1 (for 100
					// input bytes: 200, then 401, then 803).
					if (inf.finished() || inf.needsInput() || inf.needsDictionary()) {
						break;
					} else {
						decompData = (byte[]) Util.reallocateArray(decompData,
								decompData.length * 2 + 1);
					}
				}
			} catch (DataFormatException e) {
				logger.error(e.getMessage(), e);
				fCompressedData = null;
				return;
			} finally {
				inf.end();
			}

			try {
				ByteArrayInputStream baIS = new ByteArrayInputStream(
						decompData, 0, totalSize);
				DataInputStream in = new DataInputStream(baIS);
				// Get the size of the Mosaic
				fNumRows = in.readShort();
				// A negative count is rejected before allocateStorage, which would otherwise try
				// to create negative-sized arrays.
				if (fNumRows < 0) {
					logger.error("Invalid number of rows: " + fNumRows);
					fCompressedData = null;
					return;
				}

				// Allocate arrays for storage of the number of rows
				fAvailable = false;
				allocateStorage();

				// Read in the rest of the Header Info
				fNumColumns = in.readShort();
				fNumLevels = in.readByte();

				fNorthBoundary = in.readDouble();
				fLatitudeResolution = in.readDouble();
				fWestBoundary = in.readDouble();
				fLongitudeResolution = in.readDouble();
				fTimeStamp = in.readLong();

				if (fNumLevels < 0) {
					logger.error("Invalid number of levels: " + fNumLevels);
					fCompressedData = null;
					return;
				}

				if (fLevels.length < fNumLevels)
					fLevels = new byte[fNumLevels];

				in.readFully(fLevels, 0, fNumLevels);

				fDataSize = in.readInt();
				// The declared size must fit in what is left of the inflated bytes, so the header
				// cannot force an oversized allocation.
				if (fDataSize < 0 || fDataSize > in.available()) {
					logger.error("Invalid data size: " + fDataSize);
					fCompressedData = null;
					return;
				}

				// Read in the Data
				fData = new byte[fDataSize];

				in.readFully(fData, 0, fDataSize);

				if (fRunTable.length < fNumRows) {
					logger.error("Error too many rows");
					fCompressedData = null;
					return;
				}

				// Parse and store the Data
				parseData();

			} catch (IOException e) {
				logger.error(e.getMessage(), e);
				fAvailable = false;
				fCompressedData = null;
				return;
			}
		}// synch
		// Only the run tables are kept. The early returns above skip this, so a rejected image
		// leaves fAvailable false once its storage has been replaced.
		fCompressedData = null;
		fData = null;
		fAvailable = true;
		logger.info("Read " + fName + ": " + (buffer.length) + ", " + totalSize);
		printHeader();
	}

	/**
	 * Each byte holds a level in its top 3 bits and a length code in its low 5 bits. For example,
	 * 0x45 is level 2 with code 5, which is a run of 6 columns. Code 30 means the next byte plus
	 * 31. Code 31 means the next two bytes plus 31.
	 */
	public void parseData() throws IOException {
		int colCount = 0;
		int rowCount = 0;
		short rowLength = 0;

		// The first row starts at the northern boundary
		latitudes[0] = (float) fNorthBoundary;

		// Parse fData
		for (int i = 0; i < fDataSize; i++) {
			// Get the level of the run
			byte level = (byte) ((fData[i] >>> 5) & 0x7);
			// Determine the length of the run
			int runLength = (fData[i] & 0x1f);

			if (runLength == 31) {
				if (i + 2 >= fDataSize) {
					throw new IOException("Truncated run at offset " + i);
				}
				// the next 16 bits hold the run length (31 + N)
				runLength = (((fData[++i] << 8) | (fData[++i] & 0xff)) + 31);
			} else if (runLength == 30) {
				if (i + 1 >= fDataSize) {
					throw new IOException("Truncated run at offset " + i);
				}
				// the next 8 bits hold the run length (31 + N)
				runLength = ((fData[++i] & 0xff) + 31);
			} else {
				// the 5 bits hold the run length
				runLength = ((runLength & 0xff) + 1);
			}

			// Check to see if we should grow the Arrays
			if ((int) rowLength >= fSpareRuns.length) {
				// Grow both spare arrays to the same length, 2 × (rowLength + 1). For example,
				// rowLength 20 grows them to 42.
				fSpareRow = (float[]) Util.reallocateArray(fSpareRow,
						(rowLength + 1) * 2);
				fSpareRuns = (byte[]) Util.reallocateArray(fSpareRuns,
						fSpareRow.length);
			}
			colCount += runLength;
			fSpareRuns[rowLength] = level;

			// Get the longitude of the run
			double longitude = (fWestBoundary + (colCount * fLongitudeResolution));

			// This stores the eastern edge of the run, after the run is added to colCount. With
			// west −130, resolution 0.01 and colCount 6, that is −129.94. draw uses it as the
			// run's end x.
			fSpareRow[rowLength] = (float) longitude;
			rowLength++;

			// If the colCount == the number of columns, we must reset stuff
			if (colCount == fNumColumns) {

				// A row closes only when the runs add up to exactly fNumColumns. The copies are
				// trimmed to the runs actually read.
				longitudes[rowCount] = new float[rowLength];
				System.arraycopy(fSpareRow, 0, longitudes[rowCount], 0,
						rowLength);

				fRunTable[rowCount] = new byte[rowLength];
				System.arraycopy(fSpareRuns, 0, fRunTable[rowCount], 0,
						rowLength);

				// Store row length
				fTableCount[rowCount] = rowLength;
				// Move to next row & set latitude for that row
				rowCount++;
				// latitudes[k] is the northern edge of row k. For example, north 50 with
				// resolution 0.1 gives row 3 at 49.7.
				latitudes[rowCount] = (float) (fNorthBoundary - (rowCount * fLatitudeResolution));
				rowLength = 0;
				colCount = 0;
			}

			// If the rowCount equals the number of rows, we are done.
			if (rowCount == fNumRows) {
				// Any data bytes left after the last row are ignored.
				break;
			} else if (rowCount > fNumRows) {
				throw new IOException("Wrong number of rows: " + rowCount
						+ " not " + fNumRows);
			}
		} // End for loop

		// The data ran out before every row was complete.
		if (rowCount != fNumRows) {
			throw new IOException("Wrong number of rows: " + rowCount + " not "
					+ fNumRows);
		}
	}

	private void printHeader() {
		if (!logger.isDebugEnabled())
			return;

		logger.debug("DEBUG - Header Information: ");
		logger.debug("=========================== ");
		logger.debug("fNumRows: " + fNumRows);
		logger.debug("fNumColumns: " + fNumColumns);
		logger.debug("fNumLevels: " + fNumLevels);
		logger.debug("fLevels: ");
		for (int i = 0; i < fLevels.length; i++) {
			logger.debug("[" + i + "]: " + fLevels[i]);
		}
		logger.debug("fNorthBoundary: " + fNorthBoundary);
		logger.debug("fLatitudeResolution: " + fLatitudeResolution);
		logger.debug("fLongitudeResolution: " + fLongitudeResolution);
		logger.debug("fWestBoundary: " + fWestBoundary);
		logger.debug("fTimeStamp: " + fTimeStamp);
		logger.debug("fDataSize: " + fDataSize);
	}

	/**
	 * Draws the Mosaic on the graphics.
	 * 
	 * @param g
	 *            the Graphics object to paint into
	 * @param projection
	 *            the current projection
	 * @param minLevel
	 *            the lowest level that is drawn
	 * @param color
	 *            the colors for each level, 1..7
	 * @param resolution
	 *            the drawing resolution: smaller values are finer and
	 *            slower, larger values coarser and faster
	 */
	public void draw(Graphics2D g, Projection projection, int minLevel,
			Color[] color, int resolution) {
		short level;
		long startTime = 0;
		if (logger.isDebugEnabled()) {
			startTime = System.currentTimeMillis();
		}

		int width = 0;
		int height = 0;
		int i = 0;

		int rowIncrement = 0;

		Rectangle clip = g.getClipBounds();
		Point startScreenXY = new Point(clip.x, clip.y);
		Point endScreenXY = new Point(0, clip.y + clip.height);
		Point nextRowScreenXY = new Point(0, 0);
		Point tmpPoint = new Point(0, 0);

		int maxX = clip.x + clip.width;

		// compute rowIncrement from resolution and projection
		projection.forward(latitudes[0], longitudes[0][0], tmpPoint);
		// Step down from row 0 until the projected gap reaches `resolution` pixels. Each drawn
		// band then spans rowIncrement rows, and the rows in between are not drawn. For example,
		// with rows 1 px apart and resolution 2, rowIncrement is 2.
		while (height < resolution) {
			rowIncrement++;
			projection.forward(latitudes[rowIncrement],
					longitudes[rowIncrement][0], nextRowScreenXY);
			height = nextRowScreenXY.y - tmpPoint.y;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Draw row increment: " + rowIncrement);
		}

		double latitude = projection.inverse(startScreenXY).getLatitude();
		// Start at the row under the top of the clip, clamped to the first row.
		i = (int) ((fNorthBoundary - latitude) / fLatitudeResolution);
		if (i < 0) {
			i = 0;
		}

		latitude = projection.inverse(endScreenXY).getLatitude();
		// Stop one row past the row under the bottom of the clip, capped at the last row index.
		int stopRow = (int) Math
				.round((fNorthBoundary - latitude) / fLatitudeResolution) + 1;

		if (stopRow >= fNumRows) {
			stopRow = fNumRows - 1;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Radar: NorthBound=" + fNorthBoundary + ", Stop lat="
					+ latitude + ",LatRes=" + fLatitudeResolution + ",height="
					+ height + ",start=" + i + ",stop=" + stopRow
					+ ",MinLevel=" + minLevel);
		}

		for (; i < stopRow - rowIncrement; i += rowIncrement) {
			// compute starting point of row and last point of row
			projection.forward(latitudes[i], (float) fWestBoundary,
					startScreenXY);
			// The band height is the screen distance to the next row that will be drawn.
			projection.forward(latitudes[i + rowIncrement],
					longitudes[i + rowIncrement][0], nextRowScreenXY);
			height = nextRowScreenXY.y - startScreenXY.y;

			for (int j = 0; j < fTableCount[i]; j++) {
				// Get the level
				level = fRunTable[i][j];

				// Each run ends at its own east edge and starts where the previous run ended. The
				// first run starts at the west boundary.
				projection.forward(latitudes[i], longitudes[i][j],
						endScreenXY);
				// Runs below minLevel, or ending at or left of x = 0, are not drawn, but they
				// still move the start point forward.
				if ((level >= minLevel) && (endScreenXY.x > 0)) {
					// Once a run starts past the right edge of the clip, the rest of the row is
					// skipped.
					if (startScreenXY.x > maxX)
						break; // off screen to east

					width = endScreenXY.x - startScreenXY.x;
					// Runs narrower than `resolution` pixels are left out.
					if (width >= resolution) {
						// Draw the Rectangle
						g.setColor(color[level]);
						// A band one pixel high is drawn as a line instead of a filled rectangle.
						if (height == 1) {
							g.drawLine(startScreenXY.x, startScreenXY.y,
									startScreenXY.x + width - 1, startScreenXY.y);
						} else {
							g.fillRect(startScreenXY.x, startScreenXY.y, width,
									height);
						}
					}
				}
				// Swap the two Points instead of allocating a new one for each run.
				tmpPoint = startScreenXY;
				startScreenXY = endScreenXY;
				endScreenXY = tmpPoint;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Draw time: "
					+ (System.currentTimeMillis() - startTime));
			LatLonPoint left = projection.getUpperLeft();
			logger.debug("Upper left: " + left.toString());
			LatLonPoint right = projection.getLowerRight();
			logger.debug("lower right " + right.toString());
		}

	}

	public int getDataSize() {
		return fDataSize;
	}


	public boolean isAvailable() {
		return fAvailable;
	}

	public void setAvailable(boolean state) {
		fAvailable = state;
		return;
	}

	public long getTimeStamp() {
		return fTimeStamp;
	}

	public String getName() {
		return fName;
	}

}
