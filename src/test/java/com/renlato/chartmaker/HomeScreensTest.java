/*
 * Checks the plain screens. Each home-page button starts its own activity. The options screen
 * shows four buttons that handle clicks without starting anything. The help screen loads its help
 * page into a WebView.
 */
package com.renlato.chartmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's buttons, the options screen and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	@Test
	public void homeButtonsOpenTheirScreens() {
		LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		int[] buttons = {R.id.newChartButtonId, R.id.loadChartsButtonId, R.id.settingsButtonId, R.id.helpButtonId};
		// Paired with buttons by index, so the two arrays must stay in the same order.
		Class<?>[] screens = {ChartActivity.class, LoadChartActivity.class, OptionActivity.class, HelpActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// Taking the next started activity each time keeps the check tied to the button just
			// clicked.
			assertEquals(screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void optionsScreenShowsItsFourButtons() {
		OptionActivity options = Robolectric.buildActivity(OptionActivity.class).setup().get();
		for (int id : new int[]{R.id.saveButtonId, R.id.newChartButtonId, R.id.openButtonId, R.id.desNotesButtonId}) {
			Button button = options.findViewById(id);
			assertTrue(button.isShown());
			// performClick is true only if the button has a click listener, so each button must
			// handle clicks.
			assertTrue(button.performClick());
		}
		// null here means none of the four clicks started an activity.
		assertEquals(null, shadowOf(options).getNextStartedActivity());
	}

	@Test
	public void helpScreenLoadsTheHelpPage() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		WebView page = help.findViewById(R.id.helpWebViewId);
		assertEquals("https://help.sample-maker.example/home", shadowOf(page).getLastLoadedUrl());
	}
}
