/*
 * Checks where each hand-written screen leads: the launcher's buttons, every tile of the video,
 * audio and image dashboards, the video list for each editor key, the file and colour choosers,
 * the combine screen and the boomerang capture. Each test builds its activity with Robolectric,
 * performs clicks or delivers results, then reads what the activity started or returned through
 * its shadow. Started intents are reduced to text by describe, so whole tile sequences compare as
 * one list of strings. Rows of a RecyclerView are tapped by binding a new holder from the list's
 * adapter rather than through laid-out children. Media comes from TestHost.makeMedia and is read
 * back with VideoLoader.
 */
package com.callatra.videoeditor.screens;

import static com.callatra.videoeditor.TestHost.enterName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.AllVideoListActivity;
import com.callatra.videoeditor.activity.AudioActivity;
import com.callatra.videoeditor.activity.BoomerangActivity;
import com.callatra.videoeditor.activity.BoomerangVideoCaptureActivity;
import com.callatra.videoeditor.activity.ChangeLogActivity;
import com.callatra.videoeditor.activity.ChooseColorActivity;
import com.callatra.videoeditor.activity.CombineVideoModeSelectionActivity;
import com.callatra.videoeditor.activity.ImageActivity;
import com.callatra.videoeditor.activity.MainActivity;
import com.callatra.videoeditor.activity.NewAddedProgressActivity;
import com.callatra.videoeditor.activity.VideoActivity;
import com.callatra.videoeditor.loaderClasses.VideoLoader;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

/** The launcher, the dashboards and the screens written for this app: what each one opens or hands back. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Fetched again before each test, after TestHost.setUp has run.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** "Simple class name key=value ..." of an intent, extras sorted by key. */
    private static String describe(Intent intent) {
        // An explicit intent is named by its class and an implicit one by its action; if it has
        // neither, name is null and the call below throws.
        String name = intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
        // Only the part after the last dot is kept, so a component of AllVideoListActivity with
        // video_key=cut_video reads "AllVideoListActivity video_key=cut_video".
        StringBuilder text = new StringBuilder(name.substring(name.lastIndexOf('.') + 1));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Copying the keys into a TreeSet sorts them, so the text does not depend on the
            // Bundle's own key order.
            for (String key : new TreeSet<>(extras.keySet())) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }

    /** Binds the adapter's row at position to a new holder and taps the row's view viewId, as the user would. */
    private static void tapRow(RecyclerView list, int position, int viewId) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The holder is made outside the RecyclerView's layout, so any position can be tapped,
        // whether or not it would be on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        bind(adapter, holder, position);
        holder.itemView.findViewById(viewId).performClick();
    }

    @SuppressWarnings("unchecked")
    private static <H extends RecyclerView.ViewHolder> void bind(RecyclerView.Adapter<H> adapter, RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked, but the holder came from this same adapter's createViewHolder, so
        // it has the adapter's holder type.
        adapter.bindViewHolder((H) holder, position);
    }

    /** Taps every tile of the dashboard and returns what each tap started. */
    private List<String> tapTiles(Class<? extends Activity> dashboard) {
        // setup runs the activity through create, start and resume, so its tiles are bound before
        // they are tapped.
        Activity activity = Robolectric.buildActivity(dashboard).setup().get();
        // All three dashboards use the id join_audio_list for their tile list.
        RecyclerView tiles = activity.findViewById(R.id.join_audio_list);
        List<String> started = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            tapRow(tiles, i, R.id.cell_layout);
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // its own tap started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A tap that starts nothing is recorded as "nothing", so the list still has one entry
            // per tile and positions stay aligned.
            started.add(next == null ? "nothing" : describe(next));
        }
        // The change-log button is checked on every dashboard but is left out of the returned
        // list.
        activity.findViewById(R.id.changelog).performClick();
        assertEquals("ChangeLogActivity", describe(shadowOf(activity).getNextStartedActivity()));
        return started;
    }

    private AllVideoListActivity openVideoList(String key) throws InterruptedException {
        AllVideoListActivity list = Robolectric.buildActivity(AllVideoListActivity.class,
                new Intent(app, AllVideoListActivity.class).putExtra("video_key", key)).setup().get();
        View noData = list.findViewById(R.id.no_data_relative);
        RecyclerView videos = list.findViewById(R.id.video_recycler);
        // The list loads in the background; the wait ends when an adapter is set or the no-data
        // view shows, and the assertion fails if neither happens within 10000 ms.
        assertTrue(TestHost.idleUntil(() -> videos.getAdapter() != null || noData.getVisibility() == View.VISIBLE, 10000));
        return list;
    }

    /** Types the name into the latest file-name dialog and presses its OK. */

    @Test
    public void launcherOpensEachDashboard() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.video_button).performClick();
        // Each click is checked straight away, because the next getNextStartedActivity call would
        // skip to the following click.
        assertEquals("VideoActivity", describe(shadow.getNextStartedActivity()));
        main.findViewById(R.id.audio_button).performClick();
        assertEquals("AudioActivity", describe(shadow.getNextStartedActivity()));
        main.findViewById(R.id.image_button).performClick();
        assertEquals("ImageActivity", describe(shadow.getNextStartedActivity()));
    }

    @Test
    public void videoTilesOpenTheirPickersAndEditors() {
        // The expected lists follow tile positions; tiles that open a list carry only their key,
        // and the others carry no extras, so they read as the bare class name.
        String list = "AllVideoListActivity video_key=";
        assertEquals(Arrays.asList("VideoJoinPreviewActivity", list + "cut_video", list + "convert_video", list + "omit_video",
                list + "split_video", list + "speed_video", list + "mute_video", list + "extract_frame", list + "resize_video",
                list + "create_gif", "BoomerangVideoCaptureActivity", list + "video_thumbnail", "CombineVideoModeSelectionActivity",
                list + "rotate_video", list + "mirror_effect", list + "video_effect", list + "black_white", list + "volume",
                list + "reverse_video", "AddMusicActivity from_where=add_music", list + "crop_video",
                "AddMusicActivity from_where=replace_audio", list + "color_effect", list + "video_watermark"),
                tapTiles(VideoActivity.class));
    }

    @Test
    public void audioTilesOpenTheirPickersAndEditors() {
        String list = "AllSongListActivity song_key=";
        assertEquals(Arrays.asList("JoinPreviewActivity", list + "cut_audio", list + "convert_audio", list + "omit_audio",
                list + "split_audio", list + "bitrate_audio", list + "speed_audio", list + "reverse_audio",
                "AllVideoListActivity video_key=video_to_audio", "MixAudioActivity"), tapTiles(AudioActivity.class));
    }

    @Test
    public void imageTilesOpenTheirPickers() {
        assertEquals(Arrays.asList("SelectImageActivity from_where=image_effect", "SelectImageActivity from_where=pano_swipe",
                "SlideShowPreviewActivity from_where=image_stitch", "SlideShowPreviewActivity from_where=slide_show"),
                tapTiles(ImageActivity.class));
    }

    @Test
    public void videoListOpensTheEditorOfItsKeyOrHandsTheVideoBack() throws Exception {
        // Only one clip exists, so row 0 of every list is this clip.
        File clip = TestHost.makeMedia("clip.mp4");
        String[][] editors = {{"cut_video", "CutVideoActivity"}, {"convert_video", "ConvertVideoActivity"},
                {"omit_video", "OmitVideoActivity"}, {"split_video", "SplitVideoActivity"}, {"speed_video", "VideoSpeedActivity"},
                {"mute_video", "MuteVideoAvtivity"}, {"extract_frame", "ExtractFrameActivity"}, {"resize_video", "ResizeVideoActivity"},
                {"create_gif", "CreateGifActivity"}, {"rotate_video", "RotateVideoActivity"}, {"video_effect", "VideoEffectPreviewActivity"},
                {"volume", "VideoVolumeActivity"}, {"crop_video", "CropPreviewActivity"}, {"color_effect", "VideoColorEffectActivity"},
                {"video_watermark", "ShowWatermarkPreviewActivity"}, {"video_to_audio", "VideoToAudioActivity"},
                {"reverse_video", "ReverseVideoActivity from_where=reverse_video"}, {"mirror_effect", "ReverseVideoActivity from_where=mirror_effect"},
                {"black_white", "ReverseVideoActivity from_where=black_white"}, {"video_thumbnail", "ReverseVideoActivity from_where=video_thumbnail"}};
        for (String[] editor : editors) {
            // Each key opens its own new list, so a tap on one list cannot affect the next.
            AllVideoListActivity list = openVideoList(editor[0]);
            tapRow(list.findViewById(R.id.video_recycler), 0, R.id.cell_layout);
            Intent next = shadowOf(list).getNextStartedActivity();
            Video video = next.getParcelableExtra("video");
            assertEquals(clip.getPath(), video.videopath);
            // Dropping the Video extra, already checked by path, leaves only the plain extras in
            // the text compared below.
            next.removeExtra("video");
            // The key is the assertion message, so a failure names the key whose editor differs.
            assertEquals(editor[0], editor[1], describe(next));
        }

        // For join_video the tap returns the video to the caller instead of starting an editor.
        AllVideoListActivity join = openVideoList("join_video");
        tapRow(join.findViewById(R.id.video_recycler), 0, R.id.cell_layout);
        assertTrue(join.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
        assertEquals(clip.getPath(), ((Video) shadowOf(join).getResultIntent().getParcelableExtra("video")).videopath);
    }

    @Test
    public void emptyMediaStoreShowsTheNoDataView() throws Exception {
        // This test makes no media, so the list ends its wait by showing the no-data view.
        AllVideoListActivity list = openVideoList("cut_video");
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_relative).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.video_recycler).getVisibility());
    }

    @Test
    public void fileChooserListsWhatTheFilterLetsThroughAndReturnsThePickedPath() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File song = new File(root, "Song.MP3");
        File music = new File(root, "Music");
        music.mkdirs();
        // The entries cover an upper-case extension, plain text, a dot-file, a file inside a
        // folder and an extension followed by another suffix.
        for (String name : new String[]{"Song.MP3", "notes.txt", ".hidden.mp3", "Music/inner.wav", "song.mp3.bak"}) {
            new File(root, name).createNewFile();
        }
        // (?i) makes the rest of the pattern case-insensitive, so "Song.MP3" matches, while "$"
        // rejects "song.mp3.bak"; ".hidden.mp3" matches the pattern, so leaving it out is up to
        // the chooser itself.
        Intent intent = new Intent(app, ChooseFileActivity.class)
                .putExtra("arg_filter", Pattern.compile(".*\\.(?i)(mp3|wav|aac|m4a|flac)$"))
                .putExtra("arg_closeable", true).putExtra("arg_title", "Pick");
        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, intent).setup().get();
        ListView files = chooser.findViewById(R.id.file_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            names.add(((File) files.getAdapter().getItem(i)).getName());
        }
        // The folder is listed even though "Music" does not match the filter.
        assertTrue(names.toString(), names.contains("Music") && names.contains(song.getName()));
        assertFalse(names.toString(), names.contains("notes.txt") || names.contains(".hidden.mp3") || names.contains("song.mp3.bak"));

        // a folder opens in place, and back goes up to the root again
        int folder = names.indexOf("Music");
        // The row's view is made fresh from the adapter because performItemClick needs a view for
        // the click.
        files.performItemClick(files.getAdapter().getView(folder, null, files), folder, folder);
        assertEquals(music.getPath(), ((TextView) chooser.findViewById(R.id.path_text)).getText().toString());
        // After entering the folder, the adapter holds that folder's contents, whose only file is
        // inner.wav.
        assertEquals("inner.wav", ((File) files.getAdapter().getItem(0)).getName());
        chooser.onBackPressed();
        // Back inside a folder must not close the chooser.
        assertFalse(chooser.isFinishing());

        // The index from the root listing stays valid because back returned the list to the root.
        int picked = names.indexOf(song.getName());
        files.performItemClick(files.getAdapter().getView(picked, null, files), picked, picked);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(song.getPath(), shadowOf(chooser).getResultIntent().getStringExtra("result_file_path"));
    }

    @Test
    public void colourChooserReturnsTheTappedColour() {
        ChooseColorActivity chooser = Robolectric.buildActivity(ChooseColorActivity.class).setup().get();
        int[] colours = app.getResources().getIntArray(R.array.color_effect_array);
        // Row 5 must hand back element 5 of color_effect_array; the 0 default would show up as a
        // mismatch if no colour were sent.
        tapRow(chooser.findViewById(R.id.color_recycler), 5, R.id.cell_layout);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(colours[5], shadowOf(chooser).getResultIntent().getIntExtra("color_code", 0));
    }

    @Test
    public void combineScreenPicksTheLayoutsVideosAndStartsTheCollage() throws Exception {
        TestHost.makeMedia("left.mp4");
        TestHost.makeMedia("right.mp4");
        List<Video> videos = VideoLoader.getAllVideos(app);
        CombineVideoModeSelectionActivity combine = Robolectric.buildActivity(CombineVideoModeSelectionActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(combine);
        // The two-horizontal layout asks for two videos, one picker at a time.
        combine.findViewById(R.id.mode_2horizontal).performClick();
        for (Video video : videos) {
            ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
            assertEquals("AllVideoListActivity video_key=join_video", describe(picker.intent));
            // Each result is delivered to the picker request it answers, and that delivery makes
            // the screen ask for its next video.
            shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("video", video));
        }
        // two videos make the layout: no third picker, the name is asked
        assertNull(shadow.getNextStartedActivityForResult());
        // Anything else started so far is cleared, so the check after the empty name sees only
        // what that name started.
        shadow.clearNextStartedActivities();

        // An empty name shows the dialog's error text and starts nothing.
        enterName("");
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.error_message_text).getVisibility());
        assertNull(shadow.getNextStartedActivity());
        enterName("collage");
        Intent progress = shadow.getNextStartedActivity();
        assertEquals(NewAddedProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("combine_video", progress.getStringExtra("from_where"));
        assertEquals("2horizontal", progress.getStringExtra("video_type"));
        assertEquals("collage", progress.getStringExtra("file_name"));
        // The videos are sent in the order they were picked, which is the loader's order.
        ArrayList<Video> sent = progress.getExtras().getParcelableArrayList("selected_video_list");
        assertEquals(Arrays.asList(videos.get(0).videopath, videos.get(1).videopath),
                Arrays.asList(sent.get(0).videopath, sent.get(1).videopath));
    }

    @Test
    public void boomerangCaptureHandsTheRecordingToTheBoomerangEditor() throws Exception {
        // no camera app on the device: a message, and the screen closes
        BoomerangVideoCaptureActivity noCamera = Robolectric.buildActivity(BoomerangVideoCaptureActivity.class).setup().get();
        assertEquals(app.getString(R.string.sc_no_camera_app), ShadowToast.getTextOfLatestToast());
        assertTrue(noCamera.isFinishing());

        // Registering a resolver for ACTION_VIDEO_CAPTURE gives the second capture screen a camera
        // app to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Record";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        // The recording is the only media made in this test, so the loader's first video is that
        // recording.
        File recording = TestHost.makeMedia("recording.mp4");
        Video recorded = VideoLoader.getAllVideos(app).get(0);

        BoomerangVideoCaptureActivity capture = Robolectric.buildActivity(BoomerangVideoCaptureActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, request.intent.getAction());
        // The capture request limits recording to 5 seconds.
        assertEquals(5, request.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        shadowOf(capture).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, recorded.videoId)));
        Intent boomerang = shadowOf(capture).getNextStartedActivity();
        assertEquals(BoomerangActivity.class.getName(), boomerang.getComponent().getClassName());
        assertEquals(recording.getPath(), boomerang.getStringExtra("video_path"));
        assertEquals("recording", boomerang.getStringExtra("video_title"));
        assertEquals(recorded.duration, boomerang.getIntExtra("video_duration", -1));
        // The duration read from the recording must fall within 2900 to 3100 ms.
        assertTrue(recorded.duration >= 2900 && recorded.duration <= 3100);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void changeLogShowsItsText() {
        Activity log = Robolectric.buildActivity(ChangeLogActivity.class).setup().get();
        // TestHost.texts collects the activity's texts, and the change-log string must be among
        // them.
        assertTrue(TestHost.texts(log).contains(app.getString(R.string.sc_change_log_text)));
    }
}
