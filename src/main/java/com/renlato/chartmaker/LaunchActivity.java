/*
 * Serves as the start menu: four buttons open the new chart, saved charts, settings and help
 * screens. The activity itself is the click listener for all four, and onClick dispatches on the
 * view id. Opening a new chart or the chart list also logs a Firebase Analytics event with a
 * group_id parameter before the target activity starts.
 */
package com.renlato.chartmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

public class LaunchActivity extends Activity implements View.OnClickListener {
    private Button newChartBtn;
    private Button loadChartsBtn;
    private Button settingsBtn;
    private Button helpBtn;
    /**
     * Created in onCreate before initView, so it exists before any click can log.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_page);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initView();
    }

    /**
     * The buttons come from the launch_page layout, so setContentView must run first.
     */
    private void initView() {
        newChartBtn = findViewById(R.id.newChartButtonId);
        loadChartsBtn = findViewById(R.id.loadChartsButtonId);
        settingsBtn = findViewById(R.id.settingsButtonId);
        helpBtn = findViewById(R.id.helpButtonId);

        newChartBtn.setOnClickListener(this);
        loadChartsBtn.setOnClickListener(this);
        settingsBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Ids not listed fall through with no action; each case starts a new activity on top of
        // this one, which stays in the back stack.
        switch(v.getId()){
            case R.id.newChartButtonId:
                Bundle bundle = new Bundle();
                bundle.putString("group_id","newchartpage");
                // The new-chart event is logged here in onClick, while the chart-list event is
                // logged inside openChartsList.
                mFirebaseAnalytics.logEvent("NewChartPage",bundle);
                openNewChart();
                break;
            case R.id.loadChartsButtonId:
                openChartsList();
                break;
            case R.id.settingsButtonId:
                openSettings();
                break;
            case R.id.helpButtonId:
                openHelp();
                break;
        }
    }

    private void openHelp() {
        Intent intent = new Intent(this, HelpActivity.class);
        this.startActivity(intent);
    }

    private void openSettings() {
        Intent intent = new Intent(this, OptionActivity.class);
        this.startActivity(intent);
    }

    private void openChartsList() {
        Bundle bundle = new Bundle();
        bundle.putString("group_id","chartlistpage");
        mFirebaseAnalytics.logEvent("ChartListPage",bundle);
        Intent intent = new Intent(this, LoadChartActivity.class);
        this.startActivity(intent);
    }

    private void openNewChart() {
        Intent intent = new Intent(this, ChartActivity.class);
        this.startActivity(intent);
    }
}
