// Stands in for the device's media store (the "media" content provider behind android.provider.MediaStore)
// for runs under Robolectric, which has none. The start command and the tests register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). One SQLite table "files" holds
// audio, video and image rows (media_type 2, 3, 1, as MediaStore.Files.FileColumns), keyed by _id, with
// the file path in _data. It answers content://media/<volume>/{audio,video,images}/media[/<id>].
package com.callatra.videoeditor.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    // match codes: the media_type of the kind; + ITEM for the /<id> uris
    private static final int IMAGES = 1;
    private static final int AUDIO = 2;
    private static final int VIDEO = 3;
    private static final int ITEM = 10;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGES + ITEM);
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO + ITEM);
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO + ITEM);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media_store.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " media_type INTEGER, title TEXT, _display_name TEXT, mime_type TEXT, _size INTEGER,"
                        + " date_added INTEGER, date_modified INTEGER, duration INTEGER, width INTEGER,"
                        + " height INTEGER, resolution TEXT, bucket_display_name TEXT,"
                        + " artist TEXT, album TEXT, artist_id INTEGER, album_id INTEGER, track INTEGER,"
                        + " year INTEGER, composer TEXT, is_music INTEGER, is_ringtone INTEGER,"
                        + " is_alarm INTEGER, is_notification INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The kind's rows (and the one row of an item uri) AND the caller's selection. */
    private static String where(int match, String selection) {
        String where = match > ITEM ? "media_type = ? AND _id = ?" : "media_type = ?";
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    private static String[] whereArgs(int match, Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(match % ITEM));
        if (match > ITEM) {
            args.add(String.valueOf(ContentUris.parseId(uri)));
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        return helper.getReadableDatabase().query("files", projection, where(match, selection),
                whereArgs(match, uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH || match > ITEM) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        row.put("media_type", match);
        // like the device's store: name and size come from the file at _data
        String data = row.getAsString("_data");
        if (data != null) {
            File file = new File(data);
            if (!row.containsKey("_display_name")) {
                row.put("_display_name", file.getName());
            }
            if (!row.containsKey("_size")) {
                // Only name and size are filled in here; the device's store also scans the file
                // for values such as duration, width and height, which stay as the caller gave
                // them in this stub.
                row.put("_size", file.length());
            }
        }
        long id = helper.getWritableDatabase().insert("files", null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return 0;
        }
        return helper.getWritableDatabase().update("files", values, where(match, selection),
                whereArgs(match, uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return 0;
        }
        return helper.getWritableDatabase().delete("files", where(match, selection),
                whereArgs(match, uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every uri, unlike the device's media provider, which returns a
        // MIME type for these uris.
        return null;
    }
}
