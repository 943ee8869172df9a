package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForImageList;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Shows the images chosen for the slide show ("image_list") and, after the output name is
 * entered, starts ShowVideoProgressActivity in "make_slide_show" mode with them.
 */
public class SlideShowSettingActivity extends AppCompatActivity
{
    RecyclerView imageRecycler;
    RelativeLayout createLayout, addLayout;
    ImageView backArrow;
    ArrayList<String> imageList;
    AdView adView;

    private void Initialize()
    {
        backArrow = findViewById(R.id.back_arrow);
        imageRecycler = findViewById(R.id.image_recycler);
        createLayout = findViewById(R.id.create_layout);
        LoadAdd();
    }

    private void LoadAdd()
    {
        addLayout = findViewById(R.id.addlayout);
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
        backArrow.setOnClickListener(v -> onBackPressed());
        createLayout.setOnClickListener(v -> ShowFileNameDialog());
    }

    private void SetAdapter()
    {
        imageRecycler.setLayoutManager(new LinearLayoutManager(this));
        imageRecycler.setHasFixedSize(true);
        imageRecycler.setAdapter(new AdapterForImageList(this, imageList));
    }

    public void ShowFileNameDialog()
    {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView errorTextView = dialog.findViewById(R.id.error_message_text);
        MyEditText editText = dialog.findViewById(R.id.filename_edittext);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.cancel_text).setOnClickListener(v -> dialog.dismiss());
        editText.setText(AppApplication.getAutoGenerateName(getResources().getString(R.string.app_name)));
        dialog.findViewById(R.id.ok_text).setOnClickListener(v -> {
            String fileName = editText.getText().toString();
            if (fileName.isEmpty())
            {
                errorTextView.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(editText, errorTextView);
            }
            else
            {
                dialog.dismiss();
                Intent intent = new Intent(this, ShowVideoProgressActivity.class);
                intent.putExtra("from_where", "make_slide_show");
                intent.putExtra("file_name", fileName);
                intent.putStringArrayListExtra("selected_path", imageList);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show_setting);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            imageList = extras.getStringArrayList("image_list");
        Initialize();
        SetAdapter();
        Onclick();
    }

    @Override
    protected void onDestroy() {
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
        Ad_class.loadAd(this);
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
