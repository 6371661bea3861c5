/*
 * Builds its screen from R.xml.settings, gives settingsAbout a click listener, and disables
 * settingsVersion so it shows but can't be tapped. MainActivity rereads memeLanguage in onStart
 * and onResume.
 */
package com.almenex.dzwiekimemow;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity
{
	 final Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		
		 Preference settingsAbout = findPreference("settingsAbout");
		 settingsAbout.setOnPreferenceClickListener(new SettingsAboutListener(this));

		 Preference settingsVersion = findPreference("settingsVersion");
		 settingsVersion.setEnabled(false);
	}
}
