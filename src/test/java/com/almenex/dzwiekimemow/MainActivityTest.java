/*
 * Robolectric tests of MainActivity's meme list, picture and sound choice, play and stop buttons,
 * progress bar, cleanup on destroy and remembered list position. Each test builds the activity
 * with setup(), which runs create, start and resume, then drives it with clicks, setSelection or
 * lifecycle calls. Posted work such as the selection listener runs only when a test idles the main
 * looper, and the progress ticks, posted from another thread, need awaitTicks. SettingsTest also
 * uses drawableOf and bar.
 */
package com.almenex.dzwiekimemow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Before
	public void soundsLastThreeSeconds()
	{
		// Robolectric decodes no audio: every sound is taken to last 3000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** The 200 ms ticks come from a real thread, so this waits for them and then runs them. */
	static void awaitTicks(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 5000;
		while (true)
		{
			// Runs whatever the tick thread has posted since the last pass, so the check below
			// sees its effect.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			// Fails the test once 5000 ms pass without the condition holding.
			assertTrue("no tick in 5 s", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static int drawableOf(MainActivity activity)
	{
		// The shadow keeps the resource id the drawable was loaded from, so it can be compared
		// with R.drawable constants.
		return shadowOf(activity.pictureView.getDrawable()).getCreatedFromResId();
	}

	static ProgressBar bar(MainActivity activity)
	{
		return (ProgressBar) activity.findViewById(R.id.progressBar1);
	}

	@Test
	public void startListsEnglishMemesAndLoadsTheFirst() throws InterruptedException
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The English list has 36 items, at positions 0 to 35.
		assertEquals(36, activity.spinner.getCount());
		assertEquals("Siren", activity.spinner.getSelectedItem());
		assertEquals(R.drawable.syrena, drawableOf(activity));
		assertEquals(R.raw.syrena, activity.currentSoundRes);
		// The bar's maximum equals the 3000 ms duration set up in soundsLastThreeSeconds.
		assertEquals(3000, bar(activity).getMax());
		assertNotNull(activity.findViewById(R.id.adView));
		// With nothing playing, the ticks leave the bar invisible.
		awaitTicks(() -> bar(activity).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void pickingAnItemFollowsItsPosition()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.spinner.setSelection(7);
		// The selection listener runs only when the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		// Position 7 shows that picture and sound can have different names, and that
		// currentSoundName is the raw resource's name.
		assertEquals(R.drawable.fart, drawableOf(activity));
		assertEquals(R.raw.pierd1, activity.currentSoundRes);
		assertEquals("pierd1", activity.currentSoundName);
	}

	@Test
	public void playShowsProgressAndIsNotRestartedByASecondPress() throws InterruptedException
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View play = activity.findViewById(R.id.btnPlay);
		play.performClick();
		assertTrue(activity.player.isPlaying());

		// Advances the looper clock by 1000 ms, and the shadow player's position follows that
		// clock, so the next tick reports progress 1000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		awaitTicks(() -> bar(activity).getVisibility() == View.VISIBLE && bar(activity).getProgress() == 1000);

		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// A restart would give 500 here; 1000 + 500 = 1500 shows the second press left playback
		// running.
		assertEquals(1500, activity.player.getCurrentPosition());
	}

	@Test
	public void stopEndsPlaybackAndRewindsTheBar() throws InterruptedException
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btnPlay).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		awaitTicks(() -> bar(activity).getProgress() == 1000);

		activity.findViewById(R.id.btnStop).performClick();
		assertFalse(activity.player.isPlaying());
		assertEquals(0, bar(activity).getProgress());
	}

	@Test
	public void destroyEndsTheTicksAndReleasesThePlayer() throws InterruptedException
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
		shadowOf(Looper.getMainLooper()).idle();
		// 600 ms covers three 200 ms tick periods, so a tick thread still running would have
		// posted by now.
		Thread.sleep(600);

		assertFalse(activity.handler.hasMessages(0));
		// The shadow player reaches END only after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.player).getState());
	}

	@Test
	public void theItemIsRememberedAndAPolishPositionIsClampedToTheEnglishList()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().spinner.setSelection(20);
		// The position is saved during pause, stop and destroy, then restored by the next setup.
		controller.pause().stop().destroy();
		assertEquals(20, Robolectric.buildActivity(MainActivity.class).setup().get().spinner.getSelectedItemPosition());

		// Writes 50 into the same preferences file and key the activity reads, bypassing the
		// spinner.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.almenex.kalkulatorprzeleww", Context.MODE_PRIVATE)
				.edit().putInt("spinnerValue", 50).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// 50 is past the last English index, so it is clamped to 35, the last item.
		assertEquals(35, activity.spinner.getSelectedItemPosition());
		assertEquals("youshallnotpass", activity.currentSoundName);
	}
}
