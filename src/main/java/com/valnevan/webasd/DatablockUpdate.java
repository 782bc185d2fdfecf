/*
 * Mutable holder for one flight's data-block values: index, ETA, equipment type, fuel on board,
 * text, departure time and tail. Each is stored and returned through plain accessors without
 * checks, so unset object fields stay null and numeric ones zero.
 */
package com.valnevan.webasd;

public class DatablockUpdate {
	private int index;
	/**
	 * Held as a short, so any ETA must fit in 16 signed bits.
	 */
	private short eta;
	private String equipmentType;
	private String fuelOnBoard;
	private String text;
	private long departureTime;
	private String tail;
	
	public String getEquipmentType() {
		return equipmentType;
	}
	
	public void setEquipmentType(String equipmentType) {
		this.equipmentType = equipmentType;
	}
	
	public short getEta() {
		return eta;
	}
	
	public void setEta(short eta) {
		this.eta = eta;
	}

	public void setDepartureTime(long departureTime) {
		this.departureTime = departureTime;
	}
	
	public long getDepartureTime() {
		return departureTime;
	}

	public String getFuelOnBoard() {
		return fuelOnBoard;
	}

	public void setFuelOnBoard(String fuelOnBoard) {
		this.fuelOnBoard = fuelOnBoard;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTail(String tail) {
		this.tail = tail;
	}

	public String getTail() {
		return tail;
	}
}
