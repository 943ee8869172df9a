/*
 * Previews one video and lets the user choose a container format to convert it to. onCreate takes
 * the "video" parcelable from the intent extras. Initialize binds the views, prepares an ExoPlayer
 * on the video path, shows five target extensions in a three-column grid and attaches a banner ad
 * when online; Onclick wires the buttons. Convert reads the grid selection, pauses the preview and
 * asks for an output name. It then opens ShowVideoProgressActivity with the path, name, extension
 * and duration. The lifecycle methods and the two inner listeners share the player, shouldAutoPlay
 * and the focus listener.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForFormateType;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class ConvertVideoActivity extends AppCompatActivity {
    Bundle intentExtras;
    Video video;
    DefaultTrackSelector trackSelector;
    RecyclerView formatTypeRecycler;
    String inputFilePath;
    AdapterForFormateType formatAdapter;
    AdView adView;
    RelativeLayout cancelLayout, convertNowLayout,adLayout;
    ImageView backArrow;
    MyTextView formatTypeText;
    BandwidthMeter bandwidthMeter;
    PlayerView playerView;
    private SimpleExoPlayer player;
    private DataSource.Factory mediaDataSourceFactory;
    Timeline.Window window;
    private AudioManager mAudioManager;
    private boolean shouldAutoPlay;
    /**
     * Exists from construction, so Initialize can request focus with it. onDestroy abandons focus
     * with this same instance.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new ConvertVideoActivity.Audio_change_listener();

    /**
     * The selected grid position indexes this array; position 3, for example, sends "mkv" as the
     * convert_extension_type extra.
     */
    final String[] supportedExtensions = new String[]{"mp4","avi","flv","mkv","mov"};

    /**
     * Requires the layout to be set and video to be read first, because every view lookup and the
     * first line depend on them. The data source factory must exist before initializePlayer builds
     * its media source.
     */
    private void Initialize() {
        inputFilePath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        convertNowLayout = findViewById(R.id.convert_now_layout);
        backArrow = findViewById(R.id.back_arrow);
        formatTypeText = findViewById(R.id.formate_type);
        formatTypeRecycler = findViewById(R.id.formate_type_recyceler);
        cancelLayout = findViewById(R.id.cancel_layout);

        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();
        // The current extension feeds both the adapter and the label, keeping them consistent.
        SetFormateAdapter(Utils.getFileExtension(inputFilePath));
        formatTypeText.setText(Utils.getFileExtension(inputFilePath));
        LoadAdd();
    }

    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        // Without a network, adView remains null; the pause, resume and destroy paths all check
        // for that.
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void Onclick() {

        cancelLayout.setOnClickListener(view -> onBackPressed());

        backArrow.setOnClickListener(view -> onBackPressed());

        // The adapter null check lets a tap do nothing if the grid was never set up. Otherwise -1
        // means no selection and shows a toast, and any other index pauses the preview and opens
        // the name dialog.
        convertNowLayout.setOnClickListener(view -> {
            if (formatAdapter != null) {
                int extensionType = formatAdapter.getselectedextension();
                if(extensionType==-1){
                    AppApplication.ShowCustomToast(this,getResources().getString(R.string.select_format_error));
                } else{
                    pausePlayer();
                    ShowFileNameDialog(extensionType);
                }
            }
        });
    }

    private void SetFormateAdapter(String lastPartFormate) {
        // Three columns give the five formats one full row and a second row of two.
        formatTypeRecycler.setLayoutManager(new GridLayoutManager(this,3));
        formatTypeRecycler.setHasFixedSize(true);
        formatAdapter = new AdapterForFormateType(this,supportedExtensions,lastPartFormate);
        formatTypeRecycler.setAdapter(formatAdapter);
    }

    /**
     * A fresh dialog is built on each call, prefilled with a name generated from the video title.
     * Outside touches are ignored, so it closes only through its cancel controls or a valid OK.
     */
    public void ShowFileNameDialog(int extensionType) {
        Dialog dialog = new Dialog(this,R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okText = dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = dialog.findViewById(R.id.cancel_text);
        MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        MyEditText fileNameEdit = dialog.findViewById(R.id.filename_edittext);

        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        fileNameEdit.setText(AppApplication.getAutoGenerateName(video.videotitle));

        // A blank name keeps the dialog open with the error shown. A non-blank one closes the
        // dialog and forwards the path, target extension, name and video_duration, tagged
        // "convert_video".
        okText.setOnClickListener(view -> {
            String fileName = fileNameEdit.getText().toString();
            if(fileName.isEmpty()){
                errorMessageText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileNameEdit,errorMessageText);
            } else{
                dialog.dismiss();
                Intent intent = new Intent(this, ShowVideoProgressActivity.class);
                intent.putExtra("from_where", "convert_video");
                intent.putExtra("file_name", fileName);
                intent.putExtra("input_file_path", video.videopath);
                intent.putExtra("convert_extension_type", supportedExtensions[extensionType]);
                intent.putExtra("video_duration", video.duration);
                startActivity(intent);
            }
        });
        cancelText.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The null guard means repeat calls keep the current player. Focus is requested transiently
     * before playback, and playWhenReady starts as true from Initialize, so the video plays once
     * prepared.
     */
    private void initializePlayer() {
        if (player == null) {

            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();

            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());

            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new ConvertVideoActivity.Event_listener());
            playerView.setPlayer(player);

            player.setPlayWhenReady(shouldAutoPlay);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(inputFilePath)));

            player.prepare(mediaSource);

            // The finally block releases the extractor on both success and failure; an IOException
            // is only logged.
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(inputFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                extractor.release();
            }

        }
    }

    public void pausePlayer() {
        if (player != null)
            player.setPlayWhenReady(false);
    }

    /**
     * Copies playWhenReady into shouldAutoPlay before releasing. Nulling the player makes the call
     * idempotent across onBackPressed and onDestroy.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Pauses and clears shouldAutoPlay on transient or full focus loss. Nothing resumes playback
     * when focus returns.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS)) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }

    class Event_listener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Re-requests transient focus whenever play is requested, so playback resumed by the
            // user regains focus.
            if (playWhenReady)
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // Rewind and stop once playback has finished
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops and frees the player before the normal back handling finishes the activity.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_convert_video);

        // Initialize reads video immediately, so the caller must put a "video" parcelable in the
        // extras.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null)
            video = intentExtras.getParcelable("video");

        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // The player is released first, then focus is abandoned with the listener that requested
        // it, and the ad is destroyed last.
        releasePlayer();
        mAudioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing here means returning to the screen does not restart the preview; onResume
        // restarts only the ad.
        pausePlayer();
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
