/*
 * Starts the launcher splash and waits, in real time, until it opens the chart editor. It then
 * builds the editor from that same intent and checks the new chart: 32 by 32 cells and named New
 * Chart.
 */
package com.renlato.chartmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renlato.chartmaker.chart.ChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the launcher splash opens the chart editor after its timer, on a new 32 x 32
 * chart.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void splashOpensEditorOnNewChart() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Polls in real time instead of idling the looper. It tries up to 120 times in 50 ms
		// steps, which is 6 s in all.
		for (int waited = 0; next == null && waited < 6000; waited += 50) {
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash opened nothing", next);
		assertEquals(ChartActivity.class.getName(), next.getComponent().getClassName());

		// Built from the splash's own intent, so whatever the splash put in it reaches the editor.
		ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, next).setup().get();
		ChartView view = chart.findViewById(R.id.mainCharViewId);
		// One byte per cell: 32 × 32 = 1024.
		assertEquals(32 * 32, view.getBinaryData().length);
		assertEquals("New Chart", ((TextView) chart.findViewById(R.id.chartNameTextViewId)).getText().toString());
		System.out.println("Started " + next.getComponent().getShortClassName() + " on a 32 x 32 chart");
	}
}
