/*
 * Supplies the symbol palette to a GridView. Each cell is an ImageView of the symbol's drawable,
 * imageW*scale by imageH*scale px with equal padding on all sides, and the item at
 * selectedPosition gets a light blue background. setSelectedGridPosition only stores the position
 * and does not notify the adapter, so the highlight moves the next time the grid asks for views.
 */
package com.renlato.chartmaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renlato.chartmaker.chart.Symbol;

import java.util.ArrayList;

/**
 * The symbol palette: one image a symbol, imageW x imageH times scale, with the selected item
 * highlighted.
 */
public class SymbolGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Symbol> symbols;
	private int padding;
	private int imageH;
	private int imageW;
	private int scale;
	/**
	 * -1 matches no position, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	public SymbolGridAdapter(Context context, ArrayList<Symbol> symbols, int padding, int imageH,
			int imageW, int scale) {
		this.context = context;
		this.symbols = symbols;
		this.padding = padding;
		this.imageH = imageH;
		this.imageW = imageW;
		this.scale = scale;
	}

	/**
	 * -1 highlights no item.
	 */
	public void setSelectedGridPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return symbols.size();
	}

	@Override
	public Symbol getItem(int position) {
		return symbols.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the symbols list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// Only a new view gets size, scale type and padding; a recycled one keeps them and below
		// gets just a new image and background.
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new GridView.LayoutParams(imageW * scale, imageH * scale));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(padding, padding, padding, padding);
		}
		// The chart view sets the bounds of the shared drawable, so the palette shows a copy.
		imageView.setImageDrawable(symbols.get(position).getDrawable().getConstantState()
				.newDrawable(context.getResources()));
		// The background is set on every call, TRANSPARENT included, so a recycled view never
		// keeps an old highlight.
		imageView.setBackgroundColor(position == selectedPosition ? Color.rgb(181, 214, 241)
				: Color.TRANSPARENT);
		return imageView;
	}
}
