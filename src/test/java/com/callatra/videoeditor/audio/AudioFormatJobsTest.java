/*
 * Runs the convert, bitrate and video-to-audio editors end to end under Robolectric, with real
 * ffmpeg jobs. Each test makes media with TestHost.makeMedia, reaches an editor either through a
 * list screen or through editorIntent, and picks a format or rate. It then names the output with
 * enterName and waits on the progress screen until the result card shows. The output is checked
 * with TestHost.probe and duration, with its media-store row through assertMediaRow, and with the
 * player intent sent by assertPlays. The success helpers share one order: wait for the card, check
 * the path text, click play, then consume the player intent.
 */
package com.callatra.videoeditor.audio;

import static com.callatra.videoeditor.TestHost.duration;
import static com.callatra.videoeditor.TestHost.enterName;
import static com.callatra.videoeditor.TestHost.layout;
import static com.callatra.videoeditor.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.AllSongListActivity;
import com.callatra.videoeditor.activity.AllVideoListActivity;
import com.callatra.videoeditor.activity.AudioBitrateActivity;
import com.callatra.videoeditor.activity.ConvertAudioActivity;
import com.callatra.videoeditor.activity.PlayNowActivity;
import com.callatra.videoeditor.activity.ShowProgressActivity;
import com.callatra.videoeditor.activity.ShowVideoProgressActivity;
import com.callatra.videoeditor.activity.VideoToAudioActivity;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.loaderClasses.SongLoader;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.ui.ChooseFileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Convert, bitrate and video to audio: the editors that choose an output format or rate. */
@RunWith(RobolectricTestRunner.class)
public class AudioFormatJobsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Convert with a file picked by path: the song list's folder menu opens the file chooser, its result goes
     * through SongLoader.getSongFromPath to the editor. The mp3 (its own format is disabled) becomes a wav,
     * then an m4a; each result card plays.
     */
    @Test
    public void convertPickedByPathToWavAndM4a() throws Exception {
        // A 4 s sine at 440 Hz, so each converted file can be checked for a 4.0 s length.
        File input = TestHost.makeMedia("picked.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=4");
        AllSongListActivity list = Robolectric.buildActivity(AllSongListActivity.class,
                new Intent(context, AllSongListActivity.class).putExtra("song_key", "convert_audio")).setup().get();
        // The folder menu item starts the file chooser for a result rather than opening an editor
        // directly.
        shadowOf(list).clickMenuItem(R.id.folder);
        ShadowActivity.IntentForResult choose = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ChooseFileActivity.class.getName(), choose.intent.getComponent().getClassName());
        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, choose.intent).setup().get();
        // Two taps: the first enters the input's parent directory by its name, the second picks
        // the file itself.
        tapFile(chooser, input.getParentFile().getName());
        tapFile(chooser, input.getName());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Robolectric does not route the chooser's result back on its own, so it is delivered to
        // the list here, which then starts the editor.
        shadowOf(list).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        Intent editorIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ConvertAudioActivity.class.getName(), editorIntent.getComponent().getClassName());
        // The Song the list built from the picked path must point at the same absolute path.
        assertEquals(input.getAbsolutePath(), ((Song) editorIntent.getParcelableExtra("song")).location);
        ConvertAudioActivity convert = Robolectric.buildActivity(ConvertAudioActivity.class, editorIntent).setup().get();
        // The layout pass comes first, since findViewHolderForAdapterPosition finds no holder for
        // rows that are not laid out yet.
        layout(convert);
        // Row 0 is mp3, the input's own format, so it must be disabled.
        assertFalse(formatRadio(convert, 0).isEnabled());

        // Index 1 yields a wav and index 3 an m4a, as the probes confirm; both runs reuse one
        // editor, one after the other.
        File wav = runConvert(convert, 1, "conv_wav");
        assertEquals("format_name=wav\n", TestHost.probe(wav, "format=format_name"));
        // The length must survive conversion within 0.1 s of the 4 s source.
        assertEquals(4.0, duration(wav), 0.1);
        assertMediaRow(wav, "conv_wav");
        File m4a = runConvert(convert, 3, "conv_m4a");
        assertEquals("codec_name=aac\n", TestHost.probe(m4a, "stream=codec_name"));
        assertEquals(4.0, duration(m4a), 0.1);
        assertMediaRow(m4a, "conv_m4a");
    }

    /** Convert's rules: no format chosen; back during a run asks, then stops ffmpeg and deletes the partial file. */
    @Test
    public void convertAsksForAFormatAndCancelDeletesThePartialFile() throws Exception {
        // 300 s of sine keeps the job running long enough to catch a partly written file before it
        // ends.
        File input = TestHost.makeMedia("longsong.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=300");
        ConvertAudioActivity convert = Robolectric.buildActivity(ConvertAudioActivity.class, editorIntent(ConvertAudioActivity.class, input)).setup().get();
        // Pressing convert before choosing a format only raises a toast and starts nothing.
        convert.findViewById(R.id.convert_now_layout).performClick();
        assertEquals(convert.getString(R.string.select_format_error), ShadowToast.getTextOfLatestToast());

        layout(convert);
        formatRadio(convert, 3).performClick();
        convert.findViewById(R.id.convert_now_layout).performClick();
        enterName("conv_cancel");
        ShowProgressActivity progress = Robolectric.buildActivity(ShowProgressActivity.class, shadowOf(convert).getNextStartedActivity()).setup().get();
        File partial = new File(AppApplication.CONVERT_AUDIO_PATH, "conv_cancel.m4a");
        // Waits until ffmpeg has written bytes, then confirms an execution is still listed, so the
        // back press below interrupts a running job.
        assertTrue(TestHost.idleUntil(() -> partial.length() > 0, 30000));
        assertFalse(FFmpeg.listExecutions().isEmpty());

        // Back does not stop the job by itself; it opens a confirm dialog, and only its ok button
        // cancels.
        progress.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(progress.getString(R.string.cancel_process_alert), text(dialog.findViewById(R.id.message_text)));
        dialog.findViewById(R.id.ok_text).performClick();
        assertTrue(progress.isFinishing());
        // The partial file must be gone straight after ok. It must still be gone once ffmpeg has
        // stopped and queued main-looper work has run, so the job's late end neither leaves a file
        // nor shows the result card.
        assertFalse(partial.exists());
        assertTrue(TestHost.idleUntil(() -> FFmpeg.listExecutions().isEmpty(), 30000));
        ShadowLooper.idleMainLooper();
        assertFalse(partial.exists());
        assertEquals(View.GONE, progress.findViewById(R.id.song_layout).getVisibility());
    }

    /** Bitrate from the song list: only mp3 and m4a open the bitrate editor, anything else gets bitrate_error. */
    @Test
    public void bitrateListOpensOnlyMp3AndM4a() throws Exception {
        // Both files are made with no ffmpeg arguments; only the extension differs, and the
        // extension decides whether the editor opens.
        TestHost.makeMedia("rate_a.wav");
        TestHost.makeMedia("rate_b.m4a");
        AllSongListActivity list = Robolectric.buildActivity(AllSongListActivity.class,
                new Intent(context, AllSongListActivity.class).putExtra("song_key", "bitrate_audio")).setup().get();
        RecyclerView recycler = list.findViewById(R.id.song_recycler);
        // The adapter is attached later, so the test waits for it with a 10000 timeout before
        // laying out the rows.
        assertTrue(TestHost.idleUntil(() -> recycler.getAdapter() != null, 10000));
        layout(list);
        songRow(recycler, "rate_a").performClick();
        assertEquals(list.getString(R.string.bitrate_error), ShadowToast.getTextOfLatestToast());
        // A refused row starts nothing, so the next started activity is null.
        assertNull(shadowOf(list).getNextStartedActivity());
        songRow(recycler, "rate_b").performClick();
        assertEquals(AudioBitrateActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** Bitrate: the current bitrate read with FFprobe bounds the bar; 0 and the current rate are refused; 64 kb/s is written. */
    @Test
    public void bitrateRewritesAtTheChosenRate() throws Exception {
        // The mp3 is encoded at 128k so that it has a bit rate above the 64 kb/s target.
        File input = TestHost.makeMedia("ratesong.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-b:a", "128k");
        AudioBitrateActivity editor = Robolectric.buildActivity(AudioBitrateActivity.class, editorIntent(AudioBitrateActivity.class, input)).setup().get();
        SeekBar bar = editor.findViewById(R.id.ranageseekbar);
        // Parses the container bit rate from the probe line. For example, "bit_rate=128000"
        // becomes 128, which must be both the bar's maximum and the label in kb/s.
        int current = Integer.parseInt(TestHost.probe(input, "format=bit_rate").trim().substring("bit_rate=".length())) / 1000;
        assertEquals(current, bar.getMax());
        assertEquals(current + " kb/s", text(editor.findViewById(R.id.original_bitrate)));

        // The bar has not been moved yet, so this press is refused with no_bitrate_error; a press
        // with the bar at the current rate gets select_bitrate_error.
        editor.findViewById(R.id.cut_now_layout).performClick();
        assertEquals(editor.getString(R.string.no_bitrate_error), ShadowToast.getTextOfLatestToast());
        bar.setProgress(current);
        editor.findViewById(R.id.cut_now_layout).performClick();
        assertEquals(editor.getString(R.string.select_bitrate_error), ShadowToast.getTextOfLatestToast());
        bar.setProgress(64);
        editor.findViewById(R.id.cut_now_layout).performClick();
        // A valid lower rate opens the naming dialog with its bitrate warning visible.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.bitrate_warning_text).getVisibility());
        enterName("rate_64");

        Intent next = shadowOf(editor).getNextStartedActivity();
        // The chosen kb/s value travels as an int extra; the -1 default would show it was missing.
        assertEquals(64, next.getIntExtra("selected_bitrate", -1));
        File out = runProgress(next, AppApplication.BITRATE_AUDIO_PATH, "rate_64.mp3");
        // The stream bit rate 64000 is the 64 kb/s chosen on the bar.
        assertEquals("bit_rate=64000\n", TestHost.probe(out, "stream=bit_rate"));
        assertEquals(3.0, duration(out), 0.1);
        assertMediaRow(out, "rate_64");
    }

    /** Video to audio through the video list: 1 s..3 s of a 4 s clip as mp3 (no format chosen is refused first). */
    @Test
    public void videoToAudioWritesTheRangeInTheChosenFormat() throws Exception {
        // A 4 s test pattern with a 4 s sine track, cut to the shorter stream, gives the clip an
        // audio stream to extract.
        File clip = TestHost.makeMedia("v2a_clip.mp4", "-f", "lavfi", "-i", "testsrc=duration=4:size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=duration=4", "-pix_fmt", "yuv420p", "-shortest");
        AllVideoListActivity list = Robolectric.buildActivity(AllVideoListActivity.class,
                new Intent(context, AllVideoListActivity.class).putExtra("video_key", "video_to_audio")).setup().get();
        RecyclerView recycler = list.findViewById(R.id.video_recycler);
        assertTrue(TestHost.idleUntil(() -> recycler.getAdapter() != null, 10000));
        layout(list);
        // Taps the first row; the next two assertions check that it opened this clip in the
        // video-to-audio editor.
        recycler.getChildAt(0).findViewById(R.id.cell_layout).performClick();
        Intent editorIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoToAudioActivity.class.getName(), editorIntent.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), ((Video) editorIntent.getParcelableExtra("video")).videopath);

        VideoToAudioActivity editor = Robolectric.buildActivity(VideoToAudioActivity.class, editorIntent).setup().get();
        editor.findViewById(R.id.convert_now_layout).performClick();
        assertEquals(editor.getString(R.string.select_format_error), ShadowToast.getTextOfLatestToast());
        // One step later on the start and one step earlier on the end narrow the 4 s clip to the
        // range whose length is checked below: 3 s minus 1 s gives 2.0 s.
        editor.findViewById(R.id.plus_image_start_point).performClick();
        editor.findViewById(R.id.minus_image_end_point).performClick();
        layout(editor);
        // Format index 0 on this editor yields mp3, which the format probe confirms.
        formatRadio(editor, 0).performClick();
        editor.findViewById(R.id.convert_now_layout).performClick();
        enterName("v2a_out");

        Intent next = shadowOf(editor).getNextStartedActivity();
        // Video-sourced jobs go to ShowVideoProgressActivity, not the audio progress screen.
        assertEquals(ShowVideoProgressActivity.class.getName(), next.getComponent().getClassName());
        ShowVideoProgressActivity progress = Robolectric.buildActivity(ShowVideoProgressActivity.class, next).setup().get();
        View card = progress.findViewById(R.id.song_layout);
        assertTrue(TestHost.idleUntil(() -> card.getVisibility() == View.VISIBLE, 30000));
        File out = new File(AppApplication.VIDEO_TO_AUDIO_PATH, "v2a_out.mp3");
        assertEquals(out.getAbsolutePath(), text(progress.findViewById(R.id.song_path)));
        assertEquals("format_name=mp3\n", TestHost.probe(out, "format=format_name"));
        // The probe must print exactly one codec_type line and it must be audio, so no video
        // stream is carried over.
        assertEquals("codec_type=audio\n", TestHost.probe(out, "stream=codec_type"));
        assertEquals(2.0, duration(out), 0.1);
        assertMediaRow(out, "v2a_out");
        // Even from the video progress screen, the result plays with from_where "audio".
        progress.findViewById(R.id.play_layout).performClick();
        assertPlays(progress, out, "audio");
    }

    /** Picks the format at index, names the output, runs the progress screen and plays the result. */
    private File runConvert(ConvertAudioActivity convert, int index, String name) throws Exception {
        layout(convert);
        formatRadio(convert, index).performClick();
        convert.findViewById(R.id.convert_now_layout).performClick();
        enterName(name);
        Intent next = shadowOf(convert).getNextStartedActivity();
        String extension = next.getStringExtra("convert_extension_type");
        ShowProgressActivity progress = Robolectric.buildActivity(ShowProgressActivity.class, next).setup().get();
        View card = progress.findViewById(R.id.song_layout);
        assertTrue(TestHost.idleUntil(() -> card.getVisibility() == View.VISIBLE, 30000));
        File out = new File(AppApplication.CONVERT_AUDIO_PATH, name + "." + extension);
        assertEquals(out.getAbsolutePath(), text(progress.findViewById(R.id.song_path)));
        progress.findViewById(R.id.play_layout).performClick();
        // The player is expected to be told "video" for an m4a result and "audio" for anything
        // else.
        assertPlays(progress, out, extension.equals("m4a") ? "video" : "audio");
        return out;
    }

    /**
     * Does the success steps of runConvert for an intent that is already built: waits for the
     * result card, checks its path against folder and fileName, and plays the file as audio.
     */
    private File runProgress(Intent next, String folder, String fileName) throws Exception {
        ShowProgressActivity progress = Robolectric.buildActivity(ShowProgressActivity.class, next).setup().get();
        View card = progress.findViewById(R.id.song_layout);
        assertTrue(TestHost.idleUntil(() -> card.getVisibility() == View.VISIBLE, 30000));
        File out = new File(folder, fileName);
        assertEquals(out.getAbsolutePath(), text(progress.findViewById(R.id.song_path)));
        progress.findViewById(R.id.play_layout).performClick();
        assertPlays(progress, out, "audio");
        return out;
    }

    /**
     * Returns the title view of the format row at index. Callers lay out first, because the holder
     * lookup returns null for rows that are not laid out, and the chained call would then throw.
     */
    private static View formatRadio(Activity editor, int index) {
        RecyclerView formats = editor.findViewById(R.id.formate_type_recyceler);
        return formats.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.item_title);
    }

    /**
     * Searches only the children the recycler has laid out, matching the shown title exactly, and
     * returns the row's clickable cell; a missing title fails the test.
     */
    private static View songRow(RecyclerView recycler, String title) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (text(row.findViewById(R.id.song_name)).equals(title)) {
                return row.findViewById(R.id.cell_layout);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Asks the adapter to build the view of the first file whose name matches, then clicks it,
     * passing its position as both position and id.
     */
    private static void tapFile(ChooseFileActivity chooser, String name) {
        ListView files = chooser.findViewById(R.id.file_list);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((File) files.getAdapter().getItem(i)).getName().equals(name)) {
                files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
                return;
            }
        }
        throw new AssertionError("no file " + name);
    }

    /** The intent the song list sends to an editor for this file. */
    private Intent editorIntent(Class<? extends Activity> editor, File file) {
        // Picks the first SongLoader song whose location equals the file's absolute path; a file
        // the media store has not indexed fails the test.
        for (Song song : SongLoader.getAllSongs(context)) {
            if (song.location.equals(file.getAbsolutePath())) {
                return new Intent(context, editor).putExtra("song", song);
            }
        }
        throw new AssertionError("not in the media store: " + file);
    }

    /**
     * Queries the audio media store for the row whose DATA column equals the file's absolute path.
     * It requires that row's title to be the name typed in the dialog, without the extension.
     */
    private void assertMediaRow(File file, String title) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, MediaStore.Audio.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            assertTrue(file + " has no media store row", cursor.moveToFirst());
            assertEquals(title, cursor.getString(0));
        }
    }

    /**
     * Consumes the next started intent and checks that it opens the player on this file with the
     * given from_where. Building the player then confirms it starts from that intent.
     */
    private static void assertPlays(Activity from, File file, String fromWhere) {
        Intent play = shadowOf(from).getNextStartedActivity();
        assertEquals(PlayNowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), play.getStringExtra("play_path"));
        assertEquals(fromWhere, play.getStringExtra("from_where"));
        Robolectric.buildActivity(PlayNowActivity.class, play).setup();
    }

}
