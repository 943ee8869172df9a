/*
 * Previews one audio track and lets the user pick a target format before starting a conversion.
 * onCreate reads the "song" parcelable from the intent extras. Initialize then binds the views,
 * builds an ExoPlayer over the song's location, fills a three-column grid with the five target
 * extensions and adds a banner ad when a network is available; Onclick wires the buttons. Tapping
 * convert pauses playback and reads the selected grid index. Once a file name is confirmed in a
 * dialog, it starts ShowProgressActivity with the path, name, chosen extension and duration. The
 * player, shouldAutoPlay and the audio focus listener are shared between the lifecycle callbacks
 * and the two inner listeners.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForFormateType;
import com.callatra.videoeditor.adapter.CustomSpinnerAdapter;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Song;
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
import java.util.ArrayList;

public class ConvertAudioActivity extends AppCompatActivity {
    Bundle intentExtras;
    Song song;
    DefaultTrackSelector trackSelector;
    RecyclerView formatTypeRecycler;
    String inputFilePath;
    AdapterForFormateType formatAdapter;
    AdView adView;
    RelativeLayout cancelLayout, convertNowLayout, adLayout;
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
     * Created as a field initializer, so it exists before Initialize first requests focus with it.
     * The same instance is later passed to abandonAudioFocus in onDestroy, which is what pairs the
     * release with the requests.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new ConvertAudioActivity.Audio_change_listener();

    /**
     * Target formats. The grid position chosen in the adapter indexes this array, so position 2
     * becomes "flac" in the intent extra. Reordering it changes which extension each grid cell
     * sends.
     */
    final String[] supportedExtensions = new String[]{"mp3","wav","flac","m4a","aac"};

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * must also run after song is read, because its first line dereferences song. The data source
     * factory is built before initializePlayer because the media source is created from it.
     */
    private void Initialize() {
        inputFilePath = song.location;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        convertNowLayout = findViewById(R.id.convert_now_layout);
        cancelLayout = findViewById(R.id.cancel_layout);
        backArrow = findViewById(R.id.back_arrow);
        formatTypeText = findViewById(R.id.formate_type);
        formatTypeRecycler = findViewById(R.id.formate_type_recyceler);

        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();
        // The same extension string goes to the adapter, as the current format, and to the label,
        // so the two always agree.
        SetFormateAdapter(Utils.getFileExtension(song.location));
        formatTypeText.setText(Utils.getFileExtension(song.location));
        LoadAdd();
    }

    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        // Offline, no ad view is created and adView stays null, which is why onPause, onResume and
        // onDestroy check it before use.
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            // The ad container is only made visible once there is a banner to put in it.
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void Onclick() {
        cancelLayout.setOnClickListener(view -> onBackPressed());

        backArrow.setOnClickListener(view -> onBackPressed());

        // An index of -1 means no format is chosen in the grid. Only a non-negative index reaches
        // the dialog, where it is used to index supportedExtensions.
        convertNowLayout.setOnClickListener(view -> {
            pausePlayer();
            int extensionType = formatAdapter.getselectedextension();
            if(extensionType==-1){
                AppApplication.ShowCustomToast(this,getResources().getString(R.string.select_format_error));
            } else{
                pausePlayer();
                ShowFileNameDialog(extensionType);
            }
        });
    }

    private void SetFormateAdapter(String lastpartFormate) {
        // With three columns, the five extensions lay out as a row of three and a row of two.
        formatTypeRecycler.setLayoutManager(new GridLayoutManager(this,3));
        formatTypeRecycler.setHasFixedSize(true);
        formatAdapter = new AdapterForFormateType(this,supportedExtensions,lastpartFormate);
        formatTypeRecycler.setAdapter(formatAdapter);
    }

    /**
     * Builds a new file-name dialog on each call. The name field is prefilled from the song title,
     * and touches outside do not close the dialog. Only the close image or the cancel text dismiss
     * it without converting.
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
        fileNameEdit.setText(AppApplication.getAutoGenerateName(song.title));
        Spinner bitrateSpinner = dialog.findViewById(R.id.bitrate_spinner);
        LinearLayout spinnerLayout = dialog.findViewById(R.id.spinner_layout);

        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());

        // An empty name keeps the dialog open and shows the error text. Otherwise the dialog
        // closes, and the conversion screen receives the source path, target extension, chosen
        // name and song duration, tagged with from_where "convert_audio".
        okText.setOnClickListener(view -> {
            String fileName = fileNameEdit.getText().toString();
            if(fileName.isEmpty()){
                errorMessageText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileNameEdit,errorMessageText);
            } else{
                dialog.dismiss();
                Intent intent = new Intent(this, ShowProgressActivity.class);
                intent.putExtra("from_where", "convert_audio");
                intent.putExtra("file_name", fileName);
                intent.putExtra("input_file_path", song.location);
                intent.putExtra("convert_extension_type", supportedExtensions[extensionType]);
                intent.putExtra("song_duration", song.duration);
                startActivity(intent);
            }
        });

        cancelText.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The player == null guard makes a second call reuse the existing player. Transient audio
     * focus is requested before playback begins. playWhenReady comes from shouldAutoPlay, which
     * Initialize sets to true, so the preview starts as soon as it is prepared.
     */
    private void initializePlayer() {
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();

            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());

            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new ConvertAudioActivity.Event_listener());
            playerView.setPlayer(player);

            player.setPlayWhenReady(shouldAutoPlay);
            // The local path is parsed as a Uri and read through a progressive source using the
            // default extractors.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(inputFilePath)));


            player.prepare(mediaSource);

            // The finally block releases the extractor whether or not setDataSource succeeds. An
            // IOException is only logged and does not stop the screen from opening.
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
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Saves the current play-when-ready flag into shouldAutoPlay, then releases and clears the
     * player. Clearing it turns a repeat call into a no-op, so onBackPressed followed by onDestroy
     * releases only once.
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
     * On temporary or permanent focus loss, playback pauses and shouldAutoPlay is cleared. Focus
     * gains are ignored here, so playback never resumes by itself.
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

            // Every state change with playWhenReady true asks for transient focus again, so
            // pressing play after a focus loss reclaims it.
            if (playWhenReady)
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // Rewind and stop once playback has finished
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Offers six bitrate labels in ascending order, from 32k to 320k, through
     * CustomSpinnerAdapter.
     */
    private void setSpinnerAdapter(Spinner bitrateSpinner) {
        ArrayList<String> bitrateArraylist = new ArrayList<>();
        bitrateArraylist.add("32k");
        bitrateArraylist.add("64k");
        bitrateArraylist.add("128k");
        bitrateArraylist.add("192k");
        bitrateArraylist.add("256k");
        bitrateArraylist.add("320k");

        CustomSpinnerAdapter bitrateAdapter = new CustomSpinnerAdapter(bitrateArraylist,this);
        bitrateSpinner.setAdapter(bitrateAdapter);
    }

    @Override
    public void onBackPressed() {
        // The player is released before the activity finishes, so audio stops as the user leaves.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_convert_audio);

        // Initialize needs song, so the launching intent must carry a "song" parcelable in its
        // extras.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            song = intentExtras.getParcelable("song");
        }

        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: destroy the ad, release the player, then abandon focus with the same
        // listener that requested it.
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses both the preview and the ad. onResume restarts only the ad, so
        // playback stays paused until the user presses play.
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
