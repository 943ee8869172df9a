/*
 * Opens every com.callatra activity listed in the app's manifest, one at a time, and saves a
 * picture of each through TestHost.shot under its simple name. Before the loop it makes a video
 * clip, two songs, two pictures, a GIF and a frames folder with TestHost.makeMedia, and reads the
 * loaders' first video and song. It then builds one launch intent per screen, keyed by the simple
 * name. Each screen is set up, left to settle until its background work and any FFmpeg runs end,
 * drawn, then paused, stopped and destroyed before the next one opens. Failures are gathered
 * rather than thrown, so a single run reports every broken screen.
 */
package com.callatra.videoeditor.screens;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.loaderClasses.SongLoader;
import com.callatra.videoeditor.loaderClasses.VideoLoader;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Opens every activity of the app's manifest once, with the extras its caller sends (real media made by
 * ffmpeg), checks that it inflates and binds its views, and draws it into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllScreensTest {

    /**
     * Fetched again before each test so every test uses the current Robolectric application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // TestHost.setUp runs first, before the application is read.
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void everyScreenInflatesAndDraws() throws Exception {
        // The clip pairs a 5 s test pattern at 320x240 and 25 fps with a 5 s sine tone, and
        // -shortest ends the file at the shorter of the two streams; yuv420p sets the output pixel
        // format.
        File clip = TestHost.makeMedia("clip.mp4", "-f", "lavfi", "-i", "testsrc=duration=5:size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=duration=5", "-pix_fmt", "yuv420p", "-shortest");
        // The two songs give AudioMixPreview a list of more than one.
        TestHost.makeMedia("tone.mp3");
        TestHost.makeMedia("tone2.mp3");
        File picture = TestHost.makeMedia("picture.jpg");
        File picture2 = TestHost.makeMedia("picture2.jpg");
        File gif = TestHost.makeMedia("anim.gif", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=5");
        // The frames folder sits next to the clip and holds one extracted frame, which
        // FramePreview and ShowCreatedAllFrame read through save_path.
        File frames = new File(clip.getParentFile(), "frames");
        frames.mkdirs();
        TestHost.makeMedia("frames/extract_frame001.jpg");
        // get(0) throws if the video loader finds nothing, so the media made above must be visible
        // to it.
        Video video = VideoLoader.getAllVideos(app).get(0);
        ArrayList<Song> songs = SongLoader.getAllSongs(app);
        Song song = songs.get(0);
        ArrayList<String> images = new ArrayList<>(Arrays.asList(picture.getPath(), picture2.getPath()));

        // Keys are simple names without the trailing "Activity", matching what the loop derives
        // from each manifest entry.
        Map<String, Intent> intents = new HashMap<>();
        for (String name : new String[]{"ConvertVideo", "CreateGif", "CropPreview", "CutVideo", "ExtractFrame",
                "MuteVideoAvtivity", "OmitVideo", "ResizeVideo", "RotateVideo", "ShowWatermarkPreview", "SplitVideo",
                "VideoColorEffect", "VideoEffectPreview", "VideoSpeed", "VideoToAudio", "VideoVolume"}) {
            // A fresh Intent is built per name because the loop later stamps each one with its own
            // class name.
            intents.put(name, new Intent().putExtra("video", video));
        }
        for (String name : new String[]{"AudioBitrate", "AudioSpeed", "ConvertAudio", "CutAudio", "OmitAudio",
                "ReverseAudio", "SplitAudio"}) {
            intents.put(name, new Intent().putExtra("song", song));
        }
        intents.put("AddMusic", new Intent().putExtra("from_where", "add_music"));
        // The preview gets both files by path and the video's duration from the loaded Video.
        intents.put("AddMusicPreview", new Intent().putExtra("from_where", "add_music").putExtra("video_path", clip.getPath())
                .putExtra("song_path", song.location).putExtra("video_duration", video.duration));
        intents.put("AllSongList", new Intent().putExtra("song_key", "cut_audio"));
        intents.put("AllVideoList", new Intent().putExtra("video_key", "cut_video"));
        intents.put("AudioMixPreview", new Intent().putParcelableArrayListExtra("selected_song_list", songs));
        intents.put("Boomerang", new Intent().putExtra("video_path", clip.getPath()).putExtra("video_title", "clip")
                .putExtra("video_duration", video.duration));
        intents.put("BoomerangProgress", new Intent().putExtra("from_where", "boomerang_video").putExtra("file_name", "boom")
                .putExtra("input_file_path", clip.getPath()).putExtra("video_duration", video.duration));
        intents.put("Collection", new Intent().putExtra("show_type", "video"));
        intents.put("EffectProgress", new Intent().putExtra("from_where", "image_effect").putExtra("effect_name", AppApplication.getvalue("t_1"))
                .putExtra("image_path", picture.getPath()).putExtra("file_name", "effect"));
        intents.put("FramePreview", new Intent().putExtra("save_path", frames.getPath()).putExtra("frome_where", "extract_frame")
                .putExtra("position", 0));
        intents.put("ImageEffectPreview", new Intent().putExtra("image_path", picture.getPath()));
        intents.put("ImageStitchPreview", new Intent().putStringArrayListExtra("image_list", images));
        intents.put("NewAddedProgress", new Intent().putExtra("from_where", "image_stitch").putExtra("file_name", "stitch")
                .putExtra("selected_type", "vertical").putStringArrayListExtra("image_list", images));
        // PanoramaResult takes its picture as the intent's data URI, not as an extra.
        intents.put("PanoramaResult", new Intent().setData(Uri.fromFile(picture)));
        intents.put("PlayGIF", new Intent().putExtra("from_where", "video").putExtra("play_path", gif.getPath()));
        intents.put("PlayNow", new Intent().putExtra("from_where", "video").putExtra("play_path", clip.getPath()));
        intents.put("ReverseVideo", new Intent().putExtra("video", video).putExtra("from_where", "reverse_video"));
        intents.put("SelectImage", new Intent().putExtra("from_where", "image_effect"));
        intents.put("ShowCreatedAllFrame", new Intent().putExtra("save_path", frames.getPath()));
        intents.put("ShowProgress", new Intent().putExtra("from_where", "convert_audio").putExtra("file_name", "converted")
                .putExtra("input_file_path", song.location).putExtra("convert_extension_type", "wav").putExtra("song_duration", song.duration));
        intents.put("ShowSplitProgress", new Intent().putExtra("from_where", "split_audio").putExtra("file_name1", "part1")
                .putExtra("file_name2", "part2").putExtra("split_duration", 1000).putExtra("total_song_duration", song.duration)
                .putExtra("input_file", song.location).putExtra("song_name", song.title));
        intents.put("ShowVideoProgress", new Intent().putExtra("from_where", "cut_video").putExtra("file_name", "cut")
                .putExtra("min_value", 0L).putExtra("max_value", 2000L).putExtra("input_file_path", clip.getPath()));
        intents.put("SlideShowPreview", new Intent().putExtra("from_where", "slide_show"));
        intents.put("SlideShowSetting", new Intent().putStringArrayListExtra("image_list", images));
        // This filter has no (?i), so it matches lower-case extensions only.
        intents.put("ChooseFile", new Intent().putExtra("arg_filter", Pattern.compile(".*\\.(mp3|wav|aac|m4a|flac)$"))
                .putExtra("arg_closeable", true).putExtra("arg_title", "Choose a song"));

        // GET_ACTIVITIES fills the activities array from the manifest entries of this package.
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // RefreshActivity's fake 25 s scan holds AsyncTask's serial executor, which the lists load on: open it last
        Arrays.sort(activities, Comparator.comparing(info -> info.name.endsWith(".RefreshActivity")));
        StringBuilder failures = new StringBuilder();
        for (ActivityInfo info : activities) {
            // uCrop's own screen is built on the support library, whose resources this build leaves out
            if (!info.name.startsWith("com.callatra.")) {
                continue;
            }
            // "com.callatra.videoeditor.activity.CutVideoActivity" becomes "CutVideo"; a name with
            // no "Activity" suffix, such as "MuteVideoAvtivity", stays whole, which is why the map
            // uses it as it is.
            String simple = info.name.substring(info.name.lastIndexOf('.') + 1).replaceAll("Activity$", "");
            // Screens with no entry get an empty intent, so they open with no extras.
            Intent intent = intents.getOrDefault(simple, new Intent());
            intent.setClassName(app, info.name);
            try {
                // Class.forName loads the activity by its manifest name; asSubclass throws if that
                // class is not an Activity, and that failure is caught below.
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                // Lists and pictures load in the background, progress screens run their job: let them
                // end so the loaded (and the result or failure) state is drawn.
                long settled = System.currentTimeMillis() + 300;
                // The 300 ms floor gives posted work time to start before an empty FFmpeg
                // execution list can count as finished; 30000 ms is the longest wait.
                TestHost.idleUntil(() -> System.currentTimeMillis() > settled && FFmpeg.listExecutions().isEmpty(), 30000);
                TestHost.shot(controller.get(), simple);
                // Taking each screen down before opening the next keeps one screen's lifecycle
                // work from running into the next.
                controller.pause().stop().destroy();
            } catch (Throwable e) {
                e.printStackTrace();
                failures.append(simple).append(": ").append(e).append('\n');
            }
        }
        // The message holds one "Name: exception" line per failed screen, and the test passes only
        // when nothing was appended.
        assertTrue(failures.toString(), failures.length() == 0);
    }
}
