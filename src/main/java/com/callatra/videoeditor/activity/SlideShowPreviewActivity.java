/*
 * Shows every image in the device's MediaStore in a two-column grid so the user can pick 2 to 10
 * images, then opens either the slideshow settings or the image-stitch preview, chosen by the
 * "from_where" extra. onCreate loads the image paths into imagePaths and builds the adapter with a
 * selection map that starts all false. The sort menu reorders imagePaths in place and gives the
 * adapter a fresh, cleared selection map. A banner ad is added only when a network is available,
 * and it is paused, resumed and destroyed along with the activity.
 */
package com.callatra.videoeditor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForSelectedImages;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.utility.Ad_class;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SlideShowPreviewActivity extends AppCompatActivity {
    ImageView backArrow;
    RecyclerView recyclerView;
    RelativeLayout mergeAudioLayout;
    ArrayList<String> imagePaths;
    AdapterForSelectedImages adapter;
    RelativeLayout addLayout;
    AdView adView;
    String fromWhere;
    Bundle extras;

    /**
     * Reads the file path column of each external image row into a list, in the order the provider
     * returns the rows, since no sort order is passed.
     */
    private ArrayList<String> GetAllImages() {

        ArrayList<String> imagePathList = new ArrayList<>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Only DATA is read from each row; the bucket name is requested but never used.
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        Cursor cursor = getContentResolver().query(uri, projection, null,
                null, null);

        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

        String PathOfImage;
        while (cursor.moveToNext())

        {
            PathOfImage = cursor.getString(column_index_data);
            imagePathList.add(PathOfImage);
        }

        cursor.close();

        return imagePathList;


    }


    /**
     * Sets the toolbar as the action bar, finds the views and starts an empty path list, which
     * onCreate then replaces with the MediaStore results.
     */
    private void Initialize() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        recyclerView = (RecyclerView) findViewById(R.id.song_recycler);
        mergeAudioLayout = (RelativeLayout) findViewById(R.id.merge_audio);
        imagePaths = new ArrayList<>();
        LoadAdd();


    }

    private void LoadAdd() {

        addLayout = (RelativeLayout) findViewById(R.id.addlayout);

        // The banner is added only when a network is available and AppApplication returns a view,
        // and its container is made visible only in that case.
        if (AppApplication.isNetworkAvailable(SlideShowPreviewActivity.this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);


            }
        }
    }


    private void Onclick() {
        backArrow.setOnClickListener(v -> SlideShowPreviewActivity.this.onBackPressed());

        mergeAudioLayout.setOnClickListener(v -> {
            ArrayList<String> stringArrayList = adapter.getimageselected_list();
            // The selection must hold between 2 and 10 images inclusive; outside that range a
            // toast is shown and nothing opens.
            if (stringArrayList.size() < 2) {
                AppApplication.ShowCustomToast(SlideShowPreviewActivity.this, getResources().getString(R.string.min_image_alert));

            } else if (stringArrayList.size() > 10) {
                AppApplication.ShowCustomToast(SlideShowPreviewActivity.this, getResources().getString(R.string.max_image_alert));

            } else {
                // Any "from_where" value other than these two does nothing after a valid
                // selection.
                if (fromWhere.equals("slide_show")) {
                    Intent intent = new Intent(SlideShowPreviewActivity.this, SlideShowSettingActivity.class);
                    intent.putStringArrayListExtra("image_list", stringArrayList);
                    startActivity(intent);
                }
                else if (fromWhere.equals("image_stitch")) {
                    Intent intent = new Intent(SlideShowPreviewActivity.this, ImageStitchPreviewActivity.class);
                    intent.putStringArrayListExtra("image_list", stringArrayList);
                    startActivity(intent);
                }

            }
        });

    }


    /**
     * Puts the images in a fixed-size two-column grid, with a map from each position to a
     * "selected" flag that starts false.
     */
    private void SetAdapter() {

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        HashMap<Integer, Boolean> hashMap = new HashMap<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            hashMap.put(i, false);
        }
        adapter = new AdapterForSelectedImages(this, imagePaths, hashMap);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sorts paths by file modification time, newest first; passing false only sorts, while passing
     * true also resets the adapter's selection.
     */
    public void SortByNewest(boolean updateList) {
        Collections.sort(imagePaths, (string1, string2) -> {
            File file1 = new File(string1);
            File file2 = new File(string2);
            Date date1 = new Date(file1.lastModified());
            Date date2 = new Date(file2.lastModified());
            // The arguments are reversed for descending order. A missing file reports lastModified
            // 0, so it sorts last here and first in SortByOldest.
            return date2.compareTo(date1);

        });

        if (updateList) {
            if (adapter != null) {
                // The old selection map was keyed by position, which is no longer valid after
                // sorting, so every position is marked unselected again.
                HashMap<Integer, Boolean> hashMap = new HashMap<>();
                for (int i = 0; i < imagePaths.size(); i++) {
                    hashMap.put(i, false);
                }
                adapter.setUpdatedList(imagePaths, hashMap);
            }
        }


    }

    /**
     * Sorts by modification time, oldest first, and always refreshes the adapter with a cleared
     * selection.
     */
    public void SortByOldest() {
        Collections.sort(imagePaths, (string1, string2) -> {
            File file1 = new File(string1);
            File file2 = new File(string2);
            Date date1 = new Date(file1.lastModified());
            Date date2 = new Date(file2.lastModified());
            return date1.compareTo(date2);

        });
        if (adapter != null) {
            HashMap<Integer, Boolean> hashMap = new HashMap<>();
            for (int i = 0; i < imagePaths.size(); i++) {
                hashMap.put(i, false);
            }
            adapter.setUpdatedList(imagePaths, hashMap);
        }

    }

    public void SortByTitle(){
        // Orders by the file name only, not the folder, using case-sensitive String ordering, so
        // capital letters come before lower case.
        Collections.sort(imagePaths,Comparator.comparing(v-> new File(v).getName()));
        if (adapter != null) {
            HashMap<Integer, Boolean> hashMap = new HashMap<>();
            for (int i = 0; i < imagePaths.size(); i++) {
                hashMap.put(i, false);
            }
            adapter.setUpdatedList(imagePaths, hashMap);
        }
    }
    /**
     * Deletes the temporary resize file, if present, before leaving.
     */
    @Override
    public void onBackPressed() {
        File file = new File(AppApplication.RESIZE_PATH_TEMP);
        if (file.exists()) {
            file.delete();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show_preview);

        extras = getIntent().getExtras();
        if (extras != null) {
            fromWhere = extras.getString("from_where");
        }
        Initialize();
        // The query runs only after Initialize, so it replaces the empty list that Initialize
        // created.
        imagePaths = GetAllImages();
        if (imagePaths != null) {
            SetAdapter();
        }

        Onclick();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.image_sort, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Each sort option only runs when the image list is loaded, and each of them consumes the
     * click by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home item is consumed here and does nothing.
            case android.R.id.home:
                return true;
            case R.id.sort_by_newest:
                if (imagePaths != null) {
                    SortByNewest(true);
                }
                break;
            case R.id.sort_by_oldest:
                if (imagePaths != null) {
                    SortByOldest();

                }
                return true;
            case R.id.sort_by_title:
                if (imagePaths != null) {
                    SortByTitle();

                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Pauses the banner along with the activity and then asks Ad_class to load an ad.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

        Ad_class.loadAd(this);


    }

    /**
     * Resumes the banner paused in onPause before the activity resumes.
     */
    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }

        super.onResume();
    }

}
