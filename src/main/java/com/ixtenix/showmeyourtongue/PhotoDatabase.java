/*
 * Wraps one SQLite file with three tables, each keyed by uri. Every write goes through insert and
 * every read through isReceivedUrl; both hold the shared static lock and close the helper when
 * done, so each call opens the database afresh. Saving a uri that is already stored replaces its
 * row.
 */
package com.ixtenix.showmeyourtongue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;

/**
 * Local store of picture URLs: pictures already received or shown, the user's own uploads and the
 * pictures the user liked.
 */
public class PhotoDatabase extends SQLiteOpenHelper {
    private static final String NAME = "photos.db";
    /** All instances share one file: the upload and download threads take turns on it. */
    private static final Object LOCK = new Object();

    public PhotoDatabase(Context context) {
        // Schema version 1; onCreate builds the tables when the file is new.
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because uri is the primary key, saving the same URL twice keeps a single row.
        db.execSQL("CREATE TABLE received (uri TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE user_pictures (uri TEXT PRIMARY KEY, secondary_uri TEXT, created TEXT)");
        db.execSQL("CREATE TABLE liked (uri TEXT PRIMARY KEY, secondary_uri TEXT, owner_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveReceivedUrl(String uri) {
        ContentValues values = new ContentValues();
        values.put("uri", uri);
        insert("received", values);
    }

    public boolean isReceivedUrl(String uri) {
        synchronized (LOCK) {
            Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM received WHERE uri = ?",
                    new String[] { uri });
            try {
                // moveToFirst is true only when a row matched, so a URL saved earlier gives true.
                return c.moveToFirst();
            } finally {
                c.close();
                // Closing inside the lock, as insert does, means no other thread can reopen the
                // database partway through the close.
                close();
            }
        }
    }

    public void saveUserPicture(SmytPicture picture) {
        ContentValues values = new ContentValues();
        values.put("uri", picture.getUri());
        values.put("secondary_uri", picture.getSecondaryUri());
        values.put("created", picture.getCreated());
        insert("user_pictures", values);
    }

    public void saveLikedPicture(SmytPicture picture) {
        ContentValues values = new ContentValues();
        values.put("uri", picture.getUri());
        values.put("secondary_uri", picture.getSecondaryUri());
        values.put("owner_id", picture.getOwnerId());
        insert("liked", values);
    }

    private void insert(String table, ContentValues values) {
        synchronized (LOCK) {
            try {
                // CONFLICT_REPLACE swaps out a row with the same uri, so liking a picture again
                // updates its secondary_uri and owner_id.
                getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } finally {
                close();
            }
        }
    }
}
