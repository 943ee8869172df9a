/*
 * Image-tools dashboard: a three-column grid of four entries, each opening an image editing
 * screen, plus links to saved files, feedback, change log and rating. menuIcons and menuTitles are
 * paired by index to build the grid. The tapped index flows from OnDashMoreItemClick through a
 * storage permission check to NextMoreScreen. If a permission prompt interrupts that path,
 * selectedIndex carries the index across to onRequestPermissionsResult, which resumes it once
 * access is granted. The banner ad is attached in onCreate and follows the activity's pause,
 * resume and destroy calls.
 */
package com.callatra.videoeditor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForDashBoardMoreInfo;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.DashboardClickInterface;
import com.callatra.videoeditor.widget.MyTextView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

public class ImageActivity extends AppCompatActivity implements DashboardClickInterface {

    RecyclerView moreRecycler;
    /**
     * Paired by index with menuTitles, which Initialize fills in. Both must keep the same length
     * and order, or grid cells get the wrong icon or label.
     */
    final int[] menuIcons = {R.drawable.btn_image_effect
            , R.drawable.cut
            ,R.drawable.btn_stitch_image,R.drawable.btn_slide
    };
    String[] menuTitles;
    AdapterForDashBoardMoreInfo dashAdapter;
    LinearLayout rateUsLayout, saveFileLayout, feedbackLayout, changeLogLayout;
    AdView adView;
    ImageView ivPerview, ivBg, ivBack;
    RelativeLayout relativeLayout;
    /**
     * Request code that lets onRequestPermissionsResult recognise the answer to this screen's
     * storage request.
     */
    private static final int MORE_PERMISSION = 5647;
    /**
     * -1 until the first tap. Set before the permission check so the index survives the
     * asynchronous permission prompt.
     */
    int selectedIndex = -1;


    /**
     * Before API 23, permissions are granted at install, so the screen opens at once. From API 23
     * on, it opens at once only if read storage access is already granted; otherwise the system
     * prompt is shown and navigation waits for its result.
     */
    private void CheckMorePermission(int selectedItem) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MORE_PERMISSION);
            } else {
                NextMoreScreen(selectedItem);
            }
        } else {
            NextMoreScreen(selectedItem);
        }
    }

    private void Initialize() {
        ivPerview = (ImageView) findViewById(R.id.ivPerview);
        ivBack = (ImageView) findViewById(R.id.back_arrow);
        ivBg = (ImageView) findViewById(R.id.ivBg);
        Glide.with(ImageActivity.this)
                .load(R.drawable.all_banner)
                .dontAnimate()
                .into(ivBg);
        // The order here fixes which index each grid cell reports, and so which branch
        // NextMoreScreen takes.
        menuTitles = new String[]{getResources().getString(R.string.image_effect)
                , getResources().getString(R.string.pano_swipe)
                , getResources().getString(R.string.image_stitch)
                ,getResources().getString(R.string.slide_show)};
        moreRecycler = (RecyclerView) findViewById(R.id.join_audio_list);
        rateUsLayout = (LinearLayout) findViewById(R.id.rateus);
        changeLogLayout = (LinearLayout) findViewById(R.id.changelog);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedback);
        saveFileLayout = (LinearLayout) findViewById(R.id.save_file);
    }


    /**
     * Records a click through AppApplication, then maps the grid index to a screen and a
     * from_where tag. Indexes 0 and 1 open SelectImageActivity; 2 and 3 open
     * SlideShowPreviewActivity. Any other index only records the click.
     */
    private void NextMoreScreen(int selectedItem) {
        AppApplication.AddClickEvent();
        if (selectedItem == 0) {
            Intent in = new Intent(ImageActivity.this, SelectImageActivity.class);
            in.putExtra("from_where", "image_effect");
            startActivity(in);
        } else if (selectedItem == 1) {
            Intent in = new Intent(ImageActivity.this, SelectImageActivity.class);
            in.putExtra("from_where", "pano_swipe");
            startActivity(in);
        }else if (selectedItem == 2) {
            Intent in = new Intent(ImageActivity.this, SlideShowPreviewActivity.class);
            in.putExtra("from_where", "image_stitch");
            startActivity(in);
        }else if (selectedItem == 3) {
            Intent in = new Intent(ImageActivity.this, SlideShowPreviewActivity.class);
            in.putExtra("from_where", "slide_show");
            startActivity(in);
        }

    }

    private void Onclick() {

        // The preview image and the saved-files row both open CollectionActivity but pass
        // different show_type values, "video" and "more".
        ivPerview.setOnClickListener(v -> {
            Intent ins = new Intent(ImageActivity.this, CollectionActivity.class);
            ins.putExtra("show_type", "video");
            startActivity(ins);
        });

        saveFileLayout.setOnClickListener(v -> {
            Intent in = new Intent(ImageActivity.this, CollectionActivity.class);
            in.putExtra("show_type", "more");
            startActivity(in);
        });

        ivBack.setOnClickListener(v -> onBackPressed());

        feedbackLayout.setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email. The
            // subject is the app name followed by the feedback label.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "feedback@mail.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.feedback_single));
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.choose_client)));
        });

        changeLogLayout.setOnClickListener(v -> {
            startActivity(new Intent(ImageActivity.this, ChangeLogActivity.class));
        });

        rateUsLayout.setOnClickListener(v -> {
            AppApplication.rateApp(ImageActivity.this);
        });
    }

    private void SetAdapetr() {
        // Three columns, so the four entries fill one full row and one partial row. Nested
        // scrolling is off so the grid scrolls with its parent layout.
        moreRecycler.setLayoutManager(new GridLayoutManager(ImageActivity.this, 3));
        moreRecycler.setHasFixedSize(true);
        moreRecycler.setNestedScrollingEnabled(false);
        dashAdapter = new AdapterForDashBoardMoreInfo(ImageActivity.this, menuIcons, menuTitles);
        dashAdapter.setinterface(this);
        moreRecycler.setAdapter(dashAdapter);
    }

    @Override
    public void OnDashMoreItemClick(int i) {
        selectedIndex = i;
        CheckMorePermission(i);
    }

    @Override
    public void OnDashVideoItemClick(int i) {

    }

    @Override
    public void OnDashAudioItemClick(int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dash_fragment);
        MyTextView title = (MyTextView) findViewById(R.id.title);
        title.setText(R.string.edit_image);
        relativeLayout = (RelativeLayout) findViewById(R.id.addlayout);
        // The banner is added only when a network is present and AppApplication supplies a view.
        // Otherwise adView stays null and the lifecycle methods skip it.
        if (AppApplication.isNetworkAvailable(ImageActivity.this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                relativeLayout.addView(adView);
            }
        }
        // The views and titles must exist before the adapter is built from them, and the adapter
        // before the click handlers.
        Initialize();
        SetAdapetr();
        Onclick();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MORE_PERMISSION) {
            // An empty result array means the request ended without an answer, so nothing happens
            // and the user can tap again.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Reuses the index saved by OnDashMoreItemClick, because the callback
                        // carries only the permission outcome.
                        NextMoreScreen(selectedIndex);
                    } catch (SecurityException se) {
                        System.out.println("SecurityException:\n" + se);
                    }
                } else {
                    // On denial, the dialog's action opens this app's system settings page,
                    // identified by its package name, where the permission can be granted by hand.
                    AppApplication.ShowPermissionDialog(ImageActivity.this, getResources().getString(R.string.storage_permission_alert), dialog -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    });
                }
            }
        }
    }

}
