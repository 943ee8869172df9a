package com.callatra.videoeditor.video2;

import static com.callatra.videoeditor.TestHost.clickInRow;
import static com.callatra.videoeditor.TestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;


import com.arthenica.mobileffmpeg.FFmpeg;
import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.AddMusicActivity;
import com.callatra.videoeditor.activity.CombineVideoModeSelectionActivity;
import com.callatra.videoeditor.activity.NewAddedProgressActivity;
import com.callatra.videoeditor.activity.RotateVideoActivity;
import com.callatra.videoeditor.activity.ShowWatermarkPreviewActivity;
import com.callatra.videoeditor.activity.VideoColorEffectActivity;
import com.callatra.videoeditor.activity.VideoEffectPreviewActivity;
import com.callatra.videoeditor.activity.VideoVolumeActivity;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.widget.MyEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The checks the editors of VideoActivity tiles 12-23 make before a job starts, with the message
 * each shows, the file-name dialog's empty-name rule, and cancelling a running job.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditRulesTest {

    /**
     * Built in setUp; editorIntent and the add-music result hand it on under the "video" extra.
     */
    private Video clip;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        clip = video(TestHost.makeMedia("clip.mp4"));
    }

    @Test
    public void rotateNeedsADirectionAndTheNameDialogANonEmptyName() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the clicks.
        RotateVideoActivity editor = Robolectric.buildActivity(RotateVideoActivity.class, editorIntent(RotateVideoActivity.class)).setup().get();
        // With no direction picked, cut_now gives select_format_error and opens no name dialog;
        // the assertNull works because Robolectric clears the latest dialog between tests.
        editor.findViewById(R.id.cut_now_layout).performClick();
        assertToast(editor, R.string.select_format_error);
        assertNull(ShadowDialog.getLatestDialog());

        // Row 0 of the rotate list, clicked on its item_title view, is enough to pass the
        // direction check.
        clickInRow(editor.findViewById(R.id.rotate_type_recyceler), 0, R.id.item_title);
        editor.findViewById(R.id.cut_now_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        MyEditText name = dialog.findViewById(R.id.filename_edittext);
        TextView error = dialog.findViewById(R.id.error_message_text);
        // An empty name is the case the dialog refuses: it stays open, shows lb_file_name_error
        // and starts nothing.
        name.setText("");
        dialog.findViewById(R.id.ok_text).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(error.isShown());
        assertEquals(editor.getString(R.string.lb_file_name_error), error.getText().toString());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Typing clears the message; a name then starts the job.
        name.setText("r");
        // Only the text is checked here, and it must be empty once one character is typed.
        assertEquals("", error.getText().toString());
        dialog.findViewById(R.id.ok_text).performClick();
        assertFalse(dialog.isShowing());
        // The named rotate job runs in NewAddedProgressActivity, not in the editor.
        assertEquals(NewAddedProgressActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void effectNeedsAnEffectOtherThanTheOriginalAndANonZeroSetting() {
        VideoEffectPreviewActivity editor = Robolectric.buildActivity(VideoEffectPreviewActivity.class, editorIntent(VideoEffectPreviewActivity.class)).setup().get();
        // With nothing picked yet, the toast is select_any_effect.
        editor.findViewById(R.id.confirm_image).performClick();
        assertToast(editor, R.string.select_any_effect);

        // Row 10 picked with blurseekbar at 0 is refused with effect_start_alert, so a zero
        // setting counts as no change.
        clickInRow(editor.findViewById(R.id.effect_recycler), 10, R.id.cell_layout);
        ((SeekBar) editor.findViewById(R.id.blurseekbar)).setProgress(0);
        editor.findViewById(R.id.confirm_image).performClick();
        assertToast(editor, R.string.effect_start_alert);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void overlayNeedsAColourAndAnOpacity() {
        // Opacity is set first, so the missing colour is the only thing that can cause
        // select_any_color.
        VideoColorEffectActivity editor = Robolectric.buildActivity(VideoColorEffectActivity.class, editorIntent(VideoColorEffectActivity.class)).setup().get();
        ((SeekBar) editor.findViewById(R.id.opacityseekbar)).setProgress(50);
        editor.findViewById(R.id.confirm_image).performClick();
        assertToast(editor, R.string.select_any_color);

        // Colour row 0 with opacity 0 must then fail on the opacity rule instead.
        clickInRow(editor.findViewById(R.id.effect_recycler), 0, R.id.cell_layout);
        ((SeekBar) editor.findViewById(R.id.opacityseekbar)).setProgress(0);
        editor.findViewById(R.id.confirm_image).performClick();
        assertToast(editor, R.string.opacity_alert);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void volumeMustDifferFromTheOriginal() {
        VideoVolumeActivity editor = Robolectric.buildActivity(VideoVolumeActivity.class, editorIntent(VideoVolumeActivity.class)).setup().get();
        // Untouched, the volume equals the original, so the toast is volume_alert.
        editor.findViewById(R.id.cut_now_layout).performClick();
        assertToast(editor, R.string.volume_alert);
        // One step up and back down again is the original volume once more.
        editor.findViewById(R.id.plus_image).performClick();
        editor.findViewById(R.id.minus_image).performClick();
        editor.findViewById(R.id.cut_now_layout).performClick();
        assertToast(editor, R.string.volume_alert);
        // Neither refusal opened the name dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void addMusicNeedsOneVideoAndOneSongAndRefusesASecondPick() {
        // Opened in the replace_audio mode through from_where, with no clip or song attached.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddMusicActivity.class).putExtra("from_where", "replace_audio");
        AddMusicActivity screen = Robolectric.buildActivity(AddMusicActivity.class, open).setup().get();
        // merge_audio checks the video first, so with neither chosen the toast names the video.
        screen.findViewById(R.id.merge_audio).performClick();
        assertToast(screen, R.string.no_video_selected);

        screen.findViewById(R.id.add_video).performClick();
        // add_video starts a picker for its result; answering that request with RESULT_OK and the
        // clip stands in for the user's choice.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("video", clip));
        // Clears the started-activity queue, so the later assertNull shows that a second add_video
        // click starts no picker.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.merge_audio).performClick();
        assertToast(screen, R.string.no_audio_selected);
        screen.findViewById(R.id.add_video).performClick();
        // With a video already held, add_video only toasts video_selected.
        assertToast(screen, R.string.video_selected);
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.add_audio).performClick();
        request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("video", new Video(1, "/sdcard/Music/a.mp3", "a", "", 5000, null)));
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.add_audio).performClick();
        // A second add_audio is refused the same way, with audio_selected and no picker.
        assertToast(screen, R.string.audio_selected);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void watermarkNeedsAnImageInImageModeAndATextInTextMode() {
        ShowWatermarkPreviewActivity editor = Robolectric.buildActivity(ShowWatermarkPreviewActivity.class, editorIntent(ShowWatermarkPreviewActivity.class)).setup().get();
        // Image mode, the picker came back without a choice.
        editor.findViewById(R.id.add_image).performClick();
        // RESULT_CANCELED with no data leaves image mode without an image, so the watermark button
        // gives watermark_image_alert_txt.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(request, Activity.RESULT_CANCELED, null);
        editor.findViewById(R.id.watermark).performClick();
        assertToast(editor, R.string.watermark_image_alert_txt);

        // Text mode with no text: neither the text panel's tick nor the watermark button go on.
        editor.findViewById(R.id.add_text).performClick();
        // The text panel's tick with an empty text refuses with add_text_alert.
        editor.findViewById(R.id.confirm_image).performClick();
        assertToast(editor, R.string.add_text_alert);
        // Reset so the next check cannot pass on the tick's toast; the watermark button must raise
        // add_text_alert itself.
        ShadowToast.reset();
        editor.findViewById(R.id.watermark).performClick();
        assertToast(editor, R.string.add_text_alert);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingARunningCollageStopsFfmpegAndDeletesThePartialFile() throws Exception {
        // A 120-second lavfi test pattern and sine tone, encoded ultrafast, so the collage job
        // runs long enough to be cancelled midway.
        String[] longClip = {"-f", "lavfi", "-i", "testsrc=duration=120:size=320x240:rate=30", "-f", "lavfi", "-i", "sine=duration=120",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-shortest"};
        Video first = video(TestHost.makeMedia("long_a.mp4", longClip));
        Video second = video(TestHost.makeMedia("long_b.mp4", longClip));
        // mode_2vertical starts one picker per clip; each answer lets the screen ask for the next,
        // and after the second answer the file-name dialog is open.
        CombineVideoModeSelectionActivity mode = Robolectric.buildActivity(CombineVideoModeSelectionActivity.class).setup().get();
        mode.findViewById(R.id.mode_2vertical).performClick();
        for (Video video : new Video[]{first, second}) {
            Intent request = shadowOf(mode).getNextStartedActivityForResult().intent;
            shadowOf(mode).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("video", video));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MyEditText) dialog.findViewById(R.id.filename_edittext)).setText("partial");
        dialog.findViewById(R.id.ok_text).performClick();
        // The intent that the name dialog started is run as a real progress activity, which drives
        // the ffmpeg job.
        NewAddedProgressActivity progress = Robolectric.buildActivity(NewAddedProgressActivity.class,
                shadowOf(mode).getNextStartedActivity()).setup().get();

        // The typed name plus .mp4 under COMBINE_VIDEO_PATH.
        File out = new File(AppApplication.COMBINE_VIDEO_PATH, "partial.mp4");
        // Waits, with the 30000 limit that TestHost.idleUntil takes, until ffmpeg has written
        // bytes, so the cancel lands while the job is still writing.
        assertTrue(TestHost.idleUntil(() -> out.length() > 0, 30000));
        // back_arrow asks before cancelling; the confirm dialog's ok_text carries the cancel out.
        progress.findViewById(R.id.back_arrow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(progress.getString(R.string.cancel_process_alert), ((TextView) confirm.findViewById(R.id.message_text)).getText().toString());
        confirm.findViewById(R.id.ok_text).performClick();

        assertTrue(progress.isFinishing());
        assertTrue(TestHost.idleUntil(() -> FFmpeg.listExecutions().isEmpty(), 30000));
        ShadowLooper.idleMainLooper();
        assertFalse(out.exists());
        assertFalse(progress.findViewById(R.id.song_layout).isShown());
    }

    /**
     * Every editor here gets only the clip, under "video".
     */
    private Intent editorIntent(Class<? extends Activity> editor) {
        return new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("video", clip);
    }

    /**
     * Compares with the latest toast only, so a stale toast from an earlier step would still pass;
     * hence the reset in the watermark test.
     */
    private static void assertToast(Activity activity, int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

}
