/*
 * Drives the chart editor through Robolectric to check three things: exporting a chart as a text
 * file, exporting it as an image, sending it by e-mail, and reading a text export back in as a new
 * chart. Each test first clears the preference singleton and then starts a fresh editor. Most
 * tests mark the app as purchased and grant storage before exporting. drawAndDescribe fills cells
 * and then sets the name, description and notes through the same dialogs a user would. Text
 * exports land in one folder under external storage, and the import tests list and read files from
 * that folder.
 */
package com.renlato.chartmaker;

import static com.renlato.chartmaker.TestSupport.EXPORT;
import static com.renlato.chartmaker.TestSupport.IMPORT;
import static com.renlato.chartmaker.TestSupport.NOTES;
import static com.renlato.chartmaker.TestSupport.SAVE;
import static com.renlato.chartmaker.TestSupport.clickInDialog;
import static com.renlato.chartmaker.TestSupport.idle;
import static com.renlato.chartmaker.TestSupport.menu;
import static com.renlato.chartmaker.TestSupport.storedCharts;
import static com.renlato.chartmaker.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renlato.chartmaker.chart.ChartView;
import com.renlato.chartmaker.database.ChartData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Export to storage and by e-mail, and import of the text export. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

	private ChartActivity editor;
	private ChartView chart;
	/**
	 * Text export writes here, and import lists files from here. The parse-error test also writes
	 * its file here directly.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "Knitting Chart Maker");

	@Before
	public void setUp() throws Exception {
		// Has to run before the editor starts, so the purchase flag and other preferences are
		// built fresh instead of carried over from an earlier test.
		TestSupport.resetApp();
		editor = TestSupport.startEditor();
		chart = TestSupport.chart(editor);
	}

	private void grantStorage() {
		// Granted on the shadow application, so the editor's later permission checks pass. The
		// image test grants it only after the request, so that it goes through the permission
		// callback.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Knit at the bottom left, a three-wide cable at the top; then name, description, notes. */
	private void drawAndDescribe() {
		// Palette position 1 is the one-wide symbol whose right-side name is k. Position 7 is the
		// three-wide one (see SymbolDatabaseTest).
		GridView palette = editor.findViewById(R.id.toolGridViewId);
		palette.performItemClick(null, 1, 1);
		// Row 31, column 0 is the bottom-left cell. It becomes row1 of the export, and screen row
		// 0 becomes row32.
		TestSupport.tap(chart, 31, 0);
		palette.performItemClick(null, 7, 7);
		TestSupport.tap(chart, 0, 4);
		// Saving first gives the chart its name, and the name is also the export's file name,
		// Socks.txt.
		menu(editor, SAVE);
		type(R.id.charNameEditTextId, "Socks");
		type(R.id.descriptionEditTextId, "Ribbed cuff");
		clickInDialog(R.id.saveButtonId);
		menu(editor, NOTES);
		type(R.id.notesEditTextId, "Wash cold");
		clickInDialog(R.id.saveButtonId);
	}

	private void export(int button) {
		menu(editor, EXPORT);
		// The export dialog has one button per target: text or image on disk, and text or image by
		// e-mail.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void textExportWritesHeaderAndRowsAndAsksBeforeReplacing() throws Exception {
		// Being purchased and already holding the permission lets the export write at once. The
		// unpurchased image test shows the other path, where it waits for an ad and then asks.
		TestSupport.purchase();
		grantStorage();
		drawAndDescribe();
		export(R.id.exportToDiskAsTextButtonId);
		List<String> lines = Files.readAllLines(new File(folder, "Socks.txt").toPath());
		assertEquals("Name: Socks", lines.get(0));
		assertEquals("Description: Ribbed cuff", lines.get(1));
		assertEquals("Note: Wash cold", lines.get(2));
		assertEquals("row1: [empty] 31,[k] 1", lines.get(4));
		assertEquals("row32: [empty] 2,[c3l_ws] 1,[empty] 27", lines.get(35));

		// The same name again makes the editor ask before overwriting, rather than writing over
		// the file.
		export(R.id.exportToDiskAsTextButtonId);
		assertEquals("Replace Existing TextFile?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void unpurchasedImageExportWaitsForTheAdAndThePermission() {
		export(R.id.exportToDiskAsImageButtonId);
		View spinner = editor.findViewById(R.id.fl_progress);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		idle();
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals(ChartActivity.REQUEST_WRITE_STORAGE, shadowOf(editor).getLastRequestedPermission().requestCode);

		grantStorage();
		// Robolectric only records the request, so the test hands the result back itself after
		// granting.
		editor.onRequestPermissionsResult(ChartActivity.REQUEST_WRITE_STORAGE,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals("Image Saved to Gallery", ShadowToast.getTextOfLatestToast());
		// The image is not written into the folder. It goes in as a MediaStore insert with PNG
		// type.
		assertEquals("image/png", shadowOf(editor.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
	}

	@Test
	public void emailExportsStartASendChooserWithAStream() {
		TestSupport.purchase();
		grantStorage();
		export(R.id.emailAsTextButtonId);
		// Nothing was saved, so the text file takes the default chart name New Chart. It is shared
		// through the app's own provider, from an Emailed subfolder.
		Uri text = sentStream();
		assertEquals("com.renlato.chartmaker.provider", text.getAuthority());
		assertTrue(text.getPath().endsWith("/Emailed/New Chart.txt"));

		export(R.id.emailAsImageButtonId);
		assertEquals(MediaStore.AUTHORITY, sentStream().getAuthority());
	}

	private Uri sentStream() {
		// Each call takes the next started activity off the queue. The second export is checked
		// against its own chooser, not the first one.
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void importedTextComesBackAsANewChart() {
		TestSupport.purchase();
		grantStorage();
		drawAndDescribe();
		export(R.id.exportToDiskAsTextButtonId);
		// Snapshot of the drawn cells. The import has to rebuild exactly these bytes from the row
		// runs.
		byte[] drawn = chart.getBinaryData();

		menu(editor, IMPORT);
		ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.filesListView);
		// The folder holds only the one export, so it is item 0.
		shadowOf(files).performItemClick(0);
		ArrayList<ChartData> charts = storedCharts();
		// Two charts: the one saved in drawAndDescribe and the imported copy, which comes second.
		assertEquals(2, charts.size());
		ChartData imported = charts.get(1);
		assertArrayEquals(drawn, imported.getData());
		assertEquals("Socks", imported.getName());
		assertEquals("Ribbed cuff", imported.getDescriptions());
		assertEquals("Wash cold", imported.getNotes());
	}

	@Test
	public void malformedCountIsAParseError() throws Exception {
		TestSupport.purchase();
		folder.mkdirs();
		try (FileWriter writer = new FileWriter(new File(folder, "bad.txt"))) {
			// The run count x is not a number. That is what the parse rejects.
			writer.write("Name: Bad\n \nrow1: [k] x\n");
		}
		menu(editor, IMPORT);
		ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.filesListView);
		shadowOf(files).performItemClick(0);
		assertEquals("Parse Error", ShadowToast.getTextOfLatestToast());
		// The store keeps the one chart it already held, so a failed parse adds nothing.
		assertEquals(1, storedCharts().size());
	}
}
