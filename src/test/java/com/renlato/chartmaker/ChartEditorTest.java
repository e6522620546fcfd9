/*
 * Drives a full ChartActivity under Robolectric: palette items are picked by position, cells are
 * tapped through TestSupport, and symbol ids are read back from the ChartView. Each test first
 * calls TestSupport.resetApp and builds a fresh editor, then checks one editing rule through the
 * visible widgets.
 */
package com.renlato.chartmaker;

import static com.renlato.chartmaker.TestSupport.id;
import static com.renlato.chartmaker.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renlato.chartmaker.chart.ChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Editing in ChartActivity: palette, taps, wide symbols, undo and redo, colours, hand mode. */
@RunWith(RobolectricTestRunner.class)
public class ChartEditorTest {

	/**
	 * Palette positions; the tests expect a tapped cell to take the same number as its id, so
	 * position and id coincide for these symbols.
	 */
	private static final int KNIT = 1;
	private static final int PURL = 2;
	/**
	 * Three cells wide: the tests expect fillers -2 and -1 in the two cells to the left of its
	 * main cell.
	 */
	private static final int CABLE3 = 7;

	private ActivityController<ChartActivity> controller;
	private ChartActivity editor;
	private ChartView chart;
	private GridView palette;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		controller = Robolectric.buildActivity(ChartActivity.class).setup();
		editor = controller.get();
		chart = TestSupport.chart(editor);
		palette = editor.findViewById(R.id.toolGridViewId);
	}

	private void pick(int position) {
		// Passes a null view and an id equal to the position; only the grid's item-click listener
		// runs.
		palette.performItemClick(null, position, position);
	}

	@Test
	public void editorReopensTheSavedChart() {
		pick(KNIT);
		tap(chart, 2, 3);
		// Takes the editor through pause, stop and destroy; the test expects this alone to store
		// the chart, since Save is never chosen.
		controller.pause().stop().destroy();
		ChartActivity again = TestSupport.startEditor();
		assertEquals(KNIT, id(TestSupport.chart(again), 2, 3));
		assertEquals("New Chart", ((TextView) again.findViewById(R.id.chartNameTextViewId)).getText().toString());
	}

	@Test
	public void paletteItemIsPickedHighlightedAndNamed() {
		pick(PURL);
		tap(chart, 0, 0);
		assertEquals(PURL, id(chart, 0, 0));
		View item = palette.getAdapter().getView(PURL, null, palette);
		View other = palette.getAdapter().getView(KNIT, null, palette);
		assertTrue(((ColorDrawable) item.getBackground()).getColor() != ((ColorDrawable) other.getBackground()).getColor());

		palette.getOnItemLongClickListener().onItemLongClick(palette, null, PURL, PURL);
		assertEquals("purl", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingTheSameSymbolAgainClearsIt() {
		pick(KNIT);
		tap(chart, 1, 1);
		assertEquals(KNIT, id(chart, 1, 1));
		tap(chart, 1, 1);
		assertEquals(0, id(chart, 1, 1));
	}

	@Test
	public void wideSymbolFillsAndOverwritingClearsIt() {
		pick(KNIT);
		tap(chart, 0, 2);
		pick(CABLE3);
		tap(chart, 0, 4);
		// The tapped col 4 becomes the cable's main cell, and cols 2 and 3 become fillers -2 and
		// -1, so the KNIT at col 2 is overwritten.
		assertArrayEquals(new int[]{0, 0, -2, -1, CABLE3, 0}, row(0, 6));
		tap(chart, 0, 1);
		// At col 1 the cable would need cols -1 and 0, so the tap must change nothing.
		assertArrayEquals("no room to the left", new int[]{0, 0, -2, -1, CABLE3, 0}, row(0, 6));

		pick(KNIT);
		tap(chart, 0, 3);
		// KNIT written over the filler at col 3 clears the whole cable, both fillers and its main
		// cell.
		assertArrayEquals(new int[]{0, 0, 0, KNIT, 0, 0}, row(0, 6));
	}

	@Test
	public void undoAndRedoReplayTapsAndSetTheButtons() {
		View undo = editor.findViewById(R.id.undoButtonId);
		View redo = editor.findViewById(R.id.redoButtonId);
		pick(CABLE3);
		tap(chart, 3, 2);
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());

		// A single undo removes all three cells of the cable together.
		undo.performClick();
		assertArrayEquals(new int[]{0, 0, 0}, row(3, 3));
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());

		redo.performClick();
		assertArrayEquals(new int[]{-2, -1, CABLE3}, row(3, 3));
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());

		undo.performClick();
		pick(KNIT);
		tap(chart, 0, 0);
		assertFalse("a new tap drops the redo history", redo.isEnabled());
	}

	@Test
	public void handModeDragsInsteadOfEditing() {
		pick(KNIT);
		editor.findViewById(R.id.handButtonId).performClick();
		tap(chart, 0, 1);
		assertEquals(0, id(chart, 0, 1));
		float y = Constants.CELL_HEIGHT / 2;
		TestSupport.touch(chart, MotionEvent.ACTION_DOWN, 200, y);
		// A one-cell drag to the left in hand mode; ChartView adds it to offsetX, so the later tap
		// at col 0's spot resolves to col 1, e.g. floor((x + CELL_WIDTH) / CELL_WIDTH) = 1.
		TestSupport.touch(chart, MotionEvent.ACTION_MOVE, 200 - Constants.CELL_WIDTH, y);
		TestSupport.touch(chart, MotionEvent.ACTION_UP, 200 - Constants.CELL_WIDTH, y);

		editor.findViewById(R.id.handButtonId).performClick();
		tap(chart, 0, 0);
		assertEquals("the chart moved one cell left", KNIT, id(chart, 0, 1));
	}

	/**
	 * Reads the ids of the first cols cells of one row.
	 */
	private int[] row(int row, int cols) {
		int[] ids = new int[cols];
		for (int col = 0; col < cols; col++) {
			ids[col] = id(chart, row, col);
		}
		return ids;
	}
}
