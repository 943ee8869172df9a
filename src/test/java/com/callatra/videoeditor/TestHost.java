package com.callatra.videoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.loaderClasses.VideoLoader;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.stubs.MediaStoreProvider;
import com.callatra.videoeditor.widget.MyEditText;

import org.junit.Assert;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** What the start command and the tests share: the host's providers, permissions, input media, screens. */
public class TestHost {

    /**
     * Registers the media store and the lifecycle provider and grants the permissions the app asks for. The app
     * fixes its folders once per JVM, under the external storage of the first test that ran: as on a device,
     * each test's external storage is that same root (so the FileProvider serves the app's files), and it
     * starts from empty app and input folders.
     */
    public static void setUp() throws Exception {
        File appFolder = new File(AppApplication.PANORAMA).getParentFile();
        File root = appFolder.getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        for (File folder : new File[]{appFolder, new File(root, "TestMedia")}) {
            if (folder.exists()) {
                try (Stream<Path> tree = Files.walk(folder.toPath())) {
                    tree.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
        new File(AppApplication.STITCH_IMAGE_PATH_TEMP).getParentFile().mkdirs();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.callatra.videoeditor.lifecycle-process");
        Application application = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /**
     * Makes a small real file with ffmpeg in a folder under the external storage dir and scans it into the
     * media store. Without arguments a 3 s test picture (video), 3 s tone (audio) or one test frame (image).
     */
    public static File makeMedia(String name, String... ffmpegArgs) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "TestMedia");
        dir.mkdirs();
        File file = new File(dir, name);
        if (ffmpegArgs.length == 0) {
            String mime = mimeType(file);
            if (mime.startsWith("video/")) {
                ffmpegArgs = new String[]{"-f", "lavfi", "-i", "testsrc=duration=3:size=320x240:rate=25",
                        "-f", "lavfi", "-i", "sine=duration=3", "-pix_fmt", "yuv420p", "-shortest"};
            } else if (mime.startsWith("audio/")) {
                ffmpegArgs = new String[]{"-f", "lavfi", "-i", "sine=frequency=440:duration=3"};
            } else {
                ffmpegArgs = new String[]{"-f", "lavfi", "-i", "testsrc=size=320x240", "-frames:v", "1"};
            }
        }
        List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-y", "-v", "error"));
        command.addAll(Arrays.asList(ffmpegArgs));
        command.add(file.getAbsolutePath());
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed: " + command);
        }
        scan(RuntimeEnvironment.getApplication(), file);
        return file;
    }

    /** Puts the file into the media store the way the device's scanner would. */
    public static Uri scan(Context context, File file) throws Exception {
        String mime = mimeType(file);
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("mime_type", mime);
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_display_name", file.getParentFile().getName());
        // ffprobe: width/height of the first picture stream, duration of the file
        Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height:format=duration", "-of", "default=nw=1", file.getAbsolutePath())
                .redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        String width = null;
        String height = null;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("width=")) {
                width = line.substring(6);
            } else if (line.startsWith("height=")) {
                height = line.substring(7);
            } else if (line.startsWith("duration=") && !mime.startsWith("image/") && !line.endsWith("N/A")) {
                values.put("duration", Math.round(Double.parseDouble(line.substring(9)) * 1000));
            }
        }
        process.waitFor();
        Uri kind;
        if (mime.startsWith("audio/")) {
            kind = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            values.put("artist", "<unknown>");
            values.put("album", "<unknown>");
            values.put("is_music", 1);
        } else {
            kind = mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (width != null && height != null) {
                values.put("width", Integer.parseInt(width));
                values.put("height", Integer.parseInt(height));
                values.put("resolution", width + "x" + height);
            }
        }
        return context.getContentResolver().insert(kind, values);
    }

    /** ffprobe's report on a file the app wrote: `entries` as for -show_entries, e.g. "format=duration". */
    public static String probe(File file, String entries) throws Exception {
        Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "default=nw=1", file.getAbsolutePath()).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
        }
        process.waitFor();
        return out.toString();
    }

    /** The mean colour, as r, g, b, of the frame at `seconds` after the video filter `filter` (e.g. a crop). */
    public static int[] meanRgb(File file, double seconds, String filter) throws Exception {
        Process process = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-ss", String.valueOf(seconds), "-i", file.getAbsolutePath(),
                "-frames:v", "1", "-vf", filter + ",scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = new byte[3];
        try (InputStream in = process.getInputStream()) {
            Assert.assertEquals(3, in.readNBytes(rgb, 0, 3));
        }
        process.waitFor();
        return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "mp3":
                return "audio/mpeg";
            case "m4a":
            case "aac":
                return "audio/mp4";
            case "wav":
                return "audio/x-wav";
            case "mkv":
                return "video/x-matroska";
            case "3gp":
                return "video/3gpp";
            case "mp4":
                return "video/mp4";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            default:
                return "image/jpeg";
        }
    }

    /** Runs the paused main looper until done says so or the time is up; returns done's last answer. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    /** Idles, then measures and lays out the activity's window at the screen's size, as a device would. */
    public static void layout(Activity activity) {
        ShadowLooper.idleMainLooper();
        View view = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Types the name into the open file-name dialog and presses its OK; returns the dialog. */
    public static Dialog enterName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MyEditText) dialog.findViewById(R.id.filename_edittext)).setText(name);
        dialog.findViewById(R.id.ok_text).performClick();
        return dialog;
    }

    /** Scrolls the list to the row, clicks the view with viewId in it and lets the click's work run. */
    public static void clickInRow(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static boolean isShown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The media store's Video for a file that was scanned into it. */
    public static Video video(File file) {
        for (Video video : VideoLoader.getAllVideos(RuntimeEnvironment.getApplication())) {
            if (video.getVideopath().equals(file.getAbsolutePath())) {
                return video;
            }
        }
        throw new AssertionError("not in the media store: " + file);
    }

    /** The file's duration in seconds, as ffprobe reads it. */
    public static double duration(File file) throws Exception {
        String probe = probe(file, "format=duration");
        Assert.assertTrue(file + ": " + probe, probe.startsWith("duration="));
        return Double.parseDouble(probe.trim().substring("duration=".length()));
    }

    /** Draws the activity's window into target/screens/<name>.png (needs @GraphicsMode(NATIVE)). */
    public static File shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            layout(activity);
        } else {
            ShadowLooper.idleMainLooper();
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts of the TextViews (buttons included) shown on the activity's screen, one a line. */
    public static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
