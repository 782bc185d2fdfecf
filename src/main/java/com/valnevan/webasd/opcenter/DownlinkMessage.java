/*
 * Holds one downlink message record (id, airline code, flight id, tail, smi, text and time) and
 * carries it across a binary stream. writeToStream emits the fields in a fixed order, and
 * readFromStream rebuilds an instance by reading them back in that same order through the setters.
 * compareTo orders records by time with the newest first, while equals and hashCode compare all
 * seven fields.
 */
package com.valnevan.webasd.opcenter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import dalretia.util.Util;

/**
 * Implements raw Comparable, so compareTo receives Object and casts it; passing anything other
 * than a DownlinkMessage throws ClassCastException.
 */
public class DownlinkMessage   implements Comparable {

	private BigInteger id;
	private String airlineICAO;
	private String flightId;
	private String tail;
	private String smi;
	private String message;
	private long messageTime;
	
	public DownlinkMessage() {}
	
	/**
	 * Only this constructor upper-cases airlineICAO; setAirlineICAO and readFromStream store the
	 * value as given. A null airlineICAO here throws NullPointerException from toUpperCase.
	 */
	public DownlinkMessage(BigInteger id, String airlineICAO, String flightId,
			String tail, String smi, String message, long messageTime) {
		this.id = id;
		this.airlineICAO = airlineICAO.toUpperCase();
		this.flightId = flightId;
		this.tail = tail;
		this.smi = smi;
		this.message = message;
		this.messageTime = messageTime;
	}
	
	
	
	public BigInteger getId() {
		return id;
	}

	public String getAirlineICAO() {
		return airlineICAO;
	}

	public String getFlightId() {
		return flightId;
	}

	public String getTail() {
		return tail;
	}

	public String getSmi() {
		return smi;
	}

	public String getMessage() {
		return message;
	}


	public long getMessageTime() {
		return messageTime;
	}

	public void setId(BigInteger id) {
		this.id = id;
	}

	public void setAirlineICAO(String airlineICAO) {
		this.airlineICAO = airlineICAO;
	}

	public void setFlightId(String flightId) {
		this.flightId = flightId;
	}

	public void setTail(String tail) {
		this.tail = tail;
	}

	public void setSmi(String smi) {
		this.smi = smi;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DownlinkMessage [id=");
		builder.append(id);
		builder.append(", airlineICAO=");
		builder.append(airlineICAO);
		builder.append(", flightId=");
		builder.append(flightId);
		builder.append(", tail=");
		builder.append(tail);
		builder.append(", smi=");
		builder.append(smi);
		builder.append(", message=");
		builder.append(message);
		builder.append(", messageTime=");
		builder.append(messageTime);
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * Layout is one byte holding the length of the id's two's-complement bytes, then those bytes,
	 * the 8-byte time, four short strings and one long string via Util. readFromStream must
	 * consume them in exactly this order. For id 300, the id part is length 2 followed by bytes
	 * 0x01 0x2C.
	 */
	public void writeToStream(DataOutputStream stream) throws IOException {
		
		byte[] idAsByteArray = id.toByteArray();
		stream.writeByte(idAsByteArray.length);
		stream.write(idAsByteArray);
		
		stream.writeLong(messageTime);
		
		Util.writeShortString(stream,airlineICAO);
		Util.writeShortString(stream,flightId);
		Util.writeShortString(stream,tail);
		Util.writeShortString(stream,smi);
		Util.writeLongString(stream,message);
	}

	
	public static DownlinkMessage readFromStream(DataInputStream dataInputStream) throws IOException {
		DownlinkMessage msg = new DownlinkMessage();
		
		// The length byte sizes the buffer, and BigInteger(byte[]) decodes it as two's complement,
		// which undoes toByteArray.
		byte length = dataInputStream.readByte();
		byte[] idAsByteArray = new byte[length];
		dataInputStream.readFully(idAsByteArray);
		BigInteger id = new BigInteger(idAsByteArray);
		msg.setId(id);
		
		msg.setMessageTime(dataInputStream.readLong());
		
		// Stored as read, without the upper-casing that the constructor applies.
		msg.setAirlineICAO(Util.readShortString(dataInputStream));
		
		msg.setFlightId(Util.readShortString(dataInputStream));
		msg.setTail(Util.readShortString(dataInputStream));
		msg.setSmi(Util.readShortString(dataInputStream));
		msg.setMessage(Util.readLongString(dataInputStream));
		
		return msg;
	}

	/**
	 * A larger messageTime returns -1, so an ascending sort puts the newest first. Equal times
	 * give 0 whatever the other fields hold.
	 */
	@Override
	public int compareTo(Object object) {
		DownlinkMessage other = (DownlinkMessage)object;
		return this.messageTime > other.messageTime ? -1 : this.messageTime < other.messageTime ? 1 : 0;
	}

	@Override
	public int hashCode() {
		// Folds in every field that equals compares, with null counting as 0, so equal objects get
		// equal hashes. The long time is reduced to an int by XOR-ing its high and low 32 bits.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((airlineICAO == null) ? 0 : airlineICAO.hashCode());
		result = prime * result
				+ ((flightId == null) ? 0 : flightId.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result
				+ (int) (messageTime ^ (messageTime >>> 32));
		result = prime * result + ((smi == null) ? 0 : smi.hashCode());
		result = prime * result + ((tail == null) ? 0 : tail.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The getClass comparison means a subclass instance never equals a DownlinkMessage, and a
		// null field matches only null.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownlinkMessage other = (DownlinkMessage) obj;
		if (airlineICAO == null) {
			if (other.airlineICAO != null)
				return false;
		} else if (!airlineICAO.equals(other.airlineICAO))
			return false;
		if (flightId == null) {
			if (other.flightId != null)
				return false;
		} else if (!flightId.equals(other.flightId))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (messageTime != other.messageTime)
			return false;
		if (smi == null) {
			if (other.smi != null)
				return false;
		} else if (!smi.equals(other.smi))
			return false;
		if (tail == null) {
			if (other.tail != null)
				return false;
		} else if (!tail.equals(other.tail))
			return false;
		return true;
	}	

	
	
}
