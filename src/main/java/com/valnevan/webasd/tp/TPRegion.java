/*
 * Holds the TP messages of one region in a table keyed by TP id, maps region codes such as "NE" to
 * byte numbers 1 to 23, and reads and writes the region as a binary record. Every method that
 * adds, replaces or removes messages stamps fModifiedTime, and isModified compares that stamp with
 * the client update time the caller sets after sending. The record has a file form, which carries
 * both timestamps, the duplicate counter and all messages, and a stream form for clients, which
 * leaves out messages marked as duplicates. Canceled messages are kept in a second table until
 * their expiry and are dropped by removeExpiredMessages.
 */
package com.valnevan.webasd.tp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import dalretia.util.FloatPointLabel;

/**
 * Meets TPRegionInfo by returning the region name given to the constructor or restored by read.
 */
public class TPRegion implements TPRegionInfo {
	private static final Logger logger = Logger.getLogger(TPRegion.class);
	
	public final static String NORTHEAST_US = "NE";
	public final static String SOUTHEAST_US = "SE";
	public final static String NORTH_CENTRAL_US = "CN";
	public final static String SOUTH_CENTRAL_US = "CS";
	public final static String NORTHWEST_US = "NW";
	public final static String SOUTHWEST_US = "SW";
	public final static String EASTERN_CANADA = "CE";
	public final static String WESTERN_CANADA = "CW";
	public final static String ALASKA = "AK";
	public final static String HAWAII = "HI";
	public final static String NORTH_PACIFIC = "NP";
	public final static String CENTRAL_PACIFIC = "CP";
	public final static String SOUTH_PACIFIC = "SP";
	public final static String EAST_ASIA = "AI";
	public final static String NORTH_ATLANTIC = "NA";
	public final static String AFRICA = "AF";
	public final static String EUROPE = "EU";
	public final static String MID_EAST = "ME";
	public final static String LATIN_AMERICA = "LA";
	public final static String ARCTIC_OCEAN = "AO";
	public final static String CENTRAL_ATLANTIC = "CA";
	public final static String CARRIBEAN = "CB";
	public final static String SOUTH_AMERICA = "SA";
	//tp product names, one per region
	private static final String TP = "TP-";
	/**
	 * Each entry is "TP-" plus a region code, in region number order, so index 0 is "TP-NE" for
	 * region number 1.
	 */
	public final static String[] PRODUCT_NAMES = {TP + TPRegion.NORTHEAST_US, TP + TPRegion.SOUTHEAST_US, TP + TPRegion.NORTH_CENTRAL_US, TP + TPRegion.SOUTH_CENTRAL_US, TP + TPRegion.NORTHWEST_US,
		TP + TPRegion.SOUTHWEST_US, TP + TPRegion.EASTERN_CANADA, TP + TPRegion.WESTERN_CANADA, TP + TPRegion.ALASKA, TP + TPRegion.HAWAII,
		TP + TPRegion.NORTH_PACIFIC, TP + TPRegion.CENTRAL_PACIFIC, TP + TPRegion.SOUTH_PACIFIC, TP + TPRegion.EAST_ASIA, TP + TPRegion.NORTH_ATLANTIC,
		TP + TPRegion.AFRICA, TP + TPRegion.EUROPE, TP + TPRegion.MID_EAST, TP + TPRegion.LATIN_AMERICA, TP + TPRegion.ARCTIC_OCEAN,
		TP + TPRegion.CENTRAL_ATLANTIC, TP + TPRegion.CARRIBEAN, TP + TPRegion.SOUTH_AMERICA
	};
	//these numbers provide a numeric value for the regions
	public final static byte NE = 1;
	public final static byte SE = 2;
	public final static byte CN = 3;
	public final static byte CS = 4;
	public final static byte NW = 5;
	public final static byte SW = 6;
	public final static byte CE = 7;
	public final static byte CW = 8;
	public final static byte AK = 9;
	public final static byte HI = 10;
	public final static byte NP = 11;
	public final static byte CP = 12;
	public final static byte SP = 13;
	public final static byte AI = 14;
	public final static byte NA = 15;
	public final static byte AF = 16;
	public final static byte EU = 17;
	public final static byte ME = 18;
	public final static byte LA = 19;
	public final static byte AO = 20;
	public final static byte CA = 21;
	public final static byte CB = 22;
	public final static byte SA = 23;

	/**
	 * Region numbers run without gaps from 1 to 23. read() checks them against these bounds, so
	 * NUMBER_OF_REGIONS must change together with these constants.
	 */
	public final static byte LOWEST_REGION = TPRegion.NE;
	public final static byte HIGHEST_REGION = TPRegion.SA;

	/**
	 * Equals HIGHEST_REGION - LOWEST_REGION + 1, that is 23 - 1 + 1.
	 */
	public final static int NUMBER_OF_REGIONS = 23;
	/**
	 * These select the format in the private read and write: read treats every value but FILE as
	 * the stream form, and write treats every value but FILE as the client form.
	 */
	private static final int FILE = 1;
	private static final int CLIENT = 2;
	private static final int SERVER = 3;

	/**
	 * Name used by the no-argument constructor; the static block maps it to region number 0, so
	 * the constructor accepts it.
	 */
	private static final String EMPTY = "EMPTY";

	public final static Hashtable fgRegionIDs;

	/**
	 * Indexed by region number; entry 0 belongs to number 0 and has an empty label, and entries 1
	 * to 23 carry the region code as label, which read uses to turn a number back into a name.
	 */
	public final static FloatPointLabel[] fgRegionPositions =
   {
      new FloatPointLabel(0.0f, 0.0f, ""),          new FloatPointLabel(43.0f, -75.0f, TPRegion.NORTHEAST_US),
      new FloatPointLabel(23.0f, -70.0f, TPRegion.SOUTHEAST_US),      new FloatPointLabel(43.0f, -95.0f, TPRegion.NORTH_CENTRAL_US),
      new FloatPointLabel(23.0f, -95.0f, TPRegion.SOUTH_CENTRAL_US),      new FloatPointLabel(46.0f, -115.0f, TPRegion.NORTHWEST_US),
      new FloatPointLabel(32.0f, -112.0f, TPRegion.SOUTHWEST_US),     new FloatPointLabel(55.0f, -78.0f, TPRegion.EASTERN_CANADA),
	  new FloatPointLabel(55.0f, -110.0f, TPRegion.WESTERN_CANADA),    new FloatPointLabel(65.0f, -160.0f, TPRegion.ALASKA),
      new FloatPointLabel(30.0f, -135.0f, TPRegion.HAWAII),      new FloatPointLabel(50.0f, 170.0f, TPRegion.NORTH_PACIFIC),
      new FloatPointLabel(22.0f, 165.0f, TPRegion.CENTRAL_PACIFIC),     new FloatPointLabel(-30.0f, 155.0f, TPRegion.SOUTH_PACIFIC),
      new FloatPointLabel(40.0f, 110.0f, TPRegion.EAST_ASIA),    new FloatPointLabel(50.0f, -30.0f, TPRegion.NORTH_ATLANTIC),
      new FloatPointLabel(5.0f, 20.0f, TPRegion.AFRICA),        new FloatPointLabel(48.0f, 14.0f, TPRegion.EUROPE),
      new FloatPointLabel(30.0f, 47.0f, TPRegion.MID_EAST),       new FloatPointLabel(8.0f, -78.0f, TPRegion.LATIN_AMERICA),
      new FloatPointLabel(77.0f, -42.0f, TPRegion.ARCTIC_OCEAN),     new FloatPointLabel(-16.0f, -36.0f, TPRegion.CENTRAL_ATLANTIC),
      new FloatPointLabel(20.0f, -63.0f, TPRegion.CARRIBEAN),     new FloatPointLabel(-20.0f, -58.0f, TPRegion.SOUTH_AMERICA)
   };


	/**
	 * Size in bytes of the short message count, so it is the starting value of getLength.
	 */
	private final static int NUM_OF_TP_MSGS_SIZE = 2;
	/**
	 * removeMessage and removeMessages also match stored ids whose first four characters equal the
	 * given id.
	 */
	private final static int TPID_LENGTH = 4;

	/**
	 * getDuplicateCount cycles through 1 to 100.
	 */
	private final static int MAX_DUPLICATE_NUM = 100;

	/**
	 * In milliseconds: 600000 ms is ten minutes that a canceled message stays in
	 * fCanceledMessages.
	 */
	private final static int CANCELED_MESSAGE_TIMEOUT = 600000;	//10min

	private String fTPRegionName;
	private byte fTPRegionID;
	/**
	 * Keyed by TP id, so adding a message with an existing id replaces the old one.
	 */
	private Hashtable fTPMessages;
	private Hashtable fCanceledMessages;
	private Date fModifiedTime; //used for modification detection
	/**
	 * Set by the caller; a region counts as modified only while fModifiedTime is later than this.
	 */
	private Date fClientUpdateTime;
	/**
	 * Last value handed out by getDuplicateCount; saved and restored by the file form.
	 */
	private int fDuplicateCount;

	public TPRegion() {
		this(EMPTY);	
	}
	
	/**
	 * The name must be a key of fgRegionIDs, e.g. "EU" gives number 17; any other name throws.
	 * fClientUpdateTime is created after fModifiedTime, so a new region reports isModified false.
	 */
	public TPRegion(String tpRegion) throws IllegalArgumentException {
		fTPRegionName = tpRegion;
		Byte regionID = (Byte) fgRegionIDs.get(tpRegion);
		if (regionID == null) {
			throw new IllegalArgumentException("invalid region name");
		}
		fTPRegionID = regionID.byteValue();
		fTPMessages = new Hashtable();
		fCanceledMessages = new Hashtable();
		fModifiedTime = new Date();
		fClientUpdateTime = new Date();
		fDuplicateCount = 0;
	}
	
	/**
	 * Method getRegionID.
	 * @return byte
	 */
	public byte getRegionID() {
		return fTPRegionID;
	}

	/**
	 * @see com.valnevan.webasd.tp.TPRegionInfo#getRegionName
	 */
	@Override
	public String getRegionName() {
		return fTPRegionName;
	}

	/**
	 * Method getPosition.
	 * @return FloatPointLabel
	 */
	public FloatPointLabel getPosition() {
		// A region built with EMPTY has number 0 and gets the unlabeled entry 0.
		return fgRegionPositions[fTPRegionID];
	}

	/**
	 * Method getModifiedTime.
	 * @return Date
	 */
	public Date getModifiedTime() {
		return fModifiedTime;
	}

	/**
	 * Method getMessageCount.
	 * @return int
	 */
	public int getMessageCount() {
		return fTPMessages.size();
	}

	/**
	 * Counts only messages not marked as duplicates, which is the count the client form of write
	 * sends.
	 */
	private int getValidMessageCount() {
		int messageCount = 0;

		for (Enumeration e = fTPMessages.elements(); e.hasMoreElements();) {
			TPMessage tpMessage = (TPMessage) e.nextElement();
			if(!tpMessage.isDuplicate()) {
				messageCount++;
			}
		}
		return messageCount;
	}

	/**
	 * Method setClientUpdateTime.
	 * @param date
	 */
	public void setClientUpdateTime(Date date) {
		fClientUpdateTime = date;		
	}

	/**
	 * Method isModified.
	 * @return boolean
	 */
	public boolean isModified() {
		// Uses a strict comparison, so equal times give false.
		if(fModifiedTime.after(fClientUpdateTime)) {
			return true;
		} else {
			return false;
		}
	}

	public TPMessage getMessage(String tpID) {
		return (TPMessage) fTPMessages.get(tpID);
	}

	public boolean contains(String tpID) {
		return fTPMessages.containsKey(tpID);
	}

	private int getDuplicateCount(){
		// Wraps after the maximum: 99 gives 100, then 100 gives 1.
		if(fDuplicateCount == MAX_DUPLICATE_NUM) {
			fDuplicateCount = 1;
		} else {
			fDuplicateCount++;
		}
		return fDuplicateCount;
	}

	public void addMessage(TPMessage message) {
		// Replaces any message already stored under the same TP id.
		fTPMessages.put(message.getTPID(), message);
		fModifiedTime = new Date();
	}

	public void replaceMessage(TPMessage message) {
		// Copies the old message's reference number onto the correction, so views keyed by
		// reference number still find it; with no old message it logs a warning and stores the
		// correction anyway.
		TPMessage tpMessage = (TPMessage) fTPMessages.get(message.getTPID());
		if(tpMessage != null) {
			message.setReferenceNum(tpMessage.getReferenceNumber());
		} else {
			logger.warn("Received a correction message for a non-existent TP message: " + message.getTPID());
		}
		fTPMessages.put(message.getTPID(), message);
		fModifiedTime = new Date();
	}

	public TPMessage removeMessage(String tpID) {
		TPMessage canceledMessage = null;
		
		// Removes each stored id longer than four characters that equals tpID or begins with it in
		// its first four characters, returning the last one removed; e.g. "AB12" removes "AB12X"
		// and "AB12Y".
		for (Enumeration tpIDs = fTPMessages.keys();tpIDs.hasMoreElements();) {
			String currentTpID = (String) tpIDs.nextElement();
			if (currentTpID.length() > TPID_LENGTH) {
				if (tpID.equals(currentTpID.substring(0, TPID_LENGTH)) || tpID.equals(currentTpID)) {
					canceledMessage = (TPMessage) fTPMessages.remove(currentTpID);
				}
			}
		}
		//if no longer id matched, remove the exact id and
		//keep it in the canceled message list until it expires
		if(canceledMessage == null) {
			// Reached only when the loop removed nothing, e.g. when "AB12" is stored under exactly
			// four characters; such a message is kept as canceled.
			canceledMessage = (TPMessage) fTPMessages.remove(tpID);
			if (canceledMessage != null) {
				Date expiredDate = new Date();
				// Expiry is now plus ten minutes; purgeCanceledMessages drops the message after
				// that.
				expiredDate.setTime(expiredDate.getTime() + CANCELED_MESSAGE_TIMEOUT);
				canceledMessage.setExpiredDate(expiredDate);
				fCanceledMessages.put(canceledMessage.getTPID(), canceledMessage);
			}
		}
		// The modified time moves only when something was actually removed.
		if (canceledMessage != null) {
			 fModifiedTime = new Date();
		}
		return canceledMessage;
	}

	public TPMessage removeMessages(String tpID) {
		TPMessage canceledMessage = null;

		// Like removeMessage but without the length check or the canceled table; every stored id
		// must have at least four characters for substring(0, TPID_LENGTH).
		for (Enumeration tpIDs = fTPMessages.keys();tpIDs.hasMoreElements();) {
			String currentTpID = (String) tpIDs.nextElement();
			//matches the id itself or any id starting with it
			if(tpID.equals(currentTpID.substring(0,TPID_LENGTH)) || tpID.equals(currentTpID)) {
				TPMessage message = (TPMessage) fTPMessages.remove(currentTpID);
				
				if (message != null) {
					canceledMessage = message;
					 fModifiedTime = new Date();
				}
			}
		}
		return canceledMessage;
	}


	/**
	 * Method removeExpiredMessages.
	 * @return int
	 */
	public int removeExpiredMessages() {
		// Returns how many live messages were removed; canceled messages purged afterwards are not
		// counted.
		int count = 0;
		for (Enumeration e = fTPMessages.elements(); e.hasMoreElements();) {
			TPMessage tpMessage = (TPMessage) e.nextElement();
			if(tpMessage.expired()) {
				logger.info("Removed expired message: " + tpMessage.getTPID());
				fTPMessages.remove(tpMessage.getTPID());
				count++;
				fModifiedTime = new Date();
			}
		}

		// Runs after each sweep of live messages, so canceled messages live at most until the
		// first sweep after their expiry.
		purgeCanceledMessages();
		return count;
	}

	private void purgeCanceledMessages() {
		// Drops canceled messages whose expiry has passed, without touching fModifiedTime.
		for (Enumeration e = fCanceledMessages.elements(); e.hasMoreElements();) {
			TPMessage tpMessage = (TPMessage) e.nextElement();
			if (tpMessage.expired()) {
				logger.info("Removed expired canceled message: " + tpMessage.getTPID());
				fCanceledMessages.remove(tpMessage.getTPID());
			}
		}
	}


	public Enumeration getElements() {
		// Enumerates the live table, not a copy; TPRegionView builds its views from it.
		return fTPMessages.elements();
	}

	public void removeAllMessages() {
		// Clears live messages only; canceled messages stay until they expire.
		fTPMessages.clear();
		fModifiedTime = new Date();
	}

	public static final FloatPointLabel getLabeledRegionPoint(int regionCode) {
		// No bounds check: regionCode must be between 0 and 23.
		return	fgRegionPositions[regionCode];
	}


	private void read(DataInputStream input, int source) throws IOException {
		// Layout: region number byte, int length, short message count, then for each message a
		// short length and its body.
		byte productType = input.readByte();
		if(productType >= LOWEST_REGION && productType <= HIGHEST_REGION) {
			// The label of the position entry gives the name, e.g. 17 gives "EU"; a number out of
			// range keeps the current name and number.
			fTPRegionName = getLabeledRegionPoint(productType).fLabel;
			fTPRegionID = productType;
		} else {
			logger.warn("Invalid Product Type: " + productType);
		}
		int productLen = input.readInt();
		// A length of zero or less ends the read before the message count, so no messages are
		// read.
		if(productLen <= 0) {
			return;
		}
		short numTP = input.readShort();
		for(int i = 0; i<numTP; i++) {
			short tpLen = input.readShort();
			// A message length of zero or less has no body to read and is skipped.
			if(tpLen > 0) {
				TPMessage aTPMessage = new TPMessage();
				if (source == TPRegion.FILE) {
					aTPMessage.readFromFile(input);
				} else {
					aTPMessage.read(input);
				}
				aTPMessage.setRegion(this.getRegionName());
				// Messages are added to those already held, tagged with this region's name; the
				// table is not cleared first.
				fTPMessages.put(aTPMessage.getTPID(), aTPMessage);
			}
		}
	}

	public void read(DataInputStream input) throws IOException {
		// Reads the stream form, whose messages are parsed with TPMessage.read.
		read(input, TPRegion.SERVER);
	}

	public void readFromFile(DataInputStream input) throws IOException {
		// Prefix fields are read in the order writeToFile writes them: modified time, client
		// update time, duplicate counter.
		fModifiedTime = new Date(input.readLong());
		fClientUpdateTime = new Date(input.readLong());
		fDuplicateCount = input.readInt();
		read(input, TPRegion.FILE);
	}

	private int getLength() {
		// Adds the lengths of non-duplicate messages to the two count bytes; e.g. messages of 30
		// and 40 bytes plus a 50-byte duplicate give 2 + 30 + 40 = 72.
		int length = NUM_OF_TP_MSGS_SIZE;
		for(Enumeration e = fTPMessages.elements(); e.hasMoreElements();) {
				TPMessage tpMessage = (TPMessage)e.nextElement();
				if(!tpMessage.isDuplicate()) {
					length += tpMessage.getLength();
				}
		}
		return length;
	}

	private void write(DataOutputStream output, int destination) throws IOException {
		logger.info("Writing region " + this.getRegionName() + " to: " + (destination == TPRegion.FILE ? "FILE" : "STREAM"));
		output.writeByte(fTPRegionID);
		output.writeInt(getLength());
		if(destination == TPRegion.FILE) {
			// The file form counts every message, since it writes duplicates too; the client form
			// counts only those it will send.
			output.writeShort(fTPMessages.size());
		} else {
			output.writeShort(getValidMessageCount());
		}
		// Enumerates a copy of the table, so messages added or removed while writing do not change
		// which entries are written.
		Hashtable tpMessages = (Hashtable) fTPMessages.clone();
		for(Enumeration e = tpMessages.elements(); e.hasMoreElements();) {
				TPMessage tpMessage = (TPMessage)e.nextElement();
				logger.info("Writing TP: " + tpMessage.getTPID());
				if(destination == TPRegion.FILE) {
					output.writeShort(tpMessage.getLength());
					tpMessage.writeToFile(output);
				} else if(!tpMessage.isDuplicate()){
					output.writeShort(tpMessage.getLength());
					tpMessage.write(output);
				}
		}
	}
	public void write(DataOutputStream output) throws IOException {
		// Writes the client form, leaving out duplicates.
		write(output, TPRegion.CLIENT);
	}


	public void writeToFile(DataOutputStream output) throws IOException {
		// Writes the prefix that readFromFile expects before the region record.
		output.writeLong(fModifiedTime.getTime());
		output.writeLong(fClientUpdateTime.getTime());
		output.writeInt(fDuplicateCount);
		write(output, TPRegion.FILE);
	}

	@Override
	public String toString() {
		Enumeration messageList = fTPMessages.elements();
		String string = "TP Region Name: " + fTPRegionName + "\n";
		while (messageList.hasMoreElements()) {
			TPMessage message = (TPMessage) messageList.nextElement();
			string += message.toString();
		}
		return (string);
	}

	static {
		// Maps EMPTY to 0 and each region code to its number; constructors depend on this table
		// being filled.
		fgRegionIDs = new Hashtable();
		fgRegionIDs.put("EMPTY", new Byte((byte)0));
		fgRegionIDs.put(TPRegion.NORTHEAST_US, new Byte(TPRegion.NE));
		fgRegionIDs.put(TPRegion.SOUTHEAST_US, new Byte(TPRegion.SE));
		fgRegionIDs.put(TPRegion.NORTH_CENTRAL_US, new Byte(TPRegion.CN));
		fgRegionIDs.put(TPRegion.SOUTH_CENTRAL_US, new Byte(TPRegion.CS));
		fgRegionIDs.put(TPRegion.NORTHWEST_US, new Byte(TPRegion.NW));
		fgRegionIDs.put(TPRegion.SOUTHWEST_US, new Byte(TPRegion.SW));
		fgRegionIDs.put(TPRegion.EASTERN_CANADA, new Byte(TPRegion.CE));
		fgRegionIDs.put(TPRegion.WESTERN_CANADA, new Byte(TPRegion.CW));
		fgRegionIDs.put(TPRegion.ALASKA, new Byte(TPRegion.AK));
		fgRegionIDs.put(TPRegion.HAWAII, new Byte(TPRegion.HI));
		fgRegionIDs.put(TPRegion.NORTH_PACIFIC, new Byte(TPRegion.NP));
		fgRegionIDs.put(TPRegion.CENTRAL_PACIFIC, new Byte(TPRegion.CP));
		fgRegionIDs.put(TPRegion.SOUTH_PACIFIC, new Byte(TPRegion.SP));
		fgRegionIDs.put(TPRegion.EAST_ASIA, new Byte(TPRegion.AI));
		fgRegionIDs.put(TPRegion.NORTH_ATLANTIC, new Byte(TPRegion.NA));
		fgRegionIDs.put(TPRegion.AFRICA, new Byte(TPRegion.AF));
		fgRegionIDs.put(TPRegion.EUROPE, new Byte(TPRegion.EU));
		fgRegionIDs.put(TPRegion.MID_EAST, new Byte(TPRegion.ME));
		fgRegionIDs.put(TPRegion.LATIN_AMERICA, new Byte(TPRegion.LA));
		fgRegionIDs.put(TPRegion.ARCTIC_OCEAN, new Byte(TPRegion.AO));
		fgRegionIDs.put(TPRegion.CENTRAL_ATLANTIC, new Byte(TPRegion.CA));
		fgRegionIDs.put(TPRegion.CARRIBEAN, new Byte(TPRegion.CB));
		fgRegionIDs.put(TPRegion.SOUTH_AMERICA, new Byte(TPRegion.SA));
	}
}
