/*
 * On each spinner selection, shows that item's picture, stores its sound resource and name on
 * MainActivity, rebuilds the player through loadSound, and resets the progress bar to zero.
 */
package com.almenex.dzwiekimemow;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
	final MainActivity activity;

	SpinnerSelectionListener(MainActivity activity)
	{
		this.activity = activity;
	}

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
    	activity.spinner = (Spinner) activity.findViewById(R.id.spinner);
        activity.selectedPosition = activity.spinner.getSelectedItemPosition();
        
        activity.pictureView = (ImageView)activity.findViewById(R.id.zdjecie);
        
        // The old bitmap is cleared before the new image resource is set.
        if (activity.pictureView != null)
        {
            activity.pictureView.setImageBitmap(null);
            activity.pictureView.destroyDrawingCache();
        }

        // The position indexes the English arrays when language is "1" and the Polish arrays
        // otherwise. It must therefore lie within the list matching the adapter on the spinner.
        if (activity.language.equals("1"))
    	{
            activity.pictureView.setImageResource(activity.imageIds[activity.selectedPosition]);       
            activity.currentSoundRes = activity.soundIds[activity.selectedPosition];
            activity.currentSoundName = activity.soundNames[activity.selectedPosition];
    	}
    	else
    	{
            activity.pictureView.setImageResource(activity.polishImageIds[activity.selectedPosition]);
            activity.currentSoundRes = activity.polishSoundIds[activity.selectedPosition];
            activity.currentSoundName = activity.polishSoundNames[activity.selectedPosition];
    	}
        
        // loadSound releases the previous player and loads the new one, and the stored
        // currentSoundName is what the ringtone and notification menu actions later copy.
        activity.loadSound();
		
		ProgressBar bar = (ProgressBar)activity.findViewById(R.id.progressBar1);
		bar.setProgress(0);
    }

    public void onNothingSelected(AdapterView<?> parent)
	{
    }
}
