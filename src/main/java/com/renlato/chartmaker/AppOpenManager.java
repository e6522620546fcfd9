package com.renlato.chartmaker;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Lifecycle observer served by AppOpenManager_LifecycleAdapter, which calls onStart on ON_START.
 */
public class AppOpenManager implements LifecycleObserver {

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart() {
		// The app shows no app-open ad, so there is nothing to do when it comes to the front.
	}
}
