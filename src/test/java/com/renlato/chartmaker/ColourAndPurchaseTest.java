/*
 * Checks the colour picker fragment, the purchase screen and the exit dialog from inside a live
 * ChartActivity under Robolectric. The picker is opened by two button presses and found by its
 * fragment tag, and TestSupport.idle lets pending work finish before each check. Colour picks are
 * verified through ChartView.getCellColorString after a tap.
 */
package com.renlato.chartmaker;

import static com.renlato.chartmaker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renlato.chartmaker.chart.ChartView;
import com.renlato.chartmaker.database.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The colour picker, the purchase screen and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class ColourAndPurchaseTest {

	private ActivityController<ChartActivity> controller;
	private ChartActivity editor;
	private ChartView chart;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		controller = Robolectric.buildActivity(ChartActivity.class).setup();
		editor = controller.get();
		chart = TestSupport.chart(editor);
	}

	private View openPicker() {
		// The colour icon must be pressed first; the picker button then adds the fragment, which
		// exists only after idle.
		editor.findViewById(R.id.iv_color).performClick();
		editor.findViewById(R.id.btn_color_picker).performClick();
		idle();
		return picker().getView();
	}

	private Fragment picker() {
		return editor.getSupportFragmentManager().findFragmentByTag("colorPicker");
	}

	@Test
	public void presetColourPaintsCellsWithoutAnUndoStep() {
		RecyclerView presets = openPicker().findViewById(R.id.colorSheetList);
		// Adapter position 3 is "#F44336" in ColorPickerRecyclerAdapter.COLORS.
		presets.findViewHolderForAdapterPosition(3).itemView.performClick();
		idle();
		assertNull("the picker closed", picker());

		TestSupport.tap(chart, 0, 1);
		// With a colour chosen and no symbol picked, a tap paints cell (0,1), the second colour
		// entry, while its id stays 0 and undo stays disabled.
		assertTrue(chart.getCellColorString().startsWith("#FFFFFF$#F44336$#FFFFFF"));
		assertEquals(0, TestSupport.id(chart, 0, 1));
		assertFalse(editor.findViewById(R.id.undoButtonId).isEnabled());

		openPicker();
		// Recreating the activity stands in for a rotation; the picker must not come back
		// afterwards.
		editor = controller.recreate().get();
		idle();
		assertNull("the picker closed on rotation", picker());
	}

	@Test
	public void moreColoursNeedsThePurchaseThenShowsTheWheel() {
		View view = openPicker();
		view.findViewById(R.id.btn_more_color).performClick();
		assertEquals(InAppBillingActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		// Without the purchase, the colour wheel section stays hidden and the billing screen
		// starts.
		assertEquals(View.GONE, view.findViewById(R.id.ll_flask_color).getVisibility());

		TestSupport.purchase();
		view.findViewById(R.id.btn_more_color).performClick();
		idle();
		assertEquals(View.VISIBLE, view.findViewById(R.id.ll_flask_color).getVisibility());
		View wheel = view.findViewById(R.id.color_picker_view);
		// A down event with zero times is enough for the wheel to take its colour.
		long now = 0;
		// The wheel's right edge is full red.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				wheel.getWidth(), wheel.getHeight() / 2f, 0));
		view.findViewById(R.id.btn_ok).performClick();
		idle();
		TestSupport.tap(chart, 0, 0);
		// The wheel's colour reaches the tapped cell as "#FF0000".
		assertTrue(chart.getCellColorString().startsWith("#FF0000$"));
	}

	@Test
	public void purchaseScreenKnowsTheProductAndStaysUnpaid() {
		InAppBillingActivity screen = Robolectric.buildActivity(InAppBillingActivity.class).setup().get();
		Button purchase = screen.findViewById(R.id.purcahseButtonId);
		assertTrue(purchase.isEnabled());
		purchase.performClick();
		idle();
		// The test expects a purchase attempt here to leave the stored purchase flag false.
		assertFalse(PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).isPurchased());
	}

	@Test
	public void exitDialogWaitsForTheAdThenYesClosesTheEditor() {
		editor.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button yes = dialog.findViewById(R.id.btn_yes);
		Button no = dialog.findViewById(R.id.btn_no);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.native_ad_template).getVisibility());
		// Both buttons stay disabled while the ad in the dialog loads; idle lets it finish.
		assertFalse(yes.isEnabled() || no.isEnabled());
		idle();
		assertTrue(yes.isEnabled() && no.isEnabled());

		no.performClick();
		assertFalse(dialog.isShowing());
		// No only closes the dialog; the editor keeps running.
		assertFalse(editor.isFinishing());

		editor.onBackPressed();
		idle();
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes)).performClick();
		assertTrue(editor.isFinishing());
	}
}
