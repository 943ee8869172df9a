/*
 * Drives the cut, omit and split editors end to end under Robolectric. Each test makes a real
 * media file with TestHost.makeMedia and starts the editor with the intent the song list would
 * send. It then presses the editor's range or point controls, names the output and follows the
 * started progress screen until its result or failure card shows. Outputs are checked by duration,
 * by their media store row through assertMediaRow, and by the PlayNowActivity intent through
 * assertPlays, which takes the next started activity. Because of that, each assertPlays call must
 * directly follow the click that starts playback.
 */
package com.callatra.videoeditor.audio;

import static com.callatra.videoeditor.TestHost.duration;
import static com.callatra.videoeditor.TestHost.enterName;
import static com.callatra.videoeditor.TestHost.layout;
import static com.callatra.videoeditor.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.AllSongListActivity;
import com.callatra.videoeditor.activity.CutAudioActivity;
import com.callatra.videoeditor.activity.OmitAudioActivity;
import com.callatra.videoeditor.activity.PlayNowActivity;
import com.callatra.videoeditor.activity.ShowProgressActivity;
import com.callatra.videoeditor.activity.ShowSplitProgressActivity;
import com.callatra.videoeditor.activity.SplitAudioActivity;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.loaderClasses.SongLoader;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.widget.MyEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Cut, omit and split: the editors that take a range or a point of one song. */
@RunWith(RobolectricTestRunner.class)
public class AudioRangeJobsTest {

    /**
     * The Robolectric application, read again in each setUp; it builds intents, feeds SongLoader
     * and supplies the content resolver for media store queries.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    /** Cut through the song list: tap the row, keep 1 s..4 s of a 5 s mp3, save, play. */
    @Test
    public void cutKeepsTheChosenRange() throws Exception {
        // The lavfi sine source gives a 5 s tone, so the chosen range has known bounds in whole
        // seconds.
        File input = TestHost.makeMedia("cutsong.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=5");
        // The "song_key" extra selects which editor a row opens; with "cut_audio" the tap below
        // must start CutAudioActivity.
        AllSongListActivity list = Robolectric.buildActivity(AllSongListActivity.class,
                new Intent(context, AllSongListActivity.class).putExtra("song_key", "cut_audio")).setup().get();
        RecyclerView recycler = list.findViewById(R.id.song_recycler);
        // The list's adapter is set after a delay, so the test idles up to 10 s for it before
        // reading any row.
        assertTrue(TestHost.idleUntil(() -> recycler.getAdapter() != null, 10000));
        // Forces a layout pass so getChildAt(0) returns a bound row view instead of null.
        layout(list);
        View row = recycler.getChildAt(0);
        assertEquals("cutsong", ((TextView) row.findViewById(R.id.song_name)).getText().toString());
        row.findViewById(R.id.cell_layout).performClick();
        Intent editorIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(CutAudioActivity.class.getName(), editorIntent.getComponent().getClassName());
        // The Song the list puts in the intent carries the file path, which ties the row to the
        // file made above.
        Song song = editorIntent.getParcelableExtra("song");
        assertEquals(input.getAbsolutePath(), song.location);

        CutAudioActivity cut = Robolectric.buildActivity(CutAudioActivity.class, editorIntent).setup().get();
        // One tap on the start plus and one on the end minus take the range from 0..5000 ms to
        // 1000..4000 ms, which leaves 3 s.
        cut.findViewById(R.id.plus_image_start_point).performClick();
        cut.findViewById(R.id.minus_image_end_point).performClick();
        cut.findViewById(R.id.cut_now_layout).performClick();
        enterName("cut_part");
        // The dialog shown straight after naming is the progress dialog; its content's first child
        // is a ProgressBar.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);

        File out = new File(AppApplication.CUT_AUDIO_PATH, "cut_part.mp3");
        // The job is over when a newer dialog replaces the progress one; the wait allows up to 30
        // s.
        assertTrue(TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != progress, 30000));
        assertFalse(progress.isShowing());
        Dialog saved = ShadowDialog.getLatestDialog();
        assertEquals(cut.getString(R.string.save_successfully), text(saved.findViewById(R.id.message_text)));
        // Expected length is 4 s − 1 s = 3 s, with 0.15 s tolerance for the encoder.
        assertEquals(3.0, duration(out), 0.15);
        // the command cuts whole seconds (-ss 1 -t 3); the row holds the range in ms: 1000..duration-1000
        assertMediaRow(out, "cut_part", song.duration - 2000);

        // OK on the saved dialog starts playback of the new file with from_where "audio".
        saved.findViewById(R.id.ok_text).performClick();
        assertPlays(cut, out, "audio");
    }

    /** Cut's rules: no range chosen, then an empty file name. */
    @Test
    public void cutAsksForARangeAndAName() throws Exception {
        // With no ffmpeg options, makeMedia produces its default file; only the name matters for
        // these rule checks.
        File input = TestHost.makeMedia("cutrule.mp3");
        CutAudioActivity cut = Robolectric.buildActivity(CutAudioActivity.class, editorIntent(CutAudioActivity.class, input)).setup().get();
        // With neither point moved, cut refuses with a toast and opens no dialog at all.
        cut.findViewById(R.id.cut_now_layout).performClick();
        assertEquals(cut.getString(R.string.select_range_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // Moving only the start is enough for cut to accept the range and open the name dialog.
        cut.findViewById(R.id.plus_image_start_point).performClick();
        cut.findViewById(R.id.cut_now_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The suggested name starts with the song's title and an underscore.
        assertTrue(text(dialog.findViewById(R.id.filename_edittext)).startsWith("cutrule_"));
        // An empty name keeps the dialog open, shows its error text, and no newer dialog replaces
        // it.
        enterName("");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Omit: the range checks, then 2 s..5 s omitted from a 7 s wav. The first step writes the two parts,
     * the second step's command carries a hidden filter, which ffmpeg refuses: the failure card shows
     * and no output is left.
     */
    @Test
    public void omitWritesBothPartsThenTakesTheFailurePath() throws Exception {
        File input = TestHost.makeMedia("omitsong.wav", "-f", "lavfi", "-i", "sine=frequency=440:duration=7");
        OmitAudioActivity omit = Robolectric.buildActivity(OmitAudioActivity.class, editorIntent(OmitAudioActivity.class, input)).setup().get();
        // Omit checks the start first: an untouched start gives the start-specific error.
        omit.findViewById(R.id.cut_now_layout).performClick();
        assertEquals(omit.getString(R.string.select_range_error_start), ShadowToast.getTextOfLatestToast());
        // Two taps move the start from 0 to 2000 ms, as min_value confirms below; one tap is one
        // second.
        omit.findViewById(R.id.plus_image_start_point).performClick();
        omit.findViewById(R.id.plus_image_start_point).performClick();
        omit.findViewById(R.id.cut_now_layout).performClick();
        // With the start moved but the end still at the song's end, omit refuses with the
        // end-specific error.
        assertEquals(omit.getString(R.string.select_range_error_end), ShadowToast.getTextOfLatestToast());
        // Two taps bring the end from 7000 to 5000 ms.
        omit.findViewById(R.id.minus_image_end_point).performClick();
        omit.findViewById(R.id.minus_image_end_point).performClick();
        omit.findViewById(R.id.cut_now_layout).performClick();
        enterName("omit_out");

        // Omit hands the job to ShowProgressActivity, passing the range in ms; the −1 defaults
        // make a missing extra fail the equality checks.
        Intent next = shadowOf(omit).getNextStartedActivity();
        assertEquals(ShowProgressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("omit_audio", next.getStringExtra("from_where"));
        assertEquals(2000L, next.getLongExtra("min_value", -1));
        assertEquals(5000L, next.getLongExtra("max_value", -1));

        ShowProgressActivity progress = Robolectric.buildActivity(ShowProgressActivity.class, next).setup().get();
        View failLayout = progress.findViewById(R.id.fail_layout);
        // The progress screen works in the background; the test idles up to 30 s for the failure
        // card.
        assertTrue(TestHost.idleUntil(() -> failLayout.getVisibility() == View.VISIBLE, 30000));
        assertEquals(View.GONE, progress.findViewById(R.id.song_layout).getVisibility());
        // The first step writes the parts before and after the range, named after the song with 1
        // and 2: 0..2 s and 5..7 s, each 2 s long.
        assertEquals(2.0, duration(new File(AppApplication.OMIT_AUDIO_PATH, "omitsong1.wav")), 0.05);
        assertEquals(2.0, duration(new File(AppApplication.OMIT_AUDIO_PATH, "omitsong2.wav")), 0.05);
        assertFalse(new File(AppApplication.OMIT_AUDIO_PATH, "omit_out.wav").exists());
    }

    /** Split: the split point checks and the second name, then 2 s + 3 s from a 5 s m4a; both cards play. */
    @Test
    public void splitWritesTwoParts() throws Exception {
        // A 5 s m4a tone; the split point is set directly on the seek bar in ms.
        File input = TestHost.makeMedia("splitsong.m4a", "-f", "lavfi", "-i", "sine=frequency=440:duration=5");
        Intent intent = editorIntent(SplitAudioActivity.class, input);
        // total is the length the media store reports, in ms, so the checks below follow the
        // measured length instead of assuming 5000.
        int total = ((Song) intent.getParcelableExtra("song")).duration;
        SplitAudioActivity split = Robolectric.buildActivity(SplitAudioActivity.class, intent).setup().get();
        SeekBar point = split.findViewById(R.id.ranageseekbar);
        // A point left at 0 is refused with split_error.
        split.findViewById(R.id.cut_now_layout).performClick();
        assertEquals(split.getString(R.string.split_error), ShadowToast.getTextOfLatestToast());
        // A point at the very end is refused with split_error_end.
        point.setProgress(total);
        split.findViewById(R.id.cut_now_layout).performClick();
        assertEquals(split.getString(R.string.split_error_end), ShadowToast.getTextOfLatestToast());
        // 2000 ms splits the song after two seconds.
        point.setProgress(2000);
        split.findViewById(R.id.cut_now_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MyEditText) dialog.findViewById(R.id.filename_edittext)).setText("split_one");
        ((MyEditText) dialog.findViewById(R.id.filename_edittext2)).setText("");
        // Split needs both names: an empty second name keeps the dialog open with the second error
        // text shown.
        dialog.findViewById(R.id.ok_text).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text2).getVisibility());
        ((MyEditText) dialog.findViewById(R.id.filename_edittext2)).setText("split_two");
        dialog.findViewById(R.id.ok_text).performClick();

        // With both names set, split starts ShowSplitProgressActivity instead of working in place.
        Intent next = shadowOf(split).getNextStartedActivity();
        assertEquals(ShowSplitProgressActivity.class.getName(), next.getComponent().getClassName());
        ShowSplitProgressActivity progress = Robolectric.buildActivity(ShowSplitProgressActivity.class, next).setup().get();
        View card = progress.findViewById(R.id.song_layout);
        // The result card turns visible when both parts are written; the wait allows up to 30 s.
        assertTrue(TestHost.idleUntil(() -> card.getVisibility() == View.VISIBLE, 30000));
        File first = new File(AppApplication.SPLIT_AUDIO_PATH, "split_one.m4a");
        File second = new File(AppApplication.SPLIT_AUDIO_PATH, "split_two.m4a");
        assertEquals(first.getAbsolutePath(), text(progress.findViewById(R.id.song_path)));
        assertEquals(second.getAbsolutePath(), text(progress.findViewById(R.id.song_path_2)));
        assertEquals(2.0, duration(first), 0.1);
        // The second part is the remainder: for total = 5000 ms, 5.0 − 2.0 = 3.0 s, within 0.1 s.
        assertEquals(total / 1000.0 - 2.0, duration(second), 0.1);
        // Media store durations are in ms: 2000 for the first part and total − 2000 for the
        // second.
        assertMediaRow(first, "split_one", 2000);
        assertMediaRow(second, "split_two", total - 2000);

        // Each card has its own play button; they are clicked and checked in turn because
        // assertPlays consumes one started intent per call.
        progress.findViewById(R.id.play_layout).performClick();
        assertPlays(progress, first, "video");
        progress.findViewById(R.id.play_layout_2).performClick();
        assertPlays(progress, second, "video");
    }

    /** The intent the song list sends to an editor for this file. */
    private Intent editorIntent(Class<? extends Activity> editor, File file) {
        // Scans every song SongLoader returns for the file's absolute path and wraps the first
        // match in an intent with the "song" extra, as the list does; a file missing from the
        // media store fails with an AssertionError instead of returning null.
        for (Song song : SongLoader.getAllSongs(context)) {
            if (song.location.equals(file.getAbsolutePath())) {
                return new Intent(context, editor).putExtra("song", song);
            }
        }
        throw new AssertionError("not in the media store: " + file);
    }

    /** Types the name into the latest file-name dialog and presses its OK. */

    private void assertMediaRow(File file, String title, long durationMs) {
        // Queries the audio table by DATA path for title and duration; only the first matching row
        // is checked, and the cursor is closed by try-with-resources.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "duration"}, MediaStore.Audio.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            // moveToFirst is false on an empty result, which fails here with the file named in the
            // message.
            assertTrue(file + " has no media store row", cursor.moveToFirst());
            assertEquals(title, cursor.getString(0));
            assertEquals(durationMs, cursor.getLong(1));
        }
    }

    private static void assertPlays(Activity from, File file, String fromWhere) {
        // Takes the next started activity from the shadow, so this must run right after the click
        // that starts playback.
        Intent play = shadowOf(from).getNextStartedActivity();
        assertEquals(PlayNowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), play.getStringExtra("play_path"));
        assertEquals(fromWhere, play.getStringExtra("from_where"));
        // Builds the player from the checked intent so its startup also runs in the test.
        Robolectric.buildActivity(PlayNowActivity.class, play).setup();
    }

}
