package com.renlato.chartmaker.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlato.chartmaker.Constants;

/**
 * The app's one holder of the purchase flag, kept in the app's SharedPreferences. Once created it
 * is returned for any context, even null.
 */
public class PreferenceManager {

	private static final String KEY_PURCHASED = "is_purchased";

	private static PreferenceManager instance;

	private SharedPreferences preferences;

	private PreferenceManager(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(Constants.PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public static PreferenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceManager(context);
		}
		return instance;
	}

	public boolean isPurchased() {
		return preferences.getBoolean(KEY_PURCHASED, false);
	}

	public void setIsPurchased(boolean purchased) {
		preferences.edit().putBoolean(KEY_PURCHASED, purchased).apply();
	}
}
