package com.almenex.dzwiekimemow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Before
	public void soundsDecode()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@Test
	public void startListsEnglishMemesAndLoadsTheFirst()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(36, activity.spinner.getCount());
		assertEquals(0, activity.spinner.getSelectedItemPosition());
		assertEquals(R.raw.syrena, activity.currentSoundRes);
		assertEquals("syrena", activity.currentSoundName);
		assertNotNull(activity.player);
	}
}
