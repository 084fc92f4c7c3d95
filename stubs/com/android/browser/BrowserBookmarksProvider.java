/*
 * Stand-in for the device browser's bookmark provider, which this host lacks: it answers the
 * authority of Browser.BOOKMARKS_URI (content://browser/bookmarks). Its rows live in an in-memory
 * SQLite table with the columns that the app's query reads (url, title, favicon, bookmark), and it
 * takes rows through insert() as the browser itself would. It is not declared in the app's
 * manifest, where it would clash with the device browser's own provider: the host registers it
 * (under Robolectric, Robolectric.buildContentProvider(...).create("browser")).
 */
package com.android.browser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class BrowserBookmarksProvider extends ContentProvider {
	private static final String TABLE = "bookmarks";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY, url TEXT, title TEXT, favicon BLOB, bookmark INTEGER DEFAULT 0)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is ignored, so an id appended to it still queries every row.
		return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** Nothing in the app deletes or changes the browser's bookmarks. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
