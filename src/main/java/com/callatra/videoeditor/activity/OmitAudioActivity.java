/*
 * Lets the user choose a millisecond range of a song on a range seekbar, preview the song in an
 * ExoPlayer, and send that range to ShowProgressActivity with from_where set to "omit_audio".
 * onCreate reads the Song parcelable. Initialize then builds the player and bounds the seekbar to
 * 0..song.duration, and Onclick wires the 1000 ms step buttons, the reset buttons, the drag
 * listeners and the cut button. The fields startPosition and endPosition hold the last recorded
 * selection, and the listeners and setMaxMinText compare against them to decide when to seek.
 * Audio focus is requested transiently when the player is built and whenever it is set to play,
 * and a focus loss pauses it.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Song;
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

public class OmitAudioActivity extends AppCompatActivity {
    private AudioManager mAudioManager;
    /**
     * A single listener instance is kept so that onDestroy can abandon focus with the same object
     * that was passed to requestAudioFocus.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    RelativeLayout cutNowLayout,adLayout,cancelLayout;
    CrystalRangeSeekbar rangeSeekbar;
    Song song;
    MyTextView maxValueText,minValueText;
    Bundle extras;
    String songLocation;
    ImageView backArrow,plusStartImage,minusStartImage,refreshStartImage;
    ImageView plusEndImage,minusEndImage,refreshEndImage;
    /**
     * Last recorded selection in milliseconds; both start at 0. They are written by the
     * final-value listener, the cut button and setMaxMinText, and read by the drag listener and
     * setMaxMinText to decide which thumb moved.
     */
    int startPosition,endPosition;
    PlayerView playerView;
    DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    Timeline.Window window;
    BandwidthMeter bandwidthMeter;
    /**
     * Passed to setPlayWhenReady when the player is built, cleared on focus loss, and refreshed
     * from the player in releasePlayer.
     */
    private boolean shouldAutoPlay;
    AdView adView;

    /**
     * Requires song to be set and the layout inflated; with no "song" extra, song is null and the
     * first line throws NullPointerException.
     */
    private void Initialize() {
        songLocation=song.location;
        mAudioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
        shouldAutoPlay=true;
        bandwidthMeter = new DefaultBandwidthMeter();
        maxValueText=(MyTextView)findViewById(R.id.max_value);
        minValueText=(MyTextView)findViewById(R.id.min_value);
        cutNowLayout=(RelativeLayout)findViewById(R.id.cut_now_layout);
        rangeSeekbar=(CrystalRangeSeekbar)findViewById(R.id.ranageseekbar);
        backArrow=(ImageView) findViewById(R.id.back_arrow);
        minusStartImage=(ImageView) findViewById(R.id.minus_image_start_point);
        plusStartImage=(ImageView) findViewById(R.id.plus_image_start_point);
        refreshStartImage=(ImageView) findViewById(R.id.refresh_image_start_point);
        minusEndImage=(ImageView) findViewById(R.id.minus_image_end_point);
        plusEndImage=(ImageView) findViewById(R.id.plus_image_end_point);
        refreshEndImage=(ImageView) findViewById(R.id.refresh_image_end_point);
        cancelLayout=(RelativeLayout) findViewById(R.id.cancel_layout);
        // Built before initializePlayer runs, because the progressive media source there reads its
        // data through this factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
       // Depends on songLocation, mAudioManager and mediaDataSourceFactory assigned above, so it
       // must stay after them.
       initializePlayer();
        rangeSeekbar.setMinValue(0);
        // The seekbar works in milliseconds; the labels divide by 1000 to show seconds.
        rangeSeekbar.setMaxValue(song.duration);

        LoadAdd();

    }

    /**
     * A banner is added only when the network check passes and a non-null view is returned;
     * otherwise add_linear is left as the layout defines it.
     */
    private void LoadAdd() {
        adLayout=(RelativeLayout) findViewById(R.id.addlayout);
        boolean networkIsavailable= AppApplication.isNetworkAvailable(OmitAudioActivity.this);
        if(networkIsavailable) {
            adView=AppApplication.GetSmartBannerView(this);
            if(adView!=null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void Onclick() {
        // Restores the end thumb to the full song length and keeps the start; the (Long) cast
        // requires the seekbar to report Long values.
        refreshEndImage.setOnClickListener(view -> {
            rangeSeekbar.setMinStartValue((Long) rangeSeekbar.getSelectedMinValue()).setMaxStartValue(song.duration).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });
        refreshStartImage.setOnClickListener(view -> {
            // Restores the start thumb to 0 and keeps the current end.
            rangeSeekbar.setMinStartValue(0).setMaxStartValue((Long) rangeSeekbar.getSelectedMaxValue()).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });
        minusStartImage.setOnClickListener(view -> {
            try{
                // Values pass through strings before parsing; an integral Number parses, while a
                // decimal form such as "5000.0" would throw and be caught below.
                String strMin=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String strMax=String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if( !strMin.isEmpty()&&!strMax.isEmpty()) {
                    long longMin=Long.parseLong(strMin);
                    long longMax=Long.parseLong(strMax);
                    // Steps back only from a positive start, e.g. start 5000, end 20000 becomes
                    // 4000..20000.
                    if(longMin>0) {
                        // Labels and seek use the selection as it is after this step is applied.
                        rangeSeekbar.setMinStartValue(longMin-1000).setMaxStartValue(longMax).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                    }
                }
            }catch(Exception e){
                // Any failure in the step is logged with a fixed message and not rethrown, so the
                // click has no further effect.
                Log.e("error", "Error");
            }
        });

        plusStartImage.setOnClickListener(view -> {
            try{
                String strMin=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String strMax=String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if( !strMin.isEmpty()&&!strMax.isEmpty()) {
                    long longMin=Long.parseLong(strMin);
                    long longMax=Long.parseLong(strMax);
                    // Keeps more than 1000 ms between thumbs after the step: with end 10000, start
                    // 7999 moves to 8999, while start 8000 is refused.
                    if(longMin<(longMax-2000)) {
                        rangeSeekbar.setMinStartValue(longMin+1000).setMaxStartValue(longMax).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                    }
                }
            }catch(Exception e){
                Log.e("error", "Error");
            }
        });
        plusEndImage.setOnClickListener(view -> {
            try{
                String strMin=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String strMax=String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if( !strMin.isEmpty()&&!strMax.isEmpty()) {
                    long longMin=Long.parseLong(strMin);
                    long longMax=Long.parseLong(strMax);
                    // Steps the end forward by 1000 ms while the current end is no greater than
                    // song.duration.
                    if(longMax<=song.duration){
                        rangeSeekbar.setMaxStartValue(longMax+1000).setMinStartValue(longMin).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                    }
                }
            }catch(Exception e){
                Log.e("error", "Error");
            }
        });
        minusEndImage.setOnClickListener(view -> {
            try{
                String strMin=String.valueOf(rangeSeekbar.getSelectedMinValue());
                String strMax=String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if( !strMin.isEmpty()&&!strMax.isEmpty()) {
                    long longMin=Long.parseLong(strMin);
                    long longMax=Long.parseLong(strMax);
                    // Mirrors the start-plus rule: with start 4000, end 6001 moves to 5001, while
                    // end 6000 is refused.
                    if(longMax>(longMin+2000)) {
                        rangeSeekbar.setMaxStartValue(longMax-1000).setMinStartValue(longMin).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                    }
                }
            }catch(Exception e){
                Log.e("error", "Error");
            }
        });
        cancelLayout.setOnClickListener(view -> onBackPressed());
        backArrow.setOnClickListener(view -> onBackPressed());

        // Runs while dragging: it refreshes the labels and seeks the preview to whichever thumb
        // differs from the last recorded value. If both differ, the end seek runs last and decides
        // the position.
        rangeSeekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            try {
                long min = minValue.longValue();
                long max = maxValue.longValue();
                // Integer division drops the sub-second part, so 4500 ms is shown as 4 seconds.
                minValueText.setText(Utils.GetDuration(OmitAudioActivity.this,min/1000));
                maxValueText.setText(Utils.GetDuration(OmitAudioActivity.this,max/1000));
                if(startPosition!=min){
                    if(player!=null)
                        player.seekTo(min);
                }
                if(endPosition!=max){
                    if(player!=null)
                        player.seekTo(max);
                }
            }catch(Exception e){
                Log.e("error", "Error");
            }

        });
        // Records the released positions so that the next drag seeks only for the thumb that
        // actually moves.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> {
            startPosition=minValue.intValue();
            endPosition=maxValue.intValue();
        });

        // Accepts only a range that starts after 0 and ends before song.duration. With a 60000 ms
        // song, 0..30000 shows the start error and 5000..60000 shows the end error.
        cutNowLayout.setOnClickListener(view -> {
            startPosition=rangeSeekbar.getSelectedMinValue().intValue();
            endPosition=rangeSeekbar.getSelectedMaxValue().intValue();
            if(startPosition==0&&endPosition==0)
                AppApplication.ShowCustomToast(this,getResources().getString(R.string.select_range_error));
            else if(startPosition==0)
                AppApplication.ShowCustomToast(this,getResources().getString(R.string.select_range_error_start));
            else if(endPosition==song.duration)
                AppApplication.ShowCustomToast(this,getResources().getString(R.string.select_range_error_end));
            else {
                // Pausing first stops the preview from playing behind the name dialog.
                pausePlayer();
                ShowFileNameDialog();
            }
        });
    }

    /**
     * Asks for an output name prefilled from the song title and can only be closed by its buttons.
     * An empty name shows the error text and keeps the dialog open.
     */
    public void ShowFileNameDialog() {
        Dialog dialog = new Dialog(this,R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        MyTextView error_text = (MyTextView) dialog.findViewById(R.id.error_message_text);

        MyEditText filename_edittext = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        filename_edittext.setText(AppApplication.getAutoGenerateName(song.title));

        dialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            String fileName = filename_edittext.getText().toString();
            if (fileName.isEmpty()) {
                error_text.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(filename_edittext, error_text);
            } else {
                dialog.dismiss();
               Intent intent=new Intent(OmitAudioActivity.this,ShowProgressActivity.class);
                intent.putExtra("from_where","omit_audio");
                intent.putExtra("file_name",fileName);
                // The range is read from the seekbar again when OK is pressed, so it reflects the
                // selection at that moment as Long milliseconds.
                intent.putExtra("min_value",(long)rangeSeekbar.getSelectedMinValue());
                intent.putExtra("max_value",(long)rangeSeekbar.getSelectedMaxValue());
                intent.putExtra("song_path",song.location);
                intent.putExtra("song_duration",song.duration);
                intent.putExtra("song_name",song.title);
                // This activity is not finished here, so it stays on the back stack with its
                // player paused.
                startActivity(intent);
            }
        });
        dialog.findViewById(R.id.cancel_text).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }
    /**
     * Guarded by player == null, so a second call does not build a second player while one exists.
     */
    private void initializePlayer() {
        if (player == null) {
            // Transient focus is requested before playback can start.
            mAudioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = new SimpleExoPlayer.Builder(OmitAudioActivity.this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());

            playerView.setPlayer(player);
            // Set before prepare so playback begins as soon as the source is ready, if
            // shouldAutoPlay is still true.
            player.setPlayWhenReady(shouldAutoPlay);
            Uri uri = Uri.parse(songLocation);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
            player.prepare(mediaSource);
            // An unreadable path only prints a stack trace; the extractor is released either way
            // and player setup goes on.
            MediaExtractor mx = new MediaExtractor();
            try {
                mx.setDataSource(songLocation);

            } catch (Exception e) {
                e.printStackTrace();
            }
            mx.release();

        }
    }



    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            // Only transient and permanent loss pause playback; ducking losses and gains are
            // ignored. Clearing shouldAutoPlay means a later release keeps that paused state.
            if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS)
            {
                if(player != null)
                {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }

    class Event_listener implements Player.EventListener
    {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            // Every state change while play is requested asks for focus again, so resuming after a
            // loss takes focus back.
            if(playWhenReady)
            {
                mAudioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // When the song ends, the preview restarts from 0 and plays again, looping the whole
            // song rather than the selected range.
            if(playbackState==Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
        }
    }
    /**
     * Keeps the player and its position, so playback can continue from the same point.
     */
    public void pausePlayer() {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
    }


    /**
     * Nulling player makes later null checks skip it and lets initializePlayer build a new one.
     * Because of this, a second call from onDestroy after onBackPressed does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Released before the superclass finishes the activity so that playback stops at once.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omit_audio);
         // With no extras, song stays null, so callers must pass a "song" parcelable.
         extras = getIntent().getExtras();
        if (extras != null) {
            song = extras.getParcelable("song");
        }

        // Onclick binds listeners to views looked up in Initialize, so this order is required.
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
        // Uses the same listener instance that was passed to requestAudioFocus.
        mAudioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // onResume does not restart playback, so the preview stays paused after returning.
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

    /**
     * Called after button steps to refresh the labels, seek the preview and record the new
     * selection. The (long) casts unbox through Long, so the arguments must be Long.
     */
    public final void setMaxMinText(Number minValue,Number maxValue) {

        minValueText.setText(Utils.GetDuration(OmitAudioActivity.this,(long)minValue/1000));
        maxValueText.setText(Utils.GetDuration(OmitAudioActivity.this,(long)maxValue/1000));

        // Read after apply so that the comparisons use the seekbar's applied selection.
        long selectedMinValue= (Long)rangeSeekbar.getSelectedMinValue();
        long selectedMaxValue= (Long)rangeSeekbar.getSelectedMaxValue();
        // Seeks to the selected start when it differs from the last recorded start, then to the
        // selected end when that differs. The end check is skipped while endPosition is 0.
        if(startPosition!=selectedMinValue){
            if(player!=null)
                player.seekTo(selectedMinValue);
        }
        if(endPosition!=0&&(endPosition!=selectedMaxValue)){
            if(player!=null)
                player.seekTo(selectedMaxValue);
        }
        // Recorded after seeking. For example, a start step from 5000 to 4000 seeks to 4000 and
        // sets startPosition to 4000, so the next comparison starts from there.
        startPosition=minValue.intValue();
        endPosition=maxValue.intValue();


    }

}
