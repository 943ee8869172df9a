/*
 * Tests that drive each single-clip editor screen in Robolectric: the editor is built with the
 * clip in the "video" extra, its controls are set, its action button opens the file-name dialog,
 * and nameAndNext fills that dialog and returns the intent of the next screen. Each test checks
 * the extras on that intent, then either hands it to expectFailure or runs the progress screen
 * itself and probes the written file. The editor's button must be clicked before nameAndNext,
 * because the helper reads whichever dialog was shown last. All helpers share the clip that setUp
 * creates again before every test.
 */
package com.callatra.videoeditor.video2;

import static com.callatra.videoeditor.TestHost.clickInRow;
import static com.callatra.videoeditor.TestHost.isShown;
import static com.callatra.videoeditor.TestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;


import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.AddMusicActivity;
import com.callatra.videoeditor.activity.AddMusicPreviewActivity;
import com.callatra.videoeditor.activity.AllSongListActivity;
import com.callatra.videoeditor.activity.AllVideoListActivity;
import com.callatra.videoeditor.activity.CropPreviewActivity;
import com.callatra.videoeditor.activity.EffectProgressActivity;
import com.callatra.videoeditor.activity.NewAddedProgressActivity;
import com.callatra.videoeditor.activity.PlayNowActivity;
import com.callatra.videoeditor.activity.ReverseVideoActivity;
import com.callatra.videoeditor.activity.RotateVideoActivity;
import com.callatra.videoeditor.activity.ShowVideoProgressActivity;
import com.callatra.videoeditor.activity.VideoVolumeActivity;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.widget.MyEditText;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/**
 * The one-clip editors of VideoActivity tiles 13-21 (rotate, mirror, black and white, volume,
 * reverse, add music, crop, replace audio), each from the editor the picker opens to its progress
 * screen. Commands with hidden values end in the app's failure state; replace audio has none and
 * writes a real file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditJobsTest {

    /**
     * Made with makeMedia's defaults; the tests expect it to run about 3 s (mirror checks 3000 ms
     * and replace audio checks a 3.0 s output).
     */
    private File clipFile;
    /**
     * The form the screens take the clip in: every editor gets it as the "video" extra, and the
     * video picker returns it in pickVideoAndSong.
     */
    private Video clip;

    /**
     * Runs before every test, so each test gets a fresh clip and never sees another test's output.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        clipFile = TestHost.makeMedia("clip.mp4");
        clip = video(clipFile);
    }

    @Test
    public void rotateSendsTheChosenDirectionAndShowsTheFailure() throws Exception {
        // setup() takes the activity through create, start and resume, so the screen is fully laid
        // out before it is clicked.
        RotateVideoActivity editor = Robolectric.buildActivity(RotateVideoActivity.class, editorIntent(RotateVideoActivity.class)).setup().get();
        // Taps the title of the row at position 2 of the rotate list; that row position reaches
        // the intent as the string "2".
        clickInRow(editor.findViewById(R.id.rotate_type_recyceler), 2, R.id.item_title);
        editor.findViewById(R.id.cut_now_layout).performClick();

        Intent intent = nameAndNext(editor, "turned");
        assertEquals("rotate_video", intent.getStringExtra("from_where"));
        assertEquals("2", intent.getStringExtra("rotate_selection"));
        assertEquals(clipFile.getAbsolutePath(), intent.getStringExtra("input_file_path"));
        // The output path is the typed name plus ".mp4" under the rotate folder; expectFailure
        // checks that no such file is written.
        expectFailure(NewAddedProgressActivity.class, intent, new File(AppApplication.ROTATE_VIDEO_PATH, "turned.mp4"));
    }

    @Test
    public void mirrorShowsTheFailure() throws Exception {
        // ReverseVideoActivity serves mirror, black and white and reverse alike; the "from_where"
        // extra picks the mode and the next screen.
        Intent intent = fromReverseScreen("mirror_effect", "mirrored");
        assertEquals(NewAddedProgressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mirror_effect", intent.getStringExtra("from_where"));
        // The length is in milliseconds and is allowed 100 ms either side of the clip's 3 s.
        assertEquals(3000, intent.getIntExtra("video_duration", 0), 100);
        expectFailure(NewAddedProgressActivity.class, intent, new File(AppApplication.MIRROR_EFFECT_VIDEO_PATH, "mirrored.mp4"));
    }

    @Test
    public void blackAndWhiteGoesToTheEffectScreenAndShowsTheFailure() throws Exception {
        Intent intent = fromReverseScreen("black_white", "gray");
        assertEquals(EffectProgressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("video_effect", intent.getStringExtra("from_where"));
        // The effect name is compared with the value AppApplication looks up for "t_black", not
        // with a fixed string.
        assertEquals(AppApplication.getvalue("t_black"), intent.getStringExtra("effect_name"));
        assertEquals(clipFile.getAbsolutePath(), intent.getStringExtra("video_path"));
        expectFailure(EffectProgressActivity.class, intent, new File(AppApplication.BLACK_AND_WHITE_VIDEO_PATH, "gray.mp4"));
    }

    @Test
    public void reverseSegmentsTheClipThenFailsOnTheReversalAndClearsItsPieces() throws Exception {
        Intent intent = fromReverseScreen("reverse_video", "backwards");
        // Reverse goes to its own progress screen, which first cuts the clip into pieces and then
        // reverses each one.
        assertEquals(ShowVideoProgressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clipFile.getAbsolutePath(), intent.getStringExtra("input_file_path"));
        // The segment step has no hidden value and runs; reversing each piece does, and fails.
        expectFailure(ShowVideoProgressActivity.class, intent, new File(AppApplication.REVERSE_VIDEO_PATH, "backwards.mp4"));
        // Once it fails, both temporary piece folders must be gone, so the progress screen clears
        // them on the failure path as well.
        assertFalse(new File(AppApplication.SEGMENT_VIDEO_PATH_TEMP).exists());
        assertFalse(new File(AppApplication.REVERSE_SEGMENT_VIDEO_PATH_TEMP).exists());
    }

    @Test
    public void volumeSendsTheFactorAndShowsTheFailure() throws Exception {
        VideoVolumeActivity editor = Robolectric.buildActivity(VideoVolumeActivity.class, editorIntent(VideoVolumeActivity.class)).setup().get();
        SeekBar volume = editor.findViewById(R.id.ranageseekbar);
        // the preview plays at the factor too: 20 is 0.7
        volume.setProgress(20);
        // setProgress does not fire the stop-tracking callback, so the test calls it directly to
        // make the preview player take the new volume.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(0.7f, ((PlayerView) editor.findViewById(R.id.player_view)).getPlayer().getVolume(), 0.001f);
        // No stop-tracking call follows this change, yet the intent carries 1.5, so the value sent
        // is read from the seek bar when the button is pressed.
        volume.setProgress(100);
        editor.findViewById(R.id.cut_now_layout).performClick();

        Intent intent = nameAndNext(editor, "louder");
        assertEquals("video_volume", intent.getStringExtra("from_where"));
        assertEquals(1.5f, intent.getFloatExtra("video_volume", 0), 0.001f);
        expectFailure(NewAddedProgressActivity.class, intent, new File(AppApplication.VIDEO_VOLUME_PATH, "louder.mp4"));
    }

    @Test
    public void cropSendsTheRectangleOfTheGrabbedFrameAndShowsTheFailure() throws Exception {
        // The retriever has no frame here, so the screen's own ffmpeg grab at 3 s runs: a 5 s clip.
        File longer = TestHost.makeMedia("five.mp4", "-f", "lavfi", "-i", "testsrc=duration=5:size=320x240:rate=25",
                "-pix_fmt", "yuv420p");
        // This screen is opened straight away with the longer clip, so it has a frame at 3 s to
        // grab.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CropPreviewActivity.class).putExtra("video", video(longer));
        CropPreviewActivity editor = Robolectric.buildActivity(CropPreviewActivity.class, open).setup().get();
        // The loading layout goes away only after the frame grab ends; this waits up to 30 s for
        // it.
        assertTrue(TestHost.idleUntil(() -> editor.findViewById(R.id.progresslayout).getVisibility() == View.GONE, 30000));
        editor.findViewById(R.id.cut_now_layout).performClick();

        // The crop view's rectangle starts as the centred 80% of the 320x240 frame.
        Intent intent = nameAndNext(editor, "cropped");
        assertEquals("crop_video", intent.getStringExtra("from_where"));
        // 80% of 320x240 is 256x192, so the centred rectangle has margins of (320-256)/2 = 32 and
        // (240-192)/2 = 24, sent as left_point and right_point.
        assertEquals(192, intent.getIntExtra("output_height", 0));
        assertEquals(256, intent.getIntExtra("output_width", 0));
        assertEquals(32, intent.getIntExtra("left_point", 0));
        assertEquals(24, intent.getIntExtra("right_point", 0));
        expectFailure(NewAddedProgressActivity.class, intent, new File(AppApplication.CROP_VIDEO_PATH, "cropped.mp4"));
    }

    @Test
    public void addMusicWithLoopSendsBothPicksAndShowsTheFailure() throws Exception {
        // A 2 s song under the 3 s clip: the preview offers to loop it.
        File song = TestHost.makeMedia("short.mp3", "-f", "lavfi", "-i", "sine=frequency=660:duration=2");
        // The 2000 ms song is shorter than the 3 s clip, which is what makes the preview show the
        // loop checkbox.
        Intent preview = pickVideoAndSong("add_music", song, 2000);
        AddMusicPreviewActivity screen = Robolectric.buildActivity(AddMusicPreviewActivity.class, preview).setup().get();
        CheckBox loop = screen.findViewById(R.id.loop_checkbox);
        assertEquals(View.VISIBLE, loop.getVisibility());
        // Checking the box is what sets "is_loop" to true on the job's intent.
        loop.setChecked(true);
        screen.findViewById(R.id.cut_now_layout).performClick();

        Intent intent = nameAndNext(screen, "with_music");
        assertEquals("add_music", intent.getStringExtra("from_where"));
        assertEquals(clipFile.getAbsolutePath(), intent.getStringExtra("video_path"));
        assertEquals(song.getAbsolutePath(), intent.getStringExtra("song_path"));
        assertTrue(intent.getBooleanExtra("is_loop", false));
        expectFailure(NewAddedProgressActivity.class, intent, new File(AppApplication.ADD_MUSIC_PATH, "with_music.mp4"));
    }

    @Test
    public void replaceAudioPutsTheSongUnderThePicture() throws Exception {
        // A 5 s mono 22.05 kHz song, longer than the clip: no loop is offered and the plain
        // command, which has no hidden value, runs.
        File song = TestHost.makeMedia("long.mp3", "-f", "lavfi", "-i", "sine=frequency=660:duration=5:sample_rate=22050", "-ac", "1");
        Intent preview = pickVideoAndSong("replace_audio", song, 5000);
        AddMusicPreviewActivity screen = Robolectric.buildActivity(AddMusicPreviewActivity.class, preview).setup().get();
        // The song is 5000 ms, longer than the clip, so no loop is offered.
        assertEquals(View.GONE, screen.findViewById(R.id.loop_checkbox).getVisibility());
        screen.findViewById(R.id.cut_now_layout).performClick();

        Intent intent = nameAndNext(screen, "new_sound");
        assertEquals("replace_audio", intent.getStringExtra("from_where"));
        // The default here is true, so this passes only if the screen really puts false in the
        // extra.
        assertFalse(intent.getBooleanExtra("is_loop", true));
        // This job succeeds, so the progress screen is built directly instead of going through
        // expectFailure.
        NewAddedProgressActivity progress = Robolectric.buildActivity(NewAddedProgressActivity.class, intent).setup().get();
        // song_layout is the success card, the opposite of fail_layout; the wait is up to 60 s.
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.song_layout), 60000));

        File out = new File(AppApplication.REPLACE_AUDIO_PATH, "new_sound.mp4");
        // The probe prints key=value lines in the order the keys are asked for, so each contains
        // check matches lines that sit next to each other.
        String streams = TestHost.probe(out, "stream=codec_name,width,height,sample_rate,channels");
        // The picture comes out as h264 at the clip's own 320x240.
        assertTrue(streams, streams.contains("codec_name=h264\nwidth=320\nheight=240"));
        // The audio is encoded as AAC and keeps the song's 22.05 kHz mono format, so it is known
        // to come from the song and not the clip.
        assertTrue(streams, streams.contains("codec_name=aac\nsample_rate=22050\nchannels=1"));
        // -shortest: as long as the picture.
        String duration = TestHost.probe(out, "format=duration");
        // The text after '=' is parsed as seconds; the output ends with the 3 s picture and not
        // the 5 s song, give or take 0.15 s.
        assertEquals(3.0, Double.parseDouble(duration.substring(duration.indexOf('=') + 1).trim()), 0.15);

        // The play button of the success card opens the player on the written file.
        progress.findViewById(R.id.play_layout).performClick();
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayNowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), play.getStringExtra("play_path"));
    }

    /**
     * Through AddMusicActivity: the video picker and the song picker hand back their choices
     * (the song as the Video that AllSongListActivity builds), then the merge button opens the
     * preview. The retriever reports the song's length, as the device's would.
     */
    private Intent pickVideoAndSong(String fromWhere, File song, int songMs) {
        // "from_where" picks add music or replace audio; the same value must reach the preview.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddMusicActivity.class).putExtra("from_where", fromWhere);
        AddMusicActivity screen = Robolectric.buildActivity(AddMusicActivity.class, open).setup().get();
        screen.findViewById(R.id.add_video).performClick();
        Intent videoRequest = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AllVideoListActivity.class.getName(), videoRequest.getComponent().getClassName());
        // The video picker is asked with the key "add_music" in both modes.
        assertEquals("add_music", videoRequest.getStringExtra("video_key"));
        shadowOf(screen).receiveResult(videoRequest, Activity.RESULT_OK, new Intent().putExtra("video", clip));

        screen.findViewById(R.id.add_audio).performClick();
        Intent songRequest = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AllSongListActivity.class.getName(), songRequest.getComponent().getClassName());
        assertEquals("add_music", songRequest.getStringExtra("song_key"));
        // The song picker's result is built here from the song file's path and songMs, in the same
        // form as the clip.
        Video picked = new Video(7, song.getAbsolutePath(), "song", "", songMs, null);
        shadowOf(screen).receiveResult(songRequest, Activity.RESULT_OK, new Intent().putExtra("video", picked));

        // Registered before merging so that, when the preview is built, the song's length decides
        // whether looping is offered.
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(songMs));
        screen.findViewById(R.id.merge_audio).performClick();
        // Clicking merge starts the preview as a plain activity, not for a result.
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddMusicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(fromWhere, preview.getStringExtra("from_where"));
        return preview;
    }

    /** ReverseVideoActivity in one of its modes, as the picker opens it; its button, then the name. */
    private Intent fromReverseScreen(String mode, String name) {
        // The mode goes in "from_where" alongside the clip.
        Intent open = editorIntent(ReverseVideoActivity.class).putExtra("from_where", mode);
        ReverseVideoActivity editor = Robolectric.buildActivity(ReverseVideoActivity.class, open).setup().get();
        editor.findViewById(R.id.cut_now_layout).performClick();
        return nameAndNext(editor, name);
    }

    private Intent editorIntent(Class<? extends Activity> editor) {
        // The same clip goes to every editor, so input-path checks compare against clipFile.
        return new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("video", clip);
    }

    /** Types the name into the file-name dialog, presses OK and returns the screen it started. */
    static Intent nameAndNext(Activity editor, String name) {
        // Takes the last dialog shown, which must be the one the editor's button has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((MyEditText) dialog.findViewById(R.id.filename_edittext)).setText(name);
        dialog.findViewById(R.id.ok_text).performClick();
        // Removes the started intent from the queue; null here means OK started nothing.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertNotNull(intent);
        // The typed name travels on as "file_name", and the output file is named after it.
        assertEquals(name, intent.getStringExtra("file_name"));
        return intent;
    }

    /** The progress screen runs the job until ffmpeg refuses it; the failure card shows, no file. */
    static void expectFailure(Class<? extends Activity> screen, Intent intent, File output) throws Exception {
        // Building the screen with the intent and running setup starts the job.
        Activity progress = Robolectric.buildActivity(screen, intent).setup().get();
        // Waits up to 60 s for the failure card to show.
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.fail_layout), 60000));
        // Checks that the success card is not shown alongside the failure card.
        assertFalse(isShown(progress, R.id.song_layout));
        // Checks that no output file is left behind.
        assertFalse(output.exists());
    }

}
