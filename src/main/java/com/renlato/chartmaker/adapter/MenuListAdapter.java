package com.renlato.chartmaker.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The editor's menu: one text row an entry.
 */
public class MenuListAdapter extends ArrayAdapter<String> {

	public MenuListAdapter(Context context, String[] items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
