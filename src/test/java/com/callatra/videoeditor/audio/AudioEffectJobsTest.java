/*
 * Drives the speed/pitch and reverse editors under Robolectric, starting from a song in the media
 * store and ending on the progress screen. Each test makes its input with TestHost.makeMedia and
 * finds it through SongLoader with editorIntent. It then clicks the editor's action button,
 * answers the naming dialog with enterName and hands the started intent to assertFailurePath. The
 * tests check the extras each editor writes, and that the job ends on the failure card with no
 * output file. The shared context is read again before every test.
 */
package com.callatra.videoeditor.audio;

import static com.callatra.videoeditor.TestHost.enterName;
import static com.callatra.videoeditor.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.AudioSpeedActivity;
import com.callatra.videoeditor.activity.ReverseAudioActivity;
import com.callatra.videoeditor.activity.ShowProgressActivity;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.loaderClasses.SongLoader;
import com.callatra.videoeditor.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Speed/pitch and reverse. Both commands carry hidden filters, which ffmpeg refuses here: the
 * jobs are followed to the progress screen's failure card.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEffectJobsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    /** Speed 1.5 and pitch 0.8 chosen on the bars (an empty name is refused first) reach the progress screen. */
    @Test
    public void speedCarriesTheChosenTempoAndPitchToTheFailurePath() throws Exception {
        File input = TestHost.makeMedia("speedsong.mp3");
        AudioSpeedActivity editor = Robolectric.buildActivity(AudioSpeedActivity.class, editorIntent(AudioSpeedActivity.class, input)).setup().get();
        ((SeekBar) editor.findViewById(R.id.ranageseekbar)).setProgress(100);
        ((SeekBar) editor.findViewById(R.id.pitchseekbarbar)).setProgress(30);
        // The bars drive the labels: tempo progress 100 is expected to read 1.5 and pitch progress
        // 30 to read 0.8, the same values checked later as float extras.
        assertEquals("1.5", text(editor.findViewById(R.id.speed_text)));
        assertEquals("0.8", text(editor.findViewById(R.id.pitch_text)));
        editor.findViewById(R.id.cut_now_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name must leave the dialog open with its error line shown, so the second
        // enterName types into that same dialog.
        enterName("");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        enterName("sped");

        // getNextStartedActivity consumes the recorded intent, so each test reads it only once.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals("speed_audio", next.getStringExtra("from_where"));
        // The extras are floats, so they are compared within 0.001 rather than exactly.
        assertEquals(1.5f, next.getFloatExtra("tempo", 0), 0.001f);
        assertEquals(0.8f, next.getFloatExtra("pitch", 0), 0.001f);
        assertFailurePath(next, new File(AppApplication.SPEED_AUDIO_PATH, "sped.mp3"));
    }

    /** Reverse of a wav reaches the progress screen's failure card; no file is left. */
    @Test
    public void reverseReachesTheFailurePath() throws Exception {
        File input = TestHost.makeMedia("backwards.wav");
        ReverseAudioActivity editor = Robolectric.buildActivity(ReverseAudioActivity.class, editorIntent(ReverseAudioActivity.class, input)).setup().get();
        editor.findViewById(R.id.cut_now_layout).performClick();
        // The naming dialog is prefilled with a default that starts with the input's base name and
        // an underscore; only that prefix is checked.
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.filename_edittext)).startsWith("backwards_"));
        enterName("reversed");

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals("reverse_audio", next.getStringExtra("from_where"));
        // The source path extra must be exactly the absolute path the media was made at.
        assertEquals(input.getAbsolutePath(), next.getStringExtra("input_file_path"));
        assertFailurePath(next, new File(AppApplication.REVERSE_AUDIO_PATH, "reversed.wav"));
    }

    /**
     * Shared end of both tests. It checks that the intent targets ShowProgressActivity, starts
     * that activity and waits, with a 30000 timeout, for the failure card. It then requires the
     * running and result cards to be hidden and the expected output file not to exist.
     */
    private static void assertFailurePath(Intent next, File output) throws Exception {
        assertEquals(ShowProgressActivity.class.getName(), next.getComponent().getClassName());
        ShowProgressActivity progress = Robolectric.buildActivity(ShowProgressActivity.class, next).setup().get();
        View failLayout = progress.findViewById(R.id.fail_layout);
        assertTrue(TestHost.idleUntil(() -> failLayout.getVisibility() == View.VISIBLE, 30000));
        assertEquals(View.GONE, progress.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(View.GONE, progress.findViewById(R.id.song_layout).getVisibility());
        // The caller builds the output path from the editor's folder constant, the typed name and
        // the input's extension: mp3 for speed, wav for reverse.
        assertFalse(output.exists());
    }

    /** The intent the song list sends to an editor for this file. */
    private Intent editorIntent(Class<? extends Activity> editor, File file) {
        // Matches each song SongLoader returns by absolute path and wraps the first match as the
        // song extra; a file the media store has not indexed fails the test instead of returning
        // null.
        for (Song song : SongLoader.getAllSongs(context)) {
            if (song.location.equals(file.getAbsolutePath())) {
                return new Intent(context, editor).putExtra("song", song);
            }
        }
        throw new AssertionError("not in the media store: " + file);
    }

}
