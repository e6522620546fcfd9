/*
 * Screen of option buttons: initView inflates the options layout and registers this activity as
 * the click listener for the save, new chart, open and notes buttons, so every tap on them arrives
 * in onClick.
 */
package com.renlato.chartmaker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class OptionActivity extends Activity implements View.OnClickListener{
	private Button saveBtn;
	private Button newChartBtn;
	private Button openBtn;
	private Button descripBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		setContentView(R.layout.options);
		saveBtn = findViewById(R.id.saveButtonId);
		newChartBtn = findViewById(R.id.newChartButtonId);
		openBtn = findViewById(R.id.openButtonId);
		descripBtn = findViewById(R.id.desNotesButtonId);
		saveBtn.setOnClickListener(this);
		newChartBtn.setOnClickListener(this);
		openBtn.setOnClickListener(this);
		descripBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
