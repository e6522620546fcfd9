/*
 * Shows the fixed COLORS list as square swatches in a RecyclerView and passes the tapped swatch's
 * string to the listener given at construction. onCreateViewHolder builds a bare View sized from
 * dp, onBindViewHolder paints it and attaches the click, and getItemCount ties the list length to
 * COLORS.
 */
package com.renlato.chartmaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The preset colours of the colour picker; a tap on one reports it as "#RRGGBB".
 */
public class ColorPickerRecyclerAdapter extends RecyclerView.Adapter<ColorPickerRecyclerAdapter.ColorHolder> {

	public interface OnColorSelectListener {
		void onSelect(String color);
	}

	/**
	 * Each entry must be a string Color.parseColor accepts, because binding parses it; the
	 * listener receives the string itself, not the parsed int.
	 */
	private static final String[] COLORS = {"#FFFFFF", "#000000", "#9E9E9E", "#F44336", "#E91E63",
			"#9C27B0", "#3F51B5", "#2196F3", "#00BCD4", "#009688", "#4CAF50", "#CDDC39", "#FFEB3B",
			"#FF9800", "#795548"};

	private Context context;
	private OnColorSelectListener listener;

	public ColorPickerRecyclerAdapter(Context context, OnColorSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = new View(context);
		// Swatches are 44 dp square with 2 dp margins; at density 2.0 that is 88 x 88 px with 4 px
		// margins, each cast down to int.
		float density = context.getResources().getDisplayMetrics().density;
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (44 * density),
				(int) (44 * density));
		params.setMargins((int) (2 * density), (int) (2 * density), (int) (2 * density),
				(int) (2 * density));
		view.setLayoutParams(params);
		return new ColorHolder(view);
	}

	@Override
	public void onBindViewHolder(ColorHolder holder, int position) {
		final String color = COLORS[position];
		holder.itemView.setBackgroundColor(Color.parseColor(color));
		// A new click listener on each bind captures this position's colour, so a recycled view
		// never reports the colour it showed before.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSelect(color);
			}
		});
	}

	@Override
	public int getItemCount() {
		return COLORS.length;
	}

	static class ColorHolder extends RecyclerView.ViewHolder {
		ColorHolder(View itemView) {
			super(itemView);
		}
	}
}
