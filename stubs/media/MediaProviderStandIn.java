/*
 * The table holds only ten columns, so a projection or selection naming another MediaStore audio
 * column, such as duration, fails here, while the system media provider has those columns.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the Android system's media provider (authority "media"), a part of the host that
 * Robolectric does not provide in a working form. Tests register it with
 * Robolectric.setupContentProvider(MediaProviderStandIn.class, "media"). It keeps the audio rows
 * that the app inserts in an in-memory SQLite table, whatever the volume in the URI.
 */
public class MediaProviderStandIn extends ContentProvider
{
	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, mime_type TEXT,"
				+ " _size INTEGER, artist TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return db.delete("audio", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return db.update("audio", values, selection, selectionArgs);
	}

	/** The mime type of the row that the URI ends in. */
	@Override
	public String getType(Uri uri)
	{
		try (Cursor row = db.query("audio", new String[] {"mime_type"}, "_id = ?",
				new String[] {String.valueOf(ContentUris.parseId(uri))}, null, null, null))
		{
			return row.moveToFirst() ? row.getString(0) : null;
		}
	}
}
