/*
 * Lists the saved charts from the database, leaving out the one whose id came in through the
 * "chart_saved_id" extra, and draws a preview of the selected chart. Tapping a row goes through
 * updatePreview, which keeps selectedPosition and id in step. The open button hands id back to the
 * caller as a RESULT_OK result and finishes. Deleting, from the button or by a long press, removes
 * the chart from the database and from datas and then picks a new selection. The adapter reads
 * datas directly, so each change to that list must be followed by notifyDataSetChanged.
 */
package com.renlato.chartmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.chartmaker.database.ChartData;
import com.renlato.chartmaker.database.DbSource;

import java.util.ArrayList;

public class LoadChartActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	/**
	 * Holds the excluded chart's id from the extra until initView replaces it with the first row's
	 * id; after that it is the id the open button returns.
	 */
	private int id;
	private ChartListAdapter adapter;
	private ListView chartList;
	private Button openBtn;
	private Button deleteBtn;
	private PreviewChart previewChart;
	private DbSource source;
	private ArrayList<ChartData> datas;
	/**
	 * Index into datas of the highlighted row; getView colours the row at this index and the
	 * delete button acts on it.
	 */
	private int selectedPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// Bundle.getInt returns 0 when the key is missing, so with no extra the list drops
			// only a chart whose id is 0.
			id = extras.getInt("chart_saved_id");
		}
		initView();
	}

	private void initView() {
		setContentView(R.layout.load_charts);
		
		source = new DbSource(this);
        source.open();
		datas = source.getAllCharts();
		// the chart that is currently open is not offered in the list
		for(int i = 0; i< datas.size(); i++) {
			if(datas.get(i).getId() == id ) {
				datas.remove(i);
				// Only one entry is removed, and removing shifts later indices, so the loop stops
				// here rather than continuing.
				break;
			}
		}
		adapter = new ChartListAdapter(this);
		chartList = findViewById(R.id.chartsListViewId);
		openBtn = findViewById(R.id.openChartButtonId);
		deleteBtn = findViewById(R.id.deleteChartButtonId);
		previewChart = findViewById(R.id.chartPreviewId);
		
		
		chartList.setAdapter(adapter);
		openBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		chartList.setOnItemClickListener(this);
		chartList.setOnItemLongClickListener(this);
		
		// The first row is preselected, which matches the initial selectedPosition of 0; with no
		// rows the buttons are disabled so open and delete never index an empty list.
		if(datas.size() > 0) {
			this.id = adapter.getItem(0).getId();
			previewChart.showPreview(adapter.getItem(0).getData(), adapter.getItem(0).getRowNum(), adapter.getItem(0).getColNum());
		} else {
			previewChart.showPreview(null,0,0);
			openBtn.setEnabled(false);
			deleteBtn.setEnabled(false);
		}
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the database that onPause closed, so a delete after returning to the list works.
		source.open();
	}

	@Override
	protected void onPause() {
		source.close();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent chartActivity;
		switch(v.getId()) {
		case R.id.openChartButtonId:
			 chartActivity = new Intent(this, ChartActivity.class);
			 chartActivity.putExtra("chart_saved_id",this.id);
			 // setResult only passes this intent back to the activity that started this one;
			 // nothing is launched from here.
			 setResult(RESULT_OK, chartActivity);			 			 
			finish();			
			break;
		case R.id.deleteChartButtonId:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The name is read at build time, while the Yes handler reads selectedPosition again
			// when it is tapped.
			builder.setMessage("Delete " + datas.get(selectedPosition).getName()+" ?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The chart is deleted from the database by id before its row leaves datas,
					// and notify comes last so the adapter count, which is datas.size(), matches
					// the list.
					int chartId = datas.get(selectedPosition).getId();
					source.deleteWithId(chartId);
					datas.remove(selectedPosition);
					adapter.notifyDataSetChanged();
					if(adapter.getCount() <= 0)
					{
						previewChart.showPreview(null,0,0);
						openBtn.setEnabled(false);
						deleteBtn.setEnabled(false);
					} else {
						// If 2 of 4 rows is deleted, 3 rows remain and index 2, the row that
						// followed, is selected; if the last of 3 (index 2) is deleted, count is 2
						// and index 1 is selected.
						if( selectedPosition < adapter.getCount()) {
							updatePreview(selectedPosition);
						} else {
							updatePreview(adapter.getCount()-1);
						}
					}

				}
			});
			
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			
			builder.show();
			break;
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		updatePreview(position);				
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			final int position, long rowId) {
		// Deletes the pressed row, not the highlighted one; position is final so the dialog
		// handler can capture it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete Chart ?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int chartId = datas.get(position).getId();
				source.deleteWithId(chartId);
				datas.remove(position);
				adapter.notifyDataSetChanged();
				if(adapter.getCount() <= 0)
				{
					previewChart.showPreview(null,0,0);
					openBtn.setEnabled(false);
					deleteBtn.setEnabled(false);
				} else {
					if( position < adapter.getCount()) {
						updatePreview(position);
					} else {
						updatePreview(adapter.getCount()-1);
					}
				}

			}
		});
		
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		builder.show();	
		
		// Returning true consumes the long press so the item click handler does not also run.
		return true;
	}
	
	/**
	 * Position must be within datas; the notify moves the highlight because getView compares
	 * against selectedPosition.
	 */
	private void updatePreview(int position){
		this.id = adapter.getItem(position).getId();
		this.selectedPosition = position;
		adapter.notifyDataSetChanged();
		previewChart.showPreview(adapter.getItem(position).getData(), adapter.getItem(position).getRowNum(), adapter.getItem(position).getColNum());
	}

	/**
	 * getCount and getItem read the outer datas list, because the ArrayAdapter's own storage stays
	 * empty since the constructor passes no objects.
	 */
	private class ChartListAdapter extends ArrayAdapter<ChartData>
	{
		Context context;
		public ChartListAdapter( Context context) {
		    super(context, 0);
		    this.context = context;
		}
		
		@Override
		public int getCount() {
		    return datas.size();
		}

		@Override
		public ChartData getItem(int i)
		{
		    return datas.get(i);
		}
				
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A row is inflated only when no recycled view is supplied; both background branches
			// are set because a recycled view may still carry another row's highlight.
			if(view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.chart_list_row, parent,false);				
			}

			TextView name = view.findViewById(R.id.charListNameTextViewId);
			TextView date = view.findViewById(R.id.charListDateTextViewId);
			date.setText(getItem(position).getModifiedDate());
			name.setText(getItem(position).getName());
			
			if(position == selectedPosition) {
				view.setBackgroundColor(Color.rgb(181, 214, 241));
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			return view;
		}
	}
}
