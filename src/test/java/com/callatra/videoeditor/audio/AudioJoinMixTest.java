/*
 * Tests the join and mix screens, which collect songs by starting the song list for a result and
 * receiving the pick back. addThroughList runs that round trip for each song, so any refusal the
 * screen applies shows up as a toast once the result has arrived. Join tests reorder rows with a
 * synthetic drag and run the job to a playable mp3, checking its length against the sum of the
 * song lengths. Mix tests check the admission rules and carry the chosen volumes through the
 * preview screen to the progress screen's failure card. rowTitles and layout are used together to
 * read the current row order.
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
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.AllSongListActivity;
import com.callatra.videoeditor.activity.AudioMixPreviewActivity;
import com.callatra.videoeditor.activity.JoinPreviewActivity;
import com.callatra.videoeditor.activity.MixAudioActivity;
import com.callatra.videoeditor.activity.PlayNowActivity;
import com.callatra.videoeditor.activity.ShowProgressActivity;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Join and mix: the screens that collect songs from the song list. */
@RunWith(RobolectricTestRunner.class)
public class AudioJoinMixTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    /** Three songs of three formats added through the list, the last dragged to the top, joined into one mp3. */
    @Test
    public void joinWritesOneMp3OfAllSongsInTheListedOrder() throws Exception {
        // Sine lengths of 2, 3 and 4 s in three containers, so the joined file should last 9 s.
        TestHost.makeMedia("join_a.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=2");
        TestHost.makeMedia("join_b.wav", "-f", "lavfi", "-i", "sine=frequency=660:duration=3");
        TestHost.makeMedia("join_c.m4a", "-f", "lavfi", "-i", "sine=frequency=880:duration=4");
        JoinPreviewActivity join = Robolectric.buildActivity(JoinPreviewActivity.class).setup().get();
        addThroughList(join, R.id.add_audio, "join_audio", "join_a");
        addThroughList(join, R.id.add_audio, "join_audio", "join_b");
        addThroughList(join, R.id.add_audio, "join_audio", "join_c");
        // added_text shows once the list holds songs.
        assertEquals(View.VISIBLE, join.findViewById(R.id.added_text).getVisibility());

        RecyclerView recycler = join.findViewById(R.id.song_recycler);
        layout(join);
        // Rows appear in the order the songs were added.
        assertEquals("join_a join_b join_c", rowTitles(recycler));
        // Drags the third row onto the first, moving join_c to the top and shifting the other two
        // down.
        drag(recycler, 2, 0);
        layout(join);
        assertEquals("join_c join_a join_b", rowTitles(recycler));

        join.findViewById(R.id.merge_audio).performClick();
        // The default name starts with the first listed title, here join_c because of the drag.
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.filename_edittext)).startsWith("join_c_"));
        enterName("joined");
        Intent next = shadowOf(join).getNextStartedActivity();
        assertEquals("join_audio", next.getStringExtra("from_where"));
        // The song list extra keeps the reordered order, so join_c comes first.
        ArrayList<Song> songs = next.getParcelableArrayListExtra("selected_song_list");
        assertEquals(3, songs.size());
        assertEquals("join_c", songs.get(0).title);

        ShowProgressActivity progress = Robolectric.buildActivity(ShowProgressActivity.class, next).setup().get();
        View card = progress.findViewById(R.id.song_layout);
        assertTrue(TestHost.idleUntil(() -> card.getVisibility() == View.VISIBLE, 30000));
        File out = new File(AppApplication.JOIN_AUDIO_PATH, "joined.mp3");
        assertEquals(out.getAbsolutePath(), text(progress.findViewById(R.id.song_path)));
        assertEquals("codec_name=mp3\n", TestHost.probe(out, "stream=codec_name"));
        // Song durations are in milliseconds: about 2000 + 3000 + 4000 gives 9.0 s. The joined
        // file must match that sum within 0.15 s.
        double sum = (songs.get(0).duration + songs.get(1).duration + songs.get(2).duration) / 1000.0;
        assertEquals(9.0, sum, 0.2);
        assertEquals(sum, duration(out), 0.15);
        assertMediaRow(out, "joined");
        progress.findViewById(R.id.play_layout).performClick();
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayNowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), play.getStringExtra("play_path"));
        assertEquals("audio", play.getStringExtra("from_where"));
    }

    /** Join with songs whose paths hold a comma: each path stays one argument of the command. */
    @Test
    public void joinTakesPathsWithACommaWhole() throws Exception {
        // Lengths of 2 s and 3 s, so a join that keeps both paths whole lasts 5 s.
        TestHost.makeMedia("live, part 1.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=2");
        TestHost.makeMedia("live, part 2.mp3", "-f", "lavfi", "-i", "sine=frequency=660:duration=3");
        JoinPreviewActivity join = Robolectric.buildActivity(JoinPreviewActivity.class).setup().get();
        addThroughList(join, R.id.add_audio, "join_audio", "live, part 1");
        addThroughList(join, R.id.add_audio, "join_audio", "live, part 2");
        join.findViewById(R.id.merge_audio).performClick();
        enterName("live");
        ShowProgressActivity progress = Robolectric.buildActivity(ShowProgressActivity.class, shadowOf(join).getNextStartedActivity()).setup().get();
        assertTrue(TestHost.idleUntil(() -> progress.findViewById(R.id.song_layout).getVisibility() == View.VISIBLE, 30000));
        assertEquals(5.0, duration(new File(AppApplication.JOIN_AUDIO_PATH, "live.mp3")), 0.15);
    }

    /** Join's rules: a song already listed is refused, one song is not enough, a tap removes a row. */
    @Test
    public void joinRefusesADuplicateAndNeedsTwoSongs() throws Exception {
        TestHost.makeMedia("twice.mp3");
        JoinPreviewActivity join = Robolectric.buildActivity(JoinPreviewActivity.class).setup().get();
        addThroughList(join, R.id.add_audio, "join_audio", "twice");
        // The second add goes through the list as usual; the join screen refuses it when the
        // result comes back.
        addThroughList(join, R.id.add_audio, "join_audio", "twice");
        assertEquals(join.getString(R.string.already_added_message), ShadowToast.getTextOfLatestToast());
        RecyclerView recycler = join.findViewById(R.id.song_recycler);
        layout(join);
        assertEquals("twice", rowTitles(recycler));

        join.findViewById(R.id.merge_audio).performClick();
        assertEquals(join.getString(R.string.min_song_alert), ShadowToast.getTextOfLatestToast());
        // One song is refused before any naming dialog is shown.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // Tapping a row removes it; with the list empty, added_text is hidden again.
        recycler.getChildAt(0).performClick();
        layout(join);
        assertEquals(0, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, join.findViewById(R.id.added_text).getVisibility());
    }

    /** Mix's rules: same format only, no duplicate, at least two and at most two songs. */
    @Test
    public void mixTakesExactlyTwoSongsOfOneFormat() throws Exception {
        TestHost.makeMedia("mix_a.mp3");
        TestHost.makeMedia("mix_b.mp3");
        TestHost.makeMedia("mix_w.wav");
        MixAudioActivity mix = Robolectric.buildActivity(MixAudioActivity.class).setup().get();
        addThroughList(mix, R.id.add_audio, "mix_audio", "mix_a");
        // A wav after an mp3 is refused once the list's result reaches the mix screen.
        addThroughList(mix, R.id.add_audio, "mix_audio", "mix_w");
        assertEquals(mix.getString(R.string.format_not_match), ShadowToast.getTextOfLatestToast());
        addThroughList(mix, R.id.add_audio, "mix_audio", "mix_a");
        assertEquals(mix.getString(R.string.already_added_message), ShadowToast.getTextOfLatestToast());
        mix.findViewById(R.id.merge_audio).performClick();
        assertEquals(mix.getString(R.string.min_song_alert), ShadowToast.getTextOfLatestToast());
        // After the two refusals only mix_a is listed, so merge shows min_song_alert and starts
        // nothing.
        assertNull(shadowOf(mix).getNextStartedActivity());

        addThroughList(mix, R.id.add_audio, "mix_audio", "mix_b");
        // With two songs listed, the add button refuses before starting the list, so no activity
        // for result is recorded.
        mix.findViewById(R.id.add_audio).performClick();
        assertEquals(mix.getString(R.string.max_song_alert), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mix).getNextStartedActivityForResult());
        RecyclerView recycler = mix.findViewById(R.id.song_recycler);
        layout(mix);
        assertEquals("mix_a mix_b", rowTitles(recycler));
    }

    /**
     * Mix: two mp3s, volumes 1.3 and 0.8, sized to the shorter one. The mix command carries hidden filters,
     * which ffmpeg refuses: the progress screen shows its failure card and leaves no file.
     */
    @Test
    public void mixReachesTheFailurePathWithTheChosenSettings() throws Exception {
        // Songs of 5 s and 3 s, so the shortest option has a shorter song to size the mix to.
        TestHost.makeMedia("mix_long.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=5");
        TestHost.makeMedia("mix_short.mp3", "-f", "lavfi", "-i", "sine=frequency=660:duration=3");
        MixAudioActivity mix = Robolectric.buildActivity(MixAudioActivity.class).setup().get();
        addThroughList(mix, R.id.add_audio, "mix_audio", "mix_long");
        addThroughList(mix, R.id.add_audio, "mix_audio", "mix_short");
        mix.findViewById(R.id.merge_audio).performClick();
        Intent previewIntent = shadowOf(mix).getNextStartedActivity();
        assertEquals(AudioMixPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());

        AudioMixPreviewActivity preview = Robolectric.buildActivity(AudioMixPreviewActivity.class, previewIntent).setup().get();
        assertEquals("mix_long", text(preview.findViewById(R.id.first_title)));
        assertEquals("mix_short", text(preview.findViewById(R.id.second_title)));
        ((SeekBar) preview.findViewById(R.id.ranageseekbar_first)).setProgress(80);
        ((SeekBar) preview.findViewById(R.id.ranageseekbar_second)).setProgress(30);
        // Progress 80 on the first bar and 30 on the second are expected to read 1.3 and 0.8, the
        // values later sent as float extras.
        assertEquals("1.3", text(preview.findViewById(R.id.speed_text_first)));
        assertEquals("0.8", text(preview.findViewById(R.id.speed_text_second)));
        ((RadioButton) preview.findViewById(R.id.shortest_video)).setChecked(true);
        // The shortest radio is checked before mixing, and the intent reports it as audio_type
        // "short"; after the name is entered, the preview finishes itself.
        preview.findViewById(R.id.mix_audio).performClick();
        enterName("mixed");
        assertTrue(preview.isFinishing());

        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals("mix_audio", next.getStringExtra("from_where"));
        assertEquals(1.3f, next.getFloatExtra("first_volume", 0), 0.001f);
        assertEquals(0.8f, next.getFloatExtra("second_volume", 0), 0.001f);
        assertEquals("short", next.getStringExtra("audio_type"));
        ShowProgressActivity progress = Robolectric.buildActivity(ShowProgressActivity.class, next).setup().get();
        View failLayout = progress.findViewById(R.id.fail_layout);
        assertTrue(TestHost.idleUntil(() -> failLayout.getVisibility() == View.VISIBLE, 30000));
        assertEquals(View.GONE, progress.findViewById(R.id.song_layout).getVisibility());
        // A failed mix must leave no mp3 under the mix folder.
        assertFalse(new File(AppApplication.MIX_AUDIO_PATH, "mixed.mp3").exists());
    }

    /**
     * Presses the screen's add button, runs the song list it starts for a result, taps the row titled
     * title there and hands the list's result back to the screen.
     */
    private void addThroughList(Activity screen, int addButton, String songKey, String title) throws Exception {
        screen.findViewById(addButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AllSongListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(songKey, pick.intent.getStringExtra("song_key"));
        // Starting the list for a result also records it as a started activity. Consuming that
        // copy keeps later getNextStartedActivity calls from returning the list instead of the
        // screen that follows.
        assertEquals(pick.intent, shadowOf(screen).getNextStartedActivity());
        AllSongListActivity list = Robolectric.buildActivity(AllSongListActivity.class, pick.intent).setup().get();
        RecyclerView recycler = list.findViewById(R.id.song_recycler);
        assertTrue(TestHost.idleUntil(() -> recycler.getAdapter() != null, 10000));
        layout(list);
        // Every row whose title matches is clicked, not only the first; the list must then be
        // finishing.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (text(row.findViewById(R.id.song_name)).equals(title)) {
                row.findViewById(R.id.cell_layout).performClick();
            }
        }
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result is delivered by hand, which runs the screen's result handling, where
        // duplicate and format refusals show up as toasts.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    /** Drags the row at from by its reorder handle onto the row at to. */
    private static void drag(RecyclerView recycler, int from, int to) {
        // Coordinates are in the recycler's space: the handle's offsets are added to its row's.
        // The gesture is a down on the handle's centre, a move halfway, a move to the target row's
        // centre, then an up. The events are 50 ms apart and all use the handle's x.
        View row = recycler.getChildAt(from);
        View handle = row.findViewById(R.id.reorder);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        View target = recycler.getChildAt(to);
        float targetY = target.getTop() + target.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, (y + targetY) / 2, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, targetY, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, x, targetY, 0));
    }

    /**
     * Joins the titles of the laid-out rows with single spaces, for example "join_a join_b
     * join_c". An empty recycler gives an empty string, so callers lay out first.
     */
    private static String rowTitles(RecyclerView recycler) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            titles.append(i == 0 ? "" : " ").append(text(recycler.getChildAt(i).findViewById(R.id.song_name)));
        }
        return titles.toString();
    }

    /**
     * Requires an audio media-store row whose DATA column equals the file's absolute path, with
     * the typed name as its title.
     */
    private void assertMediaRow(File file, String title) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, MediaStore.Audio.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            assertTrue(file + " has no media store row", cursor.moveToFirst());
            assertEquals(title, cursor.getString(0));
        }
    }

}
