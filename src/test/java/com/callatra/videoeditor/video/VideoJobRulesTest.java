/*
 * Checks the validation the editors do before a job starts, and cancelling a running job. A
 * rejected press is checked through assertToastAfterClick: the expected toast text, no dialog left
 * showing, and no activity started. Each test gets a fresh six-second clip from setUp and reuses
 * the static helpers of VideoEditJobsTest. Refusals are pressed in a set order, each input
 * corrected just enough to reach the next check.
 */
package com.callatra.videoeditor.video;

import static com.callatra.videoeditor.TestHost.isShown;
import static com.callatra.videoeditor.video.VideoEditJobsTest.clip;
import static com.callatra.videoeditor.video.VideoEditJobsTest.dialogMessage;
import static com.callatra.videoeditor.video.VideoEditJobsTest.editor;
import static com.callatra.videoeditor.video.VideoEditJobsTest.getString;
import static com.callatra.videoeditor.video.VideoEditJobsTest.nameAndOk;
import static com.callatra.videoeditor.video.VideoEditJobsTest.range;
import static com.callatra.videoeditor.video.VideoEditJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.ConvertVideoActivity;
import com.callatra.videoeditor.activity.CreateGifActivity;
import com.callatra.videoeditor.activity.CutVideoActivity;
import com.callatra.videoeditor.activity.ExtractFrameActivity;
import com.callatra.videoeditor.activity.OmitVideoActivity;
import com.callatra.videoeditor.activity.ResizeVideoActivity;
import com.callatra.videoeditor.activity.ShowVideoProgressActivity;
import com.callatra.videoeditor.activity.SplitVideoActivity;
import com.callatra.videoeditor.activity.VideoJoinPreviewActivity;
import com.callatra.videoeditor.activity.VideoSpeedActivity;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.widget.MyEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The checks the video editors of tiles 0-9 make before a job starts, and cancelling a running job. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobRulesTest {

    /**
     * Set anew by setUp before each test.
     */
    Video video;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        video = clip("rules.mp4", VideoEditJobsTest.SIX_SECONDS);
    }

    @Test
    public void rangeEditorsRefuseAMissingRange() {
        // cut and extract count a range only once the bar was let go
        Activity cut = editor(CutVideoActivity.class, video, null);
        assertToastAfterClick(cut, R.id.cut_now_layout, R.string.select_range_error);
        Activity extract = editor(ExtractFrameActivity.class, video, null);
        assertToastAfterClick(extract, R.id.cut_now_layout, R.string.select_range_error);

        // omit needs a part inside the clip
        Activity omit = editor(OmitVideoActivity.class, video, null);
        // Pressed with the untouched bar, omit gives the _start error. A range ending at 6000, the
        // clip's end, gives the _end error, and an empty 0 to 0 range gives the plain range error.
        assertToastAfterClick(omit, R.id.cut_now_layout, R.string.select_range_error_start);
        range(omit, 1000, 6000);
        assertToastAfterClick(omit, R.id.cut_now_layout, R.string.select_range_error_end);
        range(omit, 0, 0);
        assertToastAfterClick(omit, R.id.cut_now_layout, R.string.select_range_error);
    }

    @Test
    public void emptyFileNameKeepsTheDialogOpen() {
        Activity cut = editor(CutVideoActivity.class, video, null);
        range(cut, 1000, 4000);
        cut.findViewById(R.id.cut_now_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name starts nothing, so nameAndOk returns null; the dialog stays open with its
        // error text shown.
        assertNull(nameAndOk(cut, ""));
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.error_message_text).isShown());
    }

    @Test
    public void splitNeedsAPointInsideAndTwoNames() {
        Activity split = editor(SplitVideoActivity.class, video, null);
        SeekBar point = split.findViewById(R.id.ranageseekbar);
        // The untouched point gives split_error and a point at 6000 gives split_error_end; 2000
        // passes and opens the naming dialog.
        assertToastAfterClick(split, R.id.cut_now_layout, R.string.split_error);
        point.setProgress(6000);
        assertToastAfterClick(split, R.id.cut_now_layout, R.string.split_error_end);

        point.setProgress(2000);
        split.findViewById(R.id.cut_now_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        MyEditText first = dialog.findViewById(R.id.filename_edittext);
        MyEditText second = dialog.findViewById(R.id.filename_edittext2);
        first.setText("");
        // Each empty name shows its own error view, and neither press starts the split screen.
        dialog.findViewById(R.id.ok_text).performClick();
        assertTrue(dialog.findViewById(R.id.error_message_text).isShown());
        first.setText("part1");
        second.setText("");
        dialog.findViewById(R.id.ok_text).performClick();
        assertTrue(dialog.findViewById(R.id.error_message_text2).isShown());
        assertNull(shadowOf(split).getNextStartedActivity());
    }

    @Test
    public void speedAndFormatMustBeChosen() {
        Activity speed = editor(VideoSpeedActivity.class, video, null);
        assertToastAfterClick(speed, R.id.cut_now_layout, R.string.speed_alert);

        Activity convert = editor(ConvertVideoActivity.class, video, null);
        assertToastAfterClick(convert, R.id.convert_now_layout, R.string.select_format_error);
        // the clip's own format (mp4, the first tile) can't be picked
        RecyclerView formats = convert.findViewById(R.id.formate_type_recyceler);
        // Tile 0 stands for the clip's own mp4 format and is disabled, while tile 1 stays enabled.
        assertFalse(formats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_title).isEnabled());
        assertTrue(formats.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_title).isEnabled());
    }

    @Test
    public void resizeNeedsANewNonZeroSize() {
        Activity resize = editor(ResizeVideoActivity.class, video, null);
        SeekBar width = resize.findViewById(R.id.widthseekbar);
        SeekBar height = resize.findViewById(R.id.heightseekbar);
        // The untouched bars give same_width_height_error. Width 0 gives width_error and both 0
        // give width_height_error. Restoring width while height stays 0 gives height_error.
        assertToastAfterClick(resize, R.id.cut_now_layout, R.string.same_width_height_error);
        width.setProgress(0);
        assertToastAfterClick(resize, R.id.cut_now_layout, R.string.width_error);
        height.setProgress(0);
        assertToastAfterClick(resize, R.id.cut_now_layout, R.string.width_height_error);
        width.setProgress(80);
        assertToastAfterClick(resize, R.id.cut_now_layout, R.string.height_error);
    }

    @Test
    public void gifNeedsARangeASizeAndAFrameRateUpToTheClips() {
        Activity gif = editor(CreateGifActivity.class, video, null);
        SeekBar width = gif.findViewById(R.id.widthseekbar);
        SeekBar height = gif.findViewById(R.id.heightseekbar);
        EditText fps = gif.findViewById(R.id.frame_edittext);
        // The default of 25 is the frame rate asTheDeviceReadsIt gave the extractor shadow for
        // this clip.
        assertEquals("25", fps.getText().toString());
        assertToastAfterClick(gif, R.id.cut_now_layout, R.string.select_range_error);
        range(gif, 1000, 3000);
        width.setProgress(0);
        height.setProgress(0);
        assertToastAfterClick(gif, R.id.cut_now_layout, R.string.width_height_error);
        width.setProgress(320);
        height.setProgress(240);
        fps.setText("");
        assertToastAfterClick(gif, R.id.cut_now_layout, R.string.frame_per_second_error);
        fps.setText("0");
        assertToastAfterClick(gif, R.id.cut_now_layout, R.string.frame_per_second_error);
        // 30 is above the clip's 25, so the toast is built from allowed_range, " 1 ", to and " 25"
        // rather than from a single string.
        fps.setText("30");
        gif.findViewById(R.id.cut_now_layout).performClick();
        assertEquals(getString(R.string.allowed_range) + " 1 " + getString(R.string.to) + " 25", ShadowToast.getTextOfLatestToast());
        fps.setText("10");
        // With a valid range and frame rate, a size of 320 by 240, the clip's own, is still
        // refused.
        assertToastAfterClick(gif, R.id.cut_now_layout, R.string.same_width_height_error);
    }

    @Test
    public void joinNeedsTwoDistinctClipsOfOneFormatAndACompleteCustomSize() throws Exception {
        Video mkv = clip("rules.mkv");
        VideoJoinPreviewActivity join = Robolectric.buildActivity(VideoJoinPreviewActivity.class).setup().get();
        // One clip alone is refused. The same clip again is refused as already added, and an mkv
        // clip as not matching, so the list still holds 1.
        pick(join, video);
        assertToastAfterClick(join, R.id.merge_audio, R.string.min_video_alert);
        pick(join, video);
        assertEquals(getString(R.string.already_video_added_message), ShadowToast.getTextOfLatestToast());
        pick(join, mkv);
        assertEquals(getString(R.string.format_not_match), ShadowToast.getTextOfLatestToast());
        RecyclerView list = join.findViewById(R.id.song_recycler);
        assertEquals(1, list.getAdapter().getItemCount());

        // A second, distinct mp4 clip passes the picker checks and lets the merge sheet open.
        pick(join, clip("rules2.mp4"));
        join.findViewById(R.id.merge_audio).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.chkcustom).performClick();
        sheet.findViewById(R.id.merge_audio1).performClick();
        // The custom-size toasts are literal texts. Height is checked before width, and the sheet
        // stays open after each refusal.
        assertEquals("Please Enter Height", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.edtHeight)).setText("480");
        sheet.findViewById(R.id.merge_audio1).performClick();
        assertEquals("Please Enter Width", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
    }

    @Test
    public void backDuringARunCancelsItAndDeletesThePartialFile() throws Exception {
        // a long plain clip, so that the GIF job is still running when back is pressed
        Video longVideo = clip("long.mp4", "-f", "lavfi", "-i", "color=c=blue:size=320x240:rate=25:duration=180", "-c:v", "mpeg4");
        Activity gif = editor(CreateGifActivity.class, longVideo, null);
        // The range spans all 180000 ms, so the GIF job runs long enough to be caught mid-way.
        range(gif, 0, 180000);
        ((SeekBar) gif.findViewById(R.id.widthseekbar)).setProgress(300);
        ((SeekBar) gif.findViewById(R.id.heightseekbar)).setProgress(224);
        gif.findViewById(R.id.cut_now_layout).performClick();
        Intent job = nameAndOk(gif, "cancelled" + System.nanoTime());

        Activity progress = Robolectric.buildActivity(ShowVideoProgressActivity.class, job).setup().get();
        // The partial file is named from the job's file_name extra.
        File partial = new File(AppApplication.GIF_PATH, job.getStringExtra("file_name") + ".gif");
        // the progress count moves once ffmpeg reports its first output time
        assertTrue(TestHost.idleUntil(() -> !"0%".equals(text(progress, R.id.ProgressCountTextView)), 30000));
        assertTrue(partial.exists());
        progress.onBackPressed();
        assertEquals(getString(R.string.cancel_process_alert), dialogMessage());
        // The job must still be listed by FFmpeg when the cancel dialog shows.
        assertFalse("still running", FFmpeg.listExecutions().isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();

        assertTrue(progress.isFinishing());
        // The partial file must be gone at once and still gone once every execution has ended, so
        // nothing recreates it afterwards.
        assertFalse(partial.exists());
        assertTrue(TestHost.idleUntil(() -> FFmpeg.listExecutions().isEmpty(), 30000));
        assertFalse(partial.exists());
        assertFalse(isShown(progress, R.id.song_layout));
    }

    private static void pick(VideoJoinPreviewActivity join, Video picked) {
        join.findViewById(R.id.add_audio).performClick();
        Intent pick = shadowOf(join).getNextStartedActivityForResult().intent;
        // Robolectric also records a start for result in the plain started-activity queue; taking
        // it off keeps assertToastAfterClick's check that nothing was started limited to what the
        // merge button starts.
        shadowOf(join).getNextStartedActivity();
        shadowOf(join).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("video", picked));
    }

    private static void assertToastAfterClick(Activity editor, int button, int message) {
        editor.findViewById(button).performClick();
        // Compares the latest toast shown, whatever showed it. A press that shows no toast would
        // be checked against the previous one.
        assertEquals(getString(message), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
