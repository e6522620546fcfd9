/*
 * Runs the main chart editor. A palette grid and a colour swatch set what a tap on the chart view
 * does: in symbol mode it places a symbol that may span several cells, and each tap is recorded as
 * one undo/redo group; in colour mode it paints the tapped cell. The open chart's id is kept in
 * shared preferences. onResume reloads that chart from the database, creating a new one when none
 * is found, and onPause writes the grid back when autoSave is on. A pop-up menu opens new-chart,
 * load, name and description, notes, export and text-import actions. Exports write PNG or text
 * files to external storage or attach them to an email, and users who have not purchased watch a
 * rewarded ad first. The chosen export is kept in exportAction so it can run again after a storage
 * permission grant or an ad.
 */
package com.renlato.chartmaker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renlato.chartmaker.adapter.ColorPickerRecyclerAdapter;
import com.renlato.chartmaker.adapter.MenuListAdapter;
import com.renlato.chartmaker.adapter.SymbolGridAdapter;
import com.renlato.chartmaker.chart.ChartView;
import com.renlato.chartmaker.chart.ChartViewCellClickedListener;
import com.renlato.chartmaker.chart.Symbol;
import com.renlato.chartmaker.chart.SymbolFactory;
import com.renlato.chartmaker.database.ChartData;
import com.renlato.chartmaker.database.DbSource;
import com.renlato.chartmaker.database.PreferenceManager;
import com.renlato.chartmaker.dialog.ColorPickerDialog;
import com.renlato.chartmaker.dialog.ExitDialogFragment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class ChartActivity extends FragmentActivity implements OnItemClickListener,
		OnItemLongClickListener, OnClickListener, ChartViewCellClickedListener {
	/**
	 * Read only in onPause; when true, pausing writes the live grid into the database through
	 * updateChart, which also clears the undo history.
	 */
	private boolean autoSave = true;
	/**
	 * Request code sent with the storage permission request and matched in
	 * onRequestPermissionsResult, which then runs the pending export.
	 */
	public static final int REQUEST_WRITE_STORAGE = 112;
	/**
	 * Values for drawMode: symbol mode places currentSymbol on the tapped cell, colour mode paints
	 * currentColor into it.
	 */
	private final int DRAW_MODE_SYMBOL = 1;
	private final int DRAW_MODE_COLOR = 2;
	/**
	 * Upper bound for rows and columns in the new-chart dialog, and for how many columns one row
	 * of an imported text file may fill.
	 */
	private static final int MAX_CHART_SIZE = 100;
	/**
	 * Request code passed with the email chooser launch.
	 */
	private int MAIL_RQST = 89;
	private final String TAG = "ChartActivity";
	/**
	 * Header prefixes written at the start of the first three lines of a text export and searched
	 * for by loadChartFromNameText. Both sides use these same constants, so changing one changes
	 * how new files are read back.
	 */
	private final String KEY_NAME = "Name: ";
	private final String KEY_DESCRIPTION = "Description: ";
	private final String KEY_NOTES = "Note: ";
	private GridView gridView;
	private ArrayList<Symbol> symbols;
	private SymbolGridAdapter adapter;
	private ChartView chartView;
	private ImageButton undoBtn;
	private ImageButton redoBtn;
	private ImageButton handBtn;
	private ImageButton optionsBtn;
	private ImageButton colorPickerBtn;
	private FrameLayout fl_progress;

	private TextView chartNameTv;

	private ListView menulv;
	private ImageView colorIv;
	private View colorBg;

	private ChartData chartData;
	/**
	 * Symbol with id 0, written into every cell that an edit clears.
	 */
	private Symbol emptySymbol;
	/**
	 * Palette symbol that a tap places in symbol mode; it starts as the id 0 symbol, whose taps
	 * clear cells.
	 */
	private Symbol currentSymbol;
	/**
	 * Size of the open chart, which the text export reads. The new-chart dialog edits these fields
	 * in place and sets them back to the open chart's size when it closes, so a size chosen and
	 * then cancelled is dropped, while one confirmed with OK carries over to the next new chart.
	 */
	private int rowNum = 32;
	private int colNum = 32;
	/**
	 * Flipped by the hand button and passed to the chart view; the button icon switches between
	 * cursor_hand and cursor_drag_hand to match.
	 */
	private boolean handBtnSelected = true;
	/**
	 * Database id of the open chart. It is read from preferences with -1 as the default, replaced
	 * whenever a chart is inserted or picked in the load screen, and written back in onPause.
	 */
	private int chartId;

	/**
	 * Palette cell sizes in pixels, from 4 dp of padding and 34 dp images, computed once in
	 * initView.
	 */
	private int imagePadding;
	private int imageW;
	private int imageH;
	/**
	 * Hex colour string painted in colour mode. It also fills colorIv and is replaced by the
	 * colour picker's choice, so it must stay parseable by Color.parseColor.
	 */
	private String currentColor = "#FFFFFF";
	private int drawMode = DRAW_MODE_SYMBOL;

	private DbSource dbSource;

	/**
	 * Holds one Vector of EditAction per tap, so undo and redo restore every cell a multi-cell
	 * symbol touched in one step; updateChart empties it.
	 */
	private EditActionStack actionStack;

	/**
	 * Format for the created and modified stamps written by newChart and updateChart; the
	 * new-chart dialog and text import store epoch milliseconds instead.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private SharedPreferences preferences;
	/**
	 * One editor kept for the activity's lifetime; commit writes the chart id synchronously before
	 * the activity can be stopped.
	 */
	private Editor editor;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * One instance created in onCreate. loadAd and showVideoAdOnSave load ads into it, and both
	 * show paths check isLoaded before showing.
	 */
	private RewardedAd rewardedAd;

	/**
	 * Pending export: 0 image to disk, 1 text to disk, 2 email as text, 3 email as image; -1 until
	 * the export dialog first sets it. It is kept after use, so a later permission grant or ad
	 * runs the same export again.
	 */
	private int exportAction = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


		preferences = getSharedPreferences("com.pipapp.chartmaker",
				MODE_PRIVATE);
		editor = preferences.edit();
		chartId = preferences.getInt("chart_saved_id", -1);

		// The factory must be initialized before any getSymbolWithId call and before
		// setGridContents copies its symbol list.
		SymbolFactory.getInstance().initialize(ChartActivity.this);
		actionStack = new EditActionStack();
		dbSource = new DbSource(ChartActivity.this);
		currentSymbol = SymbolFactory.getInstance().getSymbolWithId(0);
		emptySymbol = SymbolFactory.getInstance().getSymbolWithId(0);
		// initView must run before setGridContents, which uses gridView and the pixel sizes that
		// initView sets.
		initView();
		setGridContents();

		// Starts the ad SDK with an empty completion callback; an ad is only loaded later, when an
		// export or save needs one.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		// The ad unit id comes from the admob_video string resource.
		rewardedAd = new RewardedAd(this, getString(R.string.admob_video));

	}

	@Override
	public void onBackPressed() {
		showAppExitDialog();
	}

	private void showAppExitDialog() {
		new ExitDialogFragment(this).show();
	}


	private void logAnalyticsEvent(String groupId,String eventName) {
		// Sends eventName with groupId as its only parameter.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.GROUP_ID, groupId);
		mFirebaseAnalytics.logEvent(eventName, bundle);

	}


	private void loadAd() {
		// While the ad loads, the progress overlay covers the screen. On success the overlay hides
		// and the ad shows unless a purchase was made in the meantime; on failure the pending
		// export runs at once, so a failed load does not block it.
		RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
			@Override
			public void onRewardedAdLoaded() {
				fl_progress.setVisibility(View.GONE);
				if(!isPurchase()) {
					showVideoAd();
				}
			}

			@Override
			public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
				Log.d(TAG, loadAdError.getMessage());
				fl_progress.setVisibility(View.GONE);
				proceedExportAction();
			}
		};

		rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
		fl_progress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		// The database opens on every resume and closes only in onDestroy. loadOpenChart then
		// rebuilds the grid from the stored row, not from what the view held before.
		super.onResume();
		dbSource.open();
		loadOpenChart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (autoSave) {
			updateChart();
		}
		// Saving the id here lets the next launch reopen the same chart.
		editor.putInt("chart_saved_id", chartId);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbSource.close();
	}

	private void initView() {
		gridView = findViewById(R.id.toolGridViewId);
		chartView = findViewById(R.id.mainCharViewId);
		handBtn = findViewById(R.id.handButtonId);
		undoBtn = findViewById(R.id.undoButtonId);
		redoBtn = findViewById(R.id.redoButtonId);
		optionsBtn = findViewById(R.id.optionsButtonId);
		chartNameTv = findViewById(R.id.chartNameTextViewId);
		colorPickerBtn = findViewById(R.id.btn_color_picker);

		colorIv = findViewById(R.id.iv_color);
		menulv = findViewById(R.id.list_menu);
		fl_progress = findViewById(R.id.fl_progress);

		colorBg = findViewById(R.id.fl_color_bg);
		// colorBg marks colour mode and stays hidden until the swatch is tapped.
		colorBg.setVisibility(View.INVISIBLE);

		// getDpInPixels(4) at 320 dpi gives 4 × 2 = 8 px; at 160 dpi it gives 4 px.
		imagePadding = (int) (getDpInPixels(4));
		imageH = (int) (getDpInPixels(34));
		imageW = (int) (getDpInPixels(34));

		// Undo and redo stay disabled until the first recorded edit.
		undoBtn.setEnabled(false);
		redoBtn.setEnabled(false);

		handBtn.setOnClickListener(this);
		undoBtn.setOnClickListener(this);
		redoBtn.setOnClickListener(this);
		optionsBtn.setOnClickListener(this);
		colorPickerBtn.setOnClickListener(this);
		chartView.setOnChartCellClickListener(this);
		// The picker button is shown only in colour mode; see onColorOptionSelected.
		colorPickerBtn.setVisibility(View.INVISIBLE);
		colorIv.setOnClickListener(this);

		colorIv.setBackgroundColor(Color.parseColor(currentColor));

		menulv.setAdapter(new MenuListAdapter(ChartActivity.this,
				getResources().getStringArray(R.array.home_menu)));
		menulv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				boolean isPurchased = isPurchase();
				// Positions follow the home_menu string array: 0 new chart, 1 load, 2 name and
				// description, 3 export, 4 import text file, 5 notes. New chart and import send
				// unpurchased users to the billing screen.
				switch (position) {
					case 0:
						if (isPurchased) {
							showNewChartDialog();
						} else {
							showPurchaseAlert();
						}
						break;
					case 1:
						loadActivity();
						break;
					case 2:
						showDescriptionEntry();
						break;
					case 3:
						showExportOptions();
						break;
					case 4:
						if (isPurchased) {
							showFiles();
						} else {
							showPurchaseAlert();
						}
						break;
					case 5:
						showNoteEntry();
						break;
					default:
						break;
				}
				// The menu hides after any choice, including the default case.
				menulv.setVisibility(View.GONE);
			}
		});
		menulv.setVisibility(View.GONE);
		fl_progress.setVisibility(View.GONE);
	}

	private void setGridContents() {
		// Copies every factory symbol in factory order, so a grid position is also the index into
		// symbols that onItemClick and onItemLongClick use.
		symbols = new ArrayList<>();
		symbols.clear();

		for (int i = 0; i < SymbolFactory.getInstance().getSymbolCount(); i++) {
			symbols.add(SymbolFactory.getInstance().getSymbols().get(i));
		}
		adapter = new SymbolGridAdapter(ChartActivity.this, symbols, imagePadding, imageH, imageW, 1);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public float getDpInPixels(float dp) {
		// Converts dp to px as dp × densityDpi / 160; for example 34 dp at 480 dpi gives 34 × 3 =
		// 102 px.
		return dp * (getResources().getDisplayMetrics().densityDpi / 160f);
	}

	private void loadOpenChart() {
		chartData = dbSource.getChartWithId(chartId);
		// When no chart has this id, newChart inserts a blank one, setting chartData and chartId
		// before the size is read below.
		if (chartData == null) {
			newChart();
		}
		// The fields take the stored chart's size, so text export and the next new-chart dialog
		// start from it.
		rowNum = chartData.getRowNum();
		colNum = chartData.getColNum();
		chartView.resetChart(ChartActivity.this, rowNum, colNum);
		chartNameTv.setText(chartData.getName());

		// Cell colours are stored as one string joined by '$'. Pattern.quote is needed because
		// split takes a regex, and a bare "$" would match the end of the input instead.
		String[] colorBin = chartData.getCellColor().split(Pattern.quote("$"));

		// If the view rejects the stored symbol or colour data, newChart replaces it with a blank
		// chart of the current size.
		if (!chartView.loadBinaryData(colorBin, chartData.getData(),
				chartData.getRowNum(), chartData.getColNum())) {
			newChart();
		}
	}

	@Override
	public void onChartCellClicked(int row, int col) {

		// Each tap is logged with its row and column.
		Log.i(TAG, "row:" + row + " col:" + col);

		// Colour edits are not pushed onto actionStack, so undo and redo change symbols only.
		if (drawMode == DRAW_MODE_COLOR) {
			chartView.setCellColor(row, col, currentColor);
		} else if (drawMode == DRAW_MODE_SYMBOL) {
			Vector<EditAction> actions = new Vector<>();

			// A symbol w cells wide keeps its real id in its rightmost cell. Each cell to its left
			// holds a filler whose negative id is that cell's offset from the main cell, so -1 is
			// one column left of it.
			Symbol loadedSymbol = chartView.getSymbol(row, col);

			int id = loadedSymbol.getId();

			// startCol is the leftmost cell the new symbol covers; for a width 3 symbol tapped at
			// column 5 it is 3. A symbol that would run past the left edge is refused below.
			int startCol = col - currentSymbol.getWidth() + 1;

			// Tapping an empty cell with the empty brush records nothing.
			if (currentSymbol.getId() == 0 && id == 0) {
				return;
			}

			if (startCol < 0) {
				return;
			}

			int endCol;

			// A filler cell points to its main cell: id -2 tapped at column 4 gives endCol 6, so
			// the rest of that old symbol to the right is cleared too.
			if (id < 0) {
				endCol = col - id;
			} else {
				endCol = col;
			}

			Symbol finalSymbol;

			// Tapping the main cell of the same symbol toggles it off and places the empty symbol
			// instead.
			if (endCol == col && id == currentSymbol.getId()) {
				finalSymbol = SymbolFactory.getInstance().getSymbolWithId(
						0);
			} else {
				finalSymbol = currentSymbol;
			}

			// Fillers just left of startCol belong to a symbol whose main cell is about to be
			// overwritten, so the range grows left over them. Example: a width 2 symbol with its
			// main cell at 3 has -1 at 2; a width 3 tap at 5 makes startCol 2, and cell 2 is
			// cleared below.
			for (int hor = startCol - 1; hor >= 0; hor--) {
				if (chartView.getSymbol(row, hor).getId() < 0) {
					startCol--;
				} else {
					break;
				}
			}

			// Clears the tapped old symbol's cells right of the tapped column, recording each old
			// id so undo can bring them back.
			for (int hor = endCol; hor > col; hor--) {
				actions.add(new EditAction(row, hor, chartView.getSymbol(row,
						hor).getId(), 0));
				chartView.setSymbol(row, hor, emptySymbol);
			}

			actions.add(new EditAction(row, col, chartView.getSymbol(row, col)
					.getId(), finalSymbol.getId()));
			chartView.setSymbol(row, col, finalSymbol); // Main Symbol on the
			// Cell as pressed

			for (int hor = col - 1; hor >= col - finalSymbol.getWidth() + 1
					&& hor >= 0; hor--) {
				actions.add(new EditAction(row, hor, chartView.getSymbol(row,
						hor).getId(), hor - col));
				// insert Invisible Symbol
				int id1 = hor - col;
				Symbol symb = new Symbol(ChartActivity.this, id1, null, null, null,
						-id1, null);

				chartView.setSymbol(row, hor, symb);
			}

			// delete all other symbol in cells behind
			for (int hor = col - finalSymbol.getWidth(); hor >= startCol
					&& hor >= 0; hor--) {
				actions.add(new EditAction(row, hor, chartView.getSymbol(row,
						hor).getId(), 0));
				chartView.setSymbol(row, hor, emptySymbol);
			}

			// A new edit after an undo drops the redo history.
			if (actionStack.hasMoreRedo()) {
				actionStack.flush();
				redoBtn.setEnabled(false);
			}
			undoBtn.setEnabled(true);
			// The whole tap is pushed as one group, so a single undo reverts every cell it
			// changed.
			actionStack.push(actions);

		}
		chartView.invalidate();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Choosing a palette symbol leaves colour mode and hides its markers.
		colorBg.setVisibility(View.INVISIBLE);
		currentSymbol = symbols.get(position);
		adapter.setSelectedGridPosition(position);
		adapter.notifyDataSetChanged();
		colorPickerBtn.setVisibility(View.INVISIBLE);
		drawMode = DRAW_MODE_SYMBOL;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Shows the symbol's thumbnail file name without ".png" as its label.
		Toast.makeText(ChartActivity.this,
				symbols.get(position).getThumbName().replace(".png", ""), Toast.LENGTH_LONG).show();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_color_picker:
				showColorPicker(v);
				break;
			case R.id.handButtonId:
				// The flag and the icon flip together; the chart view gets the new state.
				if (handBtnSelected) {
					handBtnSelected = false;
					handBtn.setImageResource(R.drawable.cursor_drag_hand);

				} else {
					handBtnSelected = true;
					handBtn.setImageResource(R.drawable.cursor_hand);
				}
				chartView.toggleHandBtnSelection(handBtnSelected);
				break;
			case R.id.undoButtonId:
				undo();
				break;
			case R.id.redoButtonId:
				redo();
				break;
			case R.id.optionsButtonId:
				showOptionDialog();
				break;
			case R.id.helpButtonId:
				startActivity(new Intent(ChartActivity.this,
						HelpActivity.class));
				break;
			case R.id.iv_color:
				onColorOptionSelected(v);
			default:
				break;
		}
	}

	private void onColorOptionSelected(View v) {
		// Entering colour mode passes -1 as the selected position so the adapter highlights no
		// palette symbol.
		colorPickerBtn.setVisibility(View.VISIBLE);
		drawMode = DRAW_MODE_COLOR;
		colorBg.setVisibility(View.VISIBLE);
		adapter.setSelectedGridPosition(-1);
		adapter.notifyDataSetChanged();

	}

	private void showColorPicker(View view) {
		// The picked colour string becomes both the swatch background and the paint for later
		// taps.
		new ColorPickerDialog(new ColorPickerRecyclerAdapter.OnColorSelectListener() {
			@Override
			public void onSelect(String color) {
				colorIv.setBackgroundColor(Color.parseColor(color));
				currentColor = color;
			}
		}).show(getSupportFragmentManager(), "colorPicker");
	}

	/**
	 * Inserts a blank chart at the current rowNum and colNum named "New Chart" with empty notes
	 * and description, and makes the new row's id the open chart.
	 */
	private void newChart() {
		Date date = new Date();
		String dateCreated = dateFormat.format(date);
		String dateModified = dateFormat.format(date);
		chartView.resetChart(ChartActivity.this, rowNum, colNum);
		byte[] binaryData = chartView.getBinaryData();
		String cellColor = chartView.getCellColorString();
		chartData = new ChartData(rowNum, colNum, dateCreated, dateModified,
				binaryData, "", "New Chart", "", cellColor);
		chartId = dbSource.insert(chartData);
		chartView.invalidate();
	}

	private void showNewChartDialog() {
		logAnalyticsEvent("newchartoptionclicked","NewChartOptionClicked");
		final Dialog dialog = new Dialog(ChartActivity.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.new_chart_promo);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				rowNum = chartData.getRowNum();
				colNum = chartData.getColNum();
			}
		});
		dialog.show();

		final TextView rowNumTv = dialog
				.findViewById(R.id.newChartRomNumTextViewId);
		final TextView colNumTv = dialog
				.findViewById(R.id.newChartColNumTextViewId);
		rowNumTv.setText("" + rowNum);
		colNumTv.setText("" + colNum);

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// Keeps each size within 1 to MAX_CHART_SIZE: pressing up at 100 leaves 100,
					// and down at 1 leaves 1.
					case R.id.newChartColDownButtonId:
						if (colNum > 1)
							colNum--;
						colNumTv.setText("" + colNum);
						break;
					case R.id.newChartColUpButtonId:
						if (colNum < MAX_CHART_SIZE)
							colNum++;
						colNumTv.setText("" + colNum);
						break;
					case R.id.newChartRowDownButtonId:
						if (rowNum > 1)
							rowNum--;
						rowNumTv.setText("" + rowNum);
						break;
					case R.id.newChartRowUpButtonId:
						if (rowNum < MAX_CHART_SIZE)
							rowNum++;
						rowNumTv.setText("" + rowNum);
						break;
					default:
						break;
				}
			}
		};

		Button rowUpBtn = dialog
				.findViewById(R.id.newChartRowUpButtonId);
		Button rowDownBtn = dialog
				.findViewById(R.id.newChartRowDownButtonId);
		Button colUpBtn = dialog
				.findViewById(R.id.newChartColUpButtonId);
		Button colDownBtn = dialog
				.findViewById(R.id.newChartColDownButtonId);

		rowUpBtn.setOnClickListener(onClickListener);
		rowDownBtn.setOnClickListener(onClickListener);
		colUpBtn.setOnClickListener(onClickListener);
		colDownBtn.setOnClickListener(onClickListener);

		Button okButton = dialog.findViewById(R.id.newChartOkButtonId);
		Button cancelButton = dialog
				.findViewById(R.id.newChartCancelButtonId);

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The old chart must be saved before resetChart, because updateChart copies the
				// view's current grid into chartData under chartId; after the reset that would
				// store a blank grid over the old chart.
				updateChart();
				Date date = new Date();
				String dateCreated = "" + date.getTime();
				String dateModified = "" + date.getTime();
				chartView.resetChart(ChartActivity.this, rowNum, colNum);
				byte[] binaryData = chartView.getBinaryData();
				String cellColor = chartView.getCellColorString();
				chartData = new ChartData(rowNum, colNum, dateCreated,
						dateModified, binaryData, "", "New Chart", "",
						cellColor);
				// The inserted row's id becomes chartId, so the next pause or save updates the new
				// chart.
				chartId = dbSource.insert(chartData);
				chartNameTv.setText(chartData.getName());
				chartView.invalidate();
				dialog.dismiss();
			}
		});
	}

	private void updateChart() {
		// Saving makes the stored grid the new baseline, so the undo and redo history is dropped
		// and both buttons are disabled.
		actionStack.clear();
		redoBtn.setEnabled(false);
		undoBtn.setEnabled(false);
		chartNameTv.setText(chartData.getName());
		Date date = new Date();
		String dateModified = dateFormat.format(date);
		chartData.setModifiedDate(dateModified);
		chartData.setData(chartView.getBinaryData());
		chartData.setCellColor(chartView.getCellColorString());
		// Sets the id so update writes to the open chart's row.
		chartData.setId(chartId);
		dbSource.update(chartData);
	}

	public void undo() {
		// Restores each cell's old id. Negative ids are rebuilt as new filler Symbols, and the
		// rest come from the factory.
		if (actionStack.hasMoreUndo()) {
			Vector<EditAction> actions = actionStack.undo();
			for (int i = 0; i < actions.size(); i++) {
				if (actions.get(i).getOldSymbol() < 0) {
					Symbol symbol = new Symbol(ChartActivity.this, actions.get(i)
							.getOldSymbol(), null, null, null, 0, null);
					chartView.setSymbol(actions.get(i).getActionRow(), actions
							.get(i).getActionCol(), symbol);
				} else {
					Symbol symbol = SymbolFactory.getInstance()
							.getSymbolWithId(actions.get(i).getOldSymbol());
					chartView.setSymbol(actions.get(i).getActionRow(), actions
							.get(i).getActionCol(), symbol);
				}
			}
			chartView.invalidate();

			// Undo stays enabled only while older groups remain; redo is enabled because the group
			// just undone can be replayed.
			undoBtn.setEnabled(actionStack.hasMoreUndo() ? true : false);
			redoBtn.setEnabled(true);
		}
	}

	public void redo() {
		// Mirrors undo, applying each action's new id instead of its old one.
		if (actionStack.hasMoreRedo()) {
			Vector<EditAction> actions = actionStack.redo();
			for (int i = 0; i < actions.size(); i++) {
				if (actions.get(i).getNewSymbol() < 0) {
					Symbol symbol = new Symbol(ChartActivity.this, actions.get(i)
							.getNewSymbol(), null, null, null, 0, null);
					chartView.setSymbol(actions.get(i).getActionRow(), actions
							.get(i).getActionCol(), symbol);
				} else {
					Symbol symbol = SymbolFactory.getInstance()
							.getSymbolWithId(actions.get(i).getNewSymbol());
					chartView.setSymbol(actions.get(i).getActionRow(), actions
							.get(i).getActionCol(), symbol);
				}
			}
			chartView.invalidate();

			undoBtn.setEnabled(true);
			redoBtn.setEnabled(actionStack.hasMoreRedo() ? true : false);
		}
	}

	private boolean isPurchase() {
		// Reads the purchase flag on every call, so a purchase made on the billing screen counts
		// from the next action on.
		return PreferenceManager.getInstance(this).isPurchased();
	}

	private void showOptionDialog() {
		// Shows the menu list if hidden and hides it if shown.
		menulv.setVisibility(menulv.getVisibility() == View.VISIBLE ? View.GONE
				: View.VISIBLE);
	}

	private void showPurchaseAlert() {
		// Opens the billing screen, not an alert dialog.
		logAnalyticsEvent("showmessagedialog","ShowMessageDialog");
		startActivity(new Intent(ChartActivity.this, InAppBillingActivity.class));
	}

	private void showFiles() {

		logAnalyticsEvent("importchartoptionclicked","ImportChartOptionClicked");
		Dialog dialog = new Dialog(ChartActivity.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.file_list);
		dialog.show();

		ListView listView = dialog.findViewById(R.id.filesListView);

		final List<String> fileList = new ArrayList<>();

		// Looks in the folder named after the app in external storage, where saveChartAsText
		// writes.
		final String path = Environment.getExternalStorageDirectory()
				.toString();
		final File list = new File(path,
				("/" + getString(R.string.app_name).trim()));
		File[] files = list.listFiles();

		fileList.clear();

		// listFiles returns null when the folder is missing or unreadable, which leaves the list
		// empty.
		if (files != null) {
			for (File file : files) {
				String filename = file.getName();
				// Any name containing ".txt" is listed, not only names ending in it.
				if (filename.contains(".txt")) {
					fileList.add(filename);
				}
			}
		}

		listView.setAdapter(new ArrayAdapter<>(ChartActivity.this,
				android.R.layout.simple_list_item_1, fileList));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
									long l) {
				File file = new File(path, ("/"
						+ getString(R.string.app_name).trim() + "/" + fileList
						.get(position)));
				// Read text from file
				StringBuilder text = new StringBuilder();
				// Reads the whole file line by line; readLine drops '\r' as well as '\n', so CRLF
				// files import the same way. A read failure shows a toast and imports nothing.
				try (BufferedReader br = new BufferedReader(new FileReader(file))) {
					String line;
					while ((line = br.readLine()) != null) {
						text.append(line);
						text.append('\n');
					}
					loadChartFromNameText(text.toString());
				} catch (IOException e) {
					Toast.makeText(ChartActivity.this, "Parsing Error!",
							Toast.LENGTH_LONG).show();
				}
				// The dialog closes whether or not the import succeeded.
				dialog.cancel();
			}
		});

	}

	private void showExportOptions() {

		logAnalyticsEvent("exportoptionclicked","ExportOptionClicked");
		final Dialog dialog = new Dialog(ChartActivity.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.export_options);
		dialog.show();

		Button exportToDiskAsImageButton = dialog
				.findViewById(R.id.exportToDiskAsImageButtonId);
		Button exportToDiskAsTextButton = dialog
				.findViewById(R.id.exportToDiskAsTextButtonId);
		Button emailAsTextButton = dialog
				.findViewById(R.id.emailAsTextButtonId);
		Button emailAsImageButton = dialog
				.findViewById(R.id.emailAsImageButtonId);
		Button cancelButton = dialog.findViewById(R.id.cancelButtonId);
		final boolean isPurchased = isPurchase();
		exportToDiskAsImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isPurchased is read once when the dialog opens. Every path records the action,
				// which a permission grant reruns; unpurchased users watch an ad first.
				exportAction = 0;
				if (isPurchased) {
					saveToDiskAsImage();
				} else {
					loadAd();
				}
				dialog.cancel();
			}
		});

		exportToDiskAsTextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exportAction = 1;
				if (isPurchased) {

					saveChartAsText();
				} else {
					loadAd();
				}
				dialog.cancel();
			}
		});

		emailAsTextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exportAction = 2;
				if (isPurchased) {

					emailAsText();
				} else {
					loadAd();
				}
				dialog.cancel();
			}
		});

		emailAsImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				exportAction = 3;
				if (isPurchased) {
					emailAsImage();

				} else {
					loadAd();
				}
				dialog.cancel();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	private void emailAsImage() {
		// Without the permission it only asks for it; on a grant, onRequestPermissionsResult runs
		// this again through exportAction.
		if (!hasStoragePermission()) {
			requestStoragePermission();
			return;
		}
		try {
			// saveImage writes the PNG to the gallery and returns the Uri that is attached.
			Uri mUri = saveImage();
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			sendIntent.setType("image/jpeg");
			sendIntent.putExtra(Intent.EXTRA_STREAM, mUri);
			sendIntent.putExtra(Intent.EXTRA_EMAIL, "");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "" + chartData.getName());
			sendIntent
					.putExtra(Intent.EXTRA_TEXT, "Sent from Knitting Chart Maker Android application");
			startActivityForResult(Intent.createChooser(sendIntent, "Email"),
					MAIL_RQST);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"Failed:" + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void emailAsText() {
		if (!hasStoragePermission()) {
			requestStoragePermission();
			return;
		}
		// The text copy goes into an "Emailed" subfolder. A null result means it could not be
		// written, and then no email is sent.
		File attachment = saveChartTextForEmail();
		if (attachment != null) {
			// The authority is the package name plus ".provider", which must match the
			// FileProvider declared in the app manifest.
			Uri mUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", attachment);
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_STREAM, mUri);
			sendIntent.putExtra(Intent.EXTRA_EMAIL, "");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "" + chartData.getName());
			sendIntent
					.putExtra(Intent.EXTRA_TEXT, "Sent from Knitting Chart Maker Android application");
			startActivityForResult(Intent.createChooser(sendIntent, "Email"),
					MAIL_RQST);
		}
	}

	private void showVideoAd() {
		// The export runs only if a reward was earned before the ad closed; closing early skips
		// it. If no ad is ready, the export runs at once.
		if (rewardedAd.isLoaded()) {
			RewardedAdCallback adCallback = new RewardedAdCallback() {
				private boolean rewardEarned;

				@Override
				public void onRewardedAdOpened() {
				}

				@Override
				public void onRewardedAdClosed() {
					if (rewardEarned) {
						proceedExportAction();
					}
				}

				@Override
				public void onUserEarnedReward(@NonNull RewardItem reward) {
					rewardEarned = true;
				}

				@Override
				public void onRewardedAdFailedToShow(AdError adError) {
				}
			};
			rewardedAd.show(ChartActivity.this, adCallback);
		} else {
			Log.d("TAG", "The rewarded ad wasn't loaded yet.");
			proceedExportAction();
		}
	}

	private void showVideoAdOnSave(final String description, final String name) {
		// Same gating as showVideoAd, but on reward it saves the captured name and description
		// instead of exporting.
		if (rewardedAd.isLoaded()) {
			RewardedAdCallback adCallback = new RewardedAdCallback() {
				private boolean rewardEarned;

				@Override
				public void onRewardedAdOpened() {
				}

				@Override
				public void onRewardedAdClosed() {
					// Loads the next ad quietly: loadAd would show it at once and rerun the last
					// export.
					rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
					});
					if (rewardEarned) {
						saveChartToDb(description, name);
					}
				}

				@Override
				public void onUserEarnedReward(@NonNull RewardItem reward) {
					rewardEarned = true;
				}

				@Override
				public void onRewardedAdFailedToShow(AdError adError) {
				}
			};
			rewardedAd.show(ChartActivity.this, adCallback);
		} else {
			Log.d("TAG", "The rewarded ad wasn't loaded yet.");
			saveChartToDb(description, name);
		}
	}

	/**
	 * Repeats the export last chosen in the export dialog. -1 does nothing.
	 */
	private void proceedExportAction() {
		switch (exportAction) {
			case 0:
				saveToDiskAsImage();
				break;
			case 1:
				saveChartAsText();
				break;
			case 2:
				emailAsText();
				break;
			case 3:
				emailAsImage();
				break;
		}
	}

	private void requestStoragePermission() {
		ActivityCompat.requestPermissions(ChartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
	}

	private boolean hasStoragePermission() {
		// Checks WRITE_EXTERNAL_STORAGE, which every export path needs before writing a file.
		return ContextCompat.checkSelfPermission(ChartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	private void showDescriptionEntry() {
		logAnalyticsEvent("Savebuttonoptionclicked","SaveButtonOptionClicked");
		final Dialog dialog = new Dialog(ChartActivity.this);
		dialog.setTitle(getString(R.string.description));
		dialog.setContentView(R.layout.add_description);
		dialog.show();

		final EditText descriptionEt = dialog
				.findViewById(R.id.descriptionEditTextId);
		Button saveButton = dialog.findViewById(R.id.saveButtonId);
		Button cancelButton = dialog.findViewById(R.id.cancelButtonId);
		final EditText nameEt = dialog
				.findViewById(R.id.charNameEditTextId);

		// Fields start from the open chart's current description and name.
		descriptionEt.setText(chartData.getDescriptions());
		nameEt.setText(chartData.getName());

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Purchasers save at once; everyone else saves only after earning the ad reward,
				// or right away when no ad is loaded.
				if (isPurchase()) {
					saveChartToDb(descriptionEt.getText().toString(), nameEt.getText().toString());
				} else {
					showVideoAdOnSave(descriptionEt.getText().toString(), nameEt.getText().toString());
				}
				dialog.cancel();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	private void saveChartToDb(String description, String name) {
		// The new name and description are set before updateChart, so they are stored together
		// with the grid in one update.
		chartData.setDescriptions(description);
		chartData.setName(name);
		updateChart();
		showSaveToast();
	}

	private void showNoteEntry() {

		logAnalyticsEvent("noteoptionclicked","NoteOptionClicked");
		final Dialog dialog = new Dialog(ChartActivity.this);
		dialog.setTitle(getString(R.string.notes));
		dialog.setContentView(R.layout.add_notes);
		dialog.show();

		final EditText notesEt = dialog
				.findViewById(R.id.notesEditTextId);
		Button saveButton = dialog.findViewById(R.id.saveButtonId);
		Button cancelButton = dialog.findViewById(R.id.cancelButtonId);

		notesEt.setText(chartData.getNotes());

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Notes save at once for every user, with no ad.
				chartData.setNotes(notesEt.getText().toString());
				updateChart();
				dialog.cancel();
				showSaveToast();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	private void showSaveToast() {
		Toast.makeText(this, "Sucessfully Saved !", Toast.LENGTH_LONG).show();
	}

	private void loadActivity() {
		Intent i = new Intent(ChartActivity.this, LoadChartActivity.class);
		// Sends the open chart's id; request code 88 is matched in onActivityResult.
		i.putExtra("chart_saved_id", chartId);
		startActivityForResult(i, 88);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// Falls back to the current id if the extra is missing, and stores the id at once
				// so the choice outlives the activity.
				chartId = data.getIntExtra("chart_saved_id", chartId);
				editor.putInt("chart_saved_id", chartId);
				editor.commit();
				loadOpenChart();
			}
		}
	}

	private void saveChartAsText() {
		if (!hasStoragePermission()) {
			requestStoragePermission();
			return;
		}
		String path = Environment.getExternalStorageDirectory().toString();
		File list = new File(path, ("/" + getString(R.string.app_name).trim()));
		if (!list.exists()) {
			if (!list.mkdirs()) {
				Toast.makeText(ChartActivity.this, "Make Directory failed",
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		// The file name is the chart name plus ".txt", so charts that share a name share a file;
		// an existing file is replaced only after "Yes".
		File saveFile = new File(path, ("/"
				+ getString(R.string.app_name).trim() + "/"
				+ chartData.getName() + ".txt"));
		if (saveFile.exists()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ChartActivity.this);
			builder.setMessage("Replace Existing TextFile?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							// Captures saveFile, so the overwrite writes to the path checked
							// above.
							writeTextFileToDisk(saveFile);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		} else {
			writeTextFileToDisk(saveFile);
		}
	}

	private void writeTextFileToDisk(File saveFile) {
		try (FileOutputStream saveFileOutputStream = new FileOutputStream(
				saveFile);
			 OutputStreamWriter saveOutputStreamWriter = new OutputStreamWriter(
					saveFileOutputStream)) {
			// Writes three header lines, then a line holding one space, then the grid as text for
			// the open chart's rowNum × colNum. loadChartFromNameText reads this layout back.
			saveOutputStreamWriter.append(KEY_NAME
					+ chartData.getName() + "\n");
			saveOutputStreamWriter.append(KEY_DESCRIPTION
					+ chartData.getDescriptions() + "\n");
			saveOutputStreamWriter.append(KEY_NOTES
					+ chartData.getNotes() + "\n \n");
			saveOutputStreamWriter.append(ChartUtils.getChartAsText(rowNum,
					colNum, chartView));
			saveOutputStreamWriter.flush();
			saveOutputStreamWriter.close();
			saveFileOutputStream.flush();
			saveFileOutputStream.close();
			Toast.makeText(ChartActivity.this, "Saved", Toast.LENGTH_LONG).show();

		} catch (FileNotFoundException e) {
			Toast.makeText(ChartActivity.this, "Failed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(ChartActivity.this, "Failed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Writes the same content as writeTextFileToDisk into the "Emailed" subfolder, overwriting any
	 * file of that name without asking. It returns null on any failure.
	 */
	private File saveChartTextForEmail() {
		String path = Environment.getExternalStorageDirectory().toString();
		File list = new File(path, ("/" + getString(R.string.app_name).trim() + "/Emailed/"));

		if (!list.exists()) {
			if (!list.mkdirs()) {
				Toast.makeText(ChartActivity.this, "Make Directory failed",
						Toast.LENGTH_LONG).show();
				return null;
			}
		}

		File saveFile = new File(path, ("/"
				+ getString(R.string.app_name).trim() + "/Emailed/"
				+ chartData.getName() + ".txt"));

		try (FileOutputStream saveFileOutputStream = new FileOutputStream(
				saveFile);
			 OutputStreamWriter saveOutputStreamWriter = new OutputStreamWriter(
					saveFileOutputStream)) {
			saveOutputStreamWriter.append(KEY_NAME
					+ chartData.getName() + "\n");
			saveOutputStreamWriter.append(KEY_DESCRIPTION
					+ chartData.getDescriptions() + "\n");
			saveOutputStreamWriter.append(KEY_NOTES
					+ chartData.getNotes() + "\n \n");
			saveOutputStreamWriter.append(ChartUtils.getChartAsText(rowNum,
					colNum, chartView));
			saveOutputStreamWriter.flush();
			saveOutputStreamWriter.close();
			saveFileOutputStream.flush();
			saveFileOutputStream.close();
			return saveFile;
		} catch (FileNotFoundException e) {
			Toast.makeText(ChartActivity.this, "Failed to create attachment", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(ChartActivity.this, "Failed to create attachment", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		return null;
	}

	private Uri saveImage() throws IOException {
		// Draws from chartData's stored bytes and colours, so the image shows the chart as
		// updateChart last stored it, not edits made since.
		ExportImage exportImage = new ExportImage(ChartActivity.this,
				chartData.getRowNum(), chartData.getColNum());
		exportImage.setBytes(chartData.getCellColor().split(
				Pattern.quote("$")), chartData.getData());
		String notes = chartData.getNotes();
		// The chart area is 37 px per column plus 32 wide and 32 px per row plus 32 tall; 10
		// columns by 8 rows gives 402 × 288.
		int imageH = 32 * chartData.getRowNum() + 32;
		int expH = 156;
		// The text area starts at 156 px and adds textLineHeight for every 57 characters, or part
		// of them, on each notes line. Notes "ab" plus a 120-character line count 1 + 3 = 4 lines.
		// Empty notes still split into one empty line, which adds one line of height.
		String[] lines = notes.split("\n");
		for (int i = 0; i < lines.length; i++) {
			int x = lines[i].length() / 57 + 1;
			expH = expH + (Constants.textLineHeight * x);
		}
		exportImage.setChartData(chartData, expH);
		Bitmap bitmap = Bitmap.createBitmap(37 * chartData.getColNum() + 32,
				imageH + expH, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		exportImage.draw(canvas);
		return saveImage(bitmap, chartData.getName());
	}

	private void saveToDiskAsImage() {
		if (!hasStoragePermission()) {
			requestStoragePermission();
			return;
		}

		// Builds the same bitmap as saveImage() and writes it to the gallery without returning the
		// Uri.
		ExportImage exportImage = new ExportImage(ChartActivity.this,
				chartData.getRowNum(), chartData.getColNum());
		exportImage.setBytes(chartData.getCellColor().split(
				Pattern.quote("$")), chartData.getData());

		String notes = chartData.getNotes();
		int imageH = 32 * chartData.getRowNum() + 32;
		int expH = 156;
		String[] lines = notes.split("\n");
		for (int i = 0; i < lines.length; i++) {
			int x = lines[i].length() / 57 + 1;
			expH = expH + (Constants.textLineHeight * x);
		}
		exportImage.setChartData(chartData, expH);

		Bitmap bitmap = Bitmap.createBitmap(37 * chartData.getColNum() + 32,
				imageH + expH, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		exportImage.draw(canvas);

		try {
			saveImage(bitmap, chartData.getName());
			Toast.makeText(ChartActivity.this, "Image Saved to Gallery",
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			// Any IOException from saving shows this directory message.
			Toast.makeText(ChartActivity.this, "Make Directory failed",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private Uri saveImage(Bitmap bitmap, String name) throws IOException {
		Uri ret;
		OutputStream fos;
		// From Android Q on, it inserts a MediaStore row under DCIM/<app name> and writes through
		// the content resolver; the returned Uri is that row.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			fos = null;
			ContentResolver resolver = getContentResolver();
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
			contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + getString(R.string.app_name).trim());
			Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			if (imageUri != null) {
				fos = resolver.openOutputStream(imageUri);
			}
			ret = imageUri;
		} else {
			// Before Q, it writes <name>.png into DCIM/<app name>, creating only that last folder,
			// and returns a FileProvider Uri for the file.
			String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + getString(R.string.app_name).trim();

			File file = new File(imagesDir);
			if (!file.exists()) {
				file.mkdir();
			}
			File image = new File(imagesDir, name + ".png");
			fos = new FileOutputStream(image);
			ret = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", image);
		}

		// PNG is lossless, so the quality value 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.flush();
		fos.close();
		return ret;
	}

	private void loadChartFromNameText(String chartText) {

		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();

		// split drops trailing empty strings, so blank lines at the end of the file do not count
		// as rows.
		String[] lines = chartText.split("\n");

		String name = "New Chart";
		String descriptions = "";
		String notes = "";

		int i = 0;

		// Header lines are read until the first line containing "row1:". On each line the keys are
		// tried in the order Name, Description, Note, and the first one found sets its field.
		for (i = 0; i < lines.length; i++) {
			if (lines[i].contains(KEY_NAME)) {
				name = lines[i].replace(KEY_NAME, "");
			} else if (lines[i].contains(KEY_DESCRIPTION)) {
				descriptions = lines[i].replace(KEY_DESCRIPTION, "");
			} else if (lines[i].contains(KEY_NOTES)) {
				notes = lines[i].replace(KEY_NOTES, "");
			}

			if (lines[i].contains("row1:")) {
				break;
			}
		}

		// without a "row1:" line this gives an empty 0 x 0 chart
		int rowNum = lines.length - i;
		int colNum = 0;
		int rowCounter = rowNum;

		// Rows are read from the last line back to the "row1:" line, so the highest numbered row
		// becomes the first row of byte data. Each line loses its "rowN: " prefix before its
		// entries are read.
		for (int j = lines.length - 1; j >= i; j--) {
			String tmp = "row" + rowCounter + ": ";
			lines[j] = lines[j].replace(tmp, "");
			String[] symbols = lines[j].split(",");
			// Even rows list entries left to right by wrong-side name, and odd rows list them
			// right to left by right-side name. Each entry looks like "[name count]": brackets are
			// removed and the parts are split on a space.
			if (rowCounter % 2 == 0) {
				colNum = 0;
				for (int k = 0; k < symbols.length; k++) {
					String tmp1 = symbols[k];
					tmp1 = tmp1.replace("[", "");
					tmp1 = tmp1.replace("]", "");
					String[] symbolWithCount = tmp1.split(" ");
					String leftSymbolName = symbolWithCount[0];
					int count = 1;
					if (symbolWithCount.length < 2) {
						Toast.makeText(ChartActivity.this, "Parse Error",
								Toast.LENGTH_LONG).show();
						return;
					}
					try {
						count = Integer.parseInt(symbolWithCount[1]);
					} catch (NumberFormatException e) {
						Toast.makeText(ChartActivity.this, "Parse Error",
								Toast.LENGTH_LONG).show();
						Log.e("Parse",
								"NumberFormatException: " + e.getMessage());
						return;
					}

					Symbol fSymbol = SymbolFactory.getInstance()
							.getSymbolByWrongSideName(leftSymbolName);
					int leftWidth = Math.max(1, fSymbol.getWidth());
					// Limits count so the row cannot pass MAX_CHART_SIZE columns: with 90 columns
					// filled and a width 3 symbol, at most (100 - 90) / 3 = 3 more fit. The width
					// is at least 1, so this division is never by zero.
					if (count < 0 || count > (MAX_CHART_SIZE - colNum) / leftWidth) {
						Toast.makeText(ChartActivity.this, "Parse Error",
								Toast.LENGTH_LONG).show();
						return;
					}
					for (int cnt = 0; cnt < count; cnt++) {
						// Each wide symbol writes fillers -(w-1) up to -1 and then its id, the
						// same layout onChartCellClicked builds; width 3 writes -2, -1, id.
						if (fSymbol.getWidth() > 1) {
							for (int w = fSymbol.getWidth() - 1; w > 0; w--) {
								byteOutputStream.write((byte) (-w));
								colNum++;
							}
						}
						byteOutputStream.write((byte) fSymbol.getId());
						colNum++;
					}
				}
			} else {
				// colNum restarts for every row, so the chart takes its width from the last row
				// processed, row 1.
				colNum = 0;
				for (int k = symbols.length - 1; k >= 0; k--) {
					String tmp1 = symbols[k];
					tmp1 = tmp1.replace("[", "");
					tmp1 = tmp1.replace("]", "");
					String[] symbolWithCount = tmp1.split(" ");
					String rightSymbolName = symbolWithCount[0];
					int count = 1;
					if (symbolWithCount.length < 2) {
						Toast.makeText(ChartActivity.this, "Parse Error",
								Toast.LENGTH_LONG).show();
						return;
					}
					try {
						count = Integer.parseInt(symbolWithCount[1]);
					} catch (NumberFormatException e) {
						Toast.makeText(ChartActivity.this, "Parse Error",
								Toast.LENGTH_LONG).show();
						Log.e("Parse",
								"NumberFormatException: " + e.getMessage());
						return;
					}
					Symbol fSymbol = SymbolFactory.getInstance()
							.getSymbolByRightSideName(rightSymbolName);
					int rightWidth = Math.max(1, fSymbol.getWidth());
					if (count < 0 || count > (MAX_CHART_SIZE - colNum) / rightWidth) {
						Toast.makeText(ChartActivity.this, "Parse Error",
								Toast.LENGTH_LONG).show();
						return;
					}
					for (int cnt = 0; cnt < count; cnt++) {

						if (fSymbol.getWidth() > 1) {
							for (int w = fSymbol.getWidth() - 1; w > 0; w--) {
								byteOutputStream.write((byte) (-w));
								colNum++;
							}
						}
						byteOutputStream.write((byte) fSymbol.getId());
						colNum++;

					}
				}
			}
			rowCounter--;
		}

		// Saves the chart that was open before it is replaced by the imported one.
		updateChart();
		this.rowNum = rowNum;
		this.colNum = colNum;

		Date date = new Date();
		chartNameTv.setText(name);
		chartView.resetChart(ChartActivity.this, this.rowNum, this.colNum);
		// Every imported cell starts white, since the text format carries no colours.
		String[] colorBin = new String[this.rowNum * this.colNum];
		Arrays.fill(colorBin, "#FFFFFF");
		chartView.loadBinaryData(colorBin, byteOutputStream.toByteArray(),
				this.rowNum, this.colNum);
		String cellColor = chartView.getCellColorString();
		chartData = new ChartData(rowNum, colNum, "" + date.getTime(), ""
				+ date.getTime(), chartView.getBinaryData(), notes, name,
				descriptions, cellColor);
		// The import is stored as a new chart and becomes the open one.
		chartId = dbSource.insert(chartData);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A grant runs the export last chosen; a denial only explains why it did not run.
		if (requestCode == REQUEST_WRITE_STORAGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				proceedExportAction();
			} else {
				Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
			}
		}
	}
}
