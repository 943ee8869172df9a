/*
 * Runs the image dashboard's four jobs (effect, pano swipe, stitch and slide show) through the
 * app's own screens under Robolectric. Each job starts from tile(i), which taps a dashboard tile
 * and returns the picker intent it started. Each step hands its started intent to the next
 * activity the test builds, so the flow moves screen to screen as on a device. Results are checked
 * with TestHost.probe output, pixel means, files in AppApplication folders and media store rows.
 * The NATIVE graphics mode gives the crop, stitch and slide show tests bitmaps with real pixels.
 * The last tests check count limits, effect rules and uCrop's error result.
 */
package com.callatra.videoeditor.image;

import static com.callatra.videoeditor.TestHost.clickInRow;
import static com.callatra.videoeditor.TestHost.isShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.CollectionActivity;
import com.callatra.videoeditor.activity.EffectProgressActivity;
import com.callatra.videoeditor.activity.FramePreviewActivity;
import com.callatra.videoeditor.activity.ImageActivity;
import com.callatra.videoeditor.activity.ImageEffectPreviewActivity;
import com.callatra.videoeditor.activity.ImageStitchPreviewActivity;
import com.callatra.videoeditor.activity.NewAddedProgressActivity;
import com.callatra.videoeditor.activity.PanoramaResultActivity;
import com.callatra.videoeditor.activity.PlayGIFActivity;
import com.callatra.videoeditor.activity.PlayNowActivity;
import com.callatra.videoeditor.activity.SelectImageActivity;
import com.callatra.videoeditor.activity.ShowVideoProgressActivity;
import com.callatra.videoeditor.activity.SlideShowPreviewActivity;
import com.callatra.videoeditor.activity.SlideShowSettingActivity;
import com.callatra.videoeditor.adapter.ViewPagerAdapter;
import com.callatra.videoeditor.application.AppApplication;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The image dashboard's four jobs through the app's own screens, then their count and input rules. */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    /** Taps tile i of the image dashboard and returns the picker it starts. */
    private static Intent tile(int i) {
        // A fresh dashboard on each call, so every tile tap starts from a clean screen; clickInRow
        // scrolls to row i and clicks its cell_layout.
        ImageActivity dashboard = Robolectric.buildActivity(ImageActivity.class).setup().get();
        clickInRow(dashboard.findViewById(R.id.join_audio_list), i, R.id.cell_layout);
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** Scrolls a list to the row and clicks the view cellId inside it. */

    /** Types name into the open file-name dialog and presses its OK; returns the dialog. */
    private static Dialog enterName(String name) {
        // Idles the main looper after OK so work posted by the click runs before the caller reads
        // started activities.
        Dialog dialog = TestHost.enterName(name);
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Picks the images at the given rows of a multi-select picker and presses its merge button. */
    private static Intent pickImages(Intent pick, int... rows) {
        // The multi-select picker; rows are clicked in the given order.
        SlideShowPreviewActivity picker = Robolectric.buildActivity(SlideShowPreviewActivity.class, pick).setup().get();
        for (int row : rows) {
            clickInRow(picker.findViewById(R.id.song_recycler), row, R.id.click_relative);
        }
        // Merge reads the selection and starts the next screen, which is returned to the caller.
        picker.findViewById(R.id.merge_audio).performClick();
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void imageEffectReachesFailurePathWithTheChosenEffect() throws Exception {
        File photo = TestHost.makeMedia("photo.jpg");
        Intent pick = tile(0);
        assertEquals("image_effect", pick.getStringExtra("from_where"));
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, pick).setup().get();
        // Row 0 is the only image, photo.jpg, which opens the effect editor on its path.
        clickInRow(picker.findViewById(R.id.song_recycler), 0, R.id.celllayout);
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(photo.getAbsolutePath(), edit.getStringExtra("image_path"));

        ImageEffectPreviewActivity editor = Robolectric.buildActivity(ImageEffectPreviewActivity.class, edit).setup().get();
        clickInRow(editor.findViewById(R.id.effect_recycler), 10, R.id.cell_layout); // blur, opens its panel
        ((SeekBar) editor.findViewById(R.id.blurseekbar)).setProgress(3);
        editor.findViewById(R.id.confirm_image).performClick();
        enterName("blurred");
        Intent run = shadowOf(editor).getNextStartedActivity();
        assertEquals(EffectProgressActivity.class.getName(), run.getComponent().getClassName());
        assertEquals("image_effect", run.getStringExtra("from_where"));
        // The expected effect name is looked up from AppApplication with key t_10, the same source
        // the editor uses for row 10, not written as a literal.
        assertEquals(AppApplication.getvalue("t_10"), run.getStringExtra("effect_name"));
        assertEquals(3, run.getIntExtra("blur_amount", -1));
        assertEquals(photo.getAbsolutePath(), run.getStringExtra("image_path"));
        assertEquals("blurred", run.getStringExtra("file_name"));

        // the blur filter is a hidden string, so ffmpeg refuses the command and the screen shows its failure card
        EffectProgressActivity progress = Robolectric.buildActivity(EffectProgressActivity.class, run).setup().get();
        // Effect runs allow up to 60 s before the failure card must show.
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.fail_layout), 60000));
        assertFalse(isShown(progress, R.id.song_layout));
        // A failed run leaves no named output behind.
        assertFalse(new File(AppApplication.IMAGE_EFFECT_PATH, "blurred.jpg").exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void panoSwipeSavesSquareSlicesListedInTheCollection() throws Exception {
        // A 2400×600 test pattern, four times wider than tall.
        TestHost.makeMedia("wide.jpg", "-f", "lavfi", "-i", "testsrc=size=2400x600", "-frames:v", "1");
        Intent pick = tile(1);
        assertEquals("pano_swipe", pick.getStringExtra("from_where"));
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, pick).setup().get();
        clickInRow(picker.findViewById(R.id.song_recycler), 0, R.id.celllayout);
        // Pano swipe routes the pick through uCrop, with a content uri from the app's provider and
        // ten aspect ratio options.
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri input = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertEquals("content://com.callatra.videoeditor.provider/external_files/TestMedia/wide.jpg", input.toString());
        ArrayList<AspectRatio> ratios = crop.getParcelableArrayListExtra(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS);
        assertEquals(10, ratios.size());

        // uCrop's screen loads the image sampled down to the 320x470 screen (300x75) and preselects 2:1;
        // its confirm item writes that crop to the output uri the picker named
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // uCrop decodes in the background, so the test waits for the crop view's drawable.
        assertTrue(TestHost.idleUntil(() -> ((UCropView) ucrop.findViewById(R.id.ucrop)).getCropImageView().getDrawable() != null, 10000));
        // Saves a screenshot of the crop screen for inspection.
        TestHost.shot(ucrop, "ucrop");
        shadowOf(ucrop).clickMenuItem(R.id.menu_crop);
        assertTrue(TestHost.idleUntil(() -> shadowOf(ucrop).getResultIntent() != null, 10000));
        // Hands uCrop's result back to the picker as onActivityResult would; the picker then
        // starts the result screen with the cropped uri as data.
        shadowOf(picker).receiveResult(crop, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());
        Intent result = shadowOf(picker).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals(cropped, result.getData());
        // The 2:1 crop of the 300×75 sample keeps the height: 75 high, 2 × 75 = 150 wide.
        assertEquals("codec_name=mjpeg\nwidth=150\nheight=75\n", TestHost.probe(new File(cropped.getPath()), "stream=codec_name,width,height"));

        PanoramaResultActivity pano = Robolectric.buildActivity(PanoramaResultActivity.class, result).setup().get();
        // 150 / 75 gives two square slices.
        assertEquals(2, ((ViewGroup) pano.findViewById(R.id.linearLayout)).getChildCount());
        TestHost.shot(pano, "pano_swipe");
        pano.findViewById(R.id.btnSave).performClick();
        String saved = pano.getString(R.string.save_to_gallery);
        // Saving runs in the background; the toast marks its end, with up to 30 s allowed.
        assertTrue(TestHost.idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()), 30000));
        File[] slices = new File(AppApplication.PANORAMA).listFiles();
        assertEquals(2, slices.length);
        for (File slice : slices) {
            // Each slice is 75 × 75, the crop's height on both sides.
            assertEquals("codec_name=mjpeg\nwidth=75\nheight=75\n", TestHost.probe(slice, "stream=codec_name,width,height"));
        }

        // the collection's pano swipe tab lists them; a tap opens them in the pager
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ViewPager pager = collection.findViewById(R.id.viewpager);
        assertEquals(38, pager.getAdapter().getCount());
        // Selecting tab 12 first makes the pager attach its fragment, so getView() returns the
        // tab's layout.
        pager.setCurrentItem(12);
        View tab = ((ViewPagerAdapter) pager.getAdapter()).getItem(12).getView();
        RecyclerView list = tab.findViewById(R.id.join_audio_list);
        // The tab loads its list later, so the test waits for an adapter holding both slices.
        assertTrue(TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        // Tapping row 1 opens the preview pager at that same index, 1 of 2.
        clickInRow(list, 1, R.id.celllayout);
        Intent view = shadowOf(collection).getNextStartedActivity();
        FramePreviewActivity preview = Robolectric.buildActivity(FramePreviewActivity.class, view).setup().get();
        ViewPager images = preview.findViewById(R.id.pager);
        assertTrue(TestHost.idleUntil(() -> images.getAdapter() != null, 10000));
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(1, images.getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stitchImagesHorizontallyAndVertically() throws Exception {
        TestHost.makeMedia("photo.jpg");
        // A second, wider image, so the two inputs differ in size and must be scaled to one size.
        TestHost.makeMedia("wide.png", "-f", "lavfi", "-i", "testsrc=size=1200x300", "-frames:v", "1");
        Intent pick = tile(2);
        assertEquals("image_stitch", pick.getStringExtra("from_where"));
        // Rows 0 and 1 give an image_list of two paths.
        Intent preview = pickImages(pick, 0, 1);
        assertEquals(2, preview.getStringArrayListExtra("image_list").size());
        ImageStitchPreviewActivity stitch = Robolectric.buildActivity(ImageStitchPreviewActivity.class, preview).setup().get();

        // each image is scaled to 250x350 first, so side by side gives 500x350 and stacked 250x700
        stitch.findViewById(R.id.horizontal_relative).performClick();
        // The orientation tile is pressed before merging; stitch() checks it arrives as
        // selected_type.
        File side = stitch(stitch, "side", "horizontal");
        assertEquals("codec_name=mjpeg\nwidth=500\nheight=350\n", TestHost.probe(side, "stream=codec_name,width,height"));
        stitch.findViewById(R.id.vertical_relative).performClick();
        File stacked = stitch(stitch, "stacked", "vertical");
        assertEquals("codec_name=mjpeg\nwidth=250\nheight=700\n", TestHost.probe(stacked, "stream=codec_name,width,height"));
    }

    /** Presses merge, names the file and runs the progress screen; checks its result card and shows the result. */
    private static File stitch(ImageStitchPreviewActivity stitch, String name, String type) throws Exception {
        // Each call consumes one started intent for the run and one for playback, so it can run
        // repeatedly on the same stitch screen.
        stitch.findViewById(R.id.merge_audio).performClick();
        enterName(name);
        Intent run = shadowOf(stitch).getNextStartedActivity();
        assertEquals(type, run.getStringExtra("selected_type"));
        NewAddedProgressActivity progress = Robolectric.buildActivity(NewAddedProgressActivity.class, run).setup().get();
        // The result card shows when the output is written; up to 60 s allowed.
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.song_layout), 60000));
        File out = new File(AppApplication.STITCH_IMAGE_PATH, name + ".jpg");
        progress.findViewById(R.id.play_layout).performClick();
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayGIFActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), play.getStringExtra("play_path"));
        assertEquals("image_stitch", play.getStringExtra("from_where"));
        // Screenshot of the result viewer, named after the orientation.
        TestHost.shot(Robolectric.buildActivity(PlayGIFActivity.class, play).setup().get(), "image_stitch_" + type);
        return out;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void slideShowOfMixedSizesMakesThreeSecondsPerImage() throws Exception {
        // photos of three sizes, the first with an odd width and height; each a colour of its own
        String[][] photos = {{"red", "641x481"}, {"lime", "800x450"}, {"blue", "1200x400"}};
        // Each lavfi colour source gives a single frame of one flat colour at the given size.
        for (String[] photo : photos) {
            TestHost.makeMedia(photo[0] + ".jpg", "-f", "lavfi", "-i", "color=c=" + photo[0] + ":s=" + photo[1], "-frames:v", "1");
        }
        Intent pick = tile(3);
        assertEquals("slide_show", pick.getStringExtra("from_where"));
        // Three picks go to the slide show settings screen, not straight to a progress screen.
        Intent settings = pickImages(pick, 0, 1, 2);
        assertEquals(SlideShowSettingActivity.class.getName(), settings.getComponent().getClassName());
        SlideShowSettingActivity setting = Robolectric.buildActivity(SlideShowSettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.create_layout).performClick();
        enterName("slides");
        // the pictures are first brought to one size in RESIZE_PATH_TEMP
        assertTrue(TestHost.idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null, 30000));
        Intent run = shadowOf(setting).getNextStartedActivity();
        assertEquals("make_slide_show", run.getStringExtra("from_where"));
        ArrayList<String> resized = run.getStringArrayListExtra("selected_path");
        assertEquals(3, resized.size());
        for (String path : resized) {
            assertEquals(AppApplication.RESIZE_PATH_TEMP, new File(path).getParent());
            // Every picture is brought to the first one's size made even: 641×481 becomes 640×480.
            assertEquals("codec_name=mjpeg\nwidth=640\nheight=480\n", TestHost.probe(new File(path), "stream=codec_name,width,height"));
        }

        ShowVideoProgressActivity progress = Robolectric.buildActivity(ShowVideoProgressActivity.class, run).setup().get();
        // Encoding gets up to 60 s before the result card must show.
        assertTrue(TestHost.idleUntil(() -> isShown(progress, R.id.song_layout), 60000));
        File out = new File(AppApplication.SLIDE_VIDEO_PATH, "slides.mp4");
        String probe = TestHost.probe(out, "format=format_name,duration:stream=codec_name");
        assertTrue(probe, probe.contains("codec_name=h264"));
        assertTrue(probe, probe.contains("format_name=mov,mp4"));
        // Pulls the duration out of the probe text; three pictures of 3 s each make 9 s.
        double duration = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        assertEquals(9.0, duration, 0.1);
        // each picture in turn (red, lime, blue, as picked), at the first one's size made even
        assertEquals("width=640\nheight=480\n", TestHost.probe(out, "stream=width,height"));
        for (int i = 0; i < 3; i++) {
            // Samples 1 s into each 3 s slot (1, 4 and 7 s), before the fade; channel i is the
            // picture's own colour: red 0, green 1, blue 2.
            int[] rgb = TestHost.meanRgb(out, 3 * i + 1, "null");
            assertTrue(Arrays.toString(rgb), rgb[i] > 200 && rgb[(i + 1) % 3] < 60 && rgb[(i + 2) % 3] < 60);
        }
        // each picture fades out over its last half second, so the red is dim near its end
        assertTrue(TestHost.meanRgb(out, 2.9, "null")[0] < 100);
        assertEquals(0, new File(AppApplication.RESIZE_PATH_TEMP).list().length); // cleared afterwards
        try (Cursor row = progress.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "_data = ?", new String[]{out.getPath()}, null)) {
            assertEquals(1, row.getCount()); // added to the library, so the slide show tab lists it
        }

        progress.findViewById(R.id.play_layout).performClick();
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayNowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), play.getStringExtra("play_path"));
    }

    @Test
    public void imageCountLimits() throws Exception {
        // Eleven images, one more than the picker accepts.
        for (int i = 0; i < 11; i++) {
            TestHost.makeMedia("image" + i + ".jpg");
        }
        // The picker is built directly with the slide_show extra, without the dashboard.
        Intent pick = new Intent().putExtra("from_where", "slide_show");
        SlideShowPreviewActivity picker = Robolectric.buildActivity(SlideShowPreviewActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.song_recycler);
        String min = picker.getString(R.string.min_image_alert);
        String max = picker.getString(R.string.max_image_alert);

        // A single pick is below the minimum: merge shows the alert and starts nothing.
        clickInRow(grid, 0, R.id.click_relative);
        picker.findViewById(R.id.merge_audio).performClick();
        assertEquals(min, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Rows 1 to 9 make ten picks in all.
        for (int i = 1; i < 10; i++) {
            clickInRow(grid, i, R.id.click_relative);
        }
        // Clears earlier toasts so the check reads the one from the eleventh tap.
        ShadowToast.reset();
        clickInRow(grid, 10, R.id.click_relative); // the eleventh is refused
        assertEquals(max, ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.merge_audio).performClick();
        // Merging with the full ten goes ahead and passes all ten paths.
        assertEquals(10, shadowOf(picker).getNextStartedActivity().getStringArrayListExtra("image_list").size());

        // the stitch screen keeps at least two: removing one of two is refused
        ArrayList<String> two = new ArrayList<>();
        two.add(new File(AppApplication.PANORAMA, "a.jpg").getPath());
        two.add(new File(AppApplication.PANORAMA, "b.jpg").getPath());
        ImageStitchPreviewActivity stitch = Robolectric.buildActivity(ImageStitchPreviewActivity.class,
                new Intent().putStringArrayListExtra("image_list", two)).setup().get();
        ShadowToast.reset();
        // Row 0's remove button is refused with the same minimum alert.
        clickInRow(stitch.findViewById(R.id.song_recycler), 0, R.id.cancel_song);
        assertEquals(min, ShadowToast.getTextOfLatestToast());
        assertEquals(2, two.size());
    }

    @Test
    public void imageEffectRules() throws Exception {
        File photo = TestHost.makeMedia("photo.jpg");
        // The editor is built directly on the photo's path, without the picker.
        ImageEffectPreviewActivity editor = Robolectric.buildActivity(ImageEffectPreviewActivity.class,
                new Intent().putExtra("image_path", photo.getAbsolutePath())).setup().get();
        View save = editor.findViewById(R.id.confirm_image);
        // Saving before any effect is chosen is refused with a toast.
        save.performClick();
        assertEquals(editor.getString(R.string.select_any_effect), ShadowToast.getTextOfLatestToast());

        clickInRow(editor.findViewById(R.id.effect_recycler), 10, R.id.cell_layout);
        ((SeekBar) editor.findViewById(R.id.blurseekbar)).setProgress(0);
        save.performClick();
        assertEquals(editor.getString(R.string.effect_start_alert), ShadowToast.getTextOfLatestToast());

        // an empty file name is refused with the dialog's message
        ((SeekBar) editor.findViewById(R.id.blurseekbar)).setProgress(2);
        save.performClick();
        Dialog dialog = enterName("");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void failedCropShowsUcropsError() throws Exception {
        TestHost.makeMedia("photo.jpg");
        // The picker is built directly for pano swipe, so a tap starts uCrop.
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class,
                new Intent().putExtra("from_where", "pano_swipe")).setup().get();
        clickInRow(picker.findViewById(R.id.song_recycler), 0, R.id.celllayout);
        Intent crop = shadowOf(picker).getNextStartedActivity();
        // On RESULT_ERROR the picker toasts the message of the throwable in EXTRA_ERROR and starts
        // no result screen.
        shadowOf(picker).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("bad image")));
        assertEquals("bad image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
