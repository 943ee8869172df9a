package com.callatra.videoeditor.video2;

import static com.callatra.videoeditor.TestHost.duration;
import static com.callatra.videoeditor.TestHost.isShown;
import static com.callatra.videoeditor.TestHost.meanRgb;
import static com.callatra.videoeditor.TestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.AllVideoListActivity;
import com.callatra.videoeditor.activity.CombineVideoModeSelectionActivity;
import com.callatra.videoeditor.activity.NewAddedProgressActivity;
import com.callatra.videoeditor.activity.PlayNowActivity;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.loaderClasses.VideoLoader;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.widget.MyEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.List;

/**
 * Combine / collage: the mode screen picks the clips one after the other through the video
 * picker, asks the name and NewAddedProgressActivity runs the collage for that layout.
 */
@RunWith(RobolectricTestRunner.class)
public class CombineVideoJobsTest {

    private Video red;
    private Video blue;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // A red 3 s clip at 30 fps with a 44.1 kHz tone and a blue 4 s clip at 25 fps with a 22.05 kHz
        // tone, so the halves of the collage and the audio it keeps can be told apart.
        File redFile = TestHost.makeMedia("red.mp4", "-f", "lavfi", "-i", "color=c=red:s=320x240:r=30:d=3",
                "-f", "lavfi", "-i", "sine=f=440:d=3:sample_rate=44100", "-pix_fmt", "yuv420p", "-shortest");
        File blueFile = TestHost.makeMedia("blue.mp4", "-f", "lavfi", "-i", "color=c=blue:s=320x240:r=25:d=4",
                "-f", "lavfi", "-i", "sine=f=880:d=4:sample_rate=22050", "-pix_fmt", "yuv420p", "-shortest");
        red = video(redFile);
        blue = video(blueFile);
        // The device's retriever hands back a frame of the first clip; the collage is two of it wide.
        ShadowMediaMetadataRetriever.addFrame(redFile.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void twoHorizontalPutsTheClipsSideBySideAtTwiceTheFirstClipsWidth() throws Exception {
        NewAddedProgressActivity progress = runCollage(R.id.mode_2horizontal, "side");
        File out = new File(AppApplication.COMBINE_VIDEO_PATH, "side.mp4");
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.song_layout), 60000));

        // one frame rate for both halves: 30 fps, as the vertical collage
        assertTrue(TestHost.probe(out, "stream=width,height,r_frame_rate").contains("width=640\nheight=240\nr_frame_rate=30/1"));
        int[] left = meanRgb(out, 1, "crop=iw/2:ih:0:0");
        int[] right = meanRgb(out, 1, "crop=iw/2:ih:iw/2:0");
        assertTrue("left half is the red clip", left[0] > 200 && left[2] < 60);
        assertTrue("right half is the blue clip", right[2] > 200 && right[0] < 60);
        // Audio of the longer clip, for as long as the longer clip runs.
        assertTrue(TestHost.probe(out, "stream=sample_rate").contains("sample_rate=22050"));
        assertEquals(4.0, duration(out), 0.2);
        // Put into the media store, which is what lists it in the collection's combine tab.
        List<Video> listed = VideoLoader.getVideoListInFolder(progress, AppApplication.COMBINE_VIDEO_PATH);
        assertEquals(1, listed.size());
        assertEquals(out.getAbsolutePath(), listed.get(0).getVideopath());
        assertEquals("side", listed.get(0).getVideotitle());

        progress.findViewById(R.id.play_layout).performClick();
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayNowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), play.getStringExtra("play_path"));
    }

    @Test
    public void twoVerticalStacksTheClipsOneAboveTheOther() throws Exception {
        NewAddedProgressActivity progress = runCollage(R.id.mode_2vertical, "stack");
        File out = new File(AppApplication.COMBINE_VIDEO_PATH, "stack.mp4");
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.song_layout), 60000));

        assertTrue(TestHost.probe(out, "stream=width,height").contains("width=320\nheight=480"));
        int[] top = meanRgb(out, 1, "crop=iw:ih/2:0:0");
        int[] bottom = meanRgb(out, 1, "crop=iw:ih/2:0:ih/2");
        assertTrue("top is the red clip", top[0] > 200 && top[2] < 60);
        assertTrue("bottom is the blue clip", bottom[2] > 200 && bottom[0] < 60);
        assertTrue(TestHost.probe(out, "stream=codec_name").contains("codec_name=h264"));
    }

    @Test
    public void threeClipLayoutReachesItsCommandAndShowsTheFailure() throws Exception {
        CombineVideoModeSelectionActivity mode = Robolectric.buildActivity(CombineVideoModeSelectionActivity.class).setup().get();
        mode.findViewById(R.id.mode_3).performClick();
        pick(mode, red);
        pick(mode, blue);
        pick(mode, red);
        NewAddedProgressActivity progress = nameAndStart(mode, "three");
        assertEquals("3", progress.getIntent().getStringExtra("video_type"));
        assertEquals(3, progress.getIntent().getParcelableArrayListExtra("selected_video_list").size());

        // Its filter graph is a hidden value, which ffmpeg refuses: the failure card shows.
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.fail_layout), 60000));
        assertFalse(isShown(progress, R.id.song_layout));
        assertFalse(new File(AppApplication.COMBINE_VIDEO_PATH, "three.mp4").exists());
    }

    private NewAddedProgressActivity runCollage(int modeId, String name) throws Exception {
        CombineVideoModeSelectionActivity mode = Robolectric.buildActivity(CombineVideoModeSelectionActivity.class).setup().get();
        mode.findViewById(modeId).performClick();
        pick(mode, red);
        pick(mode, blue);
        return nameAndStart(mode, name);
    }

    /** The picker the mode screen opened hands back the video the user tapped. */
    private static void pick(Activity caller, Video video) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(AllVideoListActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("join_video", request.getStringExtra("video_key"));
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("video", video));
    }

    private static NewAddedProgressActivity nameAndStart(Activity editor, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((MyEditText) dialog.findViewById(R.id.filename_edittext)).setText(name);
        dialog.findViewById(R.id.ok_text).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(NewAddedProgressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("combine_video", intent.getStringExtra("from_where"));
        return Robolectric.buildActivity(NewAddedProgressActivity.class, intent).setup().get();
    }
}
