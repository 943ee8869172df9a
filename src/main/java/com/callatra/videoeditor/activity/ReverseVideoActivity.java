/*
 * Previews a video passed in the launching intent and, once the user names the output file, hands
 * the job to a processing activity chosen by the "from_where" extra. onCreate inflates the layout,
 * Initialize reads the extras, builds the ExoPlayer preview and labels the screen, and Onclick
 * wires the buttons. The same "from_where" value picks both the label text and, in the dialog's OK
 * handler, the target activity and its extras, so the two switches must be kept in step. The
 * player, the audio-focus listener and the banner ad follow the activity lifecycle: paused in
 * onPause, with the player released on back and on destroy.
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

import com.callatra.videoeditor.R;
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

public class ReverseVideoActivity extends AppCompatActivity
{
    /**
     * Built in Initialize and read by initializePlayer to load the local video path, so it must be
     * assigned before initializePlayer runs.
     */
    private DataSource.Factory mediaDataSourceFactory;
    DefaultTrackSelector trackSelector;
    /**
     * Whether playback starts as soon as the player is prepared. It is set true in Initialize,
     * cleared when audio focus is lost, and copied back from the player in releasePlayer.
     */
    private boolean shouldAutoPlay;
    BandwidthMeter bandwidthMeter;
    Timeline.Window window;
    private AudioManager mAudioManager;
    /**
     * A single final instance, because the same object must be passed to requestAudioFocus and
     * abandonAudioFocus.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    /**
     * Null until initializePlayer builds it and null again after releasePlayer; pausePlayer,
     * releasePlayer and the focus listener check for null before using it.
     */
    private SimpleExoPlayer player;
    /**
     * Kept as a field because the combine_video branch of the OK handler reads "video_type" from
     * it long after Initialize.
     */
    Bundle intentExtras;
    Video video;
    String videoPath;
    PlayerView playerView;
    RelativeLayout cutNowLayout;
    AdView adView;

    RelativeLayout addLayout;
    RelativeLayout cancelLayout;
    MyTextView buttonText;
    MyTextView titleText;
    ImageView backArrow;
    /**
     * Operation key from the "from_where" extra. It selects the labels in Initialize and the
     * suggested name and target activity in ShowFileNameDialog.
     */
    String fromWhere;

    /**
     * Reads the extras, then sets up mAudioManager and mediaDataSourceFactory before
     * initializePlayer, because initializePlayer uses both.
     */
    private void Initialize()
    {
        intentExtras = getIntent().getExtras();
        if (intentExtras != null)
        {
            video = intentExtras.getParcelable("video");
            fromWhere = intentExtras.getString("from_where");
        }

        videoPath = video.videopath;

        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        backArrow  = (ImageView) findViewById(R.id.back_arrow);
        buttonText = (MyTextView) findViewById(R.id.button_text);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        titleText = (MyTextView) findViewById(R.id.title);

        // The bandwidth meter is cast to TransferListener so it observes the reads made through
        // this factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        window = new Timeline.Window();

        initializePlayer();

        // default shares the reverse_video block, so an unrecognised key shows the reverse-video
        // labels. In every case the button and the title get the same string.
        switch (fromWhere)
        {
            case "reverse_video":
            default:
            {
                buttonText.setText(getResources().getString(R.string.reverse_video_full));
                titleText.setText(getResources().getString(R.string.reverse_video_full));
                break;
            }
            case "mirror_effect":
            {
                buttonText.setText(getResources().getString(R.string.mirror_effect));
                titleText.setText(getResources().getString(R.string.mirror_effect));
                break;
            }
            case "video_thumbnail":
            {
                buttonText.setText(getResources().getString(R.string.video_thumb));
                titleText.setText(getResources().getString(R.string.video_thumb));
                break;
            }
            case "black_white":
            {
                buttonText.setText(getResources().getString(R.string.black_white_video));
                titleText.setText(getResources().getString(R.string.black_white_video));
                break;
            }
            case "combine_video":
            {
                buttonText.setText(getResources().getString(R.string.combine_video_full));
                titleText.setText(getResources().getString(R.string.combine_video_full));
                break;
            }
        }

        LoadAdd();
    }

    /**
     * Adds a banner only when the network is available and a view comes back. Otherwise adView
     * stays null, and the lifecycle methods check for that before pausing, resuming or destroying
     * it.
     */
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

    private void Onclick()
    {
        // Cancel and the back arrow both go through onBackPressed, so the player is released the
        // same way for each.
        cancelLayout.setOnClickListener(v -> {
            onBackPressed();
        });

        backArrow.setOnClickListener(v -> {
            onBackPressed();
        });

        cutNowLayout.setOnClickListener(v -> {

            // Pauses the preview before the dialog opens so it does not keep playing behind it.
            pausePlayer();
            ShowFileNameDialog();
        });
    }

    //ShowFilename dialog
    public void ShowFileNameDialog()
    {
        // Builds a modal name dialog. Touching outside does not close it; only the cancel image,
        // the cancel text or a successful OK dismisses it.
        final Dialog dialog = new Dialog(ReverseVideoActivity.this, R.style.NewDialog);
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

        // Most operations suggest a name built from the video title. video_thumbnail builds it
        // from the app name instead.
        switch (fromWhere)
        {
            case "reverse_video":
            case "mirror_effect":
            case "black_white":
            case "combine_video":
            {
                filename_edittext.setText(AppApplication.getAutoGenerateName(video.videotitle));
                break;
            }
            case "video_thumbnail":
            {
                filename_edittext.setText(AppApplication.getAutoGenerateName(this.getResources().getString(R.string.app_name)));
                break;
            }
        }

        ok_text.setOnClickListener(v -> {
            String name = filename_edittext.getText().toString();
            // An empty name keeps the dialog open and shows the error text. The edit text and the
            // error view are both handed to the text-change helper.
            if (name.isEmpty())
            {
                error_message_text.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(filename_edittext, error_message_text);
            }
            else
            {
                dialog.dismiss();

                // Every case forwards the name and input path, but the keys differ. reverse_video
                // sends the duration as "total_duration", black_white sends "video_path" with an
                // effect name and from_where "video_effect", and video_thumbnail sends no
                // duration.
                switch (fromWhere)
                {
                    case "reverse_video":
                    {
                        Intent intent = new Intent(ReverseVideoActivity.this, ShowVideoProgressActivity.class);
                        intent.putExtra("from_where", "reverse_video");
                        intent.putExtra("file_name", name);
                        intent.putExtra("input_file_path", video.videopath);
                        intent.putExtra("total_duration", video.duration);
                        startActivity(intent);
                        break;
                    }
                    case "mirror_effect":
                    {
                        Intent intent = new Intent(ReverseVideoActivity.this, NewAddedProgressActivity.class);
                        intent.putExtra("from_where", "mirror_effect");
                        intent.putExtra("file_name", name);
                        intent.putExtra("input_file_path", video.videopath);
                        intent.putExtra("video_duration", video.duration);
                        startActivity(intent);
                        break;
                    }
                    case "video_thumbnail":
                    {
                        Intent intent = new Intent(ReverseVideoActivity.this, NewAddedProgressActivity.class);
                        intent.putExtra("from_where", "video_thumbnail");
                        intent.putExtra("file_name", name);
                        intent.putExtra("input_file_path", video.videopath);
                        startActivity(intent);
                        break;
                    }
                    case "black_white":
                    {
                        Intent intent = new Intent(ReverseVideoActivity.this, EffectProgressActivity.class);
                        intent.putExtra("from_where", "video_effect");
                        intent.putExtra("effect_name", AppApplication.getvalue("t_black"));
                        intent.putExtra("video_path", video.videopath);
                        intent.putExtra("video_duration", video.duration);
                        intent.putExtra("file_name", name);
                        startActivity(intent);
                        break;
                    }
                    case "combine_video":
                    {
                        // Reads "video_type" from the original extras and forwards it as
                        // "number_of_video".
                        String str_videotype = intentExtras.getString("video_type");
                        Intent intent = new Intent(ReverseVideoActivity.this, NewAddedProgressActivity.class);
                        intent.putExtra("from_where", "combine_video");
                        intent.putExtra("number_of_video", str_videotype);
                        intent.putExtra("file_name",name);
                        intent.putExtra("input_file_path",video.videopath);
                        intent.putExtra("video_duration",video.duration);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        cancel_text.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Guarded by player == null, so a repeat call keeps the existing player. It requests transient
     * audio focus, builds a player with default track selection and load control, attaches the
     * view and the event listener, then prepares a progressive source from videoPath parsed as a
     * Uri.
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
            // Set before prepare, so when shouldAutoPlay is true playback begins once the media is
            // buffered.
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
     * Only clears play-when-ready. The position and the prepared media are kept, so playback can
     * resume from the same point.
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
     * is ignored, so playback does not restart when focus comes back.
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
     * Saves play-when-ready into shouldAutoPlay before releasing, then nulls the player. After
     * that, pausePlayer and a second releasePlayer do nothing, and initializePlayer would build a
     * new player.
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
     * Each state change that arrives with playWhenReady true asks for audio focus again. At
     * STATE_ENDED it seeks to 0 and pauses, leaving the preview at its start, ready to play again.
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
        // The player is released before the activity finishes. onDestroy also releases it.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before Initialize, whose findViewById calls depend on it.
        setContentView(R.layout.activity_mute_video);

        // Initialize runs before Onclick because Onclick attaches listeners to the views
        // Initialize looks up.
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy()
    {
        // Destroys the ad, then releases the player (which does nothing if back already released
        // it), then gives up audio focus.
        if (adView != null)
        {
            adView.destroy();
        }
        releasePlayer();
        if (mAudioManager != null)
        {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Pauses playback but keeps the player, so returning to the screen does not rebuild it.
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
