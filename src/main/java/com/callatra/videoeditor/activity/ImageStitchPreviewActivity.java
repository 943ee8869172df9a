/*
 * Lets the user choose two or more images from the list passed in the intent, pick a vertical or
 * horizontal layout, and name the output, then hands it all to NewAddedProgressActivity. The
 * chosen layout is stored only in the two buttons' alpha: the active one is dimmed to 0.8f and the
 * other set to 1.0f. Every layout switch rebuilds the adapter with a fresh selection map, so
 * earlier picks are cleared. The merge button reads the picks from the current adapter and the
 * layout from the horizontal button's alpha before opening the file-name dialog.
 */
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
import com.callatra.videoeditor.adapter.AdapterForStitchImage;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageStitchPreviewActivity extends AppCompatActivity {

    RelativeLayout horizontalLayout, verticalLayout, mergeButton, adLayout;
    RecyclerView imageRecycler;
    /**
     * Taken from the "image_list" extra. Stays null when the intent has no extras.
     */
    ArrayList<String> imageList;
    AdapterForStitchImage stitchAdapter;
    AdView adView;
    Bundle intentExtras;
    ImageView backArrow;

    private void Initialize() {
        verticalLayout = (RelativeLayout) findViewById(R.id.vertical_relative);
        horizontalLayout = (RelativeLayout) findViewById(R.id.horizontal_relative);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        imageRecycler = (RecyclerView) findViewById(R.id.song_recycler);
        mergeButton = (RelativeLayout) findViewById(R.id.merge_audio);
        LoadAdd();
    }

    private void LoadAdd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(ImageStitchPreviewActivity.this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void Onclick() {

        horizontalLayout.setOnClickListener(v -> {
            // Tapping the already active button does nothing, so the user's picks are not reset.
            if (horizontalLayout.getAlpha() != 0.8f) {
                verticalLayout.setAlpha(1.0f);
                horizontalLayout.setAlpha(0.8f);
                if (imageList != null) {
                    SetHorizontalAdapter();
                }
            }
        });

        verticalLayout.setOnClickListener(v -> {
            if (verticalLayout.getAlpha() != 0.8f) {
                horizontalLayout.setAlpha(1.0f);
                verticalLayout.setAlpha(0.8f);
                if (imageList != null) {
                    SetAdapter();
                }

            }
        });
        backArrow.setOnClickListener(v -> onBackPressed());
        mergeButton.setOnClickListener(v -> {
            // stitchAdapter is null only if no adapter has been built yet.
            if(stitchAdapter!=null) {
                ArrayList<String> list=  stitchAdapter.getselected_list();
                // At least two picks are needed to stitch; with fewer, a toast is shown and no
                // dialog opens.
                if(list.size()<2){
                    AppApplication.ShowCustomToast(ImageStitchPreviewActivity.this,getResources().getString(R.string.min_image_alert));
                }else {

                    int compare = Float.compare(verticalLayout.getAlpha(), 0.8f);
                    String selectedType;
                    // Horizontal only when its button is exactly at the dimmed 0.8f; every other
                    // state, including the starting state, counts as vertical.
                    if (horizontalLayout.getAlpha() == 0.8f) {
                        selectedType = "horizontal";
                    } else {
                        selectedType = "vertical";
                    }
                    ShowFileNameDialog(list, selectedType);
                }
            }
        });
    }

    /**
     * Vertical list. imageList must be non-null here; the click handlers check this before
     * calling. The map marks every position unselected, for example three images give {0:false,
     * 1:false, 2:false}.
     */
    public void SetAdapter() {
        imageRecycler.setLayoutManager(new LinearLayoutManager(ImageStitchPreviewActivity.this));
        imageRecycler.setHasFixedSize(true);
        HashMap<Integer, Boolean> mapSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < imageList.size(); i++) {
            mapSelected.put(i, false);
        }
        stitchAdapter = new AdapterForStitchImage(ImageStitchPreviewActivity.this, imageList, mapSelected);
        imageRecycler.setAdapter(stitchAdapter);

    }

    /**
     * Same as SetAdapter but with a horizontal list. The new adapter and map replace the old ones,
     * so earlier picks are dropped.
     */
    public void SetHorizontalAdapter() {
        imageRecycler.setLayoutManager(new LinearLayoutManager(ImageStitchPreviewActivity.this, RecyclerView.HORIZONTAL, false));
        imageRecycler.setHasFixedSize(true);
        HashMap<Integer, Boolean> mapSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < imageList.size(); i++) {
            mapSelected.put(i, false);
        }
        stitchAdapter = new AdapterForStitchImage(ImageStitchPreviewActivity.this, imageList, mapSelected);
        imageRecycler.setAdapter(stitchAdapter);
    }

    public void ShowFileNameDialog(ArrayList<String> arrayList,String selectedType) {
        final Dialog dialog = new Dialog(ImageStitchPreviewActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okTextView = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancelTextView = (MyTextView) dialog.findViewById(R.id.cancel_text);
        MyTextView errorTextView = (MyTextView) dialog.findViewById(R.id.error_message_text);
        View cancelImageView = dialog.findViewById(R.id.cancel_image);
        cancelImageView.setOnClickListener(v -> dialog.dismiss());
        MyEditText editText = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        String filename = AppApplication.getAutoGenerateName(getResources().getString(R.string.app_name));
        editText.setText(filename);
        okTextView.setOnClickListener(v -> {
            String finalName = editText.getText().toString();
            // An empty name shows the error text and hands the field and error view to
            // AppApplication's text-change helper instead of closing.
            if (finalName.isEmpty()) {
                errorTextView.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(editText, errorTextView);
            } else {
                dialog.dismiss();
                // The progress screen gets the stitch tag, the chosen name, the layout type and
                // the picked paths in the order the adapter returned them.
                Intent intent = new Intent(ImageStitchPreviewActivity.this, NewAddedProgressActivity.class);
                intent.putExtra("from_where", "image_stitch");
                intent.putExtra("file_name", finalName);
                intent.putExtra("selected_type",selectedType);
                intent.putStringArrayListExtra("image_list", arrayList);
                startActivity(intent);
            }
        });
        cancelTextView.setOnClickListener(v ->dialog.dismiss());
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_stitch_preview);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            imageList = intentExtras.getStringArrayList("image_list");
        }
        // Views must be bound before the first adapter is built. The first adapter is the vertical
        // list, whatever alpha the buttons start with.
        Initialize();
        SetAdapter();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // The ad view is paused, resumed and destroyed in step with the activity's own lifecycle;
        // all three steps are skipped when no banner was added.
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
