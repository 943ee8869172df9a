/*
 * Previews a video in ExoPlayer and lets the user pick a volume factor on a SeekBar and a
 * start/end range on a range seek bar, then passes the file path, duration, factor and range to
 * NewAddedProgressActivity as Intent extras. onCreate reads the "video" parcelable, Initialize
 * binds views and builds the data source and player, and Onclick then wires the listeners, which
 * use the fields Initialize set. The factor is kept in speed, and lastMinValue/lastMaxValue hold
 * the last committed range so that range changes seek the preview only when an end has moved.
 * Audio focus is requested when playback starts and given up when the player is released; the
 * lifecycle methods pause or release the player and the banner ad.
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
import android.widget.SeekBar;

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

public class VideoVolumeActivity extends AppCompatActivity {

    ImageView refreshImage,plusImage,minusImage,plusStartPoint,minusStartPoint,refreshStartPoint,refreshEndPoint,minusEndPoint,plusEndPoint,backArrow;
    MyTextView buttonText,titleText,maxValueText,minValueText,speedText,titleLabel;
    RelativeLayout cutNowLayout,cancelLayout,addLayout;
    Bundle intentExtras;
    Video video;
    /**
     * Volume factor, despite its name, last computed from rangeSeekBar. The starting 1f matches
     * progress 50, which gives (50+50)/100 = 1.0, and cutNowLayout compares against 1 to decide
     * whether anything changed.
     */
    private float speed=1f;
    private SimpleExoPlayer player;
    String videoPath;
    /**
     * Passed to setPlayWhenReady when the player is built. It is cleared on audio focus loss and
     * saved from the player in releasePlayer.
     */
    private  boolean shouldAutoPlay;
    BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    PlayerView playerView;
    Timeline.Window window;
    DefaultTrackSelector trackSelector;
    private AudioManager mAudioManager;
    /**
     * One final instance is used both to request and to abandon focus, because abandonAudioFocus
     * only removes the request made with the same listener.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener=new Audio_change_listener();
    SeekBar rangeSeekBar;
    CrystalRangeSeekbar songRangeSeekBar;
    LinearLayout startEndSettingLayout;
    AdView adView;


    /**
     * Expects video to have been set by onCreate, since the first line and several later ones
     * dereference it. The audio manager, data source factory and videoPath must be assigned before
     * initializePlayer runs, which is why it is called partway down.
     */
    private void Initialize(){
        videoPath=video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay=true;
        bandwidthMeter = new DefaultBandwidthMeter();
        speedText=(MyTextView)findViewById(R.id.speed_text);
        titleText=(MyTextView)findViewById(R.id.title_text);
        cutNowLayout=(RelativeLayout)findViewById(R.id.cut_now_layout);
        rangeSeekBar=(SeekBar)findViewById(R.id.ranageseekbar);
        songRangeSeekBar=(CrystalRangeSeekbar)findViewById(R.id.ranageseekbar_song);
        backArrow=(ImageView)findViewById(R.id.back_arrow);
        SeekBar pitch=(SeekBar)findViewById(R.id.pitchseekbarbar);
        cancelLayout=(RelativeLayout)findViewById(R.id.cancel_layout);
        plusImage=(ImageView)findViewById(R.id.plus_image);
        minusStartPoint=(ImageView)findViewById(R.id.minus_image_start_point);
        plusStartPoint=(ImageView)findViewById(R.id.plus_image_start_point);
        refreshStartPoint=(ImageView)findViewById(R.id.refresh_image_start_point);
        refreshEndPoint=(ImageView)findViewById(R.id.refresh_image_end_point);
        minusEndPoint=(ImageView)findViewById(R.id.minus_image_end_point);
        plusEndPoint=(ImageView)findViewById(R.id.plus_image_end_point);
        minusImage=(ImageView)findViewById(R.id.minus_image);
        refreshImage=(ImageView)findViewById(R.id.refresh_image);
        MyTextView pitchText=(MyTextView)findViewById(R.id.pitch_text);
        buttonText=(MyTextView)findViewById(R.id.button_text);
        titleLabel=(MyTextView)findViewById(R.id.title);
        startEndSettingLayout=(LinearLayout)findViewById(R.id.start_end_setting_linear);
        // The start/end step buttons sit in this layout, so on this screen they stay hidden.
        startEndSettingLayout.setVisibility(View.GONE);
        buttonText.setText(getResources().getString(R.string.change_volume));
        // Used only by initializePlayer to build the progressive media source. The meter is cast
        // to TransferListener so the factory can report transfers to it.
        mediaDataSourceFactory=new DefaultDataSourceFactory(this, Util.getUserAgent(this,"mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window=new Timeline.Window();
        initializePlayer();
        titleText.setText(getResources().getString(R.string.change_volume));
        titleLabel.setText(getResources().getString(R.string.change_volume));
        minValueText=(MyTextView)findViewById(R.id.min_value);
        maxValueText=(MyTextView)findViewById(R.id.max_value);
        songRangeSeekBar.setMinValue(0);
        // A duration of -1 means unknown, so the range collapses to 0..0 instead of using a
        // negative maximum.
        if(video.duration!=-1){
            songRangeSeekBar.setMaxValue(video.duration);
        }else{
            songRangeSeekBar.setMaxValue(0);
        }
        minValueText.setText("0.00");
        // Duration is in milliseconds and GetDuration gets whole seconds, e.g. 65000 / 1000 = 65.
        maxValueText.setText(Utils.GetDuration(this,video.duration/1000));
        speedText.setText("1");
        LoadAdd();
    }


    /**
     * The banner is added only when the network is available and GetSmartBannerView returns a
     * view. The add_linear container is made visible only in that case, so offline the ad area
     * stays hidden.
     */
    private  void  LoadAdd(){
        addLayout=(RelativeLayout)findViewById(R.id.addlayout);
        if(AppApplication.isNetworkAvailable(this))
        {
            adView=AppApplication.GetSmartBannerView(this);
            if(adView!=null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    /**
     * Registers every click and seek listener. It must run after Initialize, because each listener
     * uses views and fields bound there.
     */
    private void Onclick() {

        // Progress 50 maps to factor 1.0. The plus and minus buttons below move progress by one,
        // which is 0.01 of volume. Because these are programmatic changes, they pass through
        // onProgressChanged but not onStopTrackingTouch, so they update speed and the label while
        // the preview volume follows drag releases.
        refreshImage.setOnClickListener(view -> rangeSeekBar.setProgress(50));

        plusImage.setOnClickListener(view -> rangeSeekBar.setProgress(rangeSeekBar.getProgress()+1));

        minusImage.setOnClickListener(view -> rangeSeekBar.setProgress(rangeSeekBar.getProgress()-1));

        cancelLayout.setOnClickListener(view -> onBackPressed());

        backArrow.setOnClickListener(view -> onBackPressed());

        // Volume seek bar: shows the volume factor and applies it to the preview player
        rangeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar v, int state, boolean progressChanged) {
                float currentSpeed = getFloatSpeed(rangeSeekBar);
                speed=currentSpeed;
                // Only the field and label change on every tick. The player volume is applied
                // once, when the drag ends.
                speedText.setText(""+currentSpeed);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch( SeekBar seekBar) {
                if(player!=null){
                    player.setVolume(getFloatSpeed(seekBar));
                }
            }
        });

        // Values are in milliseconds. The local named max holds the selected start and min holds
        // the selected end. The preview seeks to the start if it differs from the last committed
        // start, and to the end only once a nonzero end has been committed and it differs. A
        // failed Long cast is caught and logged.
        songRangeSeekBar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            try {
                final long max = (Long) minValue;
                final long min = (Long) maxValue;
                minValueText.setText(Utils.GetDuration(this,max/1000));
                maxValueText.setText(Utils.GetDuration(this,min/1000));
                if(lastMinValue!=max && player!=null){
                    player.seekTo(max);
                }
                if(lastMaxValue!=0 && lastMaxValue!=min && player!=null){
                    player.seekTo(min);
                }
            }catch (Exception e){
                Log.e("error","Error");
            }
        });

        // Records the committed range that the change listener and setMaxMinText compare against.
        songRangeSeekBar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> {
            lastMinValue=(Long)minValue;
            lastMaxValue=(Long)maxValue;
        });


        // Resets the end to the full duration and keeps the current start. refreshStartPoint below
        // does the reverse, setting the start to 0 and keeping the end.
        refreshEndPoint.setOnClickListener(view -> {
            songRangeSeekBar.setMinStartValue(((Long) songRangeSeekBar.getSelectedMinValue()).longValue())
                .setMaxStartValue(video.duration)
                .apply();
            setMaxMinText(songRangeSeekBar.getSelectedMinValue(), songRangeSeekBar.getSelectedMaxValue());
        });

        refreshStartPoint.setOnClickListener(view -> {
            songRangeSeekBar.setMinStartValue(0)
                .setMaxStartValue(((Long) songRangeSeekBar.getSelectedMaxValue()).longValue())
                .apply();
            setMaxMinText(songRangeSeekBar.getSelectedMinValue(), songRangeSeekBar.getSelectedMaxValue());
        });

        // Moves the start back one second, only while it is above 0. A parse failure is caught and
        // logged, so the click does nothing.
        minusStartPoint.setOnClickListener(view -> {

            try{
                String minValueStr=String.valueOf(songRangeSeekBar.getSelectedMinValue());
                String maxValueStr=String.valueOf(songRangeSeekBar.getSelectedMaxValue());
                if(!(minValueStr.isEmpty())&&!(maxValueStr.isEmpty())){
                    long minValue=Long.parseLong(minValueStr);
                    long maxValue=Long.parseLong(maxValueStr);
                    if(minValue>0){
                        songRangeSeekBar.setMinStartValue(minValue-1000).setMaxStartValue(maxValue).apply();
                        setMaxMinText(songRangeSeekBar.getSelectedMinValue(),(songRangeSeekBar.getSelectedMaxValue()));
                    }

                }
            }catch (Exception e){
                Log.e("error","Error");
            }

        });


        plusStartPoint.setOnClickListener(view -> {
            try{
                String minValueStr=String.valueOf(songRangeSeekBar.getSelectedMinValue());
                String maxValueStr=String.valueOf(songRangeSeekBar.getSelectedMaxValue());
                if(!(minValueStr.isEmpty())&&!(maxValueStr.isEmpty())){
                    long minValue=Long.parseLong(minValueStr);
                    long maxValue=Long.parseLong(maxValueStr);
                    // Keeps the start more than two seconds before the end before stepping. For
                    // example, start 3000 and end 6000 gives 3000 < 4000, so the start becomes
                    // 4000; the next click fails because 4000 < 4000 is false.
                    if(minValue<(maxValue-2000)){
                        songRangeSeekBar.setMinStartValue(minValue+1000).setMaxStartValue(maxValue).apply();
                        setMaxMinText(songRangeSeekBar.getSelectedMinValue(),(songRangeSeekBar.getSelectedMaxValue()));
                    }
                }
            }catch (Exception e){
                Log.e("error","Error");
            }

        });

        plusEndPoint.setOnClickListener(view -> {

            try{
                String minValueStr=String.valueOf(songRangeSeekBar.getSelectedMinValue());
                String maxValueStr=String.valueOf(songRangeSeekBar.getSelectedMaxValue());
                if(!(minValueStr.isEmpty())&&!(maxValueStr.isEmpty())){
                    long minValue=Long.parseLong(minValueStr);
                    long maxValue=Long.parseLong(maxValueStr);
                    // Steps the end forward one second while the end is not past video.duration.
                    if(maxValue<=video.duration){
                        songRangeSeekBar.setMaxStartValue(maxValue+1000).setMinStartValue(minValue).apply();
                        setMaxMinText(songRangeSeekBar.getSelectedMinValue(),(songRangeSeekBar.getSelectedMaxValue()));
                    }
                }
            }catch (Exception e){
                Log.e("error","Error");
            }
        });

        minusEndPoint.setOnClickListener(view -> {

            try{
                String minValueStr=String.valueOf(songRangeSeekBar.getSelectedMinValue());
                String maxValueStr=String.valueOf(songRangeSeekBar.getSelectedMaxValue());
                if(!(minValueStr.isEmpty())&&!(maxValueStr.isEmpty())){
                    long minValue=Long.parseLong(minValueStr);
                    long maxValue=Long.parseLong(maxValueStr);
                    // Mirror of the start rule. With start 3000 and end 6000, the end becomes
                    // 5000, and then it stops because 5000 > 5000 is false.
                    if((maxValue)>(minValue+2000)){
                        songRangeSeekBar.setMaxStartValue(maxValue-1000).setMinStartValue(minValue).apply();
                        setMaxMinText(songRangeSeekBar.getSelectedMinValue(),(songRangeSeekBar.getSelectedMaxValue()));
                    }
                }
            }catch (Exception e){
                Log.e("error","Error");
            }

        });

        // A factor of exactly 1 means the volume is unchanged, so only the volume_alert toast is
        // shown. Otherwise the preview is paused so it does not play behind the dialog.
        cutNowLayout.setOnClickListener(view -> {
            if(speed==1){
                AppApplication.ShowCustomToast(VideoVolumeActivity.this,getResources().getString(R.string.volume_alert));
            }else{
                pausePlayer();
                ShowFileNameDialog();
            }

        });
    }

    /**
     * The name is pre-filled from the video title. An empty name shows the error text and attaches
     * a listener to the field instead of closing. A non-empty name closes the dialog and starts
     * NewAddedProgressActivity.
     */
    public  void ShowFileNameDialog() {
        final Dialog enterFilenameDialog = new Dialog(this,R.style.NewDialog);
        enterFilenameDialog.setContentView(R.layout.enter_file_name_dialog);
        enterFilenameDialog.setCanceledOnTouchOutside(false);
        enterFilenameDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final MyTextView errorText=(MyTextView)enterFilenameDialog.findViewById(R.id.error_message_text);
        final MyEditText enterEditText=(MyEditText)enterFilenameDialog.findViewById(R.id.filename_edittext);
        View cancelImage=enterFilenameDialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(view -> enterFilenameDialog.dismiss());
        enterEditText.setText(AppApplication.getAutoGenerateName(video.videotitle));
        View okText = enterFilenameDialog.findViewById(R.id.ok_text);
        okText.setOnClickListener(view -> {
            String filename=enterEditText.getText().toString();
            if(filename.isEmpty()){
                errorText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(enterEditText,errorText);
            }else{
                enterFilenameDialog.dismiss();
                Intent intent=new Intent(VideoVolumeActivity.this,NewAddedProgressActivity.class);
                intent.putExtra("from_where","video_volume");
                intent.putExtra("file_name",filename);
                intent.putExtra("input_file_path",video.videopath);
                intent.putExtra("video_duration",video.duration);
                // Recomputed from the seek bar rather than read from speed. The range is sent as
                // int milliseconds.
                intent.putExtra("video_volume",getFloatSpeed(rangeSeekBar));
                intent.putExtra("min_value",songRangeSeekBar.getSelectedMinValue().intValue());
                intent.putExtra("max_value",songRangeSeekBar.getSelectedMaxValue().intValue());
                startActivity(intent);
            }
        });
        View cancelText = enterFilenameDialog.findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(view -> enterFilenameDialog.dismiss());
        enterFilenameDialog.show();
    }

    /**
     * The null check means a player that is already built is kept, not replaced. Transient audio
     * focus is requested before playback is prepared.
     */
    private void initializePlayer() {
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector=new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new VideoVolumeActivity.Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)));
            player.prepare(mediaSource);
            // A setDataSource failure is only printed. The finally block releases the extractor on
            // both paths.
            MediaExtractor mex = new MediaExtractor();
            try {
                mex.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mex.release();
            }
        }
    }
     /**
      * Both start at 0. Until a final end value is recorded, end changes do not seek, because the
      * listeners require lastMaxValue to be nonzero.
      */
     long lastMinValue;
    long lastMaxValue;

    /**
     * Each play request asks for audio focus again, since it may have been lost while paused.
     * State 4 is ExoPlayer's STATE_ENDED, which rewinds to 0 and pauses so the next play starts
     * from the beginning.
     */
    class Event_listener implements Player.EventListener{
        @Override
        public void onPlayerStateChanged( boolean playWhenReady, int playbackState) {

            if(playWhenReady)
                mAudioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if(playbackState==4)
            {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only the two loss cases act. Gains and duck requests fall through with no effect.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Pause playback on any focus loss
                    if(player!=null)
                    {
                        player.setPlayWhenReady(false);
                        // Clearing this stops a rebuilt player from starting on its own after
                        // focus was lost.
                        shouldAutoPlay=false;
                    }
                    break;
            }
        }
    }

    /**
     * Stops playback but keeps the player and its position. It is used before the dialog opens and
     * in onPause.
     */
    public void pausePlayer(){
        if(player!=null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * The play state is saved before release. The player is set to null so later null checks skip
     * it, and a second call, as from onBackPressed followed by onDestroy, does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay=player.getPlayWhenReady();
            player.release();
            player=null;
            trackSelector=null;
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
    }


    /**
     * Maps progress p to (p + 50) / 100. For example, 0 gives 0.5, 50 gives 1.0 and 150 gives 2.0.
     */
    public float getFloatSpeed(SeekBar seek) {
        return (float) (seek.getProgress() + 50) / 100;
    }

    @Override
    public void onBackPressed() {
        // Releasing here stops audio and gives up focus before the activity finishes.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_video);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null)
            video = intentExtras.getParcelable("video");
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        if(adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only pauses. The player stays allocated until back or destroy, and onResume does not restart
     * playback.
     */
    @Override
    public void onPause(){
        pausePlayer();
        if(adView!=null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        if(adView!=null){
            adView.resume();
        }
        super.onResume();
    }

    /**
     * The labels come from the arguments, but the seeks use the seek bar's current selection. The
     * last values are then updated so that a later callback with the same range does not seek
     * again. Requires player to be non-null, since it is not checked here.
     */
    public final void setMaxMinText( Number minValue,  Number maxValue) {
        this.minValueText.setText(Utils.GetDuration(this,((Long)minValue).longValue()/1000));
        this.maxValueText.setText(Utils.GetDuration(this,((Long)maxValue).longValue()/1000));
        // As in the range listener, max holds the start and min holds the end.
        final long max = (Long) songRangeSeekBar.getSelectedMinValue();
        final long min = (Long) songRangeSeekBar.getSelectedMaxValue();
        if(lastMinValue!=max){
            player.seekTo(max);
        }
        if(lastMaxValue!=0&& lastMaxValue!=min){
            player.seekTo(min);
        }
        this.lastMinValue=max;
        this.lastMaxValue=min;
    }

}
