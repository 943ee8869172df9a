/*
 * Lists every image path the media store returns in a two-column grid, newest first, and acts on a
 * tapped image according to the "from_where" extra in the launching intent. For "pano_swipe" the
 * image goes to a UCrop crop screen. The crop result comes back through onActivityResult and is
 * passed on to PanoramaResultActivity. For "image_effect" the path opens
 * ImageEffectPreviewActivity, and for "watermark" it is handed back to the caller as this
 * activity's result. The images list is shared by the loader, the three sorts and the adapter, and
 * menu sorts reorder it in place before passing it to the adapter. A banner ad, when one was
 * added, follows the activity's pause, resume and destroy.
 */
package com.callatra.videoeditor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForSelectImage;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.ImageClickInterface;
import com.callatra.videoeditor.utility.Ad_class;
import com.google.android.gms.ads.AdView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Receives grid taps from AdapterForSelectImage through ImageClickInterface.OnImageItemClick.
 */
public class SelectImageActivity extends AppCompatActivity implements ImageClickInterface {

    // Widgets...
    RecyclerView recyclerView;
    ImageView backArrow;
    RelativeLayout mergeAudioLayout;
    /**
     * Stays null when there is no network or no banner view is returned, which is why each
     * lifecycle method null-checks it.
     */
    AdView adView;
    RelativeLayout adLayout;
    AdapterForSelectImage adapter;

    Bundle extras;

    /**
     * Filled once in onCreate and then sorted in place; the sort methods hand the reordered list
     * to the adapter through setUpdatedList.
     */
    ArrayList<String> images;
    //bundle value.used for from where class call
    String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show_preview);

        // With no extras fromWhere stays null, and every tap then ends in the error toast.
        extras = SelectImageActivity.this.getIntent().getExtras();
        if (extras != null) {
            fromWhere = extras.getString("from_where");
        }
        Initialize();
        images = GetAllImages();
        if (images != null) {
            // The adapter does not exist yet, so the sort runs with false and SetAdapter then
            // binds the list already in newest-first order.
            SortByNewest(false);
            SetAdapter();
        }
        Onclick();
    }

    private void Initialize() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backArrow = findViewById(R.id.back_arrow);
        recyclerView = findViewById(R.id.song_recycler);
        mergeAudioLayout = findViewById(R.id.merge_audio);
        mergeAudioLayout.setVisibility(View.GONE);
        final ArrayList<String> images = new ArrayList<>();
        //load the add
        LoadAdd();
    }

    //load smart add on the banner
    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        //set the smart add on the banner if internet is available on the mobile and smart add set on the banner
        if (AppApplication.isNetworkAvailable(this) && (adView = AppApplication.GetSmartBannerView(this)) != null) {
            findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
            adLayout.addView(adView);
        }
    }

    //on click listener
    private void Onclick() {
        backArrow.setOnClickListener(view -> onBackPressed());
    }

    //set images on adapter through recyclerview
    private void SetAdapter() {
        // setHasFixedSize tells RecyclerView that changes to its items do not change the
        // RecyclerView's own size.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForSelectImage(this, images);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }

    // get all images from the media store
    private ArrayList<String> GetAllImages() {
        ArrayList<String> images = new ArrayList<>();
        Uri uri;
        Cursor cursor;
        int column_index_data;
        String absolutePathOfImage = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Only the DATA column, holding the file path, is read back; no selection or sort order is
        // given, so ordering is left to SortByNewest.
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        cursor = this.getContentResolver().query(uri, projection, null,
                null, null);
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);
            images.add(absolutePathOfImage);
        }
        cursor.close();
        return images;
    }

    //sort images in new to old order
    public void SortByNewest(boolean isNotify) {
        // The comparator reads file2's time as the left operand, so the order is descending.
        // Example: file1 modified at 100 and file2 at 200 gives 200.compareTo(100) > 0, which puts
        // file1 after file2. File.lastModified returns 0 for a missing file, so such paths sort
        // last.
        Collections.sort(images, (file1, file2) -> {
            File file11 = new File(file1);
            File file22 = new File(file2);
            Date dt1 = new java.sql.Date(file22.lastModified());
            java.sql.Date dt2 = new java.sql.Date(file11.lastModified());
            return dt1.compareTo(dt2);
        });
        // onCreate passes false because the adapter is built afterwards; the sort menu passes
        // true.
        if (isNotify) {
            if (adapter != null) {
                adapter.setUpdatedList(images);
            }
        }
    }

    //sort images in old to new order
    public void SortByOldest() {
        // The operands are swapped compared with SortByNewest, giving ascending order: times 100
        // and 200 give 100.compareTo(200) < 0, so the older file comes first.
        Collections.sort(images, (file1, file2) -> {
            File file11 = new File(file1);
            File file22 = new File(file2);
            java.sql.Date dt2 = new java.sql.Date(file11.lastModified());
            Date dt1 = new Date(file22.lastModified());
            return dt2.compareTo(dt1);
        });
        if (adapter != null) {
            adapter.setUpdatedList(images);
        }
    }

    //sort images in title
    public void SortByTitle() {
        // Compares only the final name segment in String natural order, which is case-sensitive,
        // so "B.jpg" sorts before "a.jpg".
        Collections.sort(images, Comparator.comparing(o -> new File(o).getName()));
        if (adapter != null) {
            adapter.setUpdatedList(images);
        }
    }

    //work when call start activity for result
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a successful result carrying UCrop's request code is handled. An error result is
        // shown whatever the request code, and a cancelled crop does nothing.
        if (RESULT_OK == resultCode) {
            if (requestCode == UCrop.REQUEST_CROP) {
                CropImage(result);
            }
        } else if (resultCode== UCrop.RESULT_ERROR) {
            ShowError(result);
        }
    }

    //show the image in dialog and allow for crop
    private void ShowDialog(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(false);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.SCALE);
        // The first argument is the index of the preselected entry, here the 2:1 ratio; the list
        // offers widths from 1 to 10 times the height.
        options.setAspectRatioOptions(1,
                new AspectRatio("1", 1, 1),
                new AspectRatio("2", 2, 1),
                new AspectRatio("3", 3, 1),
                new AspectRatio("4", 4, 1),
                new AspectRatio("5", 5, 1),
                new AspectRatio("6", 6, 1),
                new AspectRatio("7", 7, 1),
                new AspectRatio("8", 8,1),
                new AspectRatio("9", 9,1),
                new AspectRatio("10",10,1));
        // A count of 0 draws no grid rows, and the column count set below does the same for
        // columns.
        options.setCropGridRowCount(0);
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarTitle(getResources().getString(R.string.pano_swipe));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white));
        options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
        options.setCropGridColumnCount(0);
        options.setCompressionQuality(100); //set Max size
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Every crop is written to the same cache file, so each one replaces the last; start(this)
        // launches UCrop for a result under UCrop.REQUEST_CROP.
        UCrop.of(uri,  Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpeg")))
                .useSourceImageAspectRatio()
                .withOptions(options)
                .start(this);
    }

    //receive the cropped image and open it for creating the panoramic image
    private void CropImage(@NonNull Intent result) {
        // UCrop.getOutput gives back the destination set in ShowDialog; when it is null, the crop
        // alert toast is shown instead.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Intent intent = new Intent(SelectImageActivity.this,PanoramaResultActivity.class);
            intent.setData(resultUri);
            startActivity(intent);
        } else {
            AppApplication.ShowCustomToast(this, SelectImageActivity.this.getResources().getString(R.string.crop_image_alert));
        }
    }

    //show error if crop not perform properly
    private void ShowError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        // Fallback text used when UCrop supplies no Throwable.
        String msg = "Unexpected Error";
        if (cropError != null) {
            Log.e("MainActivity", "handleCropError: ", cropError);
            msg = cropError.getMessage();
        }
        AppApplication.ShowCustomToast(this, msg);
    }

    //on click on item of recyclerview
    @Override
    public void OnImageItemClick(String path, int pos) {
        try {
            // If fromWhere is null the switch throws, and the catch below logs it and shows an
            // error toast. Unknown values do nothing.
            switch (fromWhere) {
                case "pano_swipe":
                    if (path != null) {
                        // Below Android N a plain file URI is used. From N on, a FileProvider
                        // content URI is built from the same path, and its authority string has to
                        // match a provider the app declares.
                        ShowDialog(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ?
                                Uri.fromFile(new File(path)) :
                                FileProvider.getUriForFile(SelectImageActivity.this,
                                        "com.callatra.videoeditor.provider", new File(path)));
                    }
                    break;

                case "image_effect":
                    if (path != null) {
                        Intent intent = new Intent(SelectImageActivity.this, ImageEffectPreviewActivity.class);
                        intent.putExtra("image_path",path);
                        startActivity(intent);
                    }
                    break;

                case "watermark":
                    // Returns the tapped path under "image_path" to the activity that started this
                    // one for a result, then closes this screen.
                    Intent intent = new Intent();
                    intent.putExtra("image_path",path);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        } catch (Exception e) {
            Log.e("SelectImageActivity", "OnImageItemClick failed for " + fromWhere, e);
            AppApplication.ShowCustomToast(this, "Unexpected Error");
        }
    }

    //on back pressed
    @Override
    public void onBackPressed() {
        //delete the temporary resized file
        File file = new File(AppApplication.RESIZE_PATH_TEMP);
        // exists() guards the delete, and the boolean the delete returns is not checked before the
        // normal back handling runs.
        if (file.exists()) {
            file.delete();
        }
        super.onBackPressed();
    }

    //create option menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_sort, menu);
        return true;
    }

    //sort menu item selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.sort_by_newest:
                if (images != null) {
                    // true makes the re-sorted list reach the adapter; the other two sorts always
                    // notify when the adapter exists.
                    SortByNewest(true);
                }
                return true;

            case R.id.sort_by_oldest:
                if (images != null) {
                    SortByOldest();
                }
                return true;

            case R.id.sort_by_title:
                if (images != null) {
                    SortByTitle();
                }
                return true;

            case android.R.id.home:
                // The home item is consumed without navigating; leaving goes through the back
                // arrow or system back.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //ad pause
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Ad_class.loadAd is called on every pause, after the banner is paused and super.onPause
        // has run.
        Ad_class.loadAd(this);
    }

    //add resume
    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    //add destroy
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
