/*
 * Checks three app parts under Robolectric that the jobs rely on: SongLoader's mapping of media
 * store rows to Song objects, CrystalRangeSeekbar's touch handling and listener reports, and
 * handle-drag reordering in JoinPreviewActivity's list. Gestures are sent through touch(), which
 * builds each MotionEvent by hand. Each gesture is a DOWN, MOVE and UP sequence at pixel positions
 * worked out from the laid-out views.
 */
package com.callatra.videoeditor.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.JoinPreviewActivity;
import com.callatra.videoeditor.adapter.AdapterForJoinPreview;
import com.callatra.videoeditor.loaderClasses.SongLoader;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.widget.CrystalRangeSeekbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The rules of the app's own core classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreClassesTest {

    /**
     * The Robolectric application, whose content resolver receives the inserted media store rows.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time share one uptime, with meta state 0; the event is recycled
        // after dispatch because MotionEvent.obtain takes it from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void songLoaderMapsMediaStoreRowsAndMarksAnUnknownPath() {
        // A full row covers every column the pipe-joined check below reads, so each value must
        // land in the matching Song field.
        ContentValues row = new ContentValues();
        row.put("_data", "/sdcard/Music/Band/tune.mp3");
        row.put("title", "Tune");
        row.put("artist", "Band");
        row.put("album", "First");
        row.put("duration", 61000);
        row.put("track", 4);
        row.put("year", 1999);
        row.put("composer", "Writer");
        row.put("artist_id", 7);
        row.put("album_id", 9);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        ContentValues untitled = new ContentValues();
        untitled.put("_data", "/sdcard/Music/Band/untitled.mp3");
        untitled.put("title", "");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, untitled);
        // Outside /sdcard/Music/ with only a path and title, so it counts in getAllSongs but not
        // in the folder query.
        ContentValues other = new ContentValues();
        other.put("_data", "/sdcard/Podcasts/talk.mp3");
        other.put("title", "Talk");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, other);

        // rows without a title are left out; the rest come ordered by title
        List<Song> songs = SongLoader.getAllSongs(app);
        // Three rows inserted, one without a title, leaves two; "Talk" sorts before "Tune".
        assertEquals(2, songs.size());
        assertEquals("Talk", songs.get(0).title);
        Song tune = songs.get(1);
        assertEquals("Tune|Band|First|61000|4|1999|Writer|7|9|/sdcard/Music/Band/tune.mp3",
                tune.title + "|" + tune.artistName + "|" + tune.albumName + "|" + tune.duration + "|" + tune.trackNumber + "|"
                        + tune.year + "|" + tune.composer + "|" + tune.artistId + "|" + tune.albumId + "|" + tune.location);

        // Looking up by path finds the same row, compared by id.
        assertEquals(tune.id, SongLoader.getSongFromPath("/sdcard/Music/Band/tune.mp3", app).id);
        // An unknown path yields a Song with duration −1 rather than null.
        assertEquals(-1, SongLoader.getSongFromPath("/sdcard/Music/Band/missing.mp3", app).duration);
        // Untitled also lies under /sdcard/Music/ but is dropped, so the folder holds only Tune.
        List<Song> inFolder = SongLoader.getSongListInFolder(app, "/sdcard/Music/");
        assertEquals(1, inFolder.size());
        assertEquals("Tune", inFolder.get(0).title);
    }

    @Test
    public void rangeBarThumbsFollowTheFingerAndReportTheirValues() {
        // Null attributes, so the bar runs on its default sizes.
        CrystalRangeSeekbar bar = new CrystalRangeSeekbar(app, null);
        List<String> changes = new ArrayList<>();
        List<String> finals = new ArrayList<>();
        bar.setOnRangeSeekbarChangeListener((min, max) -> changes.add(min + "-" + max));
        bar.setOnRangeSeekbarFinalValueListener((min, max) -> finals.add(min + "-" + max));
        // Range 0..100 maps straight onto the track, so pixel positions convert to values by
        // simple ratio.
        bar.setMinValue(0).setMaxValue(100).apply();
        // a new listener hears the current values at once, then apply() reports them again
        assertEquals("[0-100, 0-100]", changes.toString());
        // thumbs 10 px wide each side at mdpi: the track runs from x=10 (0) to x=210 (100)
        bar.measure(View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        // A fixed 220×40 layout fixes the track geometry used for the x positions below.
        bar.layout(0, 0, 220, 40);

        // Down at x = 10 grabs the min thumb at 0; moving to 110 gives (110 − 10) / 200 × 100 =
        // 50.
        touch(bar, MotionEvent.ACTION_DOWN, 10, 20);
        touch(bar, MotionEvent.ACTION_MOVE, 110, 20);
        touch(bar, MotionEvent.ACTION_UP, 110, 20);
        assertEquals(50L, bar.getSelectedMinValue());
        assertEquals(100L, bar.getSelectedMaxValue());

        // the max thumb stops at the min thumb
        touch(bar, MotionEvent.ACTION_DOWN, 210, 20);
        // Pulled toward x = 50, the max thumb stops at the min thumb's 50, giving 50-50 instead of
        // a value under min.
        touch(bar, MotionEvent.ACTION_MOVE, 50, 20);
        touch(bar, MotionEvent.ACTION_UP, 50, 20);
        // with both thumbs under the finger, the way it moves decides which thumb goes
        touch(bar, MotionEvent.ACTION_DOWN, 110, 20);
        // Both thumbs sit at x = 110; moving right to 150 moves the max thumb: (150 − 10) / 200 ×
        // 100 = 70.
        touch(bar, MotionEvent.ACTION_MOVE, 150, 20);
        touch(bar, MotionEvent.ACTION_UP, 150, 20);
        // After the two opening reports, each gesture adds one change here.
        assertEquals("[0-100, 0-100, 50-100, 50-50, 50-70]", changes.toString());
        // The final-value listener reports once per gesture, three in all, and nothing at
        // registration or apply().
        assertEquals("[50-100, 50-50, 50-70]", finals.toString());
    }

    @Test
    public void draggingAJoinRowByItsHandleReordersTheSongs() throws Exception {
        JoinPreviewActivity join = Robolectric.buildActivity(JoinPreviewActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(join);
        for (String name : new String[]{"a.mp3", "b.mp3", "c.mp3"}) {
            // Each file is added through the add_audio button, and receiveResult feeds the Song
            // back as if the song picker had returned it.
            Song song = SongLoader.getSongFromPath(TestHost.makeMedia(name).getPath(), app);
            join.findViewById(R.id.add_audio).performClick();
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("song", song));
        }
        RecyclerView list = join.findViewById(R.id.song_recycler);
        AdapterForJoinPreview songs = (AdapterForJoinPreview) list.getAdapter();
        // Runs pending main-thread work so the three rows are laid out before their positions are
        // read.
        ShadowLooper.idleMainLooper();
        View first = list.getChildAt(0);
        View third = list.getChildAt(2);
        // The drag runs from the centre of the first row to the centre of the third, at the
        // handle's x.
        float rowY = first.getTop() + first.getHeight() / 2f;
        float targetY = third.getTop() + third.getHeight() / 2f;
        View handle = first.findViewById(R.id.reorder);
        float handleX = handle.getLeft() + handle.getWidth() / 2f;

        // a drag that starts off the handle moves nothing
        touch(list, MotionEvent.ACTION_DOWN, first.getWidth() / 2f, rowY);
        touch(list, MotionEvent.ACTION_MOVE, first.getWidth() / 2f, targetY);
        touch(list, MotionEvent.ACTION_UP, first.getWidth() / 2f, targetY);
        assertEquals("a b c", songs.getSongAt(0).title + " " + songs.getSongAt(1).title + " " + songs.getSongAt(2).title);

        touch(list, MotionEvent.ACTION_DOWN, handleX, rowY);
        // Two MOVE steps, the first halfway, take the dragged row past the middle row before it
        // reaches the target.
        touch(list, MotionEvent.ACTION_MOVE, handleX, (rowY + targetY) / 2);
        touch(list, MotionEvent.ACTION_MOVE, handleX, targetY);
        touch(list, MotionEvent.ACTION_UP, handleX, targetY);
        // a moved to the last place, the others shift up.
        assertEquals("b c a", songs.getSongAt(0).title + " " + songs.getSongAt(1).title + " " + songs.getSongAt(2).title);
    }
}
