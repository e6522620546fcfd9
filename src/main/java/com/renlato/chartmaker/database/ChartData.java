/*
 * Holds the fields of one saved chart. Every field but id comes from the constructor; id is set
 * afterwards. rowNum, colNum and createdDate have no setters, so a chart's size and creation date
 * stay as constructed, while data, colours, texts and modifiedDate can be replaced.
 */
package com.renlato.chartmaker.database;

/**
 * One saved chart: its size, dates, one byte a cell of symbol ids, the cell colours joined by
 * "$", and its name, description and notes.
 */
public class ChartData {

	/** Format of the stored cell data, written to the db_version column. */
	private static final String VERSION = "1";

	/**
	 * Stays 0 until setId is called; nothing in this class assigns it.
	 */
	private int id;
	private int rowNum;
	private int colNum;
	private String createdDate;
	private String modifiedDate;
	/**
	 * Should hold rowNum*colNum bytes, one per cell row by row, as ChartView.loadBinaryData
	 * rejects any other length. The array reference is stored as given, not copied.
	 */
	private byte[] data;
	private String notes;
	private String name;
	private String descriptions;
	/**
	 * Entries joined by "$", one per cell in data's order; a 2 x 2 white chart is
	 * "#FFFFFF$#FFFFFF$#FFFFFF$#FFFFFF".
	 */
	private String cellColor;

	public ChartData(int rowNum, int colNum, String createdDate, String modifiedDate, byte[] data,
			String notes, String name, String descriptions, String cellColor) {
		this.rowNum = rowNum;
		this.colNum = colNum;
		this.createdDate = createdDate;
		this.modifiedDate = modifiedDate;
		this.data = data;
		this.notes = notes;
		this.name = name;
		this.descriptions = descriptions;
		this.cellColor = cellColor;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRowNum() {
		return rowNum;
	}

	public int getColNum() {
		return colNum;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}

	public String getCellColor() {
		return cellColor;
	}

	public void setCellColor(String cellColor) {
		this.cellColor = cellColor;
	}

	/**
	 * The same constant for every instance, whatever the data actually holds.
	 */
	public String getVersion() {
		return VERSION;
	}
}
