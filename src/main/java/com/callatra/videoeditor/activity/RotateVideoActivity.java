/*
 * Previews a video from the intent and lets the user pick one of four rotation labels in a list,
 * then name the output, before starting a rotate job in NewAddedProgressActivity. onCreate reads
 * the "video" extra and builds the labels, then calls Initialize, which sets up the player, the
 * banner and the list adapter. Onclick wires the buttons. When the confirm button is tapped, the
 * selected list position is read from the adapter and forwarded as a string extra. The player and
 * audio focus are paused in onPause, and the player is released on back and on destroy.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForFormateType;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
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
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class RotateVideoActivity extends AppCompatActivity
{

    Video video;
    PlayerView playerView;
    String videoPath;
    Bundle intentExtras;
    RelativeLayout cutNowLayout;
    RelativeLayout cancelLayout;
    ImageView backArrow;

    BandwidthMeter bandwidthMeter;
    private boolean shouldAutoPlay;
    Timeline.Window window;
    DefaultTrackSelector trackSelector;

    /**
     * Null until initializePlayer builds it and null again after releasePlayer; pausePlayer,
     * releasePlayer and the focus listener check for null first.
     */
    private SimpleExoPlayer player;
    private AudioManager mAudioManager;
    /**
     * A single final instance, because the same object is passed to requestAudioFocus and
     * abandonAudioFocus.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    private DataSource.Factory mediaDataSourceFactory;
    RelativeLayout addLayout;
    AdView adView;
    RecyclerView formatRecyclerView;
    /**
     * The four labels built in onCreate. The index of the chosen label is sent as
     * "rotate_selection", so their order must match what the receiving activity expects.
     */
    String[] rotateDirections;
    AdapterForFormateType formatAdapter;

    /**
     * Relies on onCreate having set video. mAudioManager and mediaDataSourceFactory are assigned
     * before initializePlayer uses them, and the adapter is built last.
     */
    private void Initialize()
    {
        videoPath = video.videopath;

        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        formatRecyclerView = (RecyclerView) findViewById(R.id.rotate_type_recyceler);

        // The bandwidth meter is cast to TransferListener so it observes the reads made through
        // this factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        window = new Timeline.Window();

        initializePlayer();

        LoadAdd();

        SetFormateAdapter();
    }

    private void LoadAdd()
    {
        addLayout = (RelativeLayout)findViewById(R.id.addlayout);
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

    //Click all View
    private void Onclick()
    {
        cancelLayout.setOnClickListener(v -> {
            onBackPressed();
        });

        backArrow.setOnClickListener(v -> {
            onBackPressed();
        });

        cutNowLayout.setOnClickListener(v -> {

            // Nothing happens while the adapter is null. A position of -1 means no row is
            // selected, so a toast is shown and the dialog is not opened.
            if (formatAdapter != null)
            {
                int pos = formatAdapter.getselectedextension();
                if (pos == -1)
                {
                    AppApplication.ShowCustomToast(RotateVideoActivity.this, getResources().getString(R.string.select_format_error));
                } else
                {
                    pausePlayer();
                    ShowFileNameDialog(pos);
                }
            }
        });
    }

    private void SetFormateAdapter()
    {
        // Gives the list a vertical layout and hands the label array to the adapter with an empty
        // third argument.
        formatRecyclerView.setLayoutManager(new LinearLayoutManager(RotateVideoActivity.this));
        formatRecyclerView.setHasFixedSize(true);
        formatAdapter = new AdapterForFormateType(RotateVideoActivity.this, rotateDirections, "");
        formatRecyclerView.setAdapter(formatAdapter);
    }

    //ShowFilename dialog
    public void ShowFileNameDialog(int pos)
    {
        // Builds a modal name dialog. Touching outside does not close it; only the cancel image,
        // the cancel text or a successful OK dismisses it.
        final Dialog dialog = new Dialog(RotateVideoActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        MyTextView ok_text = dialog.findViewById(R.id.ok_text);
        MyTextView cancel_text = dialog.findViewById(R.id.cancel_text);
        MyTextView error_message_text = dialog.findViewById(R.id.error_message_text);

        MyEditText filename_edittext = dialog.findViewById(R.id.filename_edittext);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(v -> {
            dialog.dismiss();
        });

        // The suggested name is always built from the video title.
        filename_edittext.setText(AppApplication.getAutoGenerateName(video.videotitle));

        ok_text.setOnClickListener(v -> {
            String name = filename_edittext.getText().toString();
            // An empty name keeps the dialog open and shows the error text. The edit text and the
            // error view are both handed to the text-change helper.
            if (name.isEmpty())
            {
                error_message_text.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(filename_edittext, error_message_text);
            } else
            {
                dialog.dismiss();
                Intent intent = new Intent(RotateVideoActivity.this,NewAddedProgressActivity.class);
                intent.putExtra("from_where", "rotate_video");
                intent.putExtra("file_name",name);
                intent.putExtra("input_file_path",video.videopath);
                intent.putExtra("video_duration",video.duration);
                // The position is sent as a decimal string built by concatenation; for example,
                // position 2 becomes "2".
                intent.putExtra("rotate_selection",""+pos);
                startActivity(intent);
            }
        });
        cancel_text.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Guarded by player == null. It requests transient audio focus, builds the player, attaches
     * the view and the listener, sets play-when-ready, then prepares a progressive source from
     * videoPath.
     */
    private void initializePlayer()
    {
        if (player == null)
        {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = (PlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);

            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)));

            player.prepare(mediaSource);

            // If opening the path throws IOException, the error is only printed and not rethrown.
            // The extractor is released in both cases.
            MediaExtractor extractor = new MediaExtractor();
            try
            {
                extractor.setDataSource(videoPath);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            extractor.release();
        }
    }

    /**
     * Only clears play-when-ready. The position and the prepared media are kept.
     */
    public void pausePlayer()
    {
        if (player != null)
        {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * On transient or permanent focus loss, pauses playback and clears shouldAutoPlay. Focus gain
     * is ignored, so playback does not restart by itself.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS)
            {
                if (player != null)
                {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }

    /**
     * Copies play-when-ready into shouldAutoPlay, releases the player, then nulls it so repeated
     * calls do nothing.
     */
    private void releasePlayer()
    {
        if (player != null)
        {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Asks for focus again whenever a state change has playWhenReady true. At STATE_ENDED it
     * rewinds to 0 and pauses.
     */
    class Event_listener implements Player.EventListener
    {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            if (playWhenReady)
            {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            if (playbackState == Player.STATE_ENDED)
            {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The player is released before finishing. onDestroy also releases it if still held.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_video);
        // The extras are read here, before Initialize, because Initialize dereferences video
        // immediately.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null)
        {
            video = intentExtras.getParcelable("video");
        }

        // The labels must exist before Initialize calls SetFormateAdapter, which passes this array
        // to the adapter.
        rotateDirections = new String[]{getResources().getString(R.string.rotate_direction1),getResources().getString(R.string.rotate_direction2),getResources().getString(R.string.rotate_direction3),getResources().getString(R.string.rotate_direction4)};
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the player before giving up focus. mAudioManager is always assigned in
        // Initialize, which onCreate calls.
        releasePlayer();
        mAudioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Pauses playback but keeps the player for when the user returns.
        pausePlayer();
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Resumes only the ad. Playback stays paused until the user starts it.
        if (adView != null)
        {
            adView.resume();
        }
        super.onResume();
    }
}
