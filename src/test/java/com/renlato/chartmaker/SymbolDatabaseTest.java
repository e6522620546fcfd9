/*
 * Checks two things: the bundled symbol database as the editor's palette shows it, and a full
 * round trip of a chart stored through DbSource. The palette test starts the editor. The storage
 * test opens the database directly, inserts a chart and reads it back by the id that insert
 * returned.
 */
package com.renlato.chartmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.renlato.chartmaker.chart.Symbol;
import com.renlato.chartmaker.database.ChartData;
import com.renlato.chartmaker.database.DbSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled symbol database behind the palette, and charts stored through DbSource. */
@RunWith(RobolectricTestRunner.class)
public class SymbolDatabaseTest {

	@Before
	public void setUp() throws Exception {
		// Clears the preference singleton, so the editor in the palette test starts from fresh
		// preferences.
		TestSupport.resetApp();
	}

	@Test
	public void paletteHoldsTheBundledSymbols() {
		GridView palette = TestSupport.startEditor().findViewById(R.id.toolGridViewId);
		int[] widths = new int[palette.getCount()];
		for (int i = 0; i < widths.length; i++) {
			Symbol symbol = (Symbol) palette.getAdapter().getItem(i);
			// Palette position and symbol id must match, because other tests pick symbols by
			// position.
			assertEquals(i, symbol.getId());
			widths[i] = symbol.getWidth();
		}
		// Eight symbols: six one wide, then one two wide and one three wide.
		assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1, 2, 3}, widths);
		assertEquals("k", ((Symbol) palette.getAdapter().getItem(1)).getRightSideName());
		assertEquals("p", ((Symbol) palette.getAdapter().getItem(1)).getWrongSideName());
	}

	@Test
	public void savedChartComesBackWhole() {
		DbSource db = new DbSource(RuntimeEnvironment.getApplication());
		db.open();
		// Two rows by three columns gives 6 bytes. The -1 checks that a negative byte survives
		// storage.
		byte[] grid = {1, -1, 6, 0, 2, 3};
		ChartData chart = new ChartData(2, 3, "c", "m", grid, "notes", "name", "about",
				"#FFFFFF$#000000$#FF0000$#FFFFFF$#00FF00$#0000FF");
		// The id that insert returns is the only key used to read the chart back.
		int id = db.insert(chart);
		ChartData back = db.getChartWithId(id);
		assertEquals(2, back.getRowNum());
		assertEquals(3, back.getColNum());
		assertArrayEquals(grid, back.getData());
		assertEquals(chart.getCellColor(), back.getCellColor());
		assertEquals("name", back.getName());
		assertEquals("about", back.getDescriptions());
		assertEquals("notes", back.getNotes());
	}
}
