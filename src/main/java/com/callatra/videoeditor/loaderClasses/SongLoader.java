package com.callatra.videoeditor.loaderClasses;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.callatra.videoeditor.model.Song;

import java.util.ArrayList;

public class SongLoader {

    /**
     * Every audio row whose title is non-empty, ordered by title.
     */
    public static ArrayList<Song> getAllSongs(final Context context) {
        return getSongsForCursor(makeSongCursor(context, null, null));
    }

    /**
     * The song in the cursor's first row, or an empty Song when there is none. The cursor must
     * use the projection of makeSongCursor; it is left open for the caller.
     */
    public static Song getSongForCursor(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            return getSongForRow(cursor);
        }
        return new Song();
    }

    /**
     * Matches the audio row by exact path. Returns an empty Song (duration -1) when no row
     * matches.
     */
    public static Song getSongFromPath(String path, Context context) {
        Cursor cursor = makeSongCursor(context, MediaStore.Audio.Media.DATA + "=?", new String[]{path});
        Song song = getSongForCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return song;
    }

    public static ArrayList<Song> getSongListInFolder(final Context context, String folderPath) {
        try {
            // The trailing % makes this a prefix match on the path, as in
            // VideoLoader.getVideoListInFolder. Any exception returns null, not an empty list.
            return getSongsForCursor(makeSongCursor(context, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{folderPath + "%"}));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Album art of the song; songId is not needed for it.
     */
    public static Uri getUri(long songId, long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    private static ArrayList<Song> getSongsForCursor(Cursor cursor) {
        ArrayList<Song> arrayList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                arrayList.add(getSongForRow(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    private static Song getSongForRow(Cursor cursor) {
        // Column indices follow the projection order in makeSongCursor.
        long id = cursor.getLong(0);
        String title = cursor.getString(1);
        String artist = cursor.getString(2);
        String album = cursor.getString(3);
        int duration = cursor.getInt(4);
        int trackNumber = cursor.getInt(5);
        long artistId = cursor.getLong(6);
        long albumId = cursor.getLong(7);
        String location = cursor.getString(8);
        int year = cursor.getInt(9);
        String composer = cursor.getString(10);
        return new Song(id, albumId, artistId, title, artist, album, duration, trackNumber, location, year, composer);
    }

    private static Cursor makeSongCursor(final Context context, String selection, final String[] selectionArgs) {
        // The non-empty title filter always applies; a caller's selection is ANDed after it.
        if (TextUtils.isEmpty(selection)) {
            selection = MediaStore.Audio.Media.TITLE + " != ''";
        } else {
            selection = MediaStore.Audio.Media.TITLE + " != '' AND " + selection;
        }
        // Same projection as Utils.GetSongDuration. query() may return null, which is read as no
        // songs.
        return context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                        "_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id",
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.COMPOSER
                },
                selection, selectionArgs,
                MediaStore.Audio.Media.TITLE
        );
    }
}
