/*
 * Loads the enabled chart symbols once from a bundled SQLite asset database into an in-memory
 * list. Each symbol's image comes from the Symbols asset folder. The shared instance must get
 * initialize(Context) before any lookup; until then the lookups return null and the count is 0.
 */
package com.renlato.chartmaker.chart;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.renlato.chartmaker.database.AssetsDataBaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SymbolFactory {


	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static SymbolFactory factory;

	private SymbolFactory() {

	}

	public static SymbolFactory getInstance() {
		if (factory == null)
			factory = new SymbolFactory();
		return factory;
	}

// ********** Class data fields **********

	private Context context;
	/**
	 * Guards every lookup and makes initialize load only once; later calls keep the first context
	 * and the list built then.
	 */
	private boolean initialized = false;
	/**
	 * Holds symbols in ascending symbol_order; each lookup scans it from the start and returns the
	 * first match.
	 */
	private Vector<Symbol> symbols = new Vector<Symbol>();

	// ******************************************
	// ****************** Methods ****************
	// ******************************************

	public void initialize(Context context) {

		if (!initialized) {
			this.context = context;
			AssetsDataBaseHelper dbHelper = new AssetsDataBaseHelper(context);

			// Read data

			try {
				// Copies the asset database into place if it is not already there, then opens it
				// read-only; failures are only printed and the query below still runs.
				dbHelper.createDataBase();
				dbHelper.openDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}

			Cursor cursor = dbHelper
					.exeQuery("select _id, wrong_side_name ,right_side_name , symbol_width,thumb_name, image_name from symbol_tbl where symbol_status = 1 order by symbol_order asc");

			while (cursor.moveToNext()) {

				int id = cursor.getInt(0);
				// Stored ids are one less than the table's _id, so row _id 1 becomes symbol id 0;
				// getSymbolWithId expects this shifted value.
				id = id - 1;

				String wrongSideName = cursor.getString(1);
				String rightSideName = cursor.getString(2);
				int symbolWidth = cursor.getInt(3);

				String thumbName = cursor.getString(4);

				// Needs this.context, set above, because the image is read through its assets and
				// resources.
				Drawable image = getDrawableWithFileName(cursor.getString(5));

				Symbol symb = new Symbol(context, id, rightSideName,
						wrongSideName, thumbName, symbolWidth, image);
				symbols.add(symb);

			}

			cursor.close();

			dbHelper.close();
		}
		initialized = true;
	}

	public Symbol getSymbolWithId(int id) {

		if (!initialized)
			return null;

		for (int i = 0; i < symbols.size(); i++) {
			Symbol symb = symbols.elementAt(i);
			if (symb.getId() == id)
				return symb;
		}

		return null;
	}

	public Symbol getSymbolByRightSideName(String name) {

		if (!initialized)
			return null;

		for (int i = 0; i < symbols.size(); i++) {
			Symbol symb = symbols.elementAt(i);
			if (symb.getRightSideName().equals(name))
				return symb;
		}
		return null;
	}

	public Symbol getSymbolByWrongSideName(String name) {

		if (!initialized)
			return null;

		for (int i = 0; i < symbols.size(); i++) {
			Symbol symb = symbols.elementAt(i);
			if (symb.getWrongSideName().equals(name))
				return symb;
		}
		return null;
	}

	public int getSymbolCount() {

		if (!initialized)
			return 0;

		return symbols.size();
	}

	private Drawable getDrawableWithFileName(String fileName) {

		Bitmap bitmap = getBitmapFromAsset(fileName);

		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Returns the factory's own vector, so a caller's changes show up in every later lookup.
	 */
	public Vector<Symbol> getSymbols() {

		if (!initialized)
			return null;

		return symbols;
	}

	private Bitmap getBitmapFromAsset(String strName) {
		AssetManager assetManager = context.getAssets();
		Bitmap bitmap = null;

		// The stream is closed either way; on IOException the method returns null and the drawable
		// wraps no bitmap.
		try (InputStream istr = assetManager.open("Symbols/" + strName)) {
			bitmap = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Scales the top-left (width-100) by (height-50) region of bm, so bm must be wider than 100
	 * and taller than 50. For example, a 300x150 bitmap with newWidth 100 and newHeight 50 gives a
	 * 200x100 region scaled by 0.5 both ways.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		int width = bm.getWidth() - 100;
		int height = bm.getHeight() - 50;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		return Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
	}

}
