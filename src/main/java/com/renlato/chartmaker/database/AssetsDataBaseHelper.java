package com.renlato.chartmaker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt SQLite file copied from assets. onCreate and onUpgrade are empty because the
 * schema comes with the file.
 */
public class AssetsDataBaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database.

	private static String DB_PATH = "/data/data/com.renlato.knittingchart/databases/";

	private static String DB_NAME = "knitting_pattern.sqlite";

	private SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public AssetsDataBaseHelper(Context context) {

		super(context, DB_NAME, null, 1);
		// SDK_INT is an integer, so this holds from API level 5 upward. DB_PATH is static and is
		// overwritten on every construction.
		if (Build.VERSION.SDK_INT >= 4.2)
			DB_PATH = context.getApplicationInfo().dataDir + "/databases/";

		this.myContext = context;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 */

	public void createDataBase() throws IOException {

		// Existence is tested by opening the file read-only. An installed copy is never replaced,
		// even if the asset changes.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// database already exists, nothing to copy
			Log.i(DB_NAME, "database exits");
		} else {

			// Opening once creates the databases directory and file so the FileOutputStream has a
			// valid target. Closing releases it before it is overwritten.
			this.getReadableDatabase();
			this.close();
			try {
				copyDataBase();
			} catch (IOException e) {
				// This is rethrown as an Error, which callers catching IOException will not catch.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			Log.e(DB_NAME, "database doesn't exits!");
		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 */
	private void copyDataBase() throws IOException {

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open your local db as the input stream and the empty db as the output stream; both are
		// closed whether or not the copy succeeds.

		try (InputStream myInput = myContext.getAssets().open(DB_NAME);
				OutputStream myOutput = new FileOutputStream(outFileName)) {

			// transfer bytes from the inputfile to the outputfile

			byte[] buffer = new byte[1024];

			int length;

			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {

				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		}
	}

	public void openDataBase() throws SQLException {

		// Open the database

		String dbPath = DB_PATH + DB_NAME;

		myDataBase = SQLiteDatabase.openDatabase(dbPath, null,
				SQLiteDatabase.OPEN_READONLY);

	}

	/**
	 * Closes the directly opened database as well as any the base class opened.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null)

			myDataBase.close();

		super.close();

	}

	/**
	 * openDataBase must have run first, or myDataBase is still null.
	 */
	public Cursor exeQuery(String query) {
		return myDataBase.rawQuery(query, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}
}
