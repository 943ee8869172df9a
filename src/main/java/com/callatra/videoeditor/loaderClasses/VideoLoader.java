/*
 * Reads videos from the MediaStore external video table and turns rows into Video objects. Public
 * entry points build an optional selection, makeVideoCursor prefixes it with non-empty display
 * name and title filters and queries six columns sorted by title, and the readers walk the cursor
 * by column index, skip gif files and close the cursor. Indices 0 to 5 in the readers follow the
 * projection order in the query, so both must change together.
 */
package com.callatra.videoeditor.loaderClasses;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Utils;

import java.util.ArrayList;

public class VideoLoader {

    /**
     * A null selection leaves only the display name and title filters, so every such row except
     * gif files is returned.
     */
    public static ArrayList<Video> getAllVideos(final Context context) {
        return getVideoForCursor(makeVideoCursor(context, null, null));
    }

    /**
     * Returns an empty list, never null, when the cursor is null or has no rows, and closes the
     * cursor on both paths.
     */
    private static ArrayList<Video> getVideoForCursor(Cursor cursor) {
        ArrayList<Video> arrayList = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String file_extension = Utils.getFileExtension(cursor.getString(1));

                // String.matches needs the whole string to fit the pattern, so only an extension
                // exactly equal to gif is skipped; GIF or gifv rows are kept.
                if (!file_extension.matches("gif")) {
                    long id = cursor.getLong(0);
                    String videopath = cursor.getString(1);
                    String title = cursor.getString(2);
                    String size = cursor.getString(3);
                    int duration = cursor.getInt(4);

                    String resolution = cursor.getString(5);


                    Video s = new Video(id, videopath, title, size, duration, resolution);
                    arrayList.add(s);
                }
            } while (cursor.moveToNext());
            if (cursor != null) cursor.close();
            return arrayList;
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reads a cursor supplied by the caller, which must have the same column layout as
     * makeVideoCursor. Each kept row replaces s, so with several rows the last one wins; with
     * none, the placeholder from the no-argument Video constructor is returned. The cursor is
     * closed before returning.
     */
    public static Video getVideoFromPath(Cursor cursor){
        Video s = new Video();
        if(cursor == null || !cursor.moveToFirst()){
            if (cursor != null)
                cursor.close();
            return s;
        }


        do{
            String videopathValue = cursor.getString(1);

            if (videopathValue!=null && !Utils.getFileExtension(videopathValue).matches("gif")) {

                long id = cursor.getLong(0);
                String videopath = cursor.getString(1);
                String title = cursor.getString(2);
                String size = cursor.getString(3);
                int duration = cursor.getInt(4);

                String resolution = cursor.getString(5);


                s = new Video(id, videopath, title, size, duration, resolution);
            }
        }while(cursor.moveToNext());

        if(cursor != null)
            cursor.close();

        return s;
    }

    public static ArrayList<Video> getVideoListInFolder(final Context context, String folderTitle) {

        try {
            // LIKE with folderTitle plus % is a prefix match: /sdcard/Movies also matches
            // /sdcard/Movies2/a.mp4 and files in subfolders. Any exception yields null instead of
            // a list.
            ArrayList<Video> videoList_album = getVideoForCursor(makeVideoCursor(context, MediaStore.Video.VideoColumns.DATA + " " + "LIKE ?", new String[]{folderTitle + "%"}, null));
            return videoList_album;
        } catch (Exception e) {
            return null;
        }
    }

    public static Cursor makeVideoCursor(final Context context, final String selection, final String[] paramArrayOfString) {
        return makeVideoCursor(context, selection, paramArrayOfString, null);
    }

    private static Cursor makeVideoCursor(final Context context, String selection,
                                          final String[] paramArrayOfString, final String sortOrder) {
        // TextUtils.isEmpty is true for null or empty, which leaves only the base filter;
        // otherwise the caller's clause is appended with AND, for example ... AND _data LIKE ?.
        if (TextUtils.isEmpty(selection)) {
            selection = "_display_name != '' AND " + MediaStore.Video.Media.TITLE
                    + " != ''";

        } else {
            selection = "_display_name != '' AND " + MediaStore.Video.Media.TITLE
                    + " != '' AND " + selection;

        }
        System.gc();
        return context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION
                },
                selection, paramArrayOfString,
                MediaStore.Video.Media.TITLE
        );

    }

}
