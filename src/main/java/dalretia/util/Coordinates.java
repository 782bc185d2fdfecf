package dalretia.util;

import org.apache.log4j.Logger;

/**
 * Convert coordinates from textual representation to numbers.
 */
public class Coordinates {

	private static final Logger logger = Logger.getLogger(Coordinates.class);

	/**
	 * Method to parse a string for the correct coordinate value. A '-' anywhere
	 * in the string, or a first letter of 'W', 'w', 'S' or 's', makes the value
	 * negative. Digits containing a '.' are read as decimal degrees; otherwise
	 * they are read as packed degrees and minutes followed by
	 * numDigitsInSeconds further digits.
	 *
	 * @param coordinate a String representing a coordinate value
	 */
	public static double parseCoordinate(String coordinate,int numDigitsInSeconds) throws NumberFormatException {
		return getDirection(coordinate) * getMagnitude(coordinate,numDigitsInSeconds);
	}

	public static double parseCoordinate(String coordinate) throws NumberFormatException {
		return getDirection(coordinate) * getMagnitude(coordinate, 1);
	}

	private static double getDirection(String coordinate) {
		if (coordinate.indexOf('-') != -1)
			return -1;

		// Find the first letter
		int length = coordinate.length();

		for (int i = 0; i < length; i++) {
			char letter = coordinate.charAt(i);
			if (Character.isLetter(letter)) {
				if (letter == 'w' || letter == 'W' || letter == 's' || letter == 'S')
					return -1;
				else
					return 1;
			}
		}
		return 1;
	}

	private static double getMagnitude(String coordinate, int numDigitsInSeconds) {
		int length = coordinate.length();
		int begin = -1;
		int end = -1;

		for (int i = 0; i < length; i++) {
			char digit = coordinate.charAt(i);
			if (Character.isDigit(digit) || digit == '.') {
				if (begin == -1)
					begin = i;
				end = i;
			}
		}
		coordinate = coordinate.substring(begin,end+1);

		if (logger.isDebugEnabled())
			logger.debug("Magnitude: " + coordinate);

		if (coordinate.indexOf('.') != -1)
			return Double.parseDouble(coordinate);

		double magnitude = 0;

		length = coordinate.length();
		int value = Integer.parseInt(coordinate.substring(0, length));

		if (logger.isDebugEnabled())
			logger.debug("Value: " + value);

		if (numDigitsInSeconds == 2) {
			magnitude += (value % 100) / (double)3600;
			value /= 100;
		} else if (numDigitsInSeconds == 1) {
			magnitude += (value % 10) / (double)600;
			value /= 10;
		}
		magnitude += (value % 100) / (double)60;
		magnitude += (value / 100);
		return magnitude;
	}
}
