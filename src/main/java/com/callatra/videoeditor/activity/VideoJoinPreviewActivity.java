/*
 * Lets the user build an ordered list of videos to join, choose an output size and a file name,
 * and then starts ShowVideoProgressActivity with that list. onCreate runs Initialize (views, empty
 * list, banner ad), SetAdapter (recycler with drag reordering) and Onclick (button listeners), in
 * that order. The add button opens AllVideoListActivity for a result, and onActivityResult appends
 * the returned video only if its videoId is new and its extension matches the first video's. The
 * join button needs at least two videos, opens a size sheet and then a file name dialog, and the
 * height and width fields carry the chosen size into the final intent.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForVideoJoinPreview;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.SongItemClickInterface;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.DragSortRecycler;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class VideoJoinPreviewActivity extends AppCompatActivity implements SongItemClickInterface {
    RecyclerView songRecycler;
    ImageView backArrow;
    LinearLayout addAudioLayout;
    AdapterForVideoJoinPreview adapter;
    ArrayList<Video> selectedVideos;
    MyTextView title;
    RelativeLayout addLayout;
    RelativeLayout mergeAudioLayout, cancelLayout;
    AdView adView;
    ImageView joinAudioImage;
    MyTextView joinAudioText, buttonText, addedText;
    private RadioGroup radioGroup;
    /**
     * Sent with startActivityForResult and checked again in onActivityResult, so only results from
     * the video picker are handled there.
     */
    final int videoRequestCode = 4512;
    boolean issizeadd = false;
    /**
     * Portrait 1080x1920 is the default and is used when the user confirms without touching the
     * radio group. Sizes are kept as strings and put into the intent unchanged.
     */
    String height = "1920";
    String width = "1080";

    /**
     * Linear scan that returns true at the first element whose videoId equals the new video's,
     * compared with ==. An exception while reading one element is swallowed, and the scan moves on
     * to the next.
     */
    private boolean CheckIfExist(ArrayList<Video> realList, Video videoObtained) {
        for (int i = 0; i < realList.size(); i++) {
            try {
                if (realList.get(i).videoId == videoObtained.videoId) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Compares the extension of the given path with the extension of the first selected video, so
     * every video must share the first one's format. An empty list accepts any file: with "a.mp4"
     * first, "b.mkv" returns false and "c.mp4" returns true.
     */
    private boolean Formatematckornot(String format) {
        if (selectedVideos.size() != 0) {
            if (!Utils.getFileExtension(selectedVideos.get(0).videopath).equals(Utils.getFileExtension(format)))
                return false;
        }

        return true;
    }

    private void Initialize() {
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        songRecycler = (RecyclerView) findViewById(R.id.song_recycler);
        mergeAudioLayout = (RelativeLayout) findViewById(R.id.merge_audio);
        addAudioLayout = (LinearLayout) findViewById(R.id.add_audio);
        joinAudioText = (MyTextView) findViewById(R.id.join_audio_text);
        joinAudioImage = (ImageView) findViewById(R.id.join_audio_image);
        // The layout's icon and labels are set here to the video joining texts.
        joinAudioImage.setImageResource(R.drawable.ic_add_video);
        cancelLayout = findViewById(R.id.cancel_layout);
        addedText = findViewById(R.id.added_text);
        buttonText = findViewById(R.id.button_text);
        title = findViewById(R.id.title);
        joinAudioText.setText(getResources().getString(R.string.add_video));
        title.setText(getResources().getString(R.string.join_video));
        buttonText.setText(getResources().getString(R.string.join_video));
        // The list must exist before onCreate calls SetAdapter, which hands it to the adapter.
        selectedVideos = new ArrayList<>();
        LoadAdd();

    }


    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        // The banner is added only when the network is up and GetSmartBannerView returns a view.
        // Otherwise adView stays null, and the lifecycle methods below check for that.
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick() {

        cancelLayout.setOnClickListener(v -> onBackPressed());

        backArrow.setOnClickListener(v -> {
            onBackPressed();
        });
        // Tags the picker request with "join_video". The chosen video comes back through
        // onActivityResult under videoRequestCode.
        addAudioLayout.setOnClickListener(v -> {
            Intent intent = new Intent(VideoJoinPreviewActivity.this, AllVideoListActivity.class);
            intent.putExtra("video_key", "join_video");
            startActivityForResult(intent, videoRequestCode);
        });
        mergeAudioLayout.setOnClickListener(v ->
        {
            // With fewer than two videos only a toast is shown and no size sheet opens.
            if (selectedVideos.size() < 2) {
                AppApplication.ShowCustomToast(VideoJoinPreviewActivity.this, getResources().getString(R.string.min_video_alert));
            } else {
                BottomSheetDialog dialog = new BottomSheetDialog(VideoJoinPreviewActivity.this);
                dialog.setContentView(R.layout.bottom_sheet_dailog);
                radioGroup = dialog.findViewById(R.id.groupradio);
                LinearLayout linCustom = dialog.findViewById(R.id.linCustom);
                // Custom size inputs start hidden. The confirm button later uses this same
                // visibility to decide whether to read them.
                linCustom.setVisibility(View.GONE);

                RelativeLayout merge_audio = (RelativeLayout) dialog.findViewById(R.id.merge_audio1);
                EditText edtHeight = dialog.findViewById(R.id.edtHeight);
                EditText edtWidth = dialog.findViewById(R.id.edtWidth);

                merge_audio.setOnClickListener(vv ->
                {
                    // In custom mode both fields must be non-empty, or a toast is shown and the
                    // dialog stays open. The text is then stored exactly as typed, replacing the
                    // current height and width.
                    if (linCustom.getVisibility() == View.VISIBLE) {
                        if (edtHeight.getText().toString().equals("")) {
                            Toast.makeText(dialog.getContext(), "Please Enter Height", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edtWidth.getText().toString().equals("")) {
                            Toast.makeText(dialog.getContext(), "Please Enter Width", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // custom size entered by the user
                        height = edtHeight.getText().toString();
                        width = edtWidth.getText().toString();
                    }

                    ShowFileNameDialog();
                });

                // The size fields change as soon as a radio is checked. Picking landscape after
                // entering a custom size resets them to 1280x720, and custom mode only takes
                // effect when confirmed.
                radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                {
                    switch (checkedId) {
                        case R.id.chkcustom:
                            linCustom.setVisibility(View.VISIBLE);
                            break;
                        case R.id.chkLand:
                            linCustom.setVisibility(View.GONE);
                            width = "1280";
                            height = "720";
                            break;
                        case R.id.chkPort:
                            linCustom.setVisibility(View.GONE);
                            width = "1080";
                            height = "1920";
                            break;
                    }
                });
                dialog.show();
            }

        });
    }

    private void SetAdapter() {
        songRecycler.setLayoutManager(new LinearLayoutManager(VideoJoinPreviewActivity.this));
        songRecycler.setHasFixedSize(true);
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        dragSortRecycler.setViewHandleId(R.id.reorder);
        // Moves the dragged item by removing it at from and inserting it at to, then redraws the
        // whole list. For example, dragging from 0 to 2 in [A,B,C] gives [B,C] after the removal
        // and [B,C,A] after the insertion.
        dragSortRecycler.setOnItemMovedListener((from, to) -> {
            Video list = adapter.getSongAt(from);
            adapter.removeSongAt(from);
            adapter.addSongTo(to, list);
            adapter.notifyDataSetChanged();
        });
        songRecycler.addItemDecoration(dragSortRecycler);
        songRecycler.addOnItemTouchListener(dragSortRecycler);
        songRecycler.addOnScrollListener(dragSortRecycler.getScrollListener());
        adapter = new AdapterForVideoJoinPreview(VideoJoinPreviewActivity.this, selectedVideos);
        adapter.setinterface(this);
        songRecycler.setAdapter(adapter);
    }

    /*********************
     * show dialog for the output file name and start joining the videos
     **/
    public void ShowFileNameDialog() {
        // Touching outside does not close the dialog. Only cancel, the close icon or a valid OK
        // closes it, and the window is stretched to full width.
        Dialog dialog = new Dialog(VideoJoinPreviewActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(v -> dialog.dismiss());
        MyTextView errorTextView = (MyTextView) dialog.findViewById(R.id.error_message_text);
        MyEditText songTitleEditText = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        // Pre-fills a name built from the first video's title. The dialog is reached only after
        // the two-video check, so index 0 exists.
        songTitleEditText.setText(AppApplication.getAutoGenerateName(selectedVideos.get(0).videotitle));

        dialog.findViewById(R.id.ok_text).setOnClickListener(v -> {
            String fileName = songTitleEditText.getText().toString();
            // An empty name shows the error text and attaches a text change listener to the field,
            // leaving the dialog open.
            if (fileName.isEmpty()) {
                errorTextView.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(songTitleEditText, errorTextView);
            } else {
                dialog.dismiss();
                Intent intent = new Intent(VideoJoinPreviewActivity.this, ShowVideoProgressActivity.class);
                intent.putExtra("from_where", "join_video");
                intent.putExtra("file_name", fileName);
                intent.putExtra("height", height);
                intent.putExtra("width", width);
                // The list is passed in its current order, which is the order the user arranged.
                intent.putExtra("selected_video_list", selectedVideos);
                startActivity(intent);
            }
        });
        dialog.findViewById(R.id.cancel_text).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Required by SongItemClickInterface. Song clicks have no effect on this screen.
     */
    @Override
    public void OnSongItemClick(Song song, int pos) {


    }

    @Override
    public void OnVideoItemClick(Video video, int pos) {
        // Removes the clicked video by position and pushes the list back to the adapter. The
        // "added" label is shown only while at least one video remains.
        selectedVideos.remove(pos);
        adapter.setupdated_data(selectedVideos);
        if (selectedVideos.size() != 0) {
            addedText.setVisibility(View.VISIBLE);
        } else
            addedText.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored.
        if (requestCode == videoRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // The picked video arrives as a Parcelable under the "video" extra. Duplicates and
                // format mismatches only show a toast, and the list is left unchanged.
                Video extractedVideo = bundle.getParcelable("video");
                if (extractedVideo != null) {
                    if (CheckIfExist(selectedVideos, extractedVideo))
                        AppApplication.ShowCustomToast(VideoJoinPreviewActivity.this, getResources().getString(R.string.already_video_added_message));
                    else {
                        if (Formatematckornot(extractedVideo.videopath)) {
                            selectedVideos.add(extractedVideo);
                            adapter.setupdated_data(selectedVideos);
                            if (selectedVideos.size() != 0) {
                                addedText.setVisibility(View.VISIBLE);
                            } else
                                addedText.setVisibility(View.GONE);
                        } else
                            AppApplication.ShowCustomToast(VideoJoinPreviewActivity.this, getResources().getString(R.string.format_not_match));
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialize must run first, because SetAdapter and Onclick use the views and the list it
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_preview);
        Initialize();
        SetAdapter();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down. It is skipped when no banner was
        // created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the banner while the screen is hidden, and onResume resumes it. Ad_class.loadAd
        // is then called on every pause.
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
    } }
