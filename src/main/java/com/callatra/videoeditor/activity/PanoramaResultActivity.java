/*
 * Splits the image named by the intent's data URI into equal squares cut left to right along the
 * top edge. Initialize decodes a downsampled copy and shows its squares as previews, and the
 * SaveImage task writes full-resolution squares as JPEG files into AppApplication.PANORAMA. Both
 * paths size the squares with the same loop: a square that starts at the image height shrinks
 * until the whole number of squares that fit across reaches the rounded width-to-height ratio.
 * imageWidth, sliceSize and sliceCount are shared fields, and the save task overwrites them with
 * full-resolution values. A successful save sets the post button's alpha to 1, and only then does
 * a press open the app with package com.instagram.android or its store page.
 */
package com.callatra.videoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class PanoramaResultActivity extends AppCompatActivity {

    ImageView backArrow;
    /**
     * Tile geometry in pixels: the image width, the side of each square tile, and how many tiles
     * fit across.
     */
    int imageWidth, sliceSize, sliceCount;

    final ArrayList<Bitmap> previewBitmaps = new ArrayList<>();
    MyTextView postButton,saveButton;
    LinearLayout previewContainer;
    ProgressBar progressBar;

    String imagePath;
    RelativeLayout addlayout;
    AdView adView;
    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the requested
     * size. Example: for 4000x1000 and 200x200, the halves are 2000x500. Sample size 2 passes
     * (1000, 250) and 4 passes (500, 125 fails), so the result is 4 and the decoded bitmap is
     * about 1000x250. If the image is already within the request, the result is 1.
     */
    public static int GetSampleSize(final BitmapFactory.Options options, final int requestedWidth, final int requestedHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;

        if ((height > requestedHeight) || (width > requestedWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / sampleSize) >= requestedHeight && (halfWidth / sampleSize) >= requestedWidth) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    private void Initialize() {
        final Point screenSize = new Point();
        screenSize.set(180, 1000);
        File file = new File(getIntent().getData().getPath());

        imagePath = file.getAbsolutePath();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        backArrow = findViewById(R.id.back_arrow);
        progressBar = findViewById(R.id.progressBar);
        previewContainer = findViewById(R.id.linearLayout);
        postButton = findViewById(R.id.btnPost);
        saveButton = findViewById(R.id.btnSave);

        Bitmap pic;

        // The first decode reads only the dimensions into opts, which GetSampleSize needs before
        // the real decode.
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, opts);

        opts.inSampleSize = GetSampleSize(opts, 200, 200);
        opts.inMutable = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inJustDecodeBounds = false;

        try {
            pic = BitmapFactory.decodeFile(imagePath, opts);

            imageWidth = pic.getWidth();
            sliceSize = pic.getHeight();
            double aspectRatio=((double) imageWidth /(double) sliceSize);
            // Shrink the square slice until the whole-number slice count reaches the rounded aspect ratio
            while (true) {
                // Example: for 1000x280, the ratio 3.57 rounds to 4 but only 3 squares of 280 fit.
                // The side shrinks one pixel at a time until 1000/250 = 4, giving 4 tiles of 250.
                // For 1000x250 the loop stops at once with 4 tiles.
                if ((int) Math.round(aspectRatio) <= (imageWidth / sliceSize)) {
                    sliceCount = (imageWidth / sliceSize);
                    break;
                }

                sliceSize--;
            }

            SetPreviewImages(pic);

        } catch (Exception ex)  {
            ex.printStackTrace();
        }

        LoadAdd();


    }

    private void LoadAdd() {
        addlayout = findViewById(R.id.addlayout);

            if (AppApplication.isNetworkAvailable(PanoramaResultActivity.this)) {
                adView = AppApplication.GetSmartBannerView(PanoramaResultActivity.this);
                if (adView != null) {
                    findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                    addlayout.addView(adView);
                }
        }
    }

    private void Onclick() {

        backArrow.setOnClickListener(param -> onBackPressed());

        saveButton.setOnClickListener(param -> {

            saveButton.setClickable(false);
            saveButton.setEnabled(false);

            new SaveImage().execute();

        });

        postButton.setOnClickListener(param -> {
                // Alpha reaches 1 only in showSaveResult after a successful save. At any other
                // alpha the press is ignored.
                if (postButton.getAlpha() == 1) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        // Used when the app is not installed. The store page opens only if some
                        // activity can handle the market URI, and otherwise nothing happens.
                        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
                        if (instagramIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(instagramIntent);
                        }
                    }
                }
            });
    }

    /**
     * Crops sliceCount squares from the top of the bitmap, each sliceSize to the right of the one
     * before. Any width past the last square is left out. Every preview gets layout weight 1, so
     * the tiles share the container equally.
     */
    public void SetPreviewImages(final Bitmap pic) {
        int x = 0;

        for (int i = 0; i < sliceCount; i++) {

            previewBitmaps.add(Bitmap.createBitmap(pic, x, 0, sliceSize, sliceSize));

            ImageView imageLayoutButton = new ImageView(PanoramaResultActivity.this);
            imageLayoutButton.setImageBitmap(previewBitmaps.get(i));
            imageLayoutButton.setPadding(5, 5, 5, 5);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            imageLayoutButton.setLayoutParams(params);
            previewContainer.addView(imageLayoutButton);
            x += sliceSize;

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama_result);
        Initialize();
        Onclick();

    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_savefile:
                startActivity(new Intent(PanoramaResultActivity.this, NewCollectionActivity.class));
                return true;

            case R.id.action_rate:
                AppApplication.rateApp(PanoramaResultActivity.this);
                return true;

            case R.id.action_share:
                AppApplication.shareApp(PanoramaResultActivity.this);
                return true;

        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        if (adView != null)
            adView.pause();
        super.onPause();
    }
    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    /**
     * Writes the tiles off the main thread. The save button is disabled before execute and enabled
     * again only on failure, so one successful save leaves it disabled.
     */
    class SaveImage extends AsyncTask<Void, Integer, String> {

        boolean saveFailed;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... param) {
            saveSlices(param);
            return null;
        }

        protected void onPostExecute(String result) {
            showSaveResult(result);
            super.onPostExecute(result);
        }

        protected void onProgressUpdate(Integer... values) {
            updateSaveProgress(values);
            super.onProgressUpdate(values);
        }

        protected void saveSlices(Void... param) {

            int idx, x = 0;

            try {

                File panoramaDirectory  = new File(AppApplication.PANORAMA);
                if (!panoramaDirectory.exists()) {
                    panoramaDirectory.mkdirs();
                }

                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(imagePath, options);

                // The geometry is recomputed from the file's full-resolution bounds, not from the
                // sampled preview. The saved tiles are therefore full size, and these values
                // replace the preview ones in the shared fields.
                imageWidth = options.outWidth;
                sliceSize = options.outHeight;

                double aspectRatio=((double) imageWidth /(double) sliceSize);
                while (true) {
                    if ((int) Math.round(aspectRatio) <= (imageWidth / sliceSize)) {
                        sliceCount = (imageWidth / sliceSize);
                        break;
                    }

                    sliceSize--;
                }

                String[]  savedPaths = new String[sliceCount];

                // One region decoder is opened for all tiles and reads only each square from the
                // file, not the whole image.
                BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(imagePath, true);

                for (idx = 0; idx < sliceCount; idx++) {
                    publishProgress(idx);

                    // The name joins the app name, the current time in milliseconds, the tile index
                    // and the source file's last path segment.
                    File slicedImageFile = new File(AppApplication.PANORAMA, String.format(Locale.US, "%s_%d_%d%s",
                            getResources().getString(R.string.app_name), System.currentTimeMillis(), idx, getIntent().getData().getLastPathSegment()));
                    savedPaths[idx] = slicedImageFile.toString();

                    // The region matches the preview crop scaled to full resolution: a sliceSize
                    // square that starts at x on the top edge.
                    Bitmap img = regionDecoder.decodeRegion(new Rect(x, 0, x + sliceSize, sliceSize), null);

                    FileOutputStream out = new FileOutputStream(slicedImageFile);

                    // Each tile is compressed at JPEG quality 100 into its own file.
                    img.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    out.flush();
                    out.close();

                    if (img != null) {
                        img.recycle();
                    }

                    x += sliceSize;

                }

                regionDecoder.recycle();

                // Registers the written paths with the media scanner so gallery apps can list the
                // tiles.
                MediaScannerConnection.scanFile(PanoramaResultActivity.this, savedPaths, null, null);

            } catch (Exception ex) {
                // Failures are printed and flagged, and the task still finishes through onPostExecute.
                saveFailed = true;
                System.out.println("" + ex);
                ex.printStackTrace();
            }

        }

        protected void showSaveResult(String param) {

            // On failure, the progress bar is hidden and the save button is enabled again so the
            // user can retry. No toast is shown.
            if (saveFailed) {
                progressBar.setVisibility(View.GONE);
                saveButton.setClickable(true);
                saveButton.setEnabled(true);
                return;
            }

            AppApplication.ShowCustomToast(PanoramaResultActivity.this,getResources().getString(R.string.save_to_gallery));

            postButton.setAlpha(1f);

            progressBar.setVisibility(View.GONE);

        }

        protected void updateSaveProgress(Integer... param) {

            Objects.toString(param[0]);
            int progress =param[0].intValue();
            int max = 100/sliceCount;
            // Progress uses integer steps of 100/sliceCount. With 3 tiles each step is 33, so
            // indexes 0, 1 and 2 show 0, 33 and 66.
            progressBar.setProgress(100/sliceCount*param[0].intValue());
        }

    }

}
