/*
 * On each tap, refreshes the selected position and starts the activity's current player unless it
 * is already playing, so repeated taps don't restart it.
 */
package com.almenex.dzwiekimemow;

import android.view.View;

class PlayClickListener implements View.OnClickListener
{
	final MainActivity activity;

	PlayClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
    	activity.selectedPosition = activity.spinner.getSelectedItemPosition();
		
		if (!activity.player.isPlaying())
		{
			activity.player.start();
		}
	}
}
