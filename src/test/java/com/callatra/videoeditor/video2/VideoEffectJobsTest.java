/*
 * Runs each effect editor up to its job: it picks an effect or colour, sets seekbars or a range,
 * confirms, names the output with nameAndNext, and checks the extras of the progress intent that
 * comes back. Each test then hands that intent and the expected output file to expectFailure from
 * VideoEditJobsTest. The frame colour travels through a real ChooseColorActivity whose result is
 * fed back by hand. The watermark tests first give the shadow retriever a 320x240 frame, so the
 * saved overlay PNG can be checked for that size through TestHost.probe.
 */
package com.callatra.videoeditor.video2;

import static com.callatra.videoeditor.TestHost.clickInRow;
import static com.callatra.videoeditor.video2.VideoEditJobsTest.expectFailure;
import static com.callatra.videoeditor.video2.VideoEditJobsTest.nameAndNext;
import static com.callatra.videoeditor.TestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;


import com.callatra.videoeditor.R;
import com.callatra.videoeditor.TestHost;
import com.callatra.videoeditor.activity.ChooseColorActivity;
import com.callatra.videoeditor.activity.EffectProgressActivity;
import com.callatra.videoeditor.activity.NewAddedProgressActivity;
import com.callatra.videoeditor.activity.SelectImageActivity;
import com.callatra.videoeditor.activity.ShowWatermarkPreviewActivity;
import com.callatra.videoeditor.activity.VideoColorEffectActivity;
import com.callatra.videoeditor.activity.VideoEffectPreviewActivity;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.widget.CrystalRangeSeekbar;
import com.callatra.videoeditor.widget.MyEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/**
 * VideoActivity tiles 15, 22 and 23: a video effect (the frame effect, with its colour from
 * ChooseColorActivity), the colour overlay and the text and image watermarks. Every one of these
 * commands carries hidden values, so each run ends in its progress screen's failure state.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEffectJobsTest {

    /**
     * Kept beside the Video because the watermark tests need its path for the retriever frame and
     * the video_path extra.
     */
    private File clipFile;
    private Video clip;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        clipFile = TestHost.makeMedia("clip.mp4");
        clip = video(clipFile);
    }

    @Test
    public void frameEffectSendsItsWidthAndThePickedColourAndShowsTheFailure() throws Exception {
        VideoEffectPreviewActivity editor = Robolectric.buildActivity(VideoEffectPreviewActivity.class, editorIntent(VideoEffectPreviewActivity.class)).setup().get();
        // Picking row 14 shows the frame settings panel, whose seekbar sets the value sent as
        // frame_width.
        clickInRow(editor.findViewById(R.id.effect_recycler), 14, R.id.cell_layout);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frame_setting_relative).getVisibility());
        ((SeekBar) editor.findViewById(R.id.frameseekbar)).setProgress(12);

        // The colour comes from ChooseColorActivity, started for its result.
        editor.findViewById(R.id.frame_color_image).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ChooseColorActivity.class.getName(), request.getComponent().getClassName());
        ChooseColorActivity chooser = Robolectric.buildActivity(ChooseColorActivity.class, request).setup().get();
        // Tapping colour row 3 finishes the chooser at once with its result.
        clickInRow(chooser.findViewById(R.id.color_recycler), 3, R.id.cell_layout);
        assertTrue(chooser.isFinishing());
        // Robolectric does not link the two activities, so the chooser's result code and intent
        // are handed to the editor by hand.
        shadowOf(editor).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        editor.findViewById(R.id.confirm_image).performClick();
        Intent intent = nameAndNext(editor, "framed");
        assertEquals(EffectProgressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("video_effect", intent.getStringExtra("from_where"));
        // The effect name is the one AppApplication.getvalue gives for the key t_14.
        assertEquals(AppApplication.getvalue("t_14"), intent.getStringExtra("effect_name"));
        assertEquals(12, intent.getIntExtra("frame_width", 0));
        // The expected colour is entry 3 of color_effect_array, the same index tapped in the
        // chooser.
        int indigo = editor.getResources().getIntArray(R.array.color_effect_array)[3];
        assertEquals(indigo, intent.getIntExtra("frame_color", 0));
        expectFailure(EffectProgressActivity.class, intent, new File(AppApplication.VIDEO_EFFECT_PATH, "framed.mp4"));
    }

    @Test
    public void colourOverlaySendsColourAndOpacityAndShowsTheFailure() throws Exception {
        VideoColorEffectActivity editor = Robolectric.buildActivity(VideoColorEffectActivity.class, editorIntent(VideoColorEffectActivity.class)).setup().get();
        // Colour row 4 at opacity 60 must arrive as colour "#2196F3" and opacity 0.6.
        clickInRow(editor.findViewById(R.id.effect_recycler), 4, R.id.cell_layout);
        ((SeekBar) editor.findViewById(R.id.opacityseekbar)).setProgress(60);
        editor.findViewById(R.id.confirm_image).performClick();

        Intent intent = nameAndNext(editor, "tinted");
        assertEquals(EffectProgressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppApplication.getvalue("color_overlay"), intent.getStringExtra("effect_name"));
        assertEquals("#2196F3", intent.getStringExtra("color"));
        // The 0.0001 delta allows for rounding in the double.
        assertEquals(0.6, intent.getDoubleExtra("opacity", 0), 0.0001);
        expectFailure(EffectProgressActivity.class, intent, new File(AppApplication.OVERLAY_PATH, "tinted.mp4"));
    }

    @Test
    public void textWatermarkSendsTheOverlayAndRangeAndShowsTheFailure() throws Exception {
        ShowWatermarkPreviewActivity editor = watermarkScreen();
        editor.findViewById(R.id.add_text).performClick();
        ((MyEditText) editor.findViewById(R.id.add_edittext)).setText("Callatra");
        editor.findViewById(R.id.confirm_image).performClick();
        ((CrystalRangeSeekbar) editor.findViewById(R.id.ranageseekbar)).setMinStartValue(1000).setMaxStartValue(2000).apply();
        editor.findViewById(R.id.watermark).performClick();

        Intent intent = nameAndNext(editor, "signed");
        assertWatermarkIntent(intent, 1000, 2000);
        expectFailure(NewAddedProgressActivity.class, intent, new File(AppApplication.WATERMARK_PATH, "signed.mp4"));
    }

    @Test
    public void imageWatermarkTakesThePickedImageAndShowsTheFailure() throws Exception {
        // A single 64x64 frame from a lavfi colour source, saved as PNG, serves as the logo.
        File logo = TestHost.makeMedia("logo.png", "-f", "lavfi", "-i", "color=c=yellow:s=64x64", "-frames:v", "1");
        ShowWatermarkPreviewActivity editor = watermarkScreen();
        assertEquals("0:03", ((TextView) editor.findViewById(R.id.max_value)).getText().toString()); // the clip's range on opening
        editor.findViewById(R.id.add_image).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectImageActivity.class.getName(), request.getComponent().getClassName());
        // The image picker is told that it serves the watermark.
        assertEquals("watermark", request.getStringExtra("from_where"));
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("image_path", logo.getAbsolutePath()));
        editor.findViewById(R.id.watermark).performClick();

        Intent intent = nameAndNext(editor, "stamped");
        // No range was moved, so the whole clip, 0 to 3000 ms, is expected, matching the 0:03
        // shown on opening.
        assertWatermarkIntent(intent, 0, 3000);
        expectFailure(NewAddedProgressActivity.class, intent, new File(AppApplication.WATERMARK_PATH, "stamped.mp4"));
    }

    /** The device's retriever gives the first frame; the sticker layer takes its size after 500 ms. */
    private ShowWatermarkPreviewActivity watermarkScreen() {
        // A 320x240 frame at time 1, the size the saved overlay must have.
        ShadowMediaMetadataRetriever.addFrame(clipFile.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ShowWatermarkPreviewActivity editor = Robolectric.buildActivity(ShowWatermarkPreviewActivity.class, editorIntent(ShowWatermarkPreviewActivity.class)).setup().get();
        // 600 ms passes the sticker layer's delay; the second idle runs whatever that delayed work
        // posted.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** The sticker layer is saved as a PNG the size of the video frame and sent with the range. */
    private void assertWatermarkIntent(Intent intent, int min, int max) throws Exception {
        assertEquals(NewAddedProgressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("add_watermark", intent.getStringExtra("from_where"));
        assertEquals(clipFile.getAbsolutePath(), intent.getStringExtra("video_path"));
        // This is the double overload with delta 20, so an expected 1000 accepts 980 to 1020, and
        // the -1 default fails when the extra is missing.
        assertEquals(min, intent.getIntExtra("min_range", -1), 20);
        assertEquals(max, intent.getIntExtra("max_range", -1), 20);
        File overlay = new File(intent.getStringExtra("image_path"));
        // Both watermark runs expect this fixed temp file, not a file named after the output.
        assertEquals(new File(AppApplication.WATERMARK_PATH_TEMP, "temp_watermark_image.png"), overlay);
        String size = TestHost.probe(overlay, "stream=codec_name,width,height");
        // The probe's lines must show png and the 320x240 frame size, in that order.
        assertTrue(size, size.contains("codec_name=png\nwidth=320\nheight=240"));
    }

    /**
     * Only the clip goes to the editor.
     */
    private Intent editorIntent(Class<? extends Activity> editor) {
        return new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("video", clip);
    }

}
