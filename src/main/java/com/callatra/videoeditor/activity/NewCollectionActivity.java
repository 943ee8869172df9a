/*
 * Shows a screen whose three entries each open CollectionActivity, differing only in the show_type
 * extra: "more", "audio" or "video". onCreate binds the views and sets the toolbar in Initialize
 * before Onclick attaches the listeners. A banner ad is added when the network is available and
 * follows the activity's pause, resume and destroy. The toolbar menu offers share and rate through
 * AppApplication, with the save item hidden.
 */
package com.callatra.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

public class NewCollectionActivity extends AppCompatActivity {

    LinearLayout moreLinear,audioLinear,videoLinear;
    ImageView backArrow;
    AdView adView;
    RelativeLayout addLayout;
    Toolbar toolbar;

    /**
     * Sets the toolbar as the support action bar so that onCreateOptionsMenu fills it.
     */
    private void Initialize()
    {
        moreLinear=findViewById(R.id.more_linear);
        audioLinear=findViewById(R.id.audio_linear);
        videoLinear=findViewById(R.id.video_linear);
        MyTextView title=findViewById(R.id.title);
        backArrow=findViewById(R.id.back_arrow);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LoadAdd();
    }

    /**
     * Adds the banner only with a network and a non-null view from GetSmartBannerView.
     */
    private void LoadAdd()
    {
        addLayout=findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this))
        {
            adView = AppApplication.GetSmartBannerView(this);

            if (adView != null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick()
    {
        backArrow.setOnClickListener(view -> onBackPressed());

        moreLinear.setOnClickListener(view -> {
            Intent intent=new Intent(this,CollectionActivity.class);
            intent.putExtra("show_type","more");
            startActivity(intent);
        });

        audioLinear.setOnClickListener(view -> {
            Intent intent=new Intent(this,CollectionActivity.class);
            intent.putExtra("show_type","audio");
            startActivity(intent);
        });

        videoLinear.setOnClickListener(view -> {
            Intent intent=new Intent(this,CollectionActivity.class);
            intent.putExtra("show_type","video");
            startActivity(intent);
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_collection);

        Initialize();

        Onclick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.other_menu, menu);

        // The shared other_menu has a save item, which is hidden on this screen.
        menu.findItem(R.id.action_savefile).setVisible(false);

        return true;
    }

    @Override
    protected void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            // Consumes the home item without any further action.
            case android.R.id.home:
                return true;

            case R.id.action_share:
                AppApplication.shareApp(this);
                return true;

            case R.id.action_rate:
                AppApplication.rateApp(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {

        if (adView != null)
            adView.pause();

        super.onPause();

        // Ad_class.loadAd runs on every pause, after super.onPause.
        Ad_class.loadAd(this);
    }

    @Override
    public void onResume() {

        if (adView != null)
            adView.resume();

        super.onResume();
    }
}
