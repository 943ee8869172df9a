/*
 * Starts the camera app's video capture, limited to captureSeconds, and turns its result into a
 * file path, a title and a duration. onCreate launches the capture only on a fresh start.
 * onActivityResult resolves the returned Uri either as a file path or through a MediaStore query,
 * fills in a missing title from the file name, reads the duration from the file itself, and starts
 * BoomerangActivity. The activity finishes after every result for its request code, whether or not
 * a clip came back.
 */
package com.callatra.videoeditor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;

import java.io.File;

/**
 * Records a short clip with the device's camera app and hands it to BoomerangActivity as
 * "video_path", "video_title" and "video_duration" (ms). It has no screen of its own.
 */
public class BoomerangVideoCaptureActivity extends AppCompatActivity
{
    /**
     * Checked in onActivityResult; a result with any other code is ignored and leaves this
     * activity open.
     */
    final int captureRequestCode = 3021;
    /**
     * Longest clip the camera app is asked to record, in seconds.
     */
    final int captureSeconds = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After a re-creation the capture started earlier is still running; its result arrives
        // here as usual.
        if (savedInstanceState != null)
            return;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, captureSeconds);
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivityForResult(intent, captureRequestCode);
        }
        else
        {
            AppApplication.ShowCustomToast(this, getResources().getString(R.string.sc_no_camera_app));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != captureRequestCode)
            return;
        // A cancelled capture, or one that returned no Uri, skips straight to finish() without any
        // message.
        if (resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            Uri uri = data.getData();
            String path = null;
            String title = null;
            int duration = 0;
            if ("file".equals(uri.getScheme()))
            {
                path = uri.getPath();
            }
            else
            {
                // The column order here fixes the indexes 0, 1 and 2 read below.
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION}, null, null, null);
                if (cursor != null)
                {
                    // An empty cursor leaves path null, which leads to the capture-failed toast.
                    if (cursor.moveToFirst())
                    {
                        path = cursor.getString(0);
                        title = cursor.getString(1);
                        duration = cursor.getInt(2);
                    }
                    cursor.close();
                }
            }

            if (path != null)
            {
                if (title == null || title.isEmpty())
                {
                    String name = new File(path).getName();
                    // Cuts at the last dot, so "clip.2.mp4" gives the title "clip.2"; a name
                    // without a dot is used whole.
                    title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                }
                // The file's own duration is preferred; the MediaStore value stays when it can't be
                // read.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A duration string that isn't an integer throws; the catch below keeps the
                    // earlier value.
                    if (time != null)
                        duration = Integer.parseInt(time);
                } catch (Exception ignored) {
                } finally {
                    // release can itself throw, so it is guarded separately; it runs whether or
                    // not reading succeeded.
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }

                Intent intent = new Intent(this, BoomerangActivity.class);
                intent.putExtra("video_path", path);
                intent.putExtra("video_title", title);
                intent.putExtra("video_duration", duration);
                startActivity(intent);
            }
            else
            {
                // Shown when neither the file Uri nor the query produced a path.
                AppApplication.ShowCustomToast(this, getResources().getString(R.string.sc_capture_failed));
            }
        }
        finish();
    }
}
