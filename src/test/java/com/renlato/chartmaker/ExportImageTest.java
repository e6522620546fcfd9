package com.renlato.chartmaker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.renlato.chartmaker.chart.SymbolFactory;
import com.renlato.chartmaker.database.ChartData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The exported image's watermark: the app's name for unpurchased users, none once purchased. */
@RunWith(RobolectricTestRunner.class)
public class ExportImageTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		SymbolFactory.getInstance().initialize(RuntimeEnvironment.getApplication());
	}

	private static List<String> drawnTexts() {
		ExportImage image = new ExportImage(RuntimeEnvironment.getApplication(), 1, 2);
		image.setBytes(new String[]{"#FFFFFF", "#FFFFFF"}, new byte[]{-1, 6});
		image.setChartData(new ChartData(1, 2, "c", "m", new byte[]{-1, 6}, "Wash cold", "Socks",
				"Ribbed cuff", "#FFFFFF$#FFFFFF"), 156);
		final List<String> texts = new ArrayList<>();
		image.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void watermarkIsTheAppNameUntilPurchased() {
		List<String> texts = drawnTexts();
		assertTrue(texts.contains("Knitting Chart Maker"));
		for (String text : texts) {
			assertFalse(text, text.contains("Socks"));
		}
		TestSupport.purchase();
		assertFalse(drawnTexts().contains("Knitting Chart Maker"));
	}
}
