/*
 * Shows the splash layout and then replaces itself with ChartActivity. A Timer ticks every 10 ms
 * and adds 10 to count; once count reaches _splashTime (about 2.5 seconds) and touched is false,
 * gotoNextActivity runs.
 */
package com.renlato.chartmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {	
	private Timer timer;
	private long _splashTime = 2500;
	private int count = 0;
	private boolean touched = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.splash);
		
		timer = new Timer();
		timer.schedule(new TimerTask()
		{

			@Override
			public void run() {
				count+=10;
				if(count < _splashTime || touched ) {
					
				} else {
					gotoNextActivity();
				}
			}					
		}, 10, 10);

	}

	@Override
	protected void onDestroy() {
		// Backing out before the time is up stops the timer, so it does not open the next screen.
		timer.cancel();
		super.onDestroy();
	}

	private void gotoNextActivity() {
		// Cancelling from inside the running task makes this tick the last, so ChartActivity is
		// started once.
		timer.cancel();
		timer.purge();
		finish();
		Intent chartActivity = new Intent();
		chartActivity.setClass(this, ChartActivity.class);
        startActivity(chartActivity);
	}

}
