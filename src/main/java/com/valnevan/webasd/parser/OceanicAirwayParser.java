/*
 * Turns a fixed-column oceanic route listing into Airway objects. Text lines are first read into a
 * list from a file or a stream. createAirwaysMap then locates the section between the begin and
 * end markers and walks it with a single iterator. At each route heading it hands that same
 * iterator to getAirwayData, which consumes the heading's waypoint rows up to a line reading 0.
 * parseRow cuts each row at fixed character columns into an AirwayWaypoint with coordinates in
 * radians.
 */
package com.valnevan.webasd.parser;

import com.valnevan.webasd.Airway;
import com.valnevan.webasd.AirwayWaypoint;
import com.bbn.openmap.proj.ProjMath;
import com.talvarex.geo.GeoUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class OceanicAirwayParser {

	public static Logger logger = Logger.getLogger(OceanicAirwayParser.class);

	List rawAirwayList;

	Map airwayMap;

	String AIRWAY_DATA_BEGIN_MARKER = "OCEANIC ROUTES - EFFECTIVE";

	String AIRWAY_DATA_END_MARKER = "(DELETIONS LIST";

	public OceanicAirwayParser() {
		rawAirwayList = new ArrayList(4000);
		airwayMap = new HashMap();
	}

	public BufferedReader getFileData(String fileName) throws Exception {
		return new BufferedReader(new FileReader(fileName));
	}

	public BufferedReader getFileStream(InputStream inputStream) throws Exception {
		return new BufferedReader(new InputStreamReader(inputStream));
	}

	/**
	 * Reads every line until the end of the stream; a read error is logged and the lines read so
	 * far are returned. Neither the reader nor the caller's stream is closed here.
	 */
	public List readDataIntoListFromStream(InputStream inputStream) {
		List lines = new ArrayList();
		try {
			BufferedReader reader = getFileStream(inputStream);
			String line = null;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (Exception e) {
			logger.error("Error parsing oceanic airways", e);
		}
		return lines;
	}

	/**
	 * FileReader decodes with the platform default charset. Errors are logged rather than thrown,
	 * so a missing file yields an empty list; the reader is closed in finally either way.
	 */
	public List readDataIntoList(String fileName) {
		List lines = new ArrayList();
		String line = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(fileName));
			while ((line = reader.readLine()) != null) {
				if (logger.isDebugEnabled()) {
					logger.debug(line);
				}
				lines.add(line);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		return lines;
	}

	public Map createAirwaysMap(List list) {

		Map airways = new HashMap();

		int startLine = findBeginOfAirways(list);
		int endLine = findEndOfAirways(list);

		// skip the header lines following the begin marker
		startLine += 4;

		List subList = list.subList(startLine, endLine);
		Iterator listIterator = subList.listIterator();
		String lineItem = null;
		Airway airway = null;
		// Rows belonging to a heading whose line is 60 characters or shorter are not parsed; the
		// outer loop only tests them for being the next heading.
		while (listIterator.hasNext()) {
			lineItem = (String) listIterator.next();

			boolean isNewAirway = checkForNewAirway(lineItem);

			if (isNewAirway) {
				airway = new Airway(lineItem.trim());
				// The name is cut to the first 59 characters before trimming, which drops whatever
				// the heading carries from column 59 on.
				if (lineItem.length() > 60) {
					lineItem = lineItem.substring(0, 59);
					airway.setName(lineItem.trim());
					getAirwayData(listIterator, airway);
					// The airway is stored as both key and value, so lookups go through Airway's
					// own equality.
					airways.put(airway, airway);
				}

			}

		}

		return airways;

	}

	/**
	 * Shares the outer iterator, so every row consumed here is skipped by createAirwaysMap's loop.
	 * The three unconditional next calls throw NoSuchElementException if the section ends within
	 * them.
	 */
	private void getAirwayData(Iterator listIterator, Airway airway) {
		// skip the column header lines of the airway block
		listIterator.next();
		listIterator.next();
		listIterator.next();
		AirwayWaypoint point = null;
		String nextItem = null;
		while (listIterator.hasNext()) {
			nextItem = (String) listIterator.next();
			logger.debug(nextItem);
			// A line that trims to "0" closes the block. Without one, reading runs on to the end
			// marker and later headings are passed to parseRow as rows.
			if (nextItem.trim().equals("0")) {
				break;
			} else {
				point = parseRow(nextItem);
				if (point != null) {
					airway.addWayPoint(point);
				}

			}

		}

	}

	/**
	 * Returns the index of the first line containing searchText, or 0 when no line does, which
	 * looks the same as a match on the first line.
	 */
	protected int findTextInFile(List list, String searchText) {
		String lineItem = null;
		int result = 0;
		int lineNumber = 0;
		for (int i = 0; i < list.size(); i++) {

			lineItem = (String) list.get(i);
			result = lineItem.indexOf(searchText);
			if (result > -1) {
				lineNumber = i;
				break;
			}
		}
		return lineNumber;

	}

	protected int findEndOfAirways(List list) {
		return findTextInFile(list, AIRWAY_DATA_END_MARKER);
	}

	protected int findBeginOfAirways(List list) {
		return findTextInFile(list, AIRWAY_DATA_BEGIN_MARKER);
	}

	private boolean checkForNewAirway(String lineItem) {
		boolean result = false;

		// These are plain substring tests: a line that mentions any of the four route kinds
		// anywhere counts as a heading.
		if (lineItem.indexOf("ATLANTIC ROUTE") > -1 || lineItem.indexOf("PACIFIC ROUTE") > -1 || lineItem.indexOf("RNAV ROUTE") > -1
				|| lineItem.indexOf("OCEANIC ROUTE") > -1) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Expects rows at least 80 characters wide; a shorter row throws
	 * StringIndexOutOfBoundsException. The column ranges are status 0, id 1-19, intersection
	 * 20-27, latitude 28-40, longitude 41-53, center 54-59, magnetic variation 60-65 and fix type
	 * 66-79.
	 */
	protected AirwayWaypoint parseRow(String rowData) {

		AirwayWaypoint point = new AirwayWaypoint();

		String updateStatus = rowData.substring(0, 1).trim();

		String id = rowData.substring(1, 20).trim();

		String intersection = rowData.substring(20, 28).trim();

		String lat = rowData.substring(28, 41).trim();

		String lon = rowData.substring(41, 54).trim();

		String centerId = rowData.substring(54, 60).trim();

		String magVar = rowData.substring(60, 66).trim();

		// Rows without a position yield null and are dropped by getAirwayData.
		if (lat.equals("") || lon.equals("")) {
			return null;
		}

		// "+5" becomes "5" and a blank field becomes "0" before parseInt. "-3" parses as -3, and
		// any other text throws NumberFormatException out through createAirwaysMap.
		if (magVar.startsWith("+")) {
			magVar = magVar.substring(1);
		}

		if (magVar.equals("")) {
			magVar = "0";
		}

		String type = rowData.substring(66, 80).trim();

		point.setUpdateStatus(updateStatus);
		point.setIdentification(id);
		point.setIntersection(intersection);

		// GeoUtil's results are taken as degrees, converted to radians, and then narrowed to float
		// for the waypoint.
		double latDecimal = ProjMath.degToRad(GeoUtil.parseLatitude(lat, " "));
		double lonDecimal = ProjMath.degToRad(GeoUtil.parseLongitude(lon, " "));

		point.setLatitude((float) latDecimal);
		point.setLongitude((float) lonDecimal);

		point.setCenterId(centerId);
		point.setMagneticVariation(Integer.parseInt(magVar));
		point.setFixType(type);

		return point;
	}

}
