/*
 * Receives image paths in the "image_list" extra, lists them, and asks for an output name when the
 * create button is tapped. A confirmed name starts ResizeImage, which writes same-sized JPEG
 * copies on a background thread, then hands their paths to ShowVideoProgressActivity and closes
 * this screen. imageList is passed to the adapter and read again by the resize task, so both
 * follow the same order.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the images chosen for the slide show ("image_list") and, after the output name is
 * entered, brings them to one size and starts ShowVideoProgressActivity in "make_slide_show"
 * mode with those copies.
 */
public class SlideShowSettingActivity extends AppCompatActivity
{
    RecyclerView imageRecycler;
    RelativeLayout createLayout, addLayout;
    ImageView backArrow;
    /**
     * Read once in onCreate, before the adapter is built.
     */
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
        // The suggested name is built from the app name.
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
                // The name travels with the task so that onPostExecute can pass it on.
                new ResizeImage(fileName).execute();
            }
        });
        dialog.show();
    }

    /**
     * The slide show's frames must share one size: on a background thread, scales every chosen
     * image to the first one's size (even width and height, as yuv420p needs), saves the copies to
     * RESIZE_PATH_TEMP, then starts the slide show with the copies.
     */
    private class ResizeImage extends AsyncTask<Void, Void, ArrayList<String>>
    {
        /**
         * Kept only to be forwarded as "file_name" once the copies exist.
         */
        final String fileName;

        ResizeImage(String fileName)
        {
            this.fileName = fileName;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids)
        {
            File folder = new File(AppApplication.RESIZE_PATH_TEMP);
            folder.mkdirs();
            ArrayList<String> resized = new ArrayList<>();
            // Zero means no image has been decoded yet; the first decodable image fixes the target
            // size for all the others.
            int width = 0, height = 0;
            for (int i = 0; i < imageList.size(); i++)
            {
                // Undecodable files are left out, as the stitch's ResizeImage does.
                Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(i));
                if (bitmap == null)
                    continue;
                if (width == 0)
                {
                    // Integer division rounds each side down to an even number: a 1081x721 image
                    // gives 1080x720, and every later image is scaled to that size whatever its
                    // own aspect ratio.
                    width = bitmap.getWidth() / 2 * 2;
                    height = bitmap.getHeight() / 2 * 2;
                }
                // Names follow the source index: the first image becomes 001.jpg and the tenth
                // 0010.jpg, and a skipped image leaves its number unused.
                File file = new File(folder, "00" + (i + 1) + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file))
                {
                    // The path is recorded only after opening the file and compressing into it
                    // finished without an IOException.
                    Bitmap.createScaledBitmap(bitmap, width, height, true).compress(Bitmap.CompressFormat.JPEG, 100, out);
                    resized.add(file.getAbsolutePath());
                }
                catch (IOException e)
                {
                    // A failed write drops that one image, and the loop carries on with the next.
                    Log.e("error", "Error");
                }
            }
            return resized;
        }

        @Override
        protected void onPostExecute(ArrayList<String> resized)
        {
            // With no usable image the task stops here, and this screen stays open with no
            // message.
            if (resized.isEmpty())
                return;
            Intent intent = new Intent(SlideShowSettingActivity.this, ShowVideoProgressActivity.class);
            intent.putExtra("from_where", "make_slide_show");
            intent.putExtra("file_name", fileName);
            intent.putStringArrayListExtra("selected_path", resized);
            startActivity(intent);
            // This screen is finished, so Back from the progress screen doesn't return here.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show_setting);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            imageList = extras.getStringArrayList("image_list");
        // Initialize must come first, because SetAdapter and Onclick use the views it looks up.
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

    /**
     * Pauses the banner before the superclass call, and Ad_class.loadAd runs on every pause.
     */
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
