/*
 * Renders a one-row, seven-column chart through ExportImage onto a Canvas subclass that records
 * each drawText call instead of drawing. The tests then check the texts: the app name appears as a
 * watermark only before the purchase, and each odd column number sits on the lowest text line,
 * inside its own column's x range.
 */
package com.renlato.chartmaker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.renlato.chartmaker.chart.SymbolFactory;
import com.renlato.chartmaker.database.ChartData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The exported image's texts: the watermark for unpurchased users, and the column numbers. */
@RunWith(RobolectricTestRunner.class)
public class ExportImageTest {

	/**
	 * Seven columns give the odd numbers 7, 5, 3 and 1 to check.
	 */
	private static final int COLUMNS = 7;

	private final List<String> texts = new ArrayList<>();
	private final List<PointF> positions = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		SymbolFactory.getInstance().initialize(RuntimeEnvironment.getApplication());
	}

	/** Draws a 1 x 7 chart sized as ChartActivity sizes its exports, recording each text drawn. */
	private void draw() {
		texts.clear();
		positions.clear();
		ExportImage image = new ExportImage(RuntimeEnvironment.getApplication(), 1, COLUMNS);
		// Col 0 holds filler -1, whose main cell is col 1 with id 6; the other five cells are id
		// 1.
		byte[] symbols = {-1, 6, 1, 1, 1, 1, 1};
		String[] colours = new String[COLUMNS];
		Arrays.fill(colours, "#FFFFFF");
		image.setBytes(colours, symbols);
		image.setChartData(new ChartData(1, COLUMNS, "c", "m", symbols, "Wash cold", "Socks",
				"Ribbed cuff", String.join("$", colours)), 156);
		// The anonymous Canvas subclass captures the text and its position; nothing is actually
		// drawn for text.
		image.draw(new Canvas(Bitmap.createBitmap(37 * COLUMNS + 32, 32 + 32 + 156 + 26,
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				positions.add(new PointF(x, y));
			}
		});
	}

	@Test
	public void watermarkIsTheAppNameUntilPurchased() {
		draw();
		assertTrue(texts.contains("Knitting Chart Maker"));
		for (String text : texts) {
			// While unpurchased, the chart's name must not appear in any drawn text.
			assertFalse(text, text.contains("Socks"));
		}
		TestSupport.purchase();
		draw();
		assertFalse(texts.contains("Knitting Chart Maker"));
	}

	@Test
	public void eachColumnNumberIsDrawnUnderItsOwnColumn() {
		draw();
		float numberBar = 0;
		for (PointF position : positions) {
			// The lowest text baseline drawn is taken as the row of column numbers.
			numberBar = Math.max(numberBar, position.y);
		}
		for (int column = 0; column < COLUMNS; column++) {
			// Numbers run right to left: column 0 carries 7 and column 6 carries 1.
			String number = String.valueOf(COLUMNS - column);
			if ((COLUMNS - column) % 2 == 0) {
				continue; // only odd column numbers are drawn
			}
			int index = -1;
			for (int i = 0; i < texts.size(); i++) {
				// If a number is drawn more than once on that line, the last match decides its x.
				if (texts.get(i).equals(number) && positions.get(i).y == numberBar) {
					index = i;
				}
			}
			// A missing number yields x = -1, which fails the range check because column starts at
			// 0.
			float x = index < 0 ? -1 : positions.get(index).x;
			assertTrue("column " + number + " drawn at x " + x,
					x >= column * Constants.CELL_WIDTH && x < (column + 1) * Constants.CELL_WIDTH);
		}
	}
}
