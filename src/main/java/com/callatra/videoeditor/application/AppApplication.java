/*
 * Holds app-wide helpers as static methods that activities call directly, plus the folder layout
 * under external storage where each tool writes its output and work files. The only setup is in
 * onCreate, which runs before any activity and creates the app folder and its Temp folder, so
 * later per-tool folders have a parent. The other helpers build default file names from a base
 * plus a timestamp, check connectivity, create a loaded banner, open the store page or a share
 * chooser, show the permission dialog and return the shared preference file. The only mutable
 * state is the click counter and the public path strings.
 */
package com.callatra.videoeditor.application;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callatra.videoeditor.BuildConfig;
import com.callatra.videoeditor.R;
import com.callatra.videoeditor.ui.AppConstant;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppApplication extends Application {

    // Every output folder sits under one app folder in external storage; work files go under its
    // Temp folder.
    private static final String APP_FOLDER = Environment.getExternalStorageDirectory() + "/" + "VideoEditor";
    private static final String TEMP_FOLDER = APP_FOLDER + "/" + "Temp";

    /**
     * These fields are public static and not final, so each holds whatever value was last assigned
     * to it. Their first values are fixed when the class loads, from the external storage root at
     * that moment.
     */
    public static String ADD_MUSIC_PATH = APP_FOLDER + "/" + "Add Music";
    public static String BITRATE_AUDIO_PATH = APP_FOLDER + "/" + "Audio Bitrate";
    public static String BLACK_AND_WHITE_VIDEO_PATH = APP_FOLDER + "/" + "Black And White Video";
    public static String BOOMERANG_PATH = APP_FOLDER + "/" + "Boomerang";
    public static String COMBINE_VIDEO_PATH = APP_FOLDER + "/" + "Combine Video";
    public static String CONVERT_AUDIO_PATH = APP_FOLDER + "/" + "Convert Audio";
    public static String CONVERT_VIDEO_PATH = APP_FOLDER + "/" + "Convert Video";
    public static String CROP_VIDEO_PATH = APP_FOLDER + "/" + "Crop Video";
    public static String CUT_AUDIO_PATH = APP_FOLDER + "/" + "Cut Audio";
    public static String CUT_VIDEO_PATH = APP_FOLDER + "/" + "Cut Video";
    public static String EXTRACT_FRAME_PATH = APP_FOLDER + "/" + "Extract Frame";
    public static String GIF_PATH = APP_FOLDER + "/" + "GIF";
    public static String IMAGE_EFFECT_PATH = APP_FOLDER + "/" + "Image Effect";
    public static String JOIN_AUDIO_PATH = APP_FOLDER + "/" + "Join Audio";
    public static String JOIN_VIDEO_PATH = APP_FOLDER + "/" + "Join Video";
    public static String MIRROR_EFFECT_VIDEO_PATH = APP_FOLDER + "/" + "Mirror Video";
    public static String MIX_AUDIO_PATH = APP_FOLDER + "/" + "Mix Audio";
    public static String MUTE_VIDEO_PATH = APP_FOLDER + "/" + "Mute Video";
    public static String OMIT_AUDIO_PATH = APP_FOLDER + "/" + "Omit Audio";
    public static String OMIT_VIDEO_PATH = APP_FOLDER + "/" + "Omit Video";
    public static String OVERLAY_PATH = APP_FOLDER + "/" + "Color Effect";
    public static String PANORAMA = APP_FOLDER + "/" + "Panorama";
    public static String REPLACE_AUDIO_PATH = APP_FOLDER + "/" + "Replace Audio";
    public static String RESIZE_VIDEO_PATH = APP_FOLDER + "/" + "Resize Video";
    public static String REVERSE_AUDIO_PATH = APP_FOLDER + "/" + "Reverse Audio";
    public static String REVERSE_VIDEO_PATH = APP_FOLDER + "/" + "Reverse Video";
    public static String ROTATE_VIDEO_PATH = APP_FOLDER + "/" + "Rotate Video";
    public static String SLIDE_VIDEO_PATH = APP_FOLDER + "/" + "Slide Show";
    public static String SPEED_AUDIO_PATH = APP_FOLDER + "/" + "Speed Audio";
    public static String SPEED_VIDEO_PATH = APP_FOLDER + "/" + "Speed Video";
    public static String SPLIT_AUDIO_PATH = APP_FOLDER + "/" + "Split Audio";
    public static String SPLIT_VIDEO_PATH = APP_FOLDER + "/" + "Split Video";
    public static String STITCH_IMAGE_PATH = APP_FOLDER + "/" + "Stitch Image";
    public static String TEXT_TO_SPEECH_PATH = APP_FOLDER + "/" + "Text To Speech";
    public static String THUMBNAIL_VIDEO_PATH = APP_FOLDER + "/" + "Video Thumbnail";
    public static String VIDEO_EFFECT_PATH = APP_FOLDER + "/" + "Video Effect";
    public static String VIDEO_TO_AUDIO_PATH = APP_FOLDER + "/" + "Video To Audio";
    public static String VIDEO_VOLUME_PATH = APP_FOLDER + "/" + "Video Volume";
    public static String WATERMARK_PATH = APP_FOLDER + "/" + "Watermark";

    /**
     * Work folders under Temp. Once onCreate has run, each is one level below an existing parent.
     */
    public static String CROP_VIDEO_PATH_TEMP = TEMP_FOLDER + "/" + "Crop Video";
    public static String IMAGE_EFFECT_TEMP_PATH = TEMP_FOLDER + "/" + "Image Effect";
    public static String JOIN_VIDEO_TEMP_PATH = TEMP_FOLDER + "/" + "Join Video";
    public static String OVERLAY_PATH_TEMP = TEMP_FOLDER + "/" + "Color Effect";
    public static String RESIZE_PATH_TEMP = TEMP_FOLDER + "/" + "Resize Image";
    public static String REVERSE_SEGMENT_VIDEO_PATH_TEMP = TEMP_FOLDER + "/" + "Reverse Segment";
    public static String REVERSE_VIDEO_PATH_PARTS_JOIN_TEMP = TEMP_FOLDER + "/" + "Reverse Join";
    public static String SEGMENT_VIDEO_PATH_TEMP = TEMP_FOLDER + "/" + "Segment";
    public static String STITCH_IMAGE_PATH_TEMP = TEMP_FOLDER + "/" + "Stitch Image";
    public static String VIDEO_EFFECT_THUMBNAIL_PATH = TEMP_FOLDER + "/" + "Video Effect Thumbnail";
    public static String WATERMARK_PATH_TEMP = TEMP_FOLDER + "/" + "Watermark";

    /**
     * The counter lives only in memory, so it starts at zero again whenever the process restarts.
     */
    private static int clickCount = 0;

    /**
     * Called with the dialog when the action button of ShowPermissionDialog is pressed.
     */
    public interface PermissionCallback {
        /**
         * The dialog passed in has already been dismissed when this runs.
         */
        void onAction(DialogInterface dialog);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Several jobs create their folder with mkdir(), which makes only the last level, so the
        // app folder and its Temp folder must already exist.
        new File(TEMP_FOLDER).mkdirs();
    }

    /**
     * Hidden string stored under key, returned as stored.
     */
    public static String getvalue(String key) {
        return SecureEnvironment.getString(key);
    }

    public static void ShowCustomToast(Activity activity, String message) {
        // The activity serves only as the toast's context. The toast is queued by the system and
        // may stay on screen after the activity finishes.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, e.g. in airplane
        // mode, which gives false. A network that is still connecting also gives false, through
        // isConnected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A banner with a request already loaded; the caller adds it to its layout.
     */
    public static AdView GetSmartBannerView(Activity activity) {
        AdView adView = new AdView(activity);
        // The size and the unit id must both be set before loadAd. Loading starts before the view
        // is attached, so the ad may arrive while the caller is still adding the view to a layout.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(BuildConfig.GOOGLE_BANNER);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    // Clears the error text whenever the file name changes
    public static void textchangeListnerOnEdittext(MyEditText editText, MyTextView textView) {
        AppConstant.textchangeListnerOnEdittext(editText, textView);
    }

    /**
     * Default output name: the base with characters a file name cannot hold replaced, then the
     * current date and time, e.g. "My Song_20240131_154502". The caller adds the extension.
     */
    public static String getAutoGenerateName(String base) {
        // Each backslash, slash, colon, asterisk, question mark, double quote, angle bracket or
        // pipe becomes one underscore, so "a/b:c" gives "a_b_c". A new SimpleDateFormat is made on
        // each call because the class is not thread-safe, and Locale.US keeps the digits ASCII
        // whatever the device language. Two calls in the same second with the same base give the
        // same name. A null base throws.
        return base.replaceAll("[\\\\/:*?\"<>|]", "_") + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Default name for the first part of a split. It starts with the app name, so it differs
     * from getAutoGenerateName(title), which names the second part.
     */
    public static String getSplitAutoGenerateName(String appName, String title) {
        // The two parts are joined before cleaning, so "App" and "Song" give "App_Song_" followed
        // by the timestamp.
        return getAutoGenerateName(appName + "_" + title);
    }

    public static void rateApp(Activity activity) {
        try {
            // The market scheme opens the Play Store app. When no activity handles it, the web
            // page is tried instead, and an ActivityNotFoundException from that second attempt
            // propagates to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // createChooser shows the app picker on every share, titled with the share string, instead
        // of reusing a default app.
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share)));
    }

    /**
     * Shows message in the permission_alert dialog. Its OK button closes the dialog and runs
     * callback; the cancel icon only closes it.
     */
    public static void ShowPermissionDialog(Activity activity, String message, PermissionCallback callback) {
        final Dialog dialog = new Dialog(activity, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Touching outside does not close the dialog. The back key still cancels it, because
        // cancelable keeps its default, and then no callback runs.
        dialog.setCanceledOnTouchOutside(false);
        // setLayout is applied after setContentView to widen the window to full width. Otherwise
        // the dialog window wraps its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView messageText = dialog.findViewById(R.id.message_text);
        messageText.setText(message);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            dialog.dismiss();
            // callback is only invoked from this click, so a null callback fails only when OK is
            // pressed.
            callback.onAction(dialog);
        });
        dialog.show();
    }

    // Counts the tool tiles opened from the dashboards
    public static void AddClickEvent() {
        // No upper bound is enforced, so past Integer.MAX_VALUE the count wraps to a negative
        // value.
        clickCount++;
    }

    /**
     * The app's preferences, which hold "selected_lang" (PrefUtils.LANGUAGE).
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // Using the package name as the file name in private mode means any Context in this app
        // opens the same preference file.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
