/*
 * Shows the app's settings screen by loading the PreferenceIds.preferences XML into this activity
 * after the superclass is created.
 */
package com.talrilia.xtag2config;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class ActivityPreference extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(PreferenceIds.preferences);
	}
	
}
