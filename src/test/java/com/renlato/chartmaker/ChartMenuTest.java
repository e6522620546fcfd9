/*
 * Tests the editor's menu under Robolectric by choosing entries through TestSupport.menu and
 * pressing buttons in the dialogs it opens. Charts are checked in the database through
 * TestSupport.storedCharts, and some are inserted directly with addChart. The open flow is driven
 * by hand: the request intent the editor starts is used to build LoadChartActivity, and its result
 * is fed back to the editor. Purchase-gated entries are tried once before and once after
 * TestSupport.purchase.
 */
package com.renlato.chartmaker;

import static com.renlato.chartmaker.TestSupport.EXPORT;
import static com.renlato.chartmaker.TestSupport.NEW;
import static com.renlato.chartmaker.TestSupport.NOTES;
import static com.renlato.chartmaker.TestSupport.OPEN;
import static com.renlato.chartmaker.TestSupport.SAVE;
import static com.renlato.chartmaker.TestSupport.clickInDialog;
import static com.renlato.chartmaker.TestSupport.menu;
import static com.renlato.chartmaker.TestSupport.storedCharts;
import static com.renlato.chartmaker.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.chartmaker.chart.ChartView;
import com.renlato.chartmaker.database.ChartData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The editor's menu: new chart, open, save and notes, and the chart list behind open. */
@RunWith(RobolectricTestRunner.class)
public class ChartMenuTest {

	private ChartActivity editor;
	private ChartView chart;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		editor = TestSupport.startEditor();
		chart = TestSupport.chart(editor);
	}

	/**
	 * Inserts a 2 x 2 chart directly, bypassing the editor: ids 1,0,0,2 and four white colours;
	 * returns the id insert gives, which open should hand back.
	 */
	private static int addChart(String name) {
		return TestSupport.database().insert(new ChartData(2, 2, "c", "m", new byte[]{1, 0, 0, 2}, "", name, "",
				"#FFFFFF$#FFFFFF$#FFFFFF$#FFFFFF"));
	}

	@Test
	public void menuButtonShowsTheSixEntries() {
		ListView menu = editor.findViewById(R.id.list_menu);
		// The menu list stays hidden until the options button is pressed.
		assertEquals(View.GONE, menu.getVisibility());
		editor.findViewById(R.id.optionsButtonId).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		String[] entries = new String[menu.getCount()];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = (String) menu.getItemAtPosition(i);
		}
		assertArrayEquals(new String[]{"New chart", "Open", "Save", "Export", "Import", "Notes"}, entries);
	}

	@Test
	public void newChartNeedsThePurchaseThenStoresTheChosenSize() throws Exception {
		menu(editor, NEW);
		// Without the purchase, New chart starts InAppBillingActivity instead of showing the size
		// dialog.
		assertEquals(InAppBillingActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

		((GridView) editor.findViewById(R.id.toolGridViewId)).performItemClick(null, 1, 1);
		// Puts palette item 1 at cell (0,0), so the export and the saved chart can later be
		// recognised by that cell.
		TestSupport.tap(chart, 0, 0);
		TestSupport.purchase();
		menu(editor, NEW);
		clickInDialog(R.id.newChartRowUpButtonId);
		// Raises the row count and then cancels, so the chart must keep its old size.
		clickInDialog(R.id.newChartCancelButtonId);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		menu(editor, EXPORT);
		clickInDialog(R.id.exportToDiskAsTextButtonId);
		// The row holding the tapped cell is listed as row32, one [p] then 31 empty cells, so the
		// exported chart still has 32 columns.
		assertEquals("a cancelled size is not exported", "row32: [p] 1,[empty] 31", Files.readAllLines(
				new File(Environment.getExternalStorageDirectory(), "Knitting Chart Maker/New Chart.txt").toPath()).get(35));

		menu(editor, NEW);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Forty presses of row down and eighty of col up; the dialog is expected to stop at 1 row
		// and at 100 columns.
		for (int i = 0; i < 40; i++) {
			dialog.findViewById(R.id.newChartRowDownButtonId).performClick();
			dialog.findViewById(R.id.newChartColUpButtonId).performClick();
			dialog.findViewById(R.id.newChartColUpButtonId).performClick();
		}
		assertEquals("1", ((TextView) dialog.findViewById(R.id.newChartRomNumTextViewId)).getText().toString());
		assertEquals("100", ((TextView) dialog.findViewById(R.id.newChartColNumTextViewId)).getText().toString());
		// OK first stores the open chart, then a new 1 x 100 chart, as the asserts below show.
		clickInDialog(R.id.newChartOkButtonId);

		ArrayList<ChartData> charts = storedCharts();
		assertEquals(2, charts.size());
		assertEquals("the open chart was saved first", 1, charts.get(0).getData()[0]);
		assertEquals(1, charts.get(1).getRowNum());
		assertEquals(100, charts.get(1).getColNum());
		// The editor now holds 1 x 100 = 100 cells.
		assertEquals(100, chart.getBinaryData().length);
	}

	@Test
	public void openListsTheOtherChartsAndLoadsTheChosenOne() {
		int other = addChart("Other");
		menu(editor, OPEN);
		// Open is a startActivityForResult; the test builds the list activity from that same
		// intent.
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		LoadChartActivity list = Robolectric.buildActivity(LoadChartActivity.class, request.intent).setup().get();
		// Two charts are stored, the editor's and Other, yet the list shows one: started with the
		// editor's intent it leaves the open chart out.
		assertEquals(1, ((ListView) list.findViewById(R.id.chartsListViewId)).getCount());

		// With no row chosen, the open button returns the one listed chart's id under
		// "chart_saved_id".
		list.findViewById(R.id.openChartButtonId).performClick();
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(other, result.getIntExtra("chart_saved_id", -1));
		// Robolectric does not deliver results by itself, so the result is passed to the editor by
		// hand.
		shadowOf(editor).receiveResult(request.intent, shadowOf(list).getResultCode(), result);
		assertEquals("Other", ((TextView) editor.findViewById(R.id.chartNameTextViewId)).getText().toString());
		assertArrayEquals(new byte[]{1, 0, 0, 2}, chart.getBinaryData());
	}

	@Test
	public void deleteAndLongPressRemoveAChartAfterYes() {
		addChart("A");
		addChart("B");
		// The user leaves the list and comes back before deleting.
		LoadChartActivity list = Robolectric.buildActivity(LoadChartActivity.class).setup().pause().resume().get();
		ListView charts = list.findViewById(R.id.chartsListViewId);
		// Three entries: A, B and the chart the editor stored at start-up.
		assertEquals(3, charts.getCount());

		list.findViewById(R.id.deleteChartButtonId).performClick();
		// Answering no to the delete confirmation must leave all three charts stored.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertEquals(3, storedCharts().size());
		list.findViewById(R.id.deleteChartButtonId).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(2, storedCharts().size());
		assertEquals("A", storedCharts().get(0).getName());

		// A long-press on list position 1 opens the same confirmation as the delete button.
		charts.getOnItemLongClickListener().onItemLongClick(charts, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(1, storedCharts().size());
		assertEquals("A", storedCharts().get(0).getName());
	}

	@Test
	public void saveStoresNameAndDescription() {
		// Saving works without the purchase and stores both the name and the description.
		menu(editor, SAVE);
		type(R.id.charNameEditTextId, "Socks");
		type(R.id.descriptionEditTextId, "Ribbed cuff");
		clickInDialog(R.id.saveButtonId);
		assertEquals("Socks", storedCharts().get(0).getName());
		assertEquals("Ribbed cuff", storedCharts().get(0).getDescriptions());

		TestSupport.purchase();
		menu(editor, SAVE);
		type(R.id.charNameEditTextId, "Hat");
		clickInDialog(R.id.saveButtonId);
		// After the purchase the first stored chart carries the new name, and the editor's title
		// follows it.
		assertEquals("Hat", storedCharts().get(0).getName());
		assertEquals("Hat", ((TextView) editor.findViewById(R.id.chartNameTextViewId)).getText().toString());
	}

	@Test
	public void notesAreStoredWithTheChart() {
		// Notes are stored with the open chart through their own dialog's save button.
		menu(editor, NOTES);
		type(R.id.notesEditTextId, "Use 4 mm needles");
		clickInDialog(R.id.saveButtonId);
		assertEquals("Use 4 mm needles", storedCharts().get(0).getNotes());
	}
}
