/*
 * Static helpers shared by screens that delete, share, describe and register media files. Most
 * delete helpers remove the file on disk and then the MediaStore row whose stored data path
 * matches, followed by a media scan of the path; DeleteSongFile works from audio ids instead, and
 * DeleteGif touches only the disk. Share helpers wrap a file in an ACTION_SEND chooser, using a
 * file URI below Android N and a FileProvider URI from N on. Other helpers format durations, read
 * a video frame rate, look up songs and ids by path, and make an audio file the default ringtone,
 * notification or alarm sound.
 */
package com.callatra.videoeditor.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.loaderClasses.SongLoader;
import com.callatra.videoeditor.model.Song;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.io.File;
import java.util.Locale;

public class Utils {


    /**
     * Looks up the video row whose stored data path equals filePath, deletes it through its
     * id-based content URI, then rescans the path. Only the first matching row is removed; with no
     * match nothing is deleted and no scan runs. DeleteVideoFile calls this after the file itself
     * is gone.
     */
    private static void DeleteFile(String filePath, Context mContext) {
        Uri filesUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = mContext.getContentResolver();
        String[] projection = {MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + " = ?";
        String[] selectionArgs = {filePath};
        Cursor cur = contentResolver.query(filesUri, projection, selection, selectionArgs, null);
        try {
            if (cur.moveToFirst()) {
                int column_index = cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                long id = cur.getLong(column_index);
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                contentResolver.delete(deleteUri, null, null);
                callBroadCast(filePath, mContext);
            }
        } finally {
            // The finally block closes the cursor even if the delete or the scan throws.
            cur.close();
        }
    }

    /**
     * Works only on the file system, not MediaStore; returns false when the file is absent or
     * File.delete fails.
     */
    public static boolean DeleteGif(String filePath, Context mContext) {
        boolean result = false;
        File file = new File(filePath);
        if (file.exists()) {
            result = file.delete();
        }
        return result;
    }

    /**
     * Image counterpart of DeleteFile: the same path lookup and id-based delete, run against the
     * images table and followed by callimageBroadCast.
     */
    private static void DeleteImageFile(String filePath, Context mContext) {

        Uri filesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = mContext.getContentResolver();
        String[] projection = {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = {filePath};
        Cursor cur = contentResolver.query(filesUri, projection, selection, selectionArgs, null);
        if (cur.moveToFirst()) {
            int column_index = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            long id = cur.getLong(column_index);
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
            callimageBroadCast(filePath, mContext);
        }
        cur.close();
    }

    /**
     * Deletes audio entries by id. The DATA paths are queried first because once the MediaStore
     * rows are deleted they can no longer be looked up; the files are removed from disk
     * afterwards. For ids {3, 7} the clause built below is "_id IN (3,7)", with a comma after
     * every id but the last.
     */
    public static boolean DeleteSongFile(Context context, long[] list) {
        String where;
        Cursor cursor;
        boolean deleted = false;
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
        where = MediaStore.Audio.Media._ID + " IN (";
        for (int i = 0; i < list.length; i++) {
            where += list[i];
            if (i < list.length - 1)
                where += ",";
        }
        where += ")";
        cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cursor.moveToNext();

            }
            // Removes every row matching the same IN clause that the query used.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    where, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    // Returns true once any readable row is reached, whatever File.delete
                    // reports. False is returned only when every row throws or there are no
                    // rows.
                    new File(cursor.getString(1)).delete();
                    deleted = true;
                    cursor.moveToNext();
                } catch (Exception e) {
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // It tells observers of the media authority that content changed.
        context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
        return deleted;
    }

    /**
     * The file is deleted before the MediaStore row, and the returned value reports only
     * File.delete, not the row deletion.
     */
    public static Boolean DeleteVideoFile(String filePath, Context mContext) {
        File file = new File(filePath);
        Boolean result = file.delete();
        String absolutePath = file.getAbsolutePath();
        DeleteFile(absolutePath, mContext);
        return result;
    }

    /**
     * Returns the File.delete result; any exception, including one from the MediaStore cleanup,
     * yields false.
     */
    public static boolean Deleteimage(Context context, String path) {
        boolean result;
        try {
            File fdelete = new File(path);
            result = fdelete.delete();
            DeleteImageFile(path, context);
            if (result) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * duration is in seconds. For 3725 the hours are 1 and the remainder 125 gives 2 minutes and 5
     * seconds; these go to the short format resource when hours are 0 and to the long one
     * otherwise, always in hours, minutes, seconds order.
     */
    public static String GetDuration(Context context, long duration) {
        long mDurationHrs = duration / 3600;
        long mDurationMins = duration % 3600;
        String formattedTime;
        if (mDurationHrs == 0) {
            formattedTime = context.getResources().getString(R.string.durationformatshort);
        } else {
            formattedTime = context.getResources().getString(R.string.durationformatlong);

        }
        return String.format(formattedTime, mDurationHrs, mDurationMins / 60, mDurationMins % 60);
    }

    /**
     * Splits seconds the same way as GetDuration but always uses the progress format resource, so
     * hours are passed even when they are 0.
     */
    public static String GetDuration_process(Context context, long duration) {
        long mDurationHrs = duration / 3600;
        long mDurationMins = duration % 3600;

        String formattedTime;

        formattedTime = context.getResources().getString(R.string.durationformatprogress);


        return String.format(formattedTime, mDurationHrs, mDurationMins / 60, mDurationMins % 60);
    }

    /**
     * Starts from 24 and keeps it when no video track declares a rate; any failure while opening
     * or reading the source returns 0 instead.
     */
    public static int GetFramerate(String filePath) {
        int frameRate = 24;
        MediaExtractor extractor = new MediaExtractor();
        try {

            extractor.setDataSource(filePath);
            int numTracks = extractor.getTrackCount();
            // use the frame rate of the last video track that declares one
            for (int i = 0; i < numTracks; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // A track format without a MIME string makes this throw, which falls through to
                // the 0 return.
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }

        } catch (Exception e) {
            return 0;
        } finally {
            // release everything we grabbed
            extractor.release();
        }
        return frameRate;
    }

    /**
     * Finds the audio row whose data path equals path and builds a Song from it with
     * SongLoader.getSongForCursor; with no row or a null cursor an empty Song is returned. The
     * cursor is closed on both branches.
     */
    public static Song GetSongDuration(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id", MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.COMPOSER},
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{path}, "title ASC");


        if (cursor != null && cursor.getCount() > 0) {
            Song song = SongLoader.getSongForCursor(cursor);
            cursor.close();
            return song;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return new Song();
        }

    }

    /**
     * time is in milliseconds, unlike GetDuration. For 3723000 it gives 3723000 / 3600000 = 1
     * hour, 62 % 60 = 2 minutes and 3723 % 60 = 3 seconds, so "01:02:03"; hours are not wrapped.
     * Locale.US keeps the digits ASCII.
     */
    public static String GetTotalDuration(int time) {
        return String.format(Locale.US, "%02d:%02d:%02d", time / 3600000, time / 60000 % 60, time / 1000 % 60);
    }

    /**
     * Below Android N a raw file URI is shared. From N on the file goes through FileProvider,
     * whose authority string must match a provider the app declares, or getUriForFile throws and
     * the catch only prints the trace.
     */
    public static void ShareImage(Context context, String filePath) {
        try {
            Intent videoshare = new Intent(Intent.ACTION_SEND);
            videoshare.setType("image/*");
            Uri _uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                _uri = Uri.fromFile(new File(filePath));
            } else {
                _uri = FileProvider.getUriForFile(context, "com.callatra.videoeditor.provider", new File(filePath));
            }
            videoshare.putExtra(Intent.EXTRA_STREAM, _uri);
            context.startActivity(Intent.createChooser(videoshare, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the media scanner to index filePath. The MIME type is left null so the scanner infers
     * it from the extension, and the completion callback does nothing.
     */
    public static void callBroadCast(String filePath, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

    /**
     * Same scan as callBroadCast, used by the image delete path.
     */
    public static void callimageBroadCast(String filePath, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

    /**
     * Appends albumId as the last path segment of the external album-art content URI, so id 12
     * ends in /albumart/12.
     */
    public static Uri getAlbumArtUri(long albumId) {

        Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(artworkUri, albumId);
    }

    /**
     * Returns the text after the last dot, so "clip.final.mp4" gives "mp4". Null or empty input
     * gives an empty string. A path with no dot gives the whole path, because lastIndexOf returns
     * -1 and substring(0) is the full string.
     */
    public static String getFileExtension(String path) {
        String result = "";
        try {
            if (path != null && (!path.isEmpty())) {
                int index = path.lastIndexOf(".");
                result = path.substring(index + 1);
            }
        } catch (Exception e) {
            Log.e("aaaaaaaa", e.getMessage());
        }
        return result;
    }

    /**
     * Returns the id of the last matching row when several share the path, and 0 when none match
     * or the cursor is null.
     */
    public static long getSongIdFromMediaStore(Context context, String songPath) {
        long songId = 0;
        String selection = MediaStore.Audio.Media.DATA + "=?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                selection,
                new String[]{songPath},
                "title ASC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                songId = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));// To Get Id
            }
            cursor.close();
        }
        return songId;
    }

    /**
     * Builds a Glide decoder that reads a video through a file descriptor and extracts the frame
     * at 1000000 * 6 microseconds, i.e. 6 seconds in, using the shared bitmap pool and ARGB_8888.
     */
    public static FileDescriptorBitmapDecoder loadAlbumimage(Context context) {


        return new FileDescriptorBitmapDecoder(
                new VideoBitmapDecoder(1000000 * 6),
                Glide.get(context).getBitmapPool(),
                DecodeFormat.PREFER_ARGB_8888
        );

    }


    /**
     * Updates the MediaStore row whose data path equals filePath with its size, MIME type and the
     * flag matching ringtone, then makes that row the system default for the type. The row id is
     * read from the first column of the query result. The success toast runs for any non-null
     * path, matched or not, and context must be an Activity for the cast.
     */
    public static void set_ringtone(Context context, String filePath, int ringtone) {
        if (filePath != null) {
            File sourceFile = new File(filePath);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.MediaColumns.SIZE, sourceFile.length());

            Uri mUri = MediaStore.Audio.Media.getContentUriForPath(filePath);

            ContentResolver mCR = context.getContentResolver();
            Cursor cur = mCR.query(mUri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath}, null);
            if (cur != null && cur.moveToFirst() && cur.getCount() > 0) {
                String _id = cur.getString(0);
                // Each flag is set only when ringtone equals that RingtoneManager type; any other
                // value updates the row without a flag.
                if (ringtone == RingtoneManager.TYPE_RINGTONE) {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                }
                if (ringtone == RingtoneManager.TYPE_NOTIFICATION) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                }
                if (ringtone == RingtoneManager.TYPE_ALARM) {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                }

                context.getContentResolver().update(mUri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});

                try {
                    // Failures here, such as a SecurityException, are printed and not rethrown.
                    RingtoneManager.setActualDefaultRingtoneUri(context, ringtone, ContentUris.withAppendedId(mUri, Long.parseLong(_id)));

                } catch (Throwable t) {

                    t.printStackTrace();
                }
            }
            if (cur != null) {
                cur.close();
            }
            AppApplication.ShowCustomToast((Activity) context, context.getResources().getString(R.string.set_success));
        }

    }


    /**
     * Uses the same URI choice as ShareImage, with the image/gif type.
     */
    public static void shareGIFTrack(Context context, String filepath) {
        try {
            Intent videoshare = new Intent(Intent.ACTION_SEND);
            videoshare.setType("image/gif");
            Uri _uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                _uri = Uri.fromFile(new File(filepath));
            } else {
                _uri = FileProvider.getUriForFile(context, "com.callatra.videoeditor.provider", new File(filepath));
            }
            videoshare.putExtra(Intent.EXTRA_STREAM, _uri);
            context.startActivity(Intent.createChooser(videoshare, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shares the audio file whose row has this id, reading its path from the DATA column. If no
     * row matches, reading column 1 throws and the catch only prints it; the cursor is closed
     * either way.
     */
    public static void shareTrack(Context context, long id) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", MediaStore.Audio.Media.DATA, "album_id"}, "_id IN (" + id + ")", null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("audio/*");

                Uri _uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    _uri = Uri.fromFile(new File(cursor.getString(1)));
                } else {
                    _uri = FileProvider.getUriForFile(context, "com.callatra.videoeditor.provider", new File(cursor.getString(1)));
                }
                sharingIntent.putExtra(Intent.EXTRA_STREAM, _uri);
                context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share)));

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    public static void shareVideoTrack(Context context, String filepath) {
        try {
            Intent videoshare = new Intent(Intent.ACTION_SEND);
            videoshare.setType("video/*");
            Uri _uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                _uri = Uri.fromFile(new File(filepath));
            } else {
                _uri = FileProvider.getUriForFile(context, "com.callatra.videoeditor.provider", new File(filepath));
            }
            videoshare.putExtra(Intent.EXTRA_STREAM, _uri);
            context.startActivity(Intent.createChooser(videoshare, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
