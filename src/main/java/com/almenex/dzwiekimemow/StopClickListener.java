/*
 * Stops the main activity's player if it is playing and reloads the sound, then resets the
 * progress bar.
 */
package com.almenex.dzwiekimemow;

import android.view.View;
import android.widget.ProgressBar;

class StopClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	StopClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (activity.player != null) {
			if (activity.player.isPlaying()) {
				activity.player.stop();
				activity.loadSound();
			}
		}
		// The reset runs even when there is no player or nothing is playing.
		final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBar1);
		progressBar.setProgress(0);
	}
}
