/*
 * Pairs a flight with a TAPS report and a range, and turns the report into display strings. Three
 * comparators order advisories by different leading keys. They share private helpers that compare
 * severity text, message time (newest first) and range, and all end on altitude and then aircraft
 * type.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.ClientFlight;

import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Date;

public class Advisory {
	private ClientFlight flight;
	private TAPSMessageView message;
	private float range;
	/**
	 * Shared formatter using the default locale with at most one decimal digit: 12.34 gives "12.3"
	 * and 5.0 gives "5".
	 */
	private static NumberFormat oneDecimal;
	
	static {
		oneDecimal = NumberFormat.getInstance();
		oneDecimal.setMinimumFractionDigits(0);
		oneDecimal.setMaximumFractionDigits(1);		
	}
	public Advisory(ClientFlight flight, TAPSMessageView message, float range) {
		this.flight = flight;
		this.message = message;
		this.range = range;
	}
	public float getRange() {
		return range;
	}
	public String getRangeString() {
		return oneDecimal.format(range);
	}
	
	public void setRange(float range) {
		this.range = range;
	}
	public ClientFlight getFlight() {
		return flight;
	}
	public TAPSMessageView getMessage() {
		return message;
	}
	
	public String getFlightNumber() {
		return flight.getID();
	}
	
	/**
	 * The " *" suffix marks reports that do not generate advisories. Because compareSeverity
	 * compares these strings, "X *" sorts after "X".
	 */
	public String getSeverity() {
		if (message.isGenerateAdvisories()) {
			return message.getTurbulenceSeverity();
		}
		else {
			return message.getTurbulenceSeverity() + " *";
		}
	}
	
	public String getAircraftType() {
		return message.getAircraftType();
	}
	
	public String getReportAltitude() {
		// The cast applies before the division, so 35049.0 becomes 35049 and then 350, giving
		// "FL350".
		return "FL" + Integer.toString((int)message.getAltitude()/100);
	}
	
	public String getReportAge() {
		// Long division truncates to whole minutes before widening: 150 seconds gives 2, shown as
		// "2.0 minutes". Above 60, a value of 90 minutes gives "1.5 hours", while exactly 60 stays
		// "60.0 minutes".
		double minutesOld = (new Date().getTime() - message.getMessageTime()) / (1000*60);
		String age = null;
		if (minutesOld > 60) {
			age = oneDecimal.format(minutesOld / 60) + " hours";
		}
		else {
			age = minutesOld + " minutes";
		}
		return age;
	}
	
	/**
	 * The keys in order are message time (newest first), severity text (consulted only when the
	 * accelerations differ), range, flight number, and then altitude and aircraft type.
	 */
	public static class SortByMessageTime implements Comparator {

		public int compare(Object o1, Object o2) {
			Advisory advisory1 = (Advisory)o1;
			Advisory advisory2 = (Advisory)o2;
			if (advisory1.getMessage().getMessageTime() != advisory2.getMessage().getMessageTime()) {
				return compareMessageTime(advisory1, advisory2);
			}
			if (advisory1.getMessage().getAcceleration() != advisory2.getMessage().getAcceleration()) {
				return compareSeverity(advisory1, advisory2);
			}
			if (advisory1.getRange() != advisory2.getRange()) {
				return compareRange(advisory1, advisory2);
			}
			if (!advisory1.getFlightNumber().equals(advisory2.getFlightNumber())) {
				return advisory1.getFlightNumber().compareTo(advisory2.getFlightNumber());
			}
			return compareAltitudeAndAircraftType(advisory1, advisory2); 
		}
	}
	
	
	/**
	 * Orders by flight number, then range ascending, severity text, message time with the newest
	 * first, and then altitude and aircraft type.
	 */
	public static class SortByFlightNumber implements Comparator {

		public int compare(Object o1, Object o2) {
			Advisory advisory1 = (Advisory)o1;
			Advisory advisory2 = (Advisory)o2;
			int result = advisory1.getFlightNumber().compareTo(advisory2.getFlightNumber());
			if (result != 0) return result;

			result = compareRange(advisory1, advisory2);
			if (result != 0) return result;
			
			result = compareSeverity(advisory1, advisory2);
			if (result != 0) return result;
			
			result = compareMessageTime(advisory1, advisory2);
			if (result != 0) return result;
	
			return compareAltitudeAndAircraftType(advisory1, advisory2);
		}
	}
	
	/**
	 * Orders by severity text, range, message time, flight number, and then altitude and aircraft
	 * type. Each key is consulted only while all earlier ones tie.
	 */
	public static class SortBySeverity implements Comparator {
		
		public int compare(Object o1, Object o2) {
			Advisory advisory1 = (Advisory)o1;
			Advisory advisory2 = (Advisory)o2;
			int result = compareSeverity(advisory1, advisory2);
			if (result != 0) return result;
			
			result = compareRange(advisory1, advisory2);
			if (result != 0) return result;

			result = compareMessageTime(advisory1, advisory2);
			if (result != 0) return result;
			
			result = advisory1.getFlightNumber().compareTo(advisory2.getFlightNumber());
			if (result != 0) return result;
			
			return compareAltitudeAndAircraftType(advisory1, advisory2);
		}
	}

	private static int compareSeverity(Advisory advisory1,
			Advisory advisory2) {
		return advisory1.getSeverity().compareTo(advisory2.getSeverity());
	}
	
	/**
	 * Only the sign of the difference is used, and it is reversed: times 2000 and 1000 give 1000,
	 * so -1 puts the newer advisory first.
	 */
	private static int compareMessageTime(Advisory advisory1,
			Advisory advisory2) {
		long result = advisory1.getMessageTime() - advisory2.getMessageTime();
		if (result == 0) return 0;
		return result > 0 ? -1 : 1;
	}

	private long getMessageTime() {
		return getMessage().getMessageTime();
	}

	private static int compareRange(Advisory advisory1, Advisory advisory2) {
		return Float.compare(advisory1.getRange(), advisory2.getRange());
	}
	
	/**
	 * This is the last tie-break for all three comparators: altitudes ascending via Float.compare,
	 * then aircraft type strings.
	 */
	private static int compareAltitudeAndAircraftType(Advisory advisory1, Advisory advisory2) {
		int result = Float.compare(advisory1.getAltitude(), advisory2.getAltitude());
		if (result != 0) return result;
		return advisory1.getAircraftType().compareTo(advisory2.getAircraftType());
	}

	private float getAltitude() {
		return message.getAltitude();
	}	
	
}
