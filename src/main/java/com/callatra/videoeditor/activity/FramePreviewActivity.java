/*
 * Shows every saved image in one folder as a swipeable pager, where the user can share or delete
 * the current image. onCreate reads the folder, start index and source tag from the intent extras,
 * sets the title and banner, then scans the folder on a background task. When the scan ends, it
 * shows either the pager at the requested index or the empty-state layout. imageList is shared by
 * the scan, the pager adapter and the click handlers. A delete removes the file, tells the other
 * screens to drop the same index, then refreshes the adapter.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.CustomPagerAdapter;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.fragment.ImageEffectFragment;
import com.callatra.videoeditor.fragment.PanoramaFragment;
import com.callatra.videoeditor.fragment.StitchImageFragment;
import com.callatra.videoeditor.fragment.VideoThumbnailFragment;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class FramePreviewActivity extends AppCompatActivity {

    RelativeLayout rightArrow, leftArrow, noDataLayout, shareLayout, deleteLayout;
    LinearLayout dataLayout;
    ViewPager pager;
    AdView adView;
    ArrayList<String> imageList;
    Bundle intentExtras;
    String savePath;
    int position;
    String fromWhere;
    ImageView backArrow;
    RelativeLayout adLayout;
    MyTextView title;

    /**
     * Runs on the background thread. Adds the absolute path of each plain file in savePath,
     * skipping subfolders and any file named .nomedia in any letter case. Returns the imagePaths
     * field itself, so imageList and imagePaths become the same list. listFiles gives null when
     * the path is not a readable directory; the loop is then skipped and an empty list comes back.
     */
    public ArrayList<String> GetAllImages() {
        File f = new File(savePath);
        File[] files = f.listFiles();
        if (files != null) {
            for (final File file : files) {
                if (file.isFile() && (!file.getName().equalsIgnoreCase(".nomedia"))) {
                    imagePaths.add(file.getAbsolutePath());
                }
            }
        }
        return imagePaths;
    }

    private void GetallData() {
        loadSongs loadSongs = new loadSongs();
        loadSongs.execute("");
    }

    /**
     * Filled only by GetAllImages and never cleared here, so each scan adds to whatever it already
     * holds.
     */
    final ArrayList<String> imagePaths = new ArrayList<>();

    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... aurl) {
            // Assigned off the main thread. The share and delete handlers check for null or empty,
            // because a tap can arrive before this runs.
            imageList = GetAllImages();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // GetAllImages never returns null, so an empty folder reaches the last branch, which
            // shows the same empty-state layout.
            if (imageList == null) {
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else if (imageList.size() != 0) {
                SetAdapter();
            } else {
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void Initialize() {
        rightArrow = (RelativeLayout) findViewById(R.id.right_arrow);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        leftArrow = (RelativeLayout) findViewById(R.id.left_arrow);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_relative);
        dataLayout = (LinearLayout) findViewById(R.id.data_layout);
        pager = (ViewPager) findViewById(R.id.pager);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        title = (MyTextView) findViewById(R.id.title);
        // fromWhere must already be read from the extras before this runs. A value that matches no
        // case leaves the title from the layout unchanged.
        switch (fromWhere) {
            case "stitch_image_fragment":
                title.setText(getResources().getString(R.string.image_stitch));
                break;
            case "video_thumbnail_fragment":
                title.setText(getResources().getString(R.string.video_thumb));
                break;
            case "extract_frame":
                title.setText(getResources().getString(R.string.extract_frame));
                break;
            case "image_effect_fragment":
                title.setText(getResources().getString(R.string.image_effect));
                break;
            case "panorama_fragment":
                title.setText(getResources().getString(R.string.pano_swipe));
                break;
        }
        LoadAdd();
    }

    /**
     * Adds a banner only when a network is present and AppApplication returns a view. Otherwise
     * adView stays null, and the lifecycle methods skip it.
     */
    private void LoadAdd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(FramePreviewActivity.this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void Onclick() {

        // Every callback is empty, so paging changes no state here. The current page is read
        // straight from the pager whenever a button is tapped.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        shareLayout.setOnClickListener(v -> {
            if (imageList == null || imageList.isEmpty()) return;
            Utils.ShareImage(FramePreviewActivity.this, imageList.get(pager.getCurrentItem()));
        });

        deleteLayout.setOnClickListener(v -> {
            if (imageList == null || imageList.isEmpty()) return;
            String name = imageList.get(pager.getCurrentItem());
            // Keeps only the file name for the dialog text. For example, "/a/b/img_3.jpg" becomes
            // "img_3.jpg".
            String n= name.substring(name.lastIndexOf("/")+1);
            // The index is captured now. If the dialog is open, it deletes this item even if the
            // pager moves later.
            ShowDeleteDialog(n, pager.getCurrentItem());
        });


        backArrow.setOnClickListener(v -> onBackPressed());
        // ViewPager clamps the target to the valid page range, so tapping past the first or last
        // image stays on that image.
        rightArrow.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        leftArrow.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
    }

    CustomPagerAdapter pg;

    /**
     * position comes from the extras and is 0 when absent. It is applied only after the adapter is
     * set, because the pager needs the items before it can move to one.
     */
    public void SetAdapter() {
        pg = new CustomPagerAdapter(FramePreviewActivity.this, imageList);
        pager.setAdapter(pg);
        pager.setCurrentItem(position);

    }

    /**
     * Builds a confirm dialog from the shared permission_alert layout, relabelling OK as Delete.
     * Tapping outside does not close it; the cancel text and the cancel icon both dismiss it.
     */
    public void ShowDeleteDialog(String name, final int selectedPosition) {
        final Dialog dialog = new Dialog(FramePreviewActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okTextView = (MyTextView) dialog.findViewById(R.id.ok_text);
        okTextView.setAllCaps(true);
        okTextView.setText(getResources().getString(R.string.delete));
        MyTextView cancelTextView = (MyTextView) dialog.findViewById(R.id.cancel_text);
        View cancelImageView = dialog.findViewById(R.id.cancel_image);
        cancelImageView.setOnClickListener(v -> dialog.dismiss());
        cancelTextView.setVisibility(View.VISIBLE);
        MyTextView messageTextView = (MyTextView) dialog.findViewById(R.id.message_text);
        messageTextView.setText(getResources().getString(R.string.delete_alert) + " " + name + " ?");
        cancelTextView.setOnClickListener(v -> dialog.dismiss());
        okTextView.setOnClickListener(v -> {
            dialog.dismiss();
            // Nothing in the list or on other screens changes unless Utils reports that the delete
            // succeeded.
            boolean b=Utils.Deleteimage(FramePreviewActivity.this, imageList.get(selectedPosition));
            if (b) {

                // Each screen gets the same pager index. That index matches their entries only
                // while their lists hold the files in the same order as this one.
                ShowCreatedAllFrameActivity.Deleteimage(selectedPosition);
                VideoThumbnailFragment.Deleteimage(selectedPosition);
                StitchImageFragment.Deleteimage(selectedPosition);
                ImageEffectFragment.Deleteimage(selectedPosition);
                PanoramaFragment.Deleteimage(selectedPosition);
                // The list is updated first, then handed to the adapter, so the pager redraws
                // without the removed page. When the last image goes, the empty-state layout is
                // shown.
                imageList.remove(selectedPosition);
                pg.setupdateddata(imageList);
                if (imageList.size() == 0) {
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_preview);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            savePath = intentExtras.getString("save_path");
            position = intentExtras.getInt("position");
            fromWhere = intentExtras.getString("frome_where");
        }
        // Extras must be read before Initialize, which picks the title from fromWhere. Onclick
        // runs while the scan may still be going.
        Initialize();
        GetallData();
        Onclick();
    }


    @Override
    protected void onDestroy() {
        // The ad view is paused, resumed and destroyed in step with the activity's own lifecycle.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
