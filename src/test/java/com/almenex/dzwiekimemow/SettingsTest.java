/*
 * Tests SettingsActivity, opened from MainActivity's menu, and how the memeLanguage preference
 * picks the meme list: "1" gives 36 items and "2" gives 60. openSettings takes the intent the menu
 * item started, moves main to the background and builds SettingsActivity from that intent. Tests
 * that change the language then restart and resume main so it reads the new value.
 */
package com.almenex.dzwiekimemow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	ActivityController<MainActivity> main;

	@Before
	public void startMain()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	SettingsActivity openSettings()
	{
		main.get().onOptionsItemSelected(new RoboMenuItem(R.id.informacje));
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
		// Pausing and stopping main makes the later restart().resume() a valid lifecycle sequence.
		main.pause().stop();
		return Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
	}

	static String language()
	{
		// Gives null if the key was never written.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("memeLanguage", null);
	}

	@Test
	public void theMenuOpensSettingsWithTheVersionShownAndDisabled()
	{
		Preference version = openSettings().findPreference("settingsVersion");
		assertEquals("1.0", version.getSummary());
		assertFalse(version.isEnabled());
	}

	@Test
	public void aboutShowsItsDialogAndOkClosesIt()
	{
		Preference about = openSettings().findPreference("settingsAbout");
		// The listener returns true, and showing the dialog is its effect.
		assertTrue(about.getOnPreferenceClickListener().onPreferenceClick(about));

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settingsAboutTitle), shadowOf(dialog).getTitle());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settingsAboutDesc), shadowOf(dialog).getMessage());
		// The negative button is the one that closes the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void choosingPolishListsSixtyMemesAndPicksFromThePolishArrays()
	{
		ListPreference choice = (ListPreference) openSettings().findPreference("memeLanguage");
		choice.setValue("2");
		MainActivity activity = main.restart().resume().get();
		assertEquals(60, activity.spinner.getCount());

		// Position 50 is valid in the 60-item Polish list, unlike the English list, where it is
		// clamped.
		activity.spinner.setSelection(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.takasytuacja, MainActivityTest.drawableOf(activity));
		assertEquals(R.raw.takasytuacja, activity.currentSoundRes);
		assertEquals("takasytuacja", activity.currentSoundName);

		main.pause().stop();
		choice.setValue("1");
		assertEquals(36, main.restart().resume().get().spinner.getCount());
	}

	@Test
	public void firstRunOnAnEnglishDevicePicksEnglishAndLaterStartsKeepTheChoice()
	{
		// The setup() in startMain was the first run, on the default English locale, and stored
		// "1".
		assertEquals("1", language());
		SharedPreferences.Editor chosen = PreferenceManager.getDefaultSharedPreferences(main.get()).edit();
		chosen.putString("memeLanguage", "2").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// A later start keeps the stored "2" and does not choose again from the locale.
		assertEquals("2", language());
	}

	@Test
	@Config(qualifiers = "pl")
	public void firstRunOnAPolishDevicePicksPolish()
	{
		assertEquals("2", language());
		assertEquals(60, main.get().spinner.getCount());
	}
}
