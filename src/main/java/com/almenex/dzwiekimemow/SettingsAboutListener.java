/*
 * Shows a cancelable about dialog, with its title and text taken from string resources, when the
 * settings preference it is attached to is clicked.
 */
package com.almenex.dzwiekimemow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

class SettingsAboutListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;
	
	SettingsAboutListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(R.string.settingsAboutTitle)
			    .setMessage(R.string.settingsAboutDesc)
			    .setCancelable(true)
			    .setNegativeButton("OK",
			    new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int id) {
			    			// Cancel rather than dismiss, so any cancel handling on the dialog
			    			// runs just as it does for a back press.
			    			dialog.cancel();
			    	}
			    });
			AlertDialog alert = builder.create();
			alert.show();
		// Returning true marks the click as handled.
		return true;
	}
}
