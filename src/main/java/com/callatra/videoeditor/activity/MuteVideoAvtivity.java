/*
 * Lets the user pick a start and end time on a range seekbar while a preview plays, then sends
 * that range and a file name to ShowVideoProgressActivity with "mute_video" as the from_where
 * extra. Times are in milliseconds, the unit ExoPlayer's seekTo uses. onCreate reads the Video
 * from the intent. Initialize then binds the views and builds the player, and Onclick wires the
 * listeners, so the views are bound before anything uses them. The minValue and maxValue fields
 * hold the last settled range, and the seekbar listeners and setMaxMinText compare against it to
 * decide when to seek.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.CrystalRangeSeekbar;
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

public class MuteVideoAvtivity extends AppCompatActivity
{
    PlayerView playerView;
    private SimpleExoPlayer player;
    LinearLayout settingPart;
    ImageView backArrow,minusStartPoint,plusStartPoint,refreshStartPoint,minusEndPoint,plusEndPoint,refreshEndPoint;

    /**
     * Last settled start in ms. The drag listener seeks only when the start it reports differs
     * from this value. The final-value listener and setMaxMinText write it.
     */
    long minValue;
    /**
     * Last settled end in ms. It stays 0 until the first drag release or button step, and while it
     * is 0 the drag listener never seeks to the end thumb.
     */
    long maxValue;

    MyTextView minValueText,maxValueText;
    CrystalRangeSeekbar rangeSeekbar;
    Video video;
    /**
     * Whether playback starts once the player is prepared. Initialize sets it to true, a loss of
     * audio focus clears it, and releasePlayer copies the player's flag back into it.
     */
    private boolean shouldAutoPlay;
    DefaultTrackSelector trackSelector;
    DataSource.Factory mediaDataSourceFactory;
    RelativeLayout cutNowLayout,addLayout,cancelLayout;
    AdView adView;
    String videoPath;
    Bundle intentExtras;
    private AudioManager mAudioManager;
    /**
     * The same instance goes to every focus request and to abandonAudioFocus in onDestroy, which
     * must get the same listener object to drop the focus.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    Timeline.Window window;
    BandwidthMeter bandwidthMeter;

    /**
     * Needs video already set from the intent. It binds the views, builds the data source factory
     * and the player, then sets up the seekbar range and labels before loading the banner.
     */
    private void Initialize()
    {
        videoPath=video.videopath;
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        cutNowLayout=findViewById(R.id.cut_now_layout);
        backArrow=findViewById(R.id.back_arrow);
        cancelLayout=findViewById(R.id.cancel_layout);

        minusStartPoint=findViewById(R.id.minus_image_start_point);
        plusStartPoint=findViewById(R.id.plus_image_start_point);
        refreshStartPoint=findViewById(R.id.refresh_image_start_point);

        minusEndPoint=findViewById(R.id.minus_image_end_point);
        plusEndPoint=findViewById(R.id.plus_image_end_point);
        refreshEndPoint=findViewById(R.id.refresh_image_end_point);

        maxValueText=findViewById(R.id.max_value);
        minValueText=findViewById(R.id.min_value);
        rangeSeekbar=findViewById(R.id.ranageseekbar);

        settingPart=findViewById(R.id.setting_part);
        settingPart.setVisibility(View.VISIBLE);

        // The DefaultBandwidthMeter is passed as the TransferListener, so it is told of the bytes
        // the player's data sources read.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(
                this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        window = new Timeline.Window();

        initializePlayer();

        rangeSeekbar.setMinValue(0);
        // A duration of -1 is treated as unknown and gives a 0..0 range. Otherwise the end is the
        // full duration, for example 95000 for a 95-second clip.
        if (video.duration!= -1)
            rangeSeekbar.setMaxValue(video.duration);
        else
            rangeSeekbar.setMaxValue(0);

        minValueText.setText("0.00");
        // GetDuration receives whole seconds, so 95500 ms is shown from 95.
        maxValueText.setText(Utils.GetDuration(this,video.duration/1000));

        LoadAdd();
    }

    /**
     * Adds the banner only when the network is available and GetSmartBannerView returns a view.
     * Otherwise the ad container stays as laid out.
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

    /**
     * Each step button moves one thumb by 1000 ms and re-applies both thumbs together. It then
     * calls setMaxMinText, which updates the labels, seeks the preview and stores the new range.
     */
    private void Onclick()
    {
        // Resets the end to the full duration and keeps the current start.
        refreshEndPoint.setOnClickListener(view -> {
            rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue())
                    .setMaxStartValue(video.duration).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });

        // Resets the start to 0 and keeps the current end.
        refreshStartPoint.setOnClickListener(view -> {
            rangeSeekbar.setMinStartValue(0)
                    .setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue()).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });

        // The selection is turned into text and parsed as a long. If that text is not a whole
        // number, parsing throws, the catch logs it, and the range stays unchanged.
        minusStartPoint.setOnClickListener(view -> {
            try
            {
                String minimum=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maximum=String.valueOf(rangeSeekbar.getSelectedMaxValue());

                if (!minimum.isEmpty()&&!maximum.isEmpty())
                {
                    long min_value=Long.parseLong(minimum);
                    long max_value=Long.parseLong(maximum);

                    // Steps the start back by 1000 ms, so 5000..20000 becomes 4000..20000. A start
                    // of 0 does not move.
                    if (min_value>0)
                    {
                        rangeSeekbar.
                                setMinStartValue(min_value-1000)
                                .setMaxStartValue(max_value)
                                .apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());

                    }
                }
            }
            catch (Exception error)
            {
                Log.e("error","Error");
            }
        });

        plusStartPoint.setOnClickListener(view -> {
            try
            {
                String minimum=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maximum=String.valueOf(rangeSeekbar.getSelectedMaxValue());

                if (!minimum.isEmpty()&&!maximum.isEmpty())
                {
                    long min_value=Long.parseLong(minimum);
                    long max_value=Long.parseLong(maximum);

                    // Only steps while the start is more than 2000 ms before the end. With an end
                    // of 20000, a start of 17000 moves to 18000, but 18000 stays put, so this
                    // button leaves a span of at least 2000 ms.
                    if (min_value<max_value-2000)
                    {
                        rangeSeekbar.
                                setMinStartValue(min_value+1000)
                                .setMaxStartValue(max_value)
                                .apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                    }
                }
            }
            catch (Exception error)
            {
                Log.e("error","Error");
            }
        });

        plusEndPoint.setOnClickListener(view -> {
            try
            {

                String minimum=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maximum=String.valueOf(rangeSeekbar.getSelectedMaxValue());

                if (!minimum.isEmpty()&&!maximum.isEmpty())
                {
                    long min_value=Long.parseLong(minimum);
                    long max_value=Long.parseLong(maximum);

                    // Steps the end forward by 1000 ms as long as the current end is at or below
                    // video.duration.
                    if (max_value <=video.duration)
                    {

                        rangeSeekbar.
                                setMaxStartValue(max_value+1000)
                                .setMinStartValue(min_value)
                                .apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());

                    }
                }
            }
            catch (Exception error)
            {
                Log.e("error","Error");
            }
        });
        minusEndPoint.setOnClickListener(view -> {
            try
            {
                String minimum=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maximum=String.valueOf(rangeSeekbar.getSelectedMaxValue());

                if (!minimum.isEmpty()&&!maximum.isEmpty())
                {
                    long min_value=Long.parseLong(minimum);
                    long max_value=Long.parseLong(maximum);

                    // Mirrors the start rule. With a start of 5000, an end of 8000 steps to 7000,
                    // and 7000 then stays put.
                    if (max_value >min_value+2000)
                    {
                        rangeSeekbar.
                                setMaxStartValue(max_value-1000)
                                .setMinStartValue(min_value)
                                .apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());

                    }
                }
            }
            catch (Exception error)
            {
                Log.e("error","Error");
            }
        });

        // Fires during a drag. It updates both labels and seeks the preview to whichever thumb
        // moved away from the stored range, so the preview shows the frame under that thumb.
        rangeSeekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            try
            {
                long Minimum_value_1=  (long) minValue;
                long Maximum_value_1=  (long) maxValue;
                minValueText.setText(Utils.GetDuration(this,Minimum_value_1/1000));
                maxValueText.setText(Utils.GetDuration(this,Maximum_value_1/1000));
                // If both thumbs differ, the end seek runs second and decides the shown frame.
                if (MuteVideoAvtivity.this.minValue !=Minimum_value_1)
                    player.seekTo((Long) Minimum_value_1);
                // The end seek is skipped while the stored end is still 0, that is, before any
                // range has settled.
                if (!(MuteVideoAvtivity.this.maxValue ==0||MuteVideoAvtivity.this.maxValue ==Maximum_value_1))
                    player.seekTo((Long) Maximum_value_1);
            }
            catch (Exception error)
            {
                Log.e("error","Error");
            }
        });

        // Stores the range when a drag is released. This becomes the baseline the drag listener
        // compares against.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> {

            MuteVideoAvtivity.this.minValue= (long) minValue;
            MuteVideoAvtivity.this.maxValue= (long) maxValue;

        });

        cancelLayout.setOnClickListener(view -> onBackPressed());

        backArrow.setOnClickListener(view -> onBackPressed());


        // Pauses the preview before the name dialog opens so it does not keep playing behind it.
        cutNowLayout.setOnClickListener(view -> {
            pausePlayer();
            ShowFileNameDialog();
        });
    }

    /**
     * Asks for an output name, prefilled from the video title. OK with an empty field shows the
     * error and attaches a text-change listener to the field. Otherwise the dialog closes and
     * ShowVideoProgressActivity starts with the source path, the duration and the chosen range.
     */
    public void ShowFileNameDialog()
    {
        final Dialog dialog=new Dialog(this,R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        MyTextView error_message_text=dialog.findViewById(R.id.error_message_text);
        MyEditText name_edittext=dialog.findViewById(R.id.filename_edittext);

        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        name_edittext.setText(AppApplication.getAutoGenerateName(video.videotitle));

        dialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            String filename=name_edittext.getText().toString();
            if (filename.isEmpty())
            {
                error_message_text.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(name_edittext,error_message_text);
            }
            else
            {
                dialog.dismiss();
                Intent intent=new Intent(this,ShowVideoProgressActivity.class);
                intent.putExtra("from_where","mute_video");
                intent.putExtra("file_name",filename);
                intent.putExtra("input_file_path",video.videopath);
                intent.putExtra("video_duration",video.duration);
                // The range is sent as int milliseconds through intValue, so any fractional part
                // is dropped.
                intent.putExtra("min_value",rangeSeekbar.getSelectedMinValue().intValue());
                intent.putExtra("max_value",rangeSeekbar.getSelectedMaxValue().intValue());
                startActivity(intent);
            }
        });
        dialog.findViewById(R.id.cancel_text).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Does nothing if a player already exists. Otherwise it takes transient audio focus, builds
     * the player, attaches it to the view and prepares a progressive source from videoPath.
     * Playback starts when ready only if shouldAutoPlay is true.
     */
    private void initializePlayer() {

        if (player == null)
        {
            mAudioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = (PlayerView)findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)));
            player.prepare(mediaSource);

            // Opens videoPath with a MediaExtractor and releases it in finally after both success
            // and IOException. A read failure is only printed.
            MediaExtractor extractor = new MediaExtractor();
            try
            {
                extractor.setDataSource(videoPath);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                extractor.release();
            }
        }
    }

    /**
     * Stops playback without releasing, so the position is kept. Does nothing once releasePlayer
     * has cleared the player.
     */
    public void pausePlayer()
    {
        if (player != null)
            player.setPlayWhenReady(false);
    }

    /**
     * Requests transient focus again each time playback is requested. At the end of the video it
     * rewinds to 0 and pauses, so the next play starts from the beginning.
     */
    class Event_listener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            if (playWhenReady)
                mAudioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            if (playbackState == Player.STATE_ENDED)
            {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Copies the play-when-ready flag into shouldAutoPlay before releasing. Setting player to null
     * makes pausePlayer and the focus listener skip it, and lets initializePlayer build a new one.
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

    @Override
    public void onBackPressed() {
        // Releases the player before super so playback stops before the activity finishes.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mute_video);

        // The Video comes from the "video" parcelable extra, and Initialize reads it straight
        // away.
        intentExtras=getIntent().getExtras();
        if (intentExtras!=null)
        {
            video=intentExtras.getParcelable("video");
        }

        // Initialize must run before Onclick, because Onclick attaches listeners to the views and
        // seekbar that Initialize binds.
        Initialize();

        Onclick();
    }

    @Override
    protected void onDestroy() {

        // Tears down in order: the banner, then the player, then audio focus.
        if (adView != null) {
            adView.destroy();
        }

        releasePlayer();
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(audioFocusListener);

        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Only pauses. The player and its position are kept, and onResume resumes the banner but
        // does not restart playback.
        pausePlayer();

        if (adView != null)
            adView.pause();

        super.onPause();
    }

    @Override
    public void onResume() {

        if (adView != null)
            adView.resume();

        super.onResume();
    }

    /**
     * Shows the given values as seconds. It then stores the seekbar's current selection as the
     * known range. The buttons call it after stepping; the change reported by the step still
     * differs from the stored range only on the moved thumb.
     */
    public final void setMaxMinText(Number minValue, Number maxValue)
    {
        minValueText.setText(Utils.GetDuration(this,(long)minValue/1000));
        maxValueText.setText(Utils.GetDuration(this,(long)maxValue/1000));

        // Seeks follow the seekbar's own selection, not the arguments. Moving only the start, from
        // a stored 5000..20000 to 4000..20000, seeks to 4000. A changed end seeks there too, after
        // the start seek.
        long Minimum_value_1=  (long) rangeSeekbar.getSelectedMinValue();
        long Maximum_value_1=  (long) rangeSeekbar.getSelectedMaxValue();

        if (MuteVideoAvtivity.this.minValue !=Minimum_value_1)
            player.seekTo((Long) Minimum_value_1);
        if (!(MuteVideoAvtivity.this.maxValue ==0||MuteVideoAvtivity.this.maxValue ==Maximum_value_1))
            player.seekTo((Long) Maximum_value_1);
        // The range is stored last so the comparisons above see the previous one.
        MuteVideoAvtivity.this.minValue= Minimum_value_1;
        MuteVideoAvtivity.this.maxValue= Maximum_value_1;
    }

    /**
     * On a transient or full focus loss, pauses and clears shouldAutoPlay. Any other focus change,
     * including regained focus, is ignored.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange (int focusChange){
            if (
                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null)
                {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay=false;
                }
            }
        }
    }
}
