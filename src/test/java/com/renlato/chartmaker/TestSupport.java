package com.renlato.chartmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.renlato.chartmaker.chart.ChartView;
import com.renlato.chartmaker.database.ChartData;
import com.renlato.chartmaker.database.DbSource;
import com.renlato.chartmaker.database.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Shared steps of the screen tests. */
final class TestSupport {

	private TestSupport() {
	}

	/** Forgets the app's PreferenceManager, which would otherwise outlive each test's app. */
	static void resetApp() throws Exception {
		Field instance = PreferenceManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static void purchase() {
		PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setIsPurchased(true);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ChartActivity startEditor() {
		return Robolectric.buildActivity(ChartActivity.class).setup().get();
	}

	static ChartView chart(Activity activity) {
		return activity.findViewById(R.id.mainCharViewId);
	}

	/** A finger down and up on the middle of a cell, as the user taps it. */
	static void tap(ChartView view, int row, int col) {
		touch(view, MotionEvent.ACTION_DOWN, (col + 0.5f) * Constants.CELL_WIDTH, (row + 0.5f) * Constants.CELL_HEIGHT);
		touch(view, MotionEvent.ACTION_UP, (col + 0.5f) * Constants.CELL_WIDTH, (row + 0.5f) * Constants.CELL_HEIGHT);
	}

	static void touch(ChartView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The editor's menu entries, in the order of its menu switch. */
	static final int NEW = 0;
	static final int OPEN = 1;
	static final int SAVE = 2;
	static final int EXPORT = 3;
	static final int IMPORT = 4;
	static final int NOTES = 5;

	/** Opens the editor's menu and taps its entry. */
	static void menu(ChartActivity activity, int position) {
		activity.findViewById(R.id.optionsButtonId).performClick();
		ListView menu = activity.findViewById(R.id.list_menu);
		shadowOf(menu).performItemClick(position);
		idle();
	}

	/** Types into a field of the dialog on top. */
	static Dialog type(int field, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(field)).setText(text);
		return dialog;
	}

	static void clickInDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
	}

	static DbSource database() {
		DbSource db = new DbSource(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	static ArrayList<ChartData> storedCharts() {
		return database().getAllCharts();
	}

	static int id(ChartView view, int row, int col) {
		return view.getSymbol(row, col).getId();
	}
}
