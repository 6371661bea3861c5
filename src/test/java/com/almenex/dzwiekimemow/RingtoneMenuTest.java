/*
 * Tests the options-menu items that copy the selected meme sound into external storage and make it
 * the ringtone or notification sound. MediaProviderStandIn is registered for the "media" authority
 * before the activity is built, so the app's resolver calls reach it. setFromMenu selects a list
 * position and then fires a menu item. Each test then checks the copied file's bytes against the
 * raw resource, the row in the provider, the Settings.System value and the latest toast.
 */
package com.almenex.dzwiekimemow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import media.MediaProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingtoneMenuTest
{
	MainActivity activity;
	ContentResolver resolver;
	/**
	 * Both sounds are written into this file's parent folder; the notification goes to
	 * MemeNotification.ogg beside it.
	 */
	final File ringtone = new File(Environment.getExternalStorageDirectory(), "Ringtones/Meme.ogg");

	@Before
	public void startWithTheMediaProvider()
	{
		Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		resolver = activity.getContentResolver();
	}

	void setFromMenu(int position, int item)
	{
		activity.spinner.setSelection(position);
		// Idling lets the selection listener update the current sound before the menu item acts;
		// without it the previous sound would be used.
		shadowOf(Looper.getMainLooper()).idle();
		activity.onOptionsItemSelected(new RoboMenuItem(item));
	}

	byte[] raw(int id) throws IOException
	{
		try (InputStream in = activity.getResources().openRawResource(id))
		{
			return in.readAllBytes();
		}
	}

	Cursor rowsFor(File file)
	{
		// Columns come back in projection order: 0 is _ID, 1 is TITLE, 2 is IS_RINGTONE.
		return resolver.query(MediaStore.Audio.Media.getContentUriForPath(file.getPath()),
				new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE, MediaStore.Audio.Media.IS_RINGTONE},
				MediaStore.MediaColumns.DATA + " = ?", new String[] {file.getAbsolutePath()}, null);
	}

	@Test
	public void setAsRingtoneCopiesTheSoundAndMakesItTheDefault() throws IOException
	{
		// Position 2 holds the bazinga sound.
		setFromMenu(2, R.id.dzwonek);

		assertArrayEquals(raw(R.raw.bazinga), Files.readAllBytes(ringtone.toPath()));
		try (Cursor row = rowsFor(ringtone))
		{
			assertTrue(row.moveToFirst());
			assertEquals("Meme sounds - ringtone", row.getString(1));
			assertEquals(1, row.getInt(2));
			// The setting must hold exactly the audio content URI with the row id appended.
			Uri rowUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(ringtone.getPath()), row.getString(0));
			assertEquals(rowUri.toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
		}
		assertEquals(activity.getString(R.string.ringtoneSet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAsNotificationLeavesTheRingtoneFile() throws IOException
	{
		setFromMenu(2, R.id.dzwonek);
		setFromMenu(3, R.id.notification);

		File notification = new File(ringtone.getParentFile(), "MemeNotification.ogg");
		assertArrayEquals(raw(R.raw.bye), Files.readAllBytes(notification.toPath()));
		// Setting a notification leaves the earlier ringtone file unchanged.
		assertArrayEquals(raw(R.raw.bazinga), Files.readAllBytes(ringtone.toPath()));
		try (Cursor row = rowsFor(notification))
		{
			assertTrue(row.moveToFirst());
			// Only the trailing row id of the stored URI is checked.
			assertTrue(Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND).endsWith("/" + row.getString(0)));
		}
		assertEquals(activity.getString(R.string.notificationSet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingTheRingtoneTwiceKeepsOneRowWithTheSecondSound() throws IOException
	{
		setFromMenu(2, R.id.dzwonek);
		setFromMenu(5, R.id.dzwonek);

		// Position 5 overwrites the same file with the dramatic sound.
		assertArrayEquals(raw(R.raw.dramatic), Files.readAllBytes(ringtone.toPath()));
		try (Cursor rows = rowsFor(ringtone))
		{
			// One row shows the second set replaced or updated the first row instead of adding
			// another.
			assertEquals(1, rows.getCount());
		}
	}

	@Test
	public void aFailedCopyIsNeitherRegisteredNorReportedAsSet() throws IOException
	{
		// A plain file named Ringtones leaves no folder to write the sounds into.
		Files.write(ringtone.getParentFile().toPath(), new byte[0]);
		setFromMenu(2, R.id.dzwonek);
		setFromMenu(3, R.id.notification);

		try (Cursor rows = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null))
		{
			// A null selection counts every row, so 0 means neither failed attempt inserted
			// anything.
			assertEquals(0, rows.getCount());
		}
		assertNull(Settings.System.getString(resolver, Settings.System.RINGTONE));
		assertNull(Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
		assertEquals(activity.getString(R.string.soundNotSet), ShadowToast.getTextOfLatestToast());
	}
}
