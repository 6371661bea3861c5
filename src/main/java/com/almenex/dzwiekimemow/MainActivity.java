/*
 * Shows a spinner of meme sounds, plays the chosen sound with a progress bar, and can copy it to
 * external storage and register it as the ringtone or notification sound. The memeLanguage
 * preference selects either the English arrays or the Polish arrays, and the spinner position
 * indexes the sound, image and name arrays together. A selection runs SpinnerSelectionListener,
 * which calls loadSound to rebuild the player and rewire the Play and Stop buttons. A scheduled
 * thread sends a message through UiHandler every 200 ms, which calls updateProgress on the main
 * thread. The spinner position is saved on pause and stop and restored on start and resume.
 */
package com.almenex.dzwiekimemow;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity
{
	
	/**
	 * Boxed spinner position. loadSound, PlayClickListener and SpinnerSelectionListener refresh it
	 * from the spinner before indexing the sound arrays.
	 */
	public Integer selectedPosition;
	public ImageView pictureView = null;
	/**
	 * Holds at most one live player. It stays null until the first loadSound, and each later
	 * loadSound releases the old instance before creating the next.
	 */
	MediaPlayer player = null;
	public Spinner spinner;
	/**
	 * Set by SpinnerSelectionListener on each selection. The name is placed in an android.resource
	 * URI for the ringtone and notification copy, so it must match a raw resource name, for
	 * example "pierd1" for R.raw.pierd1.
	 */
	public int currentSoundRes = 0;
	public String currentSoundName = "";
	/**
	 * A preferences file separate from prefs that holds only spinnerValue, the last spinner
	 * position.
	 */
	private SharedPreferences savedPrefs;
	ArrayAdapter adapter;
	/**
	 * "1" selects the English arrays and the R.array.memy list; any other value selects the Polish
	 * arrays and R.array.memyAll. It is reread in onStart, onResume and the ringtone and
	 * notification menu actions.
	 */
	String language;
	/**
	 * The default shared preferences, which hold memeLanguage as the string "1" or "2".
	 */
	SharedPreferences prefs;
	
	/**
	 * soundIds, imageIds and soundNames are parallel: entry i of each belongs to the same item.
	 * The spinner position from the R.array.memy list indexes all three directly, so their order
	 * must match that list's order.
	 */
	public int[] soundIds = new int[]{R.raw.syrena,R.raw.badum,R.raw.bazinga,R.raw.bye,R.raw.challengeaccepted,R.raw.dramatic,R.raw.golarka,R.raw.pierd1,R.raw.pierd2,R.raw.fuckoff,R.raw.fusrodah,R.raw.gaaaay,R.raw.przeladowaniebroni,R.raw.headshot,R.raw.heya,R.raw.hodor,R.raw.idontwant,R.raw.killme,R.raw.niggaplease1,R.raw.niggaplease2,R.raw.noo,R.raw.nope,R.raw.nyancat,R.raw.petergriffin,R.raw.police,R.raw.saxguy,R.raw.silenceikillyou,R.raw.shit,R.raw.takemymoney,R.raw.thatswhatshesaid,R.raw.thisissparta,R.raw.trololo,R.raw.whatdoesthefox,R.raw.whatthefuck,R.raw.whatwhatwhat,R.raw.youshallnotpass};
	int[] imageIds = new int[]{R.drawable.syrena,R.drawable.badum,R.drawable.bazinga,R.drawable.bye,R.drawable.challengeaccepted,R.drawable.dramatic,R.drawable.golarka,R.drawable.fart,R.drawable.fart,R.drawable.fuckoff,R.drawable.fusrodah,R.drawable.gay,R.drawable.przeladowaniebroni,R.drawable.headshot,R.drawable.heya,R.drawable.hodor,R.drawable.idontwant,R.drawable.killme,R.drawable.niggaplease,R.drawable.niggaplease2,R.drawable.nooo,R.drawable.nope,R.drawable.nyancat,R.drawable.petergriffin,R.drawable.police,R.drawable.saxguy,R.drawable.silenceikillyou,R.drawable.shit,R.drawable.takememoney,R.drawable.thatswhatshesaid,R.drawable.thisissparta,R.drawable.trololo,R.drawable.whatdoesthefoxsay,R.drawable.whatthefuck,R.drawable.whatwhatwhat,R.drawable.youshallnotpass};
	String[] soundNames = new String[]{"syrena","badum","bazinga","bye","challengeaccepted","dramatic","golarka","pierd1","pierd2","fuckoff","fusrodah","gaaaay","przeladowaniebroni","headshot","heya","hodor","idontwant","killme","niggaplease1","niggaplease2","noo","nope","nyancat","petergriffin","police","saxguy","silenceikillyou","shit","takemymoney","thatswhatshesaid","thisissparta","trololo","whatdoesthefox","whatthefuck","whatwhatwhat","youshallnotpass"};
	
	/**
	 * Polish counterparts of the three parallel arrays. They are used when language is not "1" and
	 * are indexed by the position in the R.array.memyAll list.
	 */
	public int[] polishSoundIds = new int[]{R.raw.acotutajsiewyprawia,R.raw.aleurwal,R.raw.badum,R.raw.bazinga,R.raw.bye,R.raw.challengeaccepted,R.raw.cokurwa,R.raw.cotokurwajest,R.raw.dajkamienia,R.raw.dramatic,R.raw.fuckoff,R.raw.fusrodah,R.raw.gaaaay,R.raw.gimbynieznajo,R.raw.golarka,R.raw.headshot,R.raw.heya,R.raw.hodor,R.raw.idontwant,R.raw.jestemhardkorem,R.raw.jesteszwyciezca,R.raw.killme,R.raw.kopytko,R.raw.krzycztrybson,R.raw.lubieplacki,R.raw.lubisztosuko,R.raw.matkawiezecpiesz,R.raw.miotanimjakszatan,R.raw.nakurwiamwegorza,R.raw.niechginie,R.raw.nieee,R.raw.niggaplease1,R.raw.niggaplease2,R.raw.nonie,R.raw.noo,R.raw.nope,R.raw.nyancat,R.raw.petergriffin,R.raw.pierd1,R.raw.pierd2,R.raw.police,R.raw.przeladowaniebroni,R.raw.przypadekniesondze,R.raw.saxguy,R.raw.shit,R.raw.siemaheniu,R.raw.silenceikillyou,R.raw.syrena,R.raw.szczymryj,R.raw.takemymoney,R.raw.takasytuacja,R.raw.thatswhatshesaid,R.raw.thisissparta,R.raw.tojeamelinium,R.raw.trololo,R.raw.wezsietato,R.raw.whatdoesthefox,R.raw.whatthefuck,R.raw.whatwhatwhat,R.raw.youshallnotpass};
	int[] polishImageIds = new int[]{R.drawable.acotutajsiewyprawia,R.drawable.aleurwal,R.drawable.badum,R.drawable.bazinga,R.drawable.bye,R.drawable.challengeaccepted,R.drawable.cokurwa,R.drawable.cotokurwajest,R.drawable.dajkamienia,R.drawable.dramatic,R.drawable.fuckoff,R.drawable.fusrodah,R.drawable.gay,R.drawable.gimbynieznajo,R.drawable.golarka,R.drawable.headshot,R.drawable.heya,R.drawable.hodor,R.drawable.idontwant,R.drawable.jestemhardkorem,R.drawable.jesteszwyciezca,R.drawable.killme,R.drawable.kopytko,R.drawable.krzycztrybson,R.drawable.lubieplacki,R.drawable.lubiszto,R.drawable.matkawiezecpiesz,R.drawable.miotanimjakszatan,R.drawable.nakurwiamwegorza,R.drawable.niechginie,R.drawable.niee,R.drawable.niggaplease,R.drawable.niggaplease2,R.drawable.nonie,R.drawable.nooo,R.drawable.nope,R.drawable.nyancat,R.drawable.petergriffin,R.drawable.fart,R.drawable.fart,R.drawable.police,R.drawable.przeladowaniebroni,R.drawable.przypadekniesondze,R.drawable.saxguy,R.drawable.shit,R.drawable.siemaheniu,R.drawable.silenceikillyou,R.drawable.syrena,R.drawable.szczymryj,R.drawable.takememoney,R.drawable.takasytuacja,R.drawable.thatswhatshesaid,R.drawable.thisissparta,R.drawable.tojeamelinium,R.drawable.trololo,R.drawable.wezsietato,R.drawable.whatdoesthefoxsay,R.drawable.whatthefuck,R.drawable.whatwhatwhat,R.drawable.youshallnotpass};
	String[] polishSoundNames = new String[]{"acotutajsiewyprawia","aleurwal","badum","bazinga","bye","challengeaccepted","cokurwa","cotokurwajest","dajkamienia","dramatic","fuckoff","fusrodah","gaaaay","gimbynieznajo","golarka","headshot","heya","hodor","idontwant","jestemhardkorem","jesteszwyciezca","killme","kopytko","krzycztrybson","lubieplacki","lubisztosuko","matkawiezecpiesz","miotanimjakszatan","nakurwiamwegorza","niechginie","nieee","niggaplease1","niggaplease2","nonie","noo","nope","nyancat","petergriffin","pierd1","pierd2","police","przeladowaniebroni","przypadekniesondze","saxguy","shit","siemaheniu","silenceikillyou","syrena","szczymryj","takemymoney","takasytuacja","thatswhatshesaid","thisissparta","tojeamelinium","trololo","wezsietato","whatdoesthefox","whatthefuck","whatwhatwhat","youshallnotpass"};
	
	/**
	 * A Handler made with no Looper argument binds to the thread that builds the Activity, the
	 * main thread. Messages sent from the scheduler thread therefore run updateProgress where
	 * views may be touched.
	 */
	Handler handler = new UiHandler(this);
	/**
	 * Created in onCreate and shut down in onDestroy.
	 */
	ScheduledExecutorService execService;
	
	/**
	 * Attaches the selection listener after onCreate has set the adapter. Later adapter swaps in
	 * onStart and onResume keep this listener.
	 */
	private void initSpinner()
	{
		spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
	}

	/**
	 * Runs on the main thread for each tick. The bar's maximum is the clip duration set in
	 * loadSound, so a 4000 ms clip at position 1000 ms shows a quarter-full bar. When nothing is
	 * playing, the bar is hidden.
	 */
	final void updateProgress()
	{
		ProgressBar bar = (ProgressBar)findViewById(R.id.progressBar1);

		if (player.isPlaying())
		{
			bar.setVisibility(View.VISIBLE);
			bar.setProgress(player.getCurrentPosition());
		}
		else
		{
			bar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The isFirstRun flag lives in its own preferences file, so memeLanguage is seeded only once.
	 * Later runs keep whatever value the default preferences hold.
	 */
	private void setFirstRunLanguage()
	{
		SharedPreferences globalPrefs = getSharedPreferences("com.almenex.dzwiekimemow", MODE_PRIVATE);
		
		if (globalPrefs.getBoolean("isFirstRun", true))
		{
			SharedPreferences.Editor globalEditor = globalPrefs.edit();
			SharedPreferences.Editor prefsEditor = prefs.edit();
			
			// getDisplayLanguage names the language in the default locale's own language, so a
			// Polish locale yields "polski" and gets "2". Every other locale gets "1".
			String currentLang = Locale.getDefault().getDisplayLanguage();
			if (currentLang.equals("polski"))
			{
				prefsEditor.putString("memeLanguage", "2");
			}
			else
			{
				prefsEditor.putString("memeLanguage", "1");
			}
	
			globalEditor.putBoolean("isFirstRun", false);
			
			globalEditor.commit();
			prefsEditor.commit();
		}
	}
	
    /**
     * Rebuilds the player for the spinner's current position in the active language's sound array,
     * then rewires the buttons. It is called from onStart, onResume and each selection.
     */
    public void loadSound()
	{
		Button btnPlay = (Button)findViewById(R.id.btnPlay);
		Button btnStop = (Button)findViewById(R.id.btnStop);

		selectedPosition = spinner.getSelectedItemPosition();
		
		// Releasing the previous player frees its native resources before the reference is
		// overwritten.
		if (player != null)
		{
			player.release();
		}
			
		ProgressBar bar = (ProgressBar)findViewById(R.id.progressBar1);
			
		if (language.equals("1"))
		{
			currentSoundRes = soundIds[selectedPosition];
		} 
		else
		{
			currentSoundRes = polishSoundIds[selectedPosition];
		}
			
		// MediaPlayer.create returns an already prepared player, so getDuration on the next line
		// gives the clip length in ms that updateProgress measures against.
		player = MediaPlayer.create(this, currentSoundRes);
		bar.setMax(player.getDuration());

		// Fresh listeners are attached on each load. They hold the activity, not a player, so they
		// always reach the player current at click time.
		btnPlay.setOnClickListener(new PlayClickListener(this));
		btnStop.setOnClickListener(new StopClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Ads load only when Play services are present and usable.
		int googlePlay = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		
		if (googlePlay == ConnectionResult.SUCCESS)
		{
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		}
		
		// prefs must be set before setFirstRunLanguage, which writes memeLanguage through it, and
		// that write must happen before memeLanguage is read.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		setFirstRunLanguage();
		
		language = prefs.getString("memeLanguage", "1");
		
		spinner = (Spinner) findViewById(R.id.spinner);
		
		if (language.equals("1"))
		{
			// The adapter's list must pair with the arrays chosen by language, because positions
			// from it index those arrays.
			adapter = ArrayAdapter.createFromResource(this, R.array.memy, android.R.layout.simple_spinner_item);
		}
		else
		{
			adapter = ArrayAdapter.createFromResource(this, R.array.memyAll, android.R.layout.simple_spinner_item);
		}
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner.setAdapter(adapter);
		
		initSpinner();
		
		// Reads the position saved by onPause or onStop.
		savedPrefs = getApplicationContext().getSharedPreferences("com.almenex.kalkulatorprzeleww", Context.MODE_PRIVATE);
		
		int prefStoredSpinnerVal =  savedPrefs.getInt("spinnerValue", 0);
		int listLenght = soundNames.length;
		
		// Only the English list is clamped. With 36 soundNames entries, a stored 50, for example
		// from the Polish list, becomes 35 and is written back. A stored 35 also passes through
		// this branch unchanged. Polish positions are used as stored.
		if (language.equals("1"))
		{	
			if (prefStoredSpinnerVal >= listLenght - 1)
			{
				prefStoredSpinnerVal = listLenght -1;
				SharedPreferences.Editor editor = savedPrefs.edit();
				editor.putInt("spinnerValue", listLenght - 1);
				editor.commit();
			}
		}

		// Restoring the selection lets the selection listener load the matching image and sound.
		spinner.setSelection(prefStoredSpinnerVal);
		
		// One background thread posts a tick every 200 ms after a 200 ms start delay. With a fixed
		// delay, a slow tick pushes later ones back rather than bunching them. onDestroy ends it.
		execService = Executors.newScheduledThreadPool(1);
		int delay = 200;
		int period = 200;
		execService.scheduleWithFixedDelay(new ProgressTask(this), delay, period, TimeUnit.MILLISECONDS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Copies the current sound's raw resource to Ringtones/Meme.ogg on external storage,
			// registers it in MediaStore, and makes it the default ringtone. The fixed file name
			// means each use overwrites the previous copy.
			case R.id.dzwonek:
				// MENU: USTAW JAKO DZWONEK
				language = prefs.getString("memeLanguage", "1");
				
				String title = "";

				if (language.equals("1"))
				{
					title = "Meme sounds - ringtone";
				}
				else
				{
					title = "Dzwieki memow - dzwonek";
				}

				// mkdirs creates any missing parent directories so the FileOutputStream below can
				// open the target.
				File ringtoneFolder = new File(Environment.getExternalStorageDirectory(), "/Ringtones/");

				if (!ringtoneFolder.exists())
					ringtoneFolder.mkdirs();

				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ringtones/";
				File newSoundFile = new File(path + "/", "Meme.ogg");

				// The raw resource is addressed by name, so currentSoundName from the last
				// selection decides which sound is copied.
				Uri rawUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + currentSoundName);
				ContentResolver cr = getApplicationContext().getContentResolver();

				AssetFileDescriptor soundFile = null;

				try
				{
					soundFile = cr.openAssetFileDescriptor(rawUri, "r");
				}
				catch (FileNotFoundException e)
				{
				}

				// Closing the input stream also closes the descriptor it reads from.
				try (FileInputStream fis = soundFile.createInputStream(); FileOutputStream fos = new FileOutputStream(newSoundFile))
				{
					// Copies in 1024-byte chunks and writes only the count read. A 2500-byte clip
					// is written as 1024, 1024 and 452 bytes before read returns -1.
					byte[] readData = new byte[1024];
					int i = fis.read(readData);

					while (i != -1)
					{
						fos.write(readData, 0, i);
						i = fis.read(readData);
					}
				}
				catch (IOException io)
				{
					// Nothing is registered or set from a missing or partial copy.
					Toast.makeText(getApplicationContext(), R.string.soundNotSet, Toast.LENGTH_LONG).show();
					return true;
				}

				// new ContentValues to put in database
				ContentValues values = new ContentValues();

				// set file path
				values.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());

				// set Title
				values.put(MediaStore.MediaColumns.TITLE, title);

				// set Mime type
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");

				// Insert file size in database
				values.put(MediaStore.MediaColumns.SIZE, newSoundFile.length());

				// Set Artist name to Artist column. Normally it is Artist name, you
				// can put anything here
				values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));

				// Set is_ringtone = true to make it available as ringtone
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

				// Set is_notification to 'true' or 'false' to available it as
				// Notification sound
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

				// Set is_alarm to 'true' or 'false' to available it as alarm
				// tone/sound
				values.put(MediaStore.Audio.Media.IS_ALARM, false);

				// Set is_music = false, it is not a music file
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				// Insert it into the database
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath());

				// getContentUriForPath chooses the internal or external audio table from the file
				// path, and delete and insert both go to that table.
				try
				{
					// Removes any earlier row for the same file path, so repeated use replaces the
					// entry instead of leaving several rows pointing at Meme.ogg.
					this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + newSoundFile.getAbsolutePath() + "\"", null);

					// The Uri of the new row is what the ringtone setting is pointed at.
					Uri newUri = this.getContentResolver().insert(uri, values);
					// Any exception in this block, as from a refused insert or a missing
					// write-settings permission, shows soundNotSet instead.
					RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
					
					// Also stores the same Uri directly in the system RINGTONE setting.
					Settings.System.putString(cr, Settings.System.RINGTONE, newUri.toString());
					
					Toast.makeText(getApplicationContext(), R.string.ringtoneSet, Toast.LENGTH_LONG).show();
				}
				catch (Throwable t)
				{
					Toast.makeText(getApplicationContext(), R.string.soundNotSet, Toast.LENGTH_LONG).show();
				}
				return true;

			// Mirrors the ringtone action but writes MemeNotification.ogg, so the ringtone and
			// notification copies never overwrite each other. It marks the row as a notification
			// sound and sets the notification default.
			case R.id.notification:
				// MENU: USTAW JAKO POWIADOMIENIE

				language = prefs.getString("memeLanguage", "1");
				
				String notificationTitle = "";
				
				if (language.equals("1"))
				{
					notificationTitle = "Meme sounds - notification";
				}
				else
				{
					notificationTitle = "Dzwieki memow - powiadomienie";
				}
				
				File notificationFolder = new File(Environment.getExternalStorageDirectory(), "/Ringtones/");

				if (!notificationFolder.exists())
					notificationFolder.mkdirs();

				String notificationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ringtones/";
				File newNotificationFile = new File(notificationPath + "/", "MemeNotification.ogg");

				Uri notificationRawUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + currentSoundName);
				ContentResolver notificationResolver = getApplicationContext().getContentResolver();

				AssetFileDescriptor notificationSoundFile = null;

				try
				{
					notificationSoundFile = notificationResolver.openAssetFileDescriptor(notificationRawUri, "r");

				}
				catch (FileNotFoundException e)
				{

				}

				// Closing the input stream also closes the descriptor it reads from.
				try (FileInputStream fis = notificationSoundFile.createInputStream(); FileOutputStream fos = new FileOutputStream(newNotificationFile))
				{
					byte[] readData = new byte[1024];
					int i = fis.read(readData);

					while (i != -1)
					{
						fos.write(readData, 0, i);
						i = fis.read(readData);
					}
				}
				catch (IOException io)
				{
					// Nothing is registered or set from a missing or partial copy.
					Toast.makeText(getApplicationContext(), R.string.soundNotSet, Toast.LENGTH_LONG).show();
					return true;
				}

				// new ContentValues to put in database
				ContentValues notificationValues = new ContentValues();

				// set file path
				notificationValues.put(MediaStore.MediaColumns.DATA, newNotificationFile.getAbsolutePath());

				// set Title
				notificationValues.put(MediaStore.MediaColumns.TITLE, notificationTitle);

				// set Mime type
				notificationValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");

				// Insert file size in database
				notificationValues.put(MediaStore.MediaColumns.SIZE, newNotificationFile.length());

				// Set Artist name to Artist column. Normally it is Artist name, you
				// can put anything here
				notificationValues.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));

				// Set is_ringtone = false, it is not a ringtone
				notificationValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);

				// Set is_notification to 'true' or 'false' to available it as
				// Notification sound
				notificationValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

				// Set is_alarm to 'true' or 'false' to available it as alarm
				// tone/sound
				notificationValues.put(MediaStore.Audio.Media.IS_ALARM, false);

				// Set is_music = false, it is not a music file
				notificationValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

				// Insert it into the database
				Uri notificationUri = MediaStore.Audio.Media.getContentUriForPath(newNotificationFile.getAbsolutePath());

				try
				{
					// Removes earlier rows for MemeNotification.ogg before inserting the new one.
					this.getContentResolver().delete(notificationUri, MediaStore.MediaColumns.DATA + "=\"" + newNotificationFile.getAbsolutePath() + "\"", null);

					Uri newNotificationUri = this.getContentResolver().insert(notificationUri, notificationValues);
					// TYPE_NOTIFICATION and NOTIFICATION_SOUND change only the notification
					// default, leaving the ringtone set above untouched.
					RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newNotificationUri);
					
					Settings.System.putString(notificationResolver, Settings.System.NOTIFICATION_SOUND, newNotificationUri.toString());
					Toast.makeText(getApplicationContext(), R.string.notificationSet, Toast.LENGTH_LONG).show();
				}
				catch (Throwable t)
				{
					Toast.makeText(getApplicationContext(), R.string.soundNotSet, Toast.LENGTH_LONG).show();
				}
				return true;

			// Opens the settings screen. On return, onStart and onResume reread memeLanguage and
			// rebuild the spinner list.
			case R.id.informacje:
				// MENU: INFORMACJE / USTAWIENIA

				startActivity(new Intent(this, SettingsActivity.class));

				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Stops any playback and zeroes the bar, then saves the spinner position so onStart and
	 * onResume can restore it.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		ProgressBar bar = (ProgressBar)findViewById(R.id.progressBar1);
		
		if ((player != null) && (player.isPlaying()))
		{
			player.stop();
			bar.setProgress(0);
		}

		SharedPreferences.Editor ed = savedPrefs.edit();

		spinner = (Spinner) findViewById(R.id.spinner);
		ed.putInt("spinnerValue", spinner.getSelectedItemPosition());
		ed.commit();
	}

	/**
	 * Reloads memeLanguage because it may have changed in the settings screen, swaps in the
	 * matching list, and restores the saved position. The clamp mirrors onCreate.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		language = sharedPrefs.getString("memeLanguage", "1");

		spinner = (Spinner) findViewById(R.id.spinner);
		
		if (language.equals("1"))
		{
			adapter = ArrayAdapter.createFromResource(this, R.array.memy, android.R.layout.simple_spinner_item);
		}
		else
		{
			adapter = ArrayAdapter.createFromResource(this, R.array.memyAll, android.R.layout.simple_spinner_item);
		}
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner.setAdapter(adapter);

		// Runs with whatever position the spinner holds after the new adapter is set, so a player
		// exists even before a selection event arrives.
		loadSound();

		savedPrefs = getApplicationContext().getSharedPreferences("com.almenex.kalkulatorprzeleww", Context.MODE_PRIVATE);
		
		int prefStoredSpinnerVal =  savedPrefs.getInt("spinnerValue", 0);
		int listLenght = soundNames.length;
		
		if (language.equals("1"))
		{	
			if (prefStoredSpinnerVal >= listLenght - 1)
			{
				prefStoredSpinnerVal = listLenght -1;
				SharedPreferences.Editor editor = savedPrefs.edit();
				editor.putInt("spinnerValue", listLenght -1);
				editor.commit();
			}
		}

		spinner.setSelection(prefStoredSpinnerVal);
	}

	/**
	 * Performs the same rebuild and restore as onResume. Both run when the activity comes back to
	 * the foreground.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		language = sharedPrefs.getString("memeLanguage", "1");

		spinner = (Spinner) findViewById(R.id.spinner);
		
		if (language.equals("1"))
		{
			adapter = ArrayAdapter.createFromResource(this, R.array.memy, android.R.layout.simple_spinner_item);
		}
		else
		{
			adapter = ArrayAdapter.createFromResource(this, R.array.memyAll, android.R.layout.simple_spinner_item);
		}
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner.setAdapter(adapter);

		loadSound();

		savedPrefs = getApplicationContext().getSharedPreferences("com.almenex.kalkulatorprzeleww", Context.MODE_PRIVATE);
		
		int prefStoredSpinnerVal =  savedPrefs.getInt("spinnerValue", 0);
		int listLenght = soundNames.length;
		
		if (language.equals("1"))
		{	
			if (prefStoredSpinnerVal >= listLenght - 1)
			{
				prefStoredSpinnerVal = listLenght -1;
				SharedPreferences.Editor editor = savedPrefs.edit();
				editor.putInt("spinnerValue", prefStoredSpinnerVal);
				editor.commit();
			}
		}
		
		spinner.setSelection(prefStoredSpinnerVal);
	}

	/**
	 * Repeats onPause's stop-and-save, so the position is stored again on the way to the stopped
	 * state.
	 */
	@Override
	public void onStop()
	{
		super.onStop();

		ProgressBar bar = (ProgressBar)findViewById(R.id.progressBar1);
		
		if ((player != null) && (player.isPlaying()))
		{
			player.stop();
			bar.setProgress(0);
		}

		SharedPreferences.Editor ed = savedPrefs.edit();

		spinner = (Spinner) findViewById(R.id.spinner);
		ed.putInt("spinnerValue", spinner.getSelectedItemPosition());
		ed.commit();
	}

	/**
	 * Ends the ticks, drops any that are still queued, and frees the player.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The scheduler is stopped first so no new ticks are queued, then pending messages are
		// removed so updateProgress cannot run against the released player.
		execService.shutdownNow();
		handler.removeCallbacksAndMessages(null);
		player.release();
	}
}
