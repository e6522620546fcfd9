/*
 * Stores user charts as rows of one SQLite table, table_chart, holding grid size, dates, an image
 * blob, text fields and a background color. The inner DbHelper creates that table. open() must run
 * before any insert, update, read or delete, since each of these uses the database it obtains;
 * close() releases it. Each read turns a row into a ChartData and then sets its id from _id.
 */
package com.renlato.chartmaker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbSource {

	private static final String DB_NAME = "com.renlato.chartmaker.database";
	/**
	 * Raising this makes onUpgrade drop table_chart and recreate it empty, so saved charts do not
	 * survive a version change.
	 */
	private static final int DB_VERSION = 3;

	// Chart table
	private final String table_chart = "table_chart";
	private final String rowNum = "row_num";
	private final String colNum = "col_num";
	private final String id = "_id";
	private final String imageBlob = "image_data";
	private final String dateCreated = "created_date";
	private final String dateModified = "modified_date";
	private final String descriptions = "chart_description";
	private final String notes = "chart_notes";
	private final String chartName = "chart_name";
	private final String version = "db_version";
	private final String backgroundColor = "bg_color";
	// Cells Table
	private final String table_cell = "table_chart_cell";
	private final String symbolId = "symbol_id";
	private final String chartId = "chart_id";

	final String white = "\'#FFFFFF\'";

	private DbHelper dbHelper;
	private SQLiteDatabase database;

	public DbSource(Context context) {

		dbHelper = new DbHelper(context);
	}

	public void open() {
		// getWritableDatabase creates the file and calls DbHelper.onCreate on first use, or
		// onUpgrade when the stored version is below DB_VERSION.
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Declared as an inner class so its schema can use the column names held by DbSource.
	 */
	private class DbHelper extends SQLiteOpenHelper {
		/**
		 * These column names must match the constants used by insert, update and the readers.
		 * Declaring _id as INTEGER PRIMARY KEY lets SQLite assign it when an insert leaves it out.
		 */
		private final String query = "CREATE TABLE " + table_chart + " (" + id
				+ " INTEGER PRIMARY KEY," + rowNum + " INTEGER, " + colNum
				+ " INTEGER, " + dateCreated + " TEXT, " + dateModified
				+ " TEXT, " + imageBlob + " BLOB, " + descriptions + " TEXT, "
				+ notes + " TEXT, " + chartName + " TEXT, " + version
				+ " TEXT," + backgroundColor + " TEXT);";

		public DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(query);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			db.execSQL("DROP TABLE IF EXISTS " + table_chart);
			onCreate(db);
		}
	}

	public int insert(ChartData data) {

		ContentValues values = new ContentValues();
		values.put(dateCreated, data.getCreatedDate());
		values.put(dateModified, data.getModifiedDate());
		values.put(imageBlob, data.getData());
		values.put(notes, data.getNotes());
		values.put(descriptions, data.getDescriptions());
		values.put(chartName, data.getName());
		values.put(version, data.getVersion());
		values.put(rowNum, data.getRowNum());
		values.put(colNum, data.getColNum());
		values.put(backgroundColor, data.getCellColor());
		// A failed insert returns -1 rather than the id of an older chart.
		if (database.insert(table_chart, null, values) == -1) {
			return -1;
		}

		// The new id is taken as the _id of the last row in ascending order, that is the largest.
		// For example, with charts 1, 2 and 5 stored and the new row given 6, this returns 6.
		Cursor cursor = database.query(table_chart, null, null, null, null,
				null, id);
		cursor.moveToLast();
		int insertedId = cursor.getInt(cursor.getColumnIndex(id));

		cursor.close();
		return insertedId;
	}

	public long update(ChartData data) {

		ContentValues values = new ContentValues();
		values.put(rowNum, data.getRowNum());
		values.put(colNum, data.getColNum());
		values.put(dateCreated, data.getCreatedDate());
		values.put(dateModified, data.getModifiedDate());
		values.put(imageBlob, data.getData());
		values.put(notes, data.getNotes());
		values.put(descriptions, data.getDescriptions());
		values.put(chartName, data.getName());
		values.put(version, data.getVersion());
		values.put(backgroundColor, data.getCellColor());

		// Changes only the row whose _id equals data.getId() and returns the number of rows
		// changed, 0 when no such chart exists.
		return database.update(table_chart, values, id + " = " + data.getId(),
				null);
	}

	public ChartData getChartWithId(int chartId) {

		Cursor cursor = database.rawQuery("select * from " + table_chart
				+ " where " + id + " = " + chartId, null);

		ChartData data = null;

		// At most one row can match the primary key; with none, the method returns null.
		if (cursor.moveToNext()) {
			// Arguments follow the ChartData constructor's order, which puts notes and name before
			// descriptions; the db_version column is not read back here.
			data = new ChartData(cursor.getInt(cursor.getColumnIndex(rowNum)),
					cursor.getInt(cursor.getColumnIndex(colNum)),
					cursor.getString(cursor.getColumnIndex(dateCreated)),
					cursor.getString(cursor.getColumnIndex(dateModified)),
					cursor.getBlob(cursor.getColumnIndex(imageBlob)),
					cursor.getString(cursor.getColumnIndex(notes)),
					cursor.getString(cursor.getColumnIndex(chartName)),
					cursor.getString(cursor.getColumnIndex(descriptions)),
					cursor.getString(cursor.getColumnIndex(backgroundColor)));
			data.setId(cursor.getInt(cursor.getColumnIndex(id)));
		}

		cursor.close();

		return data;

	}

	/**
	 * Returns charts in ascending _id order, or an empty list when the table has none.
	 */
	public ArrayList<ChartData> getAllCharts() {

		ArrayList<ChartData> rows = new ArrayList<ChartData>();

		Cursor cursor = database.query(table_chart, null, null, null, null,
				null, id);

		while (cursor.moveToNext()) {

			ChartData data = new ChartData(cursor.getInt(cursor
					.getColumnIndex(rowNum)), cursor.getInt(cursor
					.getColumnIndex(colNum)), cursor.getString(cursor
					.getColumnIndex(dateCreated)), cursor.getString(cursor
					.getColumnIndex(dateModified)), cursor.getBlob(cursor
					.getColumnIndex(imageBlob)), cursor.getString(cursor
					.getColumnIndex(notes)), cursor.getString(cursor
					.getColumnIndex(chartName)), cursor.getString(cursor
					.getColumnIndex(descriptions)), cursor.getString(cursor
					.getColumnIndex(backgroundColor)));
			data.setId(cursor.getInt(cursor.getColumnIndex(id)));
			rows.add(data);

		}

		// Making sure the cursor is closed
		cursor.close();

		return rows;
	}

	public void deleteWithId(int id) {

		// this.id refers to the _id column name, because the parameter id shadows that field.
		database.delete(table_chart, this.id + " = " + id, null);
	}
}
