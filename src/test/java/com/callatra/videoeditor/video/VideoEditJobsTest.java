/*
 * Drives each video editing screen end to end under Robolectric. A clip is generated through
 * TestHost, registered with the metadata retriever and extractor shadows, and found again through
 * VideoLoader as the picker would find it. The editor activity is started with that Video, its
 * controls are set, and the file-name dialog is confirmed. The Intent the editor then starts is
 * checked extra by extra and handed to the progress activity, and the main looper is idled until
 * the result or failure card shows. The written file is then probed with ffprobe for duration,
 * frame count, size and codecs, and the card's play button is tried. The static helpers at the end
 * are also imported by VideoJobRulesTest.
 */
package com.callatra.videoeditor.video;

import static com.callatra.videoeditor.TestHost.duration;
import static com.callatra.videoeditor.TestHost.enterName;
import static com.callatra.videoeditor.TestHost.isShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.AllVideoListActivity;
import com.callatra.videoeditor.activity.BoomerangActivity;
import com.callatra.videoeditor.activity.BoomerangProgressActivity;
import com.callatra.videoeditor.activity.BoomerangVideoCaptureActivity;
import com.callatra.videoeditor.activity.ConvertVideoActivity;
import com.callatra.videoeditor.activity.CreateGifActivity;
import com.callatra.videoeditor.activity.CutVideoActivity;
import com.callatra.videoeditor.activity.ExtractFrameActivity;
import com.callatra.videoeditor.activity.MuteVideoAvtivity;
import com.callatra.videoeditor.activity.NewAddedProgressActivity;
import com.callatra.videoeditor.activity.OmitVideoActivity;
import com.callatra.videoeditor.activity.PlayGIFActivity;
import com.callatra.videoeditor.activity.PlayNowActivity;
import com.callatra.videoeditor.activity.ResizeVideoActivity;
import com.callatra.videoeditor.activity.ReverseVideoActivity;
import com.callatra.videoeditor.activity.ShowCreatedAllFrameActivity;
import com.callatra.videoeditor.activity.ShowSplitProgressActivity;
import com.callatra.videoeditor.activity.ShowVideoProgressActivity;
import com.callatra.videoeditor.activity.SplitVideoActivity;
import com.callatra.videoeditor.activity.VideoJoinPreviewActivity;
import com.callatra.videoeditor.activity.VideoSpeedActivity;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.loaderClasses.VideoLoader;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.widget.CrystalRangeSeekbar;
import com.callatra.videoeditor.widget.MyEditText;

import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

/**
 * Video tiles 0-11, each through the app's own screens from the editor the picker opens to the
 * file the job writes, read back with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditJobsTest {

    /** 6 s, 320x240, 25 fps and a tone; like a phone's recording, a key frame every second and no B-frames. */
    static final String[] SIX_SECONDS = {"-f", "lavfi", "-i", "testsrc=duration=6:size=320x240:rate=25",
            "-f", "lavfi", "-i", "sine=duration=6", "-pix_fmt", "yuv420p", "-g", "25", "-bf", "0", "-shortest"};

    /** Output names differ per run: the app's output folders outlive a test. */
    final String name = "out" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every clip made and every shadow registered in a test happens
        // after TestHost's set-up for that test.
        TestHost.setUp();
    }

    @Test
    public void joinVideosBuildsTheCommandAndShowsTheFailureCard() throws Exception {
        // No ffmpeg arguments are passed, so these clips are whatever TestHost.makeMedia makes
        // from the file name alone.
        Video first = clip("join_a.mp4");
        Video second = clip("join_b.mp4");
        VideoJoinPreviewActivity editor = Robolectric.buildActivity(VideoJoinPreviewActivity.class).setup().get();
        // Each pass presses add, checks that the picker Intent targets AllVideoListActivity with
        // video_key join_video, and answers it with the chosen Video. The list therefore holds
        // first and then second, and the order checks on the sent list depend on that.
        for (Video picked : new Video[]{first, second}) {
            editor.findViewById(R.id.add_audio).performClick();
            Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
            assertEquals(AllVideoListActivity.class.getName(), pick.getComponent().getClassName());
            assertEquals("join_video", pick.getStringExtra("video_key"));
            shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("video", picked));
        }
        editor.findViewById(R.id.merge_audio).performClick();
        // The merge button opens a sheet; ticking chkLand before confirming is what yields the
        // 1280 by 720 size asserted below.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.chkLand).performClick();
        sheet.findViewById(R.id.merge_audio1).performClick();
        Intent job = nameAndOk(editor, name);

        assertEquals("join_video", job.getStringExtra("from_where"));
        assertEquals("720", job.getStringExtra("height"));
        assertEquals("1280", job.getStringExtra("width"));
        ArrayList<Video> sent = job.getParcelableArrayListExtra("selected_video_list");
        assertEquals(first.videopath, sent.get(0).videopath);
        assertEquals(second.videopath, sent.get(1).videopath);
        // the join command carries hidden keys: ffmpeg refuses it and the screen shows its failure card
        Activity progress = Robolectric.buildActivity(ShowVideoProgressActivity.class, job).setup().get();
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.fail_layout), 60000));
        assertFalse(isShown(progress, R.id.song_layout));
        // No output file may be left in the join folder after the failure.
        assertFalse(new File(AppApplication.JOIN_VIDEO_PATH, name + ".mp4").exists());
    }

    @Test
    public void cutVideoKeepsTheChosenRange() throws Exception {
        // SIX_SECONDS gives 150 frames at 25 fps, with a key frame at every whole second.
        Video video = clip("cut.mp4", SIX_SECONDS);
        CutVideoActivity editor = editor(CutVideoActivity.class, video, null);
        // A 1000 to 4000 ms range is 3 s, which at 25 fps is the 75 frames asserted below; both
        // ends fall on key frames.
        range(editor, 1000, 4000);
        editor.findViewById(R.id.cut_now_layout).performClick();
        Intent job = nameAndOk(editor, name);
        assertEquals(1000L, job.getLongExtra("min_value", -1));
        assertEquals(4000L, job.getLongExtra("max_value", -1));

        Activity progress = finished(ShowVideoProgressActivity.class, job);
        File out = output(progress);
        assertEquals(new File(AppApplication.CUT_VIDEO_PATH, name + ".mp4"), out);
        assertEquals(3.0, duration(out), 0.1);
        assertEquals(75, frames(out));
        // ffprobe prints the video stream before the audio stream, and the audio stream has no
        // width or height lines, so only its codec_name appears.
        assertEquals("codec_name=h264\nwidth=320\nheight=240\ncodec_name=aac\n", TestHost.probe(out, "stream=codec_name,width,height"));
        assertPlays(progress, PlayNowActivity.class, out);
    }

    /** The ±1 s buttons: the cut takes the range the bar and its labels show after the presses. */
    @Test
    public void cutVideoTakesTheRangeTheStepButtonsShow() throws Exception {
        Video video = clip("step.mp4", SIX_SECONDS);
        CutVideoActivity editor = editor(CutVideoActivity.class, video, null);
        // Two +1 s presses move the start from 0:00 to 0:02 and one -1 s press moves the end from
        // 0:06 to 0:05. Refresh then resets only the start, so the job carries 0 and 5000 and the
        // output lasts 5 s.
        editor.findViewById(R.id.plus_image_start_point).performClick();
        editor.findViewById(R.id.plus_image_start_point).performClick();
        editor.findViewById(R.id.minus_image_end_point).performClick();
        assertEquals("0:02", text(editor, R.id.min_value));
        assertEquals("0:05", text(editor, R.id.max_value));
        editor.findViewById(R.id.refresh_image_start_point).performClick();
        assertEquals("0:00", text(editor, R.id.min_value));
        editor.findViewById(R.id.cut_now_layout).performClick();
        Intent job = nameAndOk(editor, name);
        assertEquals(0L, job.getLongExtra("min_value", -1));
        assertEquals(5000L, job.getLongExtra("max_value", -1));
        assertEquals(5.0, duration(output(finished(ShowVideoProgressActivity.class, job))), 0.1);
    }

    @Test
    public void convertVideoWritesMkvAndAvi() throws Exception {
        Video video = clip("convert.mp4", SIX_SECONDS);
        // mp4 -> mkv copies the streams; mp4 -> avi re-encodes with the avi defaults
        String[][] cases = {{"mkv", "3", "matroska,webm", "h264"}, {"avi", "1", "avi", "mpeg4"}};
        // Each case starts a fresh editor, and the extension is appended to the output name so the
        // two runs write distinct files.
        for (String[] target : cases) {
            ConvertVideoActivity editor = editor(ConvertVideoActivity.class, video, null);
            RecyclerView formats = editor.findViewById(R.id.formate_type_recyceler);
            // The title view inside the tile at that adapter position is what takes the click;
            // findViewHolderForAdapterPosition returns null for a tile that has not been laid out.
            formats.findViewHolderForAdapterPosition(Integer.parseInt(target[1])).itemView.findViewById(R.id.item_title).performClick();
            editor.findViewById(R.id.convert_now_layout).performClick();
            Intent job = nameAndOk(editor, name + target[0]);
            assertEquals(target[0], job.getStringExtra("convert_extension_type"));

            Activity progress = finished(ShowVideoProgressActivity.class, job);
            File out = output(progress);
            assertEquals(new File(AppApplication.CONVERT_VIDEO_PATH, name + target[0] + "." + target[0]), out);
            assertEquals("format_name=" + target[2] + "\n", TestHost.probe(out, "format=format_name"));
            // startsWith is used because the audio stream's lines follow the video lines and its
            // codec is not checked here.
            assertTrue(TestHost.probe(out, "stream=codec_name,width,height").startsWith("codec_name=" + target[3] + "\nwidth=320\nheight=240\n"));
            assertEquals(6.0, duration(out), 0.2);
        }
    }

    @Test
    public void omitVideoDropsTheChosenRange() throws Exception {
        Video video = clip("omit.mp4", SIX_SECONDS);
        OmitVideoActivity editor = editor(OmitVideoActivity.class, video, null);
        // Dropping 2000 to 4000 ms from 6 s leaves 4 s, which at 25 fps is the 100 frames asserted
        // below, give or take 2.
        range(editor, 2000, 4000);
        editor.findViewById(R.id.cut_now_layout).performClick();
        Intent job = nameAndOk(editor, name);

        Activity progress = finished(ShowVideoProgressActivity.class, job);
        File out = output(progress);
        assertEquals(new File(AppApplication.OMIT_VIDEO_PATH, name + ".mp4"), out);
        // 0-2 s and 4-6 s are kept
        assertEquals(4.0, duration(out), 0.2);
        assertEquals(100, frames(out), 2);
        assertEquals("320x240", size(out));
        assertPlays(progress, PlayNowActivity.class, out);
    }

    @Test
    public void splitVideoWritesTwoParts() throws Exception {
        Video video = clip("split.mp4", SIX_SECONDS);
        SplitVideoActivity editor = editor(SplitVideoActivity.class, video, null);
        ((SeekBar) editor.findViewById(R.id.ranageseekbar)).setProgress(2000);
        editor.findViewById(R.id.cut_now_layout).performClick();
        // The split dialog has two name fields, so nameAndOk is not used; the names get suffixes a
        // and b.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MyEditText) dialog.findViewById(R.id.filename_edittext)).setText(name + "a");
        ((MyEditText) dialog.findViewById(R.id.filename_edittext2)).setText(name + "b");
        dialog.findViewById(R.id.ok_text).performClick();
        Intent job = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShowSplitProgressActivity.class.getName(), job.getComponent().getClassName());
        assertEquals(2000, job.getIntExtra("split_duration", -1));

        // The split screen names both parts, in song_path and song_path_2, and shows the success
        // card without going through finished().
        Activity progress = Robolectric.buildActivity(ShowSplitProgressActivity.class, job).setup().get();
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.song_layout), 60000));
        File first = new File(AppApplication.SPLIT_VIDEO_PATH, name + "a.mp4");
        File second = new File(AppApplication.SPLIT_VIDEO_PATH, name + "b.mp4");
        assertEquals(first.getAbsolutePath(), text(progress, R.id.song_path));
        assertEquals(second.getAbsolutePath(), text(progress, R.id.song_path_2));
        assertEquals(2.0, duration(first), 0.1);
        assertEquals(50, frames(first));
        assertEquals(4.0, duration(second), 0.1);
        assertEquals(100, frames(second));
        // The second play button must open the player on the second part.
        progress.findViewById(R.id.play_layout_2).performClick();
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayNowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), play.getStringExtra("play_path"));
    }

    @Test
    public void speedVideoChangesOnlyTheRange() throws Exception {
        Video video = clip("speed.mp4", SIX_SECONDS);
        VideoSpeedActivity editor = editor(VideoSpeedActivity.class, video, null);
        ((SeekBar) editor.findViewById(R.id.ranageseekbar)).setProgress(150);
        CrystalRangeSeekbar bar = editor.findViewById(R.id.ranageseekbar_song);
        editor.findViewById(R.id.plus_image_start_point).performClick();
        editor.findViewById(R.id.plus_image_start_point).performClick();
        // The step buttons move the range bar's start to 0:02 before the thumb is set directly.
        assertEquals("0:02", text(editor, R.id.min_value));
        // the start thumb dragged back to 0:01 after the steps: the preview follows it
        bar.setMinStartValue(1000).setMaxStartValue(6000).apply();
        // The player's position must follow the new start of 1000 ms.
        assertEquals(1000, ((PlayerView) editor.findViewById(R.id.player_view)).getPlayer().getCurrentPosition());
        // The final range, 2000 to 4000 ms, is set with apply() alone; no touch events are sent
        // here.
        bar.setMinStartValue(2000).setMaxStartValue(4000).apply();
        editor.findViewById(R.id.cut_now_layout).performClick();
        Intent job = nameAndOk(editor, name);
        assertEquals(2.0f, job.getFloatExtra("tempo", 0), 0);

        Activity progress = finished(ShowVideoProgressActivity.class, job);
        File out = output(progress);
        assertEquals(new File(AppApplication.SPEED_VIDEO_PATH, name + ".mp4"), out);
        // 2 s + 2 s played at 2x + 2 s
        assertEquals(5.0, duration(out), 0.2);
        assertEquals("320x240", size(out));
        assertPlays(progress, PlayNowActivity.class, out);
    }

    @Test
    public void muteVideoBuildsTheCommandAndShowsTheFailureCard() throws Exception {
        Video video = clip("mute.mp4", SIX_SECONDS);
        MuteVideoAvtivity editor = editor(MuteVideoAvtivity.class, video, null);
        editor.findViewById(R.id.cut_now_layout).performClick();
        Intent job = nameAndOk(editor, name);
        // The mute editor sends its range as int extras, while cut sends long extras, so each
        // getter must match the type the editor put.
        assertEquals(0, job.getIntExtra("min_value", -1));
        assertEquals(6000, job.getIntExtra("max_value", -1));

        // the mute filters are hidden values: ffmpeg refuses them and the partial file is removed
        Activity progress = Robolectric.buildActivity(ShowVideoProgressActivity.class, job).setup().get();
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.fail_layout), 60000));
        assertFalse(new File(AppApplication.MUTE_VIDEO_PATH, name + ".mp4").exists());
    }

    @Test
    public void extractFramesWritesOneFramePerSecond() throws Exception {
        // The frame folder is named after the video title and output folders outlive a test, so a
        // unique file name keeps earlier frames out of the count.
        Video video = clip("frames_" + System.nanoTime() + ".mp4", SIX_SECONDS);
        ExtractFrameActivity editor = editor(ExtractFrameActivity.class, video, null);
        range(editor, 1000, 4000);
        editor.findViewById(R.id.cut_now_layout).performClick();
        // Frame extraction has no progress screen; the editor itself shows a dialog whose
        // message_text becomes save_successfully when the job ends.
        assertTrue(TestHost.idleUntil(() -> getString(R.string.save_successfully).equals(dialogMessage()), 60000));

        File folder = new File(AppApplication.EXTRACT_FRAME_PATH, video.videotitle);
        String[] frames = folder.list();
        // A 1000 to 4000 ms range at one frame per second gives 3 images.
        assertEquals(3, frames.length);
        // Frame files are numbered from 001.
        File frame = new File(folder, "extract_frame001.jpg");
        assertEquals("codec_name=mjpeg\nwidth=320\nheight=240\n", TestHost.probe(frame, "stream=codec_name,width,height"));

        // OK on the success dialog opens the frame grid with the folder as save_path.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShowCreatedAllFrameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), next.getStringExtra("save_path"));
        Activity grid = Robolectric.buildActivity(ShowCreatedAllFrameActivity.class, next).setup().get();
        RecyclerView list = grid.findViewById(R.id.song_recycler);
        // The grid fills its adapter after setup, so the count is polled until it reaches 3, with
        // a limit of 20000.
        assertTrue(TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 20000));
    }

    @Test
    public void resizeVideoScalesThePicture() throws Exception {
        Video video = clip("resize.mp4", SIX_SECONDS);
        ResizeVideoActivity editor = editor(ResizeVideoActivity.class, video, null);
        // the bars hold half sizes
        ((SeekBar) editor.findViewById(R.id.widthseekbar)).setProgress(80);
        ((SeekBar) editor.findViewById(R.id.heightseekbar)).setProgress(60);
        editor.findViewById(R.id.cut_now_layout).performClick();
        Intent job = nameAndOk(editor, name);
        assertEquals(160, job.getIntExtra("width", 0));
        assertEquals(120, job.getIntExtra("height", 0));

        Activity progress = finished(ShowVideoProgressActivity.class, job);
        File out = output(progress);
        assertEquals(new File(AppApplication.RESIZE_VIDEO_PATH, name + ".mp4"), out);
        assertEquals("160x120", size(out));
        assertEquals(6.0, duration(out), 0.2);
        assertPlays(progress, PlayNowActivity.class, out);
    }

    @Test
    public void createGifFromARange() throws Exception {
        Video video = clip("gif.mp4", SIX_SECONDS);
        CreateGifActivity editor = editor(CreateGifActivity.class, video, null);
        // 1000 to 3000 ms at 10 fps gives 2 s and 20 frames, give or take 1. Unlike resize, the
        // GIF size bars take the pixel size itself.
        range(editor, 1000, 3000);
        ((SeekBar) editor.findViewById(R.id.widthseekbar)).setProgress(160);
        ((SeekBar) editor.findViewById(R.id.heightseekbar)).setProgress(120);
        ((MyEditText) editor.findViewById(R.id.frame_edittext)).setText("10");
        editor.findViewById(R.id.cut_now_layout).performClick();
        Intent job = nameAndOk(editor, name);

        Activity progress = finished(ShowVideoProgressActivity.class, job);
        File out = output(progress);
        assertEquals(new File(AppApplication.GIF_PATH, name + ".gif"), out);
        assertEquals("codec_name=gif\nwidth=160\nheight=120\n", TestHost.probe(out, "stream=codec_name,width,height"));
        assertEquals(2.0, duration(out), 0.2);
        assertEquals(20, frames(out), 1);
        // A GIF output opens PlayGIFActivity, not PlayNowActivity.
        assertPlays(progress, PlayGIFActivity.class, out);
    }

    @Test
    public void boomerangFromTheCameraClipReachesTheFailureCard() throws Exception {
        // The recording is made directly, not through clip(), so its duration is given to the
        // retriever shadow as "6000", which comes back as the preview's video_duration.
        File recording = TestHost.makeMedia("boomerang.mp4", SIX_SECONDS);
        ShadowMediaMetadataRetriever.addMetadata(recording.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // the device's camera app
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        // An implicit Intent sent with startActivity resolves only to filters that list
        // CATEGORY_DEFAULT, so the camera's filter needs that category.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);

        BoomerangVideoCaptureActivity captureScreen = Robolectric.buildActivity(BoomerangVideoCaptureActivity.class).setup().get();
        // The capture screen starts the recording Intent for a result during setup.
        Intent record = shadowOf(captureScreen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        // The result's data is a file Uri to the recording; the capture screen answers by starting
        // BoomerangActivity with its path.
        shadowOf(captureScreen).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recording)));
        Intent preview = shadowOf(captureScreen).getNextStartedActivity();
        assertEquals(BoomerangActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(recording.getAbsolutePath(), preview.getStringExtra("video_path"));
        assertEquals(6000, preview.getIntExtra("video_duration", 0));

        BoomerangActivity editor = Robolectric.buildActivity(BoomerangActivity.class, preview).setup().get();
        editor.findViewById(R.id.cut_now_layout).performClick();
        Intent job = nameAndOk(editor, name);
        assertEquals(BoomerangProgressActivity.class.getName(), job.getComponent().getClassName());
        // step 1 (mute, plain) runs; step 2 carries the hidden reverse filter and is refused
        Activity progress = Robolectric.buildActivity(BoomerangProgressActivity.class, job).setup().get();
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.fail_layout), 60000));
        // Neither the named output nor the intermediate reverse file may remain after the failure.
        assertFalse(new File(AppApplication.BOOMERANG_PATH, name + ".mp4").exists());
        assertFalse(new File(AppApplication.BOOMERANG_PATH, "boomerang_reverse_video.mp4").exists());
    }

    @Test
    public void videoThumbnailBuildsTheCommandAndShowsTheFailureCard() throws Exception {
        Video video = clip("thumb.mp4");
        // ReverseVideoActivity opened with from_where video_thumbnail sends its job to
        // NewAddedProgressActivity.
        ReverseVideoActivity editor = editor(ReverseVideoActivity.class, video, "video_thumbnail");
        editor.findViewById(R.id.cut_now_layout).performClick();
        Intent job = nameAndOk(editor, name);
        assertEquals(NewAddedProgressActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("video_thumbnail", job.getStringExtra("from_where"));
        assertEquals(video.videopath, job.getStringExtra("input_file_path"));

        // the thumbnail filter is a hidden value: ffmpeg refuses it
        Activity progress = Robolectric.buildActivity(NewAddedProgressActivity.class, job).setup().get();
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.fail_layout), 60000));
        assertFalse(new File(AppApplication.THUMBNAIL_VIDEO_PATH, name + ".png").exists());
    }

    // ---- shared steps ----

    /** A clip made with ffmpeg, scanned, and read back the way the picker reads it (VideoLoader). */
    static Video clip(String fileName, String... ffmpegArgs) throws Exception {
        // A clip is made, given to the shadows, and looked up by absolute path among VideoLoader's
        // results; the first match is returned. If there is none, an AssertionError names the
        // file.
        File file = TestHost.makeMedia(fileName, ffmpegArgs);
        // The shadows must hold the clip's data before VideoLoader and the editors read it.
        asTheDeviceReadsIt(file);
        for (Video video : VideoLoader.getAllVideos(RuntimeEnvironment.getApplication())) {
            if (video.videopath.equals(file.getAbsolutePath())) {
                return video;
            }
        }
        throw new AssertionError("not in the media store: " + file);
    }

    /** Gives the retriever and extractor shadows the clip's real first frame size and frame rate. */
    static void asTheDeviceReadsIt(File file) throws Exception {
        int width = 0;
        int height = 0;
        int fps = 0;
        // Width and height keep the last values printed. The frame rate is taken only from the
        // first rate line seen once a width was read, and it is divided as integers: "25/1" gives
        // 25 and "30000/1001" gives 29.
        for (String line : TestHost.probe(file, "stream=width,height,r_frame_rate").split("\n")) {
            if (line.startsWith("width=")) {
                width = Integer.parseInt(line.substring(6));
            } else if (line.startsWith("height=")) {
                height = Integer.parseInt(line.substring(7));
            } else if (line.startsWith("r_frame_rate=") && width > 0 && fps == 0) {
                String[] rate = line.substring(13).split("/");
                fps = Integer.parseInt(rate[0]) / Integer.parseInt(rate[1]);
            }
        }
        String path = file.getAbsolutePath();
        // the shadow's getFrameAtTime() looks up the frame stored at time 1
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // The extractor sees one video/avc track with the probed size and rate and empty sample
        // data.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
    }

    /** The editor as the picker starts it. */
    static <T extends Activity> T editor(Class<T> type, Video video, String fromWhere) {
        // The extra key "video" carries the Video. from_where is added only when it is non-null,
        // which selects a mode of the editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("video", video);
        if (fromWhere != null) {
            intent.putExtra("from_where", fromWhere);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets work the editor posted during setup run before the test touches its views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Moves the range bar's thumbs and lets go of it, as a drag ends. */
    static void range(Activity editor, long min, long max) {
        // The thumb values are in milliseconds. A down and an up event at the bar's horizontal
        // centre follow apply(), both at time 0.
        CrystalRangeSeekbar bar = editor.findViewById(R.id.ranageseekbar);
        bar.setMinStartValue(min).setMaxStartValue(max).apply();
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** Types the name into the file-name dialog, presses OK and returns the screen it starts. */
    static Intent nameAndOk(Activity editor, String fileName) {
        // Returns null when OK started nothing, for example when an empty name leaves the dialog
        // open.
        enterName(fileName);
        return shadowOf(editor).getNextStartedActivity();
    }

    /** Builds the progress screen and waits for its result card. */
    static Activity finished(Class<? extends Activity> type, Intent job) throws Exception {
        Activity progress = Robolectric.buildActivity(type, job).setup().get();
        // Waits for either card, then asserts the success card, so a failed job stops the test at
        // once with "result card" instead of running to the limit.
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.song_layout) || isShown(progress, R.id.fail_layout), 60000));
        assertTrue("result card", isShown(progress, R.id.song_layout));
        return progress;
    }

    /** The file the result card names. */
    static File output(Activity progress) {
        // The result card's song_path text holds the absolute output path.
        return new File(text(progress, R.id.song_path));
    }

    /** The card's play button opens the player on the output. */
    static void assertPlays(Activity progress, Class<? extends Activity> player, File out) {
        progress.findViewById(R.id.play_layout).performClick();
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(player.getName(), play.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), play.getStringExtra("play_path"));
        // Building the player with setup makes a crash on opening the output fail the test.
        Robolectric.buildActivity(player, play).setup();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or it has no message_text view.
        View message = dialog == null ? null : dialog.findViewById(R.id.message_text);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    /** Width x height of the first video stream. */
    static String size(File file) throws Exception {
        // The first two lines must be the first stream's width and height, in that order.
        String[] lines = TestHost.probe(file, "stream=width,height").split("\n");
        return lines[0].substring("width=".length()) + "x" + lines[1].substring("height=".length());
    }

    /** Decoded picture count of the first video stream. */
    static int frames(File file) throws Exception {
        // -count_frames makes ffprobe decode the stream, and the nk=1 writer prints only the bare
        // number. Standard output is read to the end before waitFor, so a full pipe cannot block
        // the process; empty output makes parseInt throw.
        Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=nb_read_frames", "-of", "default=nw=1:nk=1", file.getAbsolutePath()).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return Integer.parseInt(out);
    }
}
