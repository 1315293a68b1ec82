package com.lorvator.joke.fr;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen opened from the reading pages. It stores into the default shared preferences,
 * which Page3, Page3Fav and Page4Random read in onResume.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
