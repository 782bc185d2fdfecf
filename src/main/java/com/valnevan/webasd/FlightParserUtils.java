package com.valnevan.webasd;

import com.valnevan.aviation.Airline;
import com.valnevan.aviation.persistence.AirlineDAO;

public class FlightParserUtils implements FlightConstants {

	/**
	 * Gets the airline identifier portion of the flight id
	 * e.g. for  AFR227, this will return AFR 
	 */
	public static String parseAirlineFromFlightID(String flightID) {
		// Counts leading letters and keeps at most three. "AFR227" gives "AFR", "N123" gives "N",
		// "ABCD1" gives "ABC", and "123" or "" gives "XXX".
		int index = 0;
		int stringLength = flightID.length();

		for (; index < stringLength && Character.isLetter(flightID.charAt(index)); index++) {
			// continue
		}

		if (index == 0)
			return "XXX";

		if (index > 3)
			index = 3;

		return flightID.substring(0, index);
	}

	/**
	 * ACARS flight id has a fixed 2 char airline ID
	 */
	public static String parseAirlineFromACARSFlightID(String flightID) {
		// Throws StringIndexOutOfBoundsException for ids shorter than two characters.
		return flightID.substring(0, 2);
	}

	public static String parseNumberFromFlightID(String flightID) {
		// Normalised first, so "CRX0246" gives "246" and "CRX0000" gives "0".
		flightID = normalizeFlightID(flightID);
		int index = 0;

		int stringLength = flightID.length();

		for (; index < stringLength && Character.isLetter(flightID.charAt(index)); index++) {
			// continue
		}

		return flightID.substring(index, stringLength);
	}

	public static String parseNumberFromACARSFlightID(String flightID) {
		flightID = normalizeFlightID(flightID);

		// "AA0012" normalises to "AA12" and gives "12". "U20012" has only one leading letter,
		// stays unchanged and gives "0012".
		return flightID.substring(2);
	}

	/** Converts flight id's to remove Lifeguard and Charter identifiers. */
	public static String convertFlightID(String flightID) {
		// "TN123" becomes "N123"; other ids are returned as given.
		if (isCharterOrLifeguardFlightID(flightID))
			flightID = flightID.substring(1);

		return flightID;
	}

	/** Tells whether the string is a flight id that starts with TN or LN followed by a digit */
	public static boolean isCharterOrLifeguardFlightID(String flightID) {
		if (flightID.length() < 3)
			return false;

		if (!(flightID.charAt(0) == 'T' || flightID.charAt(0) == 'L') || flightID.charAt(1) != 'N' || !Character.isDigit(flightID.charAt(2)))
			return false;

		return true;
	}

	/** Removes unnecessary zeros in flight ids (e.g. CRX0246 to CRX246) && adds 0 to flight ids that are a
	    series of zeros e.g. (CRX0000 to CRX0) */
	public static String normalizeFlightID(String flightID) {
		int index = 0;
		int zerosDeleted = 0;
		int charactersAdded = 0;
		int stringLength = flightID.length();

		StringBuilder normalizedFlightID = new StringBuilder();

		for (; index < stringLength && Character.isLetter(flightID.charAt(index)); index++)
			normalizedFlightID.append(flightID.charAt(index));

		// Ids with fewer than two leading letters are left unchanged
		if (index < 2)
			return flightID;

		// Zeros between the letters and the rest are dropped. If nothing follows them, one zero is
		// put back: "CRX0000" becomes "CRX0".
		for (; index < stringLength && flightID.charAt(index) == '0'; index++)
			zerosDeleted++;

		for (; index < stringLength; index++) {
			normalizedFlightID.append(flightID.charAt(index));
			charactersAdded++;
		}

		if (zerosDeleted > 0 && charactersAdded == 0)
			normalizedFlightID.append('0');

		return normalizedFlightID.toString();
	}
	
	public static String convertIataFlightIDToIcao(String flightID, AirlineDAO airlineDAO) {
		// Otherwise the first two characters are treated as an IATA code. Returns null when no
		// airline matches it.
		if (isIcaoFlightID(flightID)) {
			return flightID;
		}
		String iata = flightID.substring(0, 2);
		String number = flightID.substring(2);
		Airline airline = airlineDAO.findByIATA(iata);
		if (airline == null) {
			return null;
		}
		String icao = airline.getDesignatorICAO();
		return icao + number;
	}
	
	public static boolean isIcaoFlightID(String flightID) {
		if (flightID == null) {
			return false;
		}
		// Only the characters present, up to three, are checked, so "", "A" and "AB" count as
		// ICAO.
		for (int i = 0; i < flightID.length() && i < 3; i++) {
			if (!Character.isLetter(flightID.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static String normalizeTailNumber(String tail) {
		if (tail == null) {
			return null;
		}
		return tail.replace("-", "");
	}
}
