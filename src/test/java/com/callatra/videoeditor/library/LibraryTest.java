/*
 * Drives the saved-files screens and the song list through Robolectric, using real media files
 * that ffmpeg writes into the app's output folders. Each test first creates files with make or
 * song; song also registers the file with the media store through TestHost.scan and tags it. Each
 * test then builds an activity and reaches rows through tab, rowText and menu. Started screens are
 * read with getNextStartedActivity, which hands back each queued intent once, so each click is
 * checked before the next one is made. File and media-store effects are checked through mediaRows
 * and column, which find rows by their _data path, and TestHost.idleUntil waits wherever the UI
 * fills in later.
 */
package com.callatra.videoeditor.library;

import static com.callatra.videoeditor.TestHost.clickInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.AllSongListActivity;
import com.callatra.videoeditor.activity.AudioActivity;
import com.callatra.videoeditor.activity.ChangeLogActivity;
import com.callatra.videoeditor.activity.CollectionActivity;
import com.callatra.videoeditor.activity.CutAudioActivity;
import com.callatra.videoeditor.activity.FramePreviewActivity;
import com.callatra.videoeditor.activity.ImageActivity;
import com.callatra.videoeditor.activity.NewCollectionActivity;
import com.callatra.videoeditor.activity.PlayGIFActivity;
import com.callatra.videoeditor.activity.PlayNowActivity;
import com.callatra.videoeditor.activity.RefreshActivity;
import com.callatra.videoeditor.activity.VideoActivity;
import com.callatra.videoeditor.adapter.ViewPagerAdapter;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.ui.ChooseFileActivity;
import com.callatra.videoeditor.widget.MyEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The saved-files library (collection tabs, play, rename, delete, share, set as tone) and the song list's tools. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Set fresh before each test and used as the context for content-resolver queries and system
     * services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is fetched, so each test starts from whatever TestHost
        // prepares.
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** Writes a small real file with ffmpeg where a job would have written it. */
    private static File make(String folder, String name, String... input) throws Exception {
        // The file is built as folder plus name, so callers pass one of the AppApplication output
        // folders to put it where the screens look.
        File file = new File(folder, name);
        // The mkdirs result is ignored, so an existing folder is fine and the encode itself
        // reports a folder that could not be made.
        file.getParentFile().mkdirs();
        // The command is ffmpeg, then -y to overwrite an existing output, then -v error to print
        // only errors, then the input arguments, then the output path last.
        List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-y", "-v", "error"));
        command.addAll(Arrays.asList(input));
        command.add(file.getPath());
        // Waits for the encoder to exit and fails the test on any non-zero code, so a broken
        // encode never reaches the screens. inheritIO sends the encoder's messages to the test's
        // console.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return file;
    }

    /**
     * A two-second sine tone from lavfi. The output container follows the file extension given to
     * make, for example mp3.
     */
    private static final String[] TONE = {"-f", "lavfi", "-i", "sine=duration=2"};
    /**
     * A two-second 320x240 test pattern at 25 frames per second in yuv420p. The same input becomes
     * an mp4 or a gif depending on the output name.
     */
    private static final String[] CLIP = {"-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=25", "-pix_fmt", "yuv420p"};
    /**
     * One frame of the test pattern, written as a still image such as a jpg.
     */
    private static final String[] PICTURE = {"-f", "lavfi", "-i", "testsrc=size=320x240", "-frames:v", "1"};

    /** A song the job wrote and added to the media store, with the given tags. */
    private File song(String folder, String name, String artist, String album) throws Exception {
        File file = make(folder, name, TONE);
        // The uri returned by TestHost.scan is the file's media-store row, and the tag update
        // below goes to that row.
        Uri row = TestHost.scan(app, file);
        ContentValues tags = new ContentValues();
        // These are the media-store columns the song list's search reads for artist and album.
        tags.put("artist", artist);
        tags.put("album", album);
        // The where clause is null, so only the scanned row is updated.
        app.getContentResolver().update(row, tags, null, null);
        return file;
    }

    /** Opens a row's menu and picks the item. */
    private static void menu(RecyclerView list, int position, int itemId) {
        // Taps the row's menu_layout view, which must open a PopupMenu so the shadow's latest
        // popup below is the one for this row.
        clickInRow(list, position, R.id.menu_layout);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the item listener directly instead of clicking in a window. If itemId is not in
        // that menu, findItem gives null and the listener gets null.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        // Lets work that the item posted to the main thread run, such as opening a dialog.
        ShadowLooper.idleMainLooper();
    }

    private static String rowText(RecyclerView list, int position) {
        // Scrolling and then idling binds a view holder for the position. Without it
        // findViewHolderForAdapterPosition can return null for an off-screen row.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        // Reads the row's song_name text, which is the title the screens display and not
        // necessarily the file name.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.song_name)).getText().toString();
    }

    private static int rows(RecyclerView list) {
        // A list whose adapter is not set yet counts as empty, so idleUntil can poll it before
        // loading has finished.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The list of collection tab i once its folder has been read. */
    private static RecyclerView tab(CollectionActivity collection, int i, int expectedRows) throws Exception {
        ViewPager pager = collection.findViewById(R.id.viewpager);
        // Selecting the page first makes the adapter's page for i the visible one before its view
        // is read.
        pager.setCurrentItem(i);
        // The page's own view holds the join_audio_list RecyclerView, whichever kind of file the
        // tab lists.
        RecyclerView list = ((ViewPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.join_audio_list);
        // Polls until the row count equals expectedRows. A timeout fails the test, so callers must
        // pass the exact count they expect, not a lower bound.
        assertTrue(TestHost.idleUntil(() -> rows(list) == expectedRows, 10000));
        return list;
    }

    private static void confirm(Dialog dialog) {
        // Clicks the dialog's ok_text and idles, so the confirmed action has run before the caller
        // asserts.
        dialog.findViewById(R.id.ok_text).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int mediaRows(Uri kind, String path) {
        // Counts rows whose _data equals the path. The try block closes the cursor after counting.
        try (Cursor cursor = app.getContentResolver().query(kind, null, "_data = ?", new String[]{path}, null)) {
            return cursor.getCount();
        }
    }

    private String column(Uri kind, String path, String column) {
        // Asks for the single named column, so getString(0) reads it.
        try (Cursor cursor = app.getContentResolver().query(kind, new String[]{column}, "_data = ?", new String[]{path}, null)) {
            // The caller must pass a path that has a row. The returned string is null when the
            // column is null, which the ringtone check relies on.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** The content uri inside the share chooser that activity started. */
    private static Uri sharedUri(Activity activity) {
        // Takes the next queued started intent, so calling this after another read would see a
        // different intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT, and the shared file's
        // uri sits in that intent's EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void collectionTabsListSavedFilesAndPlayThem() throws Exception {
        // The audio file is scanned and tagged. The gif and the two jpg files are only written to
        // disk, so those tabs must read their folders directly.
        File joined = song(AppApplication.JOIN_AUDIO_PATH, "joined.mp3", "a", "b");
        File slides = make(AppApplication.SLIDE_VIDEO_PATH, "slides.mp4", CLIP);
        TestHost.scan(app, slides);
        File gif = make(AppApplication.GIF_PATH, "moving.gif", CLIP);
        make(AppApplication.IMAGE_EFFECT_PATH, "one.jpg", PICTURE);
        make(AppApplication.IMAGE_EFFECT_PATH, "two.jpg", PICTURE);

        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("show_type", "more")).setup().get();
        assertEquals(38, ((ViewPager) collection.findViewById(R.id.viewpager)).getAdapter().getCount());

        RecyclerView audio = tab(collection, 0, 1);
        // The row shows the title "joined", without the mp3 extension.
        assertEquals("joined", rowText(audio, 0));
        clickInRow(audio, 0, R.id.cell_layout);
        // Tapping cell_layout is expected to start PlayNowActivity with from_where set to "audio"
        // and play_path set to the file's full path.
        Intent play = shadowOf(collection).getNextStartedActivity();
        assertEquals(PlayNowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("audio", play.getStringExtra("from_where"));
        assertEquals(joined.getPath(), play.getStringExtra("play_path"));
        // Building the player from that intent checks that it accepts these extras and does not
        // finish at once.
        assertFalse(Robolectric.buildActivity(PlayNowActivity.class, play).setup().get().isFinishing());

        // Page 14 lists the scanned mp4, and its tap sends from_where as "video".
        RecyclerView video = tab(collection, 14, 1);
        clickInRow(video, 0, R.id.cell_layout);
        play = shadowOf(collection).getNextStartedActivity();
        assertEquals(PlayNowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("video", play.getStringExtra("from_where"));
        assertEquals(slides.getPath(), play.getStringExtra("play_path"));

        // Page 24 lists the gif, which opens PlayGIFActivity instead of the general player.
        RecyclerView gifs = tab(collection, 24, 1);
        clickInRow(gifs, 0, R.id.cell_layout);
        play = shadowOf(collection).getNextStartedActivity();
        assertEquals(PlayGIFActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(gif.getPath(), play.getStringExtra("play_path"));
        PlayGIFActivity gifScreen = Robolectric.buildActivity(PlayGIFActivity.class, play).setup().get();
        // The gif player's title is taken from the R.string.gif resource.
        assertEquals(collection.getString(R.string.gif), ((TextView) gifScreen.findViewById(R.id.title)).getText().toString());

        // an image tab opens the pager at the tapped file; its arrows page through the folder
        RecyclerView images = tab(collection, 11, 2);
        // Image rows use the celllayout id, not the cell_layout id used by the audio, video and
        // gif rows.
        clickInRow(images, 0, R.id.celllayout);
        FramePreviewActivity preview = Robolectric.buildActivity(FramePreviewActivity.class,
                shadowOf(collection).getNextStartedActivity()).setup().get();
        ViewPager pager = preview.findViewById(R.id.pager);
        // The preview's pager gets its adapter later, so this waits for it before counting the
        // folder's two images.
        assertTrue(TestHost.idleUntil(() -> pager.getAdapter() != null, 10000));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(collection.getString(R.string.image_effect), ((TextView) preview.findViewById(R.id.title)).getText().toString());
        // Right then left moves the pager from page 0 to 1 and back to 0, covering both arrows on
        // a two-page folder.
        preview.findViewById(R.id.right_arrow).performClick();
        assertEquals(1, pager.getCurrentItem());
        preview.findViewById(R.id.left_arrow).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void renameChangesTheTitleAndRefusesAnEmptyName() throws Exception {
        File joined = song(AppApplication.JOIN_AUDIO_PATH, "joined.mp3", "a", "b");
        File slides = make(AppApplication.SLIDE_VIDEO_PATH, "slides.mp4", CLIP);
        TestHost.scan(app, slides);
        // Built without show_type, yet tabs 0 and 14 still hold audio and video, as in the first
        // test.
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();

        RecyclerView audio = tab(collection, 0, 1);
        menu(audio, 0, R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        MyEditText name = dialog.findViewById(R.id.filename_edittext);
        assertEquals("joined", name.getText().toString());
        // An empty name must be refused: the dialog stays open, the error text shows, and the
        // title in the media store is left as it was.
        name.setText("");
        confirm(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        assertEquals("joined", column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, joined.getPath(), "title"));
        // A valid name closes the dialog and shows up both in the media-store title and in the
        // visible row.
        name.setText("Evening mix");
        confirm(dialog);
        assertFalse(dialog.isShowing());
        assertEquals("Evening mix", column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, joined.getPath(), "title"));
        assertEquals("Evening mix", rowText(audio, 0));
        assertTrue(joined.exists()); // only the media-store title changes

        // Video rename follows the same rule and writes to the video table's title.
        RecyclerView video = tab(collection, 14, 1);
        menu(video, 0, R.id.rename);
        dialog = ShadowDialog.getLatestDialog();
        name = dialog.findViewById(R.id.filename_edittext);
        name.setText("");
        confirm(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        name.setText("Holiday");
        confirm(dialog);
        assertEquals("Holiday", column(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, slides.getPath(), "title"));
        assertEquals("Holiday", rowText(video, 0));

        // the song list renames the same way
        AllSongListActivity list = songList("cut_audio");
        RecyclerView songs = list.findViewById(R.id.song_recycler);
        menu(songs, 0, R.id.rename);
        dialog = ShadowDialog.getLatestDialog();
        ((MyEditText) dialog.findViewById(R.id.filename_edittext)).setText("Final cut");
        confirm(dialog);
        assertEquals("Final cut", column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, joined.getPath(), "title"));
        assertEquals("Final cut", rowText(songs, 0));
    }

    @Test
    public void deleteRemovesFileAndMediaStoreRow() throws Exception {
        File joined = song(AppApplication.JOIN_AUDIO_PATH, "joined.mp3", "a", "b");
        File slides = make(AppApplication.SLIDE_VIDEO_PATH, "slides.mp4", CLIP);
        TestHost.scan(app, slides);
        File gif = make(AppApplication.GIF_PATH, "moving.gif", CLIP);
        File slice = make(AppApplication.PANORAMA, "slice.jpg", PICTURE);
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();

        RecyclerView audio = tab(collection, 0, 1);
        // Delete goes through a confirm dialog. Confirming removes the file and its media-store
        // row, and the list then shows no rows.
        menu(audio, 0, R.id.action_delete);
        confirm(ShadowDialog.getLatestDialog());
        assertFalse(joined.exists());
        assertEquals(0, mediaRows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, joined.getPath()));
        assertEquals(0, rows(audio));

        RecyclerView video = tab(collection, 14, 1);
        menu(video, 0, R.id.action_delete);
        confirm(ShadowDialog.getLatestDialog());
        assertFalse(slides.exists());
        assertEquals(0, mediaRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, slides.getPath()));
        assertEquals(0, rows(video));

        RecyclerView gifs = tab(collection, 24, 1);
        // The gif was never scanned, so only the file and the list are checked.
        menu(gifs, 0, R.id.action_delete);
        confirm(ShadowDialog.getLatestDialog());
        assertFalse(gif.exists());
        assertEquals(0, rows(gifs));

        // Page 12 lists the panorama folder. Its files are deleted from the preview screen, not
        // from the row menu.
        RecyclerView panorama = tab(collection, 12, 1);
        clickInRow(panorama, 0, R.id.celllayout);
        FramePreviewActivity preview = Robolectric.buildActivity(FramePreviewActivity.class,
                shadowOf(collection).getNextStartedActivity()).setup().get();
        assertTrue(TestHost.idleUntil(() -> ((ViewPager) preview.findViewById(R.id.pager)).getAdapter() != null, 10000));
        preview.findViewById(R.id.delete_layout).performClick();
        confirm(ShadowDialog.getLatestDialog());
        assertFalse(slice.exists());
        // With its only image deleted, the preview shows its no-data view.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.no_data_relative).getVisibility());
    }

    @Test
    public void shareGoesThroughTheFileProvider() throws Exception {
        make(AppApplication.GIF_PATH, "moving.gif", CLIP);
        make(AppApplication.STITCH_IMAGE_PATH, "stitched.jpg", PICTURE);
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();

        // The gif is shared from its row menu, and the expected uri is a provider content uri
        // under the external_files path, not a file uri.
        menu(tab(collection, 24, 1), 0, R.id.action_share);
        assertEquals("content://com.callatra.videoeditor.provider/external_files/VideoEditor/GIF/moving.gif",
                sharedUri(collection).toString());

        // Page 13 lists the stitched image, which is shared from the preview's share_layout.
        clickInRow(tab(collection, 13, 1), 0, R.id.celllayout);
        FramePreviewActivity preview = Robolectric.buildActivity(FramePreviewActivity.class,
                shadowOf(collection).getNextStartedActivity()).setup().get();
        assertTrue(TestHost.idleUntil(() -> ((ViewPager) preview.findViewById(R.id.pager)).getAdapter() != null, 10000));
        preview.findViewById(R.id.share_layout).performClick();
        Uri shared = sharedUri(preview);
        // The space in the folder name appears as %20 in the uri.
        assertEquals("content://com.callatra.videoeditor.provider/external_files/VideoEditor/Stitch%20Image/stitched.jpg", shared.toString());
        // the provider serves the file itself
        assertNotNull(app.getContentResolver().openInputStream(shared));
    }

    private AllSongListActivity songList(String songKey) throws Exception {
        // The song_key extra selects which songs the list shows. Every caller here passes
        // cut_audio.
        AllSongListActivity list = Robolectric.buildActivity(AllSongListActivity.class,
                new Intent().putExtra("song_key", songKey)).setup().get();
        RecyclerView songs = list.findViewById(R.id.song_recycler);
        // Returns only after the list's adapter is set, so callers can count rows at once.
        assertTrue(TestHost.idleUntil(() -> songs.getAdapter() != null, 10000));
        return list;
    }

    @Test
    public void setAsToneNeedsTheWriteSettingsGrant() throws Exception {
        // The song is scanned, so it has a media-store row with an _id and the is_ringtone,
        // is_alarm and is_notification columns.
        File tone = song(AppApplication.CUT_AUDIO_PATH, "tone.mp3", "a", "b");
        AllSongListActivity list = songList("cut_audio");
        RecyclerView songs = list.findViewById(R.id.song_recycler);
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // without the grant the app sends the user to the system's write-settings page and sets nothing
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        // Setting the write-settings app op to errored makes Settings.System.canWrite report
        // false, which this line checks before the menu is used.
        assertFalse(Settings.System.canWrite(app));
        // Choose set-as, then ringtone, from the dialog that the menu item opens.
        menu(songs, 0, R.id.set_as);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_as_ringtone).performClick();
        Intent grant = shadowOf(list).getNextStartedActivity();
        // Without the grant the app opens the system's write-settings page for its own package.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:com.callatra.videoeditor", grant.getDataString());
        // is_ringtone stays null, so the media-store row was not touched.
        assertNull(column(audio, tone.getPath(), "is_ringtone"));

        // Allowing the op lets the following set-as calls go through.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // The row id is read once, because each setting is expected to point at this same row.
        String id = column(audio, tone.getPath(), "_id");
        // Each row pairs a label used in assertion messages with the media-store flag column for
        // that kind of tone.
        String[][] choices = {{"ringtone", "is_ringtone"}, {"alarm", "is_alarm"}, {"notification", "is_notification"}};
        int[] buttons = {R.id.set_as_ringtone, R.id.set_as_alarmtone, R.id.set_as_notificationtone};
        String[] settings = {Settings.System.RINGTONE, Settings.System.ALARM_ALERT, Settings.System.NOTIFICATION_SOUND};
        // The three arrays line up by index: button, flag column, system setting. For example, i =
        // 1 is the alarm button, is_alarm and ALARM_ALERT.
        for (int i = 0; i < 3; i++) {
            // Clears earlier toasts so the latest toast read below comes from this round.
            ShadowToast.reset();
            menu(songs, 0, R.id.set_as);
            ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            // The flag column for the chosen kind must read "1".
            assertEquals(choices[i][0], "1", column(audio, tone.getPath(), choices[i][1]));
            // the song's media-store row (the volume name comes from the platform's path rules)
            Uri set = Uri.parse(Settings.System.getString(app.getContentResolver(), settings[i]));
            // Only the end of the path is checked, because the volume segment of the uri can vary.
            assertTrue(set.toString(), set.getPath().endsWith("/audio/media/" + id));
            assertEquals(list.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void searchMatchesTitleArtistAndAlbum() throws Exception {
        // Each song has a distinct title, artist and album, so each query below can match through
        // exactly one field.
        song(AppApplication.CUT_AUDIO_PATH, "Morning.mp3", "Alpha", "Sunrise");
        song(AppApplication.CUT_AUDIO_PATH, "Evening.mp3", "Beta", "Dusk");
        song(AppApplication.CUT_AUDIO_PATH, "Night.mp3", "Gamma", "Moon");
        AllSongListActivity list = songList("cut_audio");
        RecyclerView songs = list.findViewById(R.id.song_recycler);
        assertEquals(3, rows(songs));
        // The search box is the action view of the toolbar's search item.
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();

        // The count is read right after setQuery with no looper idle, so the filter is expected to
        // apply at once.
        search.setQuery("  MORN ", false); // title, trimmed and case-blind
        assertEquals(1, rows(songs));
        assertEquals("Morning", rowText(songs, 0));
        search.setQuery("beta", false); // artist
        assertEquals(1, rows(songs));
        assertEquals("Evening", rowText(songs, 0));
        search.setQuery("moon", false); // album
        assertEquals(1, rows(songs));
        assertEquals("Night", rowText(songs, 0));
        search.setQuery("nothing like it", false);
        assertEquals(0, rows(songs));
        // An empty query brings back all three songs.
        search.setQuery("", false);
        assertEquals(3, rows(songs));
    }

    @Test
    public void refreshReloadsTheSongList() throws Exception {
        song(AppApplication.CUT_AUDIO_PATH, "first.mp3", "a", "b");
        AllSongListActivity list = songList("cut_audio");
        RecyclerView songs = list.findViewById(R.id.song_recycler);
        assertEquals(1, rows(songs));
        // The refresh menu item opens RefreshActivity for a result.
        shadowOf(list).clickMenuItem(R.id.refresh);
        Intent refresh = shadowOf(list).getNextStartedActivity();
        assertEquals(RefreshActivity.class.getName(), refresh.getComponent().getClassName());

        RefreshActivity screen = Robolectric.buildActivity(RefreshActivity.class, refresh).setup().get();
        // Pressing back during the scan asks first, using the scan_alert message.
        screen.onBackPressed(); // asked while running; No keeps the scan going
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.scan_alert), ((TextView) ask.findViewById(R.id.message_text)).getText().toString());
        // Cancel keeps the screen open and the scan running.
        ask.findViewById(R.id.cancel_text).performClick();
        assertFalse(screen.isFinishing());

        // The second file is scanned while the refresh screen is still running.
        song(AppApplication.CUT_AUDIO_PATH, "second.mp3", "a", "b"); // appears while the scan runs
        // Waits up to the 40000 limit, larger than the tab waits, for the complete view to show.
        assertTrue(TestHost.idleUntil(() -> screen.findViewById(R.id.complete_layout).getVisibility() == View.VISIBLE, 40000));
        screen.findViewById(R.id.ok_text).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Hands the screen's OK result back to the list, which then counts both songs without
        // another idle.
        shadowOf(list).receiveResult(refresh, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(2, rows(songs));
    }

    @Test
    public void pickASongFileByPath() throws Exception {
        File picked = song(AppApplication.CUT_AUDIO_PATH, "picked.mp3", "a", "b");
        // A picture in the same folder lets the chooser's filter be checked.
        make(AppApplication.CUT_AUDIO_PATH, "cover.jpg", PICTURE);
        AllSongListActivity list = songList("cut_audio");
        shadowOf(list).clickMenuItem(R.id.folder);
        Intent choose = shadowOf(list).getNextStartedActivity();
        assertEquals(ChooseFileActivity.class.getName(), choose.getComponent().getClassName());

        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, choose).setup().get();
        ListView files = chooser.findViewById(R.id.file_list);
        // Walks down by name, first into VideoEditor and then into Cut Audio. openEntry fails if a
        // folder is not listed.
        for (String folder : new String[]{"VideoEditor", "Cut Audio"}) {
            openEntry(files, folder);
        }
        // Only the mp3 is left in the Cut Audio listing.
        assertEquals(1, files.getAdapter().getCount()); // the picture is filtered out
        openEntry(files, "picked.mp3");
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        // The chooser returns the picked file's full path in result_file_path.
        assertEquals(picked.getPath(), result.getStringExtra("result_file_path"));

        // Delivering that result to the list starts CutAudioActivity for the picked file.
        shadowOf(list).receiveResult(choose, Activity.RESULT_OK, result);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(CutAudioActivity.class.getName(), edit.getComponent().getClassName());
    }

    /**
     * The chooser adapter's items are File objects. Names are compared exactly, including case.
     */
    private static void openEntry(ListView files, String name) {
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((File) files.getAdapter().getItem(i)).getName().equals(name)) {
                // Clicks with a null view and uses the position as the row id. Only the first
                // matching entry is opened.
                files.performItemClick(null, i, i);
                return;
            }
        }
        // Reached when no entry has that name.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void dashboardEntriesOpenTheirScreens() throws Exception {
        // The three dashboards share the same four entries, and each entry is checked in the same
        // order.
        for (Class<? extends Activity> dashboard : Arrays.asList(
                VideoActivity.class, AudioActivity.class, ImageActivity.class)) {
            Activity screen = Robolectric.buildActivity(dashboard).setup().get();
            // Rate us opens the store's details page for the app's package through ACTION_VIEW.
            screen.findViewById(R.id.rateus).performClick();
            Intent rate = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals("market://details?id=com.callatra.videoeditor", rate.getDataString());

            screen.findViewById(R.id.feedback).performClick();
            Intent feedback = shadowOf(screen).getNextStartedActivity();
            // Feedback is a chooser wrapping a SENDTO mail intent with a mailto scheme.
            assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
            Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());

            screen.findViewById(R.id.changelog).performClick();
            Intent log = shadowOf(screen).getNextStartedActivity();
            assertEquals(ChangeLogActivity.class.getName(), log.getComponent().getClassName());
            // Building the changelog screen from the started intent checks that it can start.
            Robolectric.buildActivity(ChangeLogActivity.class, log).setup();

            // The save_file entry opens the collection screen.
            screen.findViewById(R.id.save_file).performClick();
            assertEquals(CollectionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }

        Activity saved = Robolectric.buildActivity(NewCollectionActivity.class).setup().get();
        int[] entries = {R.id.more_linear, R.id.audio_linear, R.id.video_linear};
        String[] types = {"more", "audio", "video"};
        // The three entries line up by index with the show_type each one sends. For example,
        // audio_linear sends "audio".
        for (int i = 0; i < 3; i++) {
            saved.findViewById(entries[i]).performClick();
            Intent open = shadowOf(saved).getNextStartedActivity();
            assertEquals(CollectionActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(types[i], open.getStringExtra("show_type"));
        }
        // The share menu item sends the store page link as text inside a chooser.
        shadowOf(saved).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.callatra.videoeditor", share.getStringExtra(Intent.EXTRA_TEXT));
        // Rate from the menu opens the same store details uri as the dashboard entry.
        shadowOf(saved).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.callatra.videoeditor", shadowOf(saved).getNextStartedActivity().getDataString());
    }
}
