/*
 * Activity that lets the user choose a time range, an output width and height, and a frame rate
 * for the video passed in the launching Intent. It then starts ShowVideoProgressActivity with
 * those choices and from_where set to "create_gif". onCreate reads the Video parcelable,
 * Initialize finds the views, starts the ExoPlayer preview and sizes the seek bars from the first
 * decoded frame, and Onclick registers the handlers. Range values are milliseconds;
 * minSelectedValue and maxSelectedValue are the committed range shared by the range listeners, the
 * step buttons (through setMaxMinText) and the cut button checks. The player is paused in onPause
 * and released on back press or destroy.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class CreateGifActivity extends AppCompatActivity
{

    /**
     * Returns twice the height seek bar maximum, which Initialize sets to the frame height. It is
     * only used as a ratio with getOriginalWidth, so the factor of 2 cancels: a 1280x720 frame
     * gives 1440 and 2560, still 720:1280. If sizing failed, both maxima keep the SeekBar default
     * of 100, giving a 1:1 ratio.
     */
    public int getOriginalHeight()
    {
        return heightSeekBar.getMax()*2;
    }

    /**
     * Width counterpart of getOriginalHeight, also doubled, so the two always form the same ratio
     * as the seek bar maxima.
     */
    public int getOriginalWidth()
    {
        return widthSeekBar.getMax()*2;
    }
    DefaultTrackSelector trackSelector;
    boolean shouldAutoPlay;
    DataSource.Factory mediaDataSourceFactory;
    Bundle intentExtras;
    RelativeLayout addLayout,cancelLayout;
    BandwidthMeter bandwidthMeter;
    RelativeLayout cutNowLayout;
    MyTextView widthText, heightText;
    MyEditText frameEditText;
    SeekBar widthSeekBar, heightSeekBar;
    /**
     * Frame width at index 0 and height at index 1, as strings; stays null if reading the frame
     * failed, and ContinueProcess then skips its same-size check.
     */
    String dimensions[];
    Timeline.Window window;
    String videoPath;
    ImageView backArrow, minusStartImage, plusStartImage, minusEndImage, plusEndImage, refreshStartImage, refreshEndImage;
    MyTextView minValueText,maxValueText;
    Video video;
    /**
     * Start of the committed range in ms, stored as int; 0 together with maxSelectedValue 0 is
     * what the cut button treats as no range chosen.
     */
    int minSelectedValue;
    int maxSelectedValue;
    CrystalRangeSeekbar rangeSeekbar;
    SimpleExoPlayer player;
    AudioManager mAudioManager;
    PlayerView playerView;
    /**
     * A single final instance, so the listener passed to requestAudioFocus is the same object
     * later passed to abandonAudioFocus in onDestroy.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener=new Audio_change_listener();
    AdView adView;

    /**
     * ONCREATE METHOD FOR INITIALIZE LAYOUT , VARIABLES , CALL METHOD FOR ALL COMPONENT
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gif);
        // Initialize reads fields of video directly, so the launching Intent is expected to carry
        // a "video" parcelable.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null)
        {
            video = (Video) intentExtras.getParcelable("video");
        }
        // Initialize must run before Onclick, because every handler Onclick registers is set on a
        // view that Initialize looks up.
        Initialize();
        Onclick();
    }

    /**
     * ALL INIT VARIABLES HAVE BEEN INITIALIZE HERE
     */
    private void Initialize()
    {
        // Kept in a field because initializePlayer builds its media source and extractor from it.
        videoPath = video.videopath;
        mAudioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay=true;
        bandwidthMeter = new DefaultBandwidthMeter();
        widthText = (MyTextView) findViewById(R.id.widthtext);
        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar);
        maxValueText = (MyTextView) findViewById(R.id.max_value);
        minValueText = (MyTextView) findViewById(R.id.min_value);
        frameEditText = (MyEditText) findViewById(R.id.frame_edittext);
        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        heightText = (MyTextView) findViewById(R.id.heighttext);
        widthSeekBar = (SeekBar) findViewById(R.id.widthseekbar);
        heightSeekBar = (SeekBar) findViewById(R.id.heightseekbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        minusStartImage = (ImageView) findViewById(R.id.minus_image_start_point);
        plusStartImage = (ImageView) findViewById(R.id.plus_image_start_point);
        refreshStartImage = (ImageView) findViewById(R.id.refresh_image_start_point);
        minusEndImage = (ImageView) findViewById(R.id.minus_image_end_point);
        plusEndImage = (ImageView) findViewById(R.id.plus_image_end_point);
        refreshEndImage = (ImageView) findViewById(R.id.refresh_image_end_point);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        // DefaultBandwidthMeter implements TransferListener, so the cast succeeds and the meter
        // observes transfers made through this factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        // Called only after videoPath and mediaDataSourceFactory are set, since the media source
        // is built from both.
        initializePlayer();
        // The retriever only decodes one frame so its pixel size can seed the width and height
        // controls.
        MediaMetadataRetriever retriever=new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(video.getVideopath());
            // If no frame can be decoded, bitmap is null, the next line throws, and the catch
            // leaves dimensions null and the seek bars unsized.
            Bitmap bitmap = retriever.getFrameAtTime();
            int height = bitmap.getHeight();
            int widht = bitmap.getWidth();

            // Example: a 1920x1080 frame gives "1920x1080", which split("x") turns into
            // {"1920","1080"}.
            String value = widht + "x" + height;
            if (value!=null)
            {
                dimensions = value.split("x");
                if (dimensions!=null)
                {
                    widthText.setText(dimensions[0]);
                    heightText.setText(dimensions[1]);
                    // Max and progress are both set to the frame size, so the sliders start at
                    // full size and can only shrink it.
                    widthSeekBar.setMax(Integer.parseInt(dimensions[0]));
                    heightSeekBar.setMax(Integer.parseInt(dimensions[1]));
                    widthSeekBar.setProgress(Integer.parseInt(dimensions[0]));
                    heightSeekBar.setProgress(Integer.parseInt(dimensions[1]));
                }
                else
                {
                    widthText.setText("0");
                    heightText.setText("0");
                    widthSeekBar.setMax(100);
                    heightSeekBar.setMax(100);
                    widthSeekBar.setProgress(0);
                    heightSeekBar.setProgress(0);
                }
            }
            else
            {
                widthText.setText("0");
                heightText.setText("0");
                widthSeekBar.setMax(100);
                heightSeekBar.setMax(100);
                widthSeekBar.setProgress(0);
                heightSeekBar.setProgress(0);
            }

        }
        catch (Exception e)
        {
            Log.e("error","error");
        }
        finally
        {
            try
            {
                // Released in finally so the retriever is freed even when decoding threw; it has
                // its own try because release can throw too.
                retriever.release();
            }
            catch (Exception e)
            {
                Log.e("error","error");
            }
        }
        // Prefilled with the source frame rate; the cut button uses the same Utils.GetFramerate
        // value as the upper limit for the user's entry.
        frameEditText.setText(""+ Utils.GetFramerate(video.videopath));
        rangeSeekbar.setMinStartValue(0);
        // The range spans 0 to video.duration in ms; labels divide by 1000 to show seconds.
        rangeSeekbar.setMaxValue(video.duration);
        LoadAdd();

    }


    /**
     * LOAD ADD ON THE SCREEN
     */
    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);

        // The banner is added only when the network is available and AppApplication returns a
        // view; only then is the add_linear container made visible.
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
     * ALL VIEW CLICK HAS BEEN HANDLED IN THIS METHOD
     */
    private void Onclick()
    {
        // Keeps the current start and restores the end to the full video duration.
        refreshEndImage.setOnClickListener(view -> {
            rangeSeekbar.setMinStartValue((long)rangeSeekbar.getSelectedMinValue()).setMaxStartValue(video.duration).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });

        // Restores the start to 0 and keeps the current end.
        refreshStartImage.setOnClickListener(view -> {
            rangeSeekbar.setMinStartValue(0).setMaxStartValue((long)rangeSeekbar.getSelectedMaxValue()).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });

        minusStartImage.setOnClickListener(view -> {
            try
            {
                String min_value = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max_value = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (min_value.isEmpty()==false&&max_value.isEmpty()==false)
                {
                    long numericvalue=Long.parseLong(min_value);
                    long max_numeric_value=Long.parseLong(max_value);
                    // The start steps down only while it is above 0.
                    if (numericvalue>0)
                    {
                        // Each button step is 1000 ms; setMaxMinText then records the stepped values into
                        // minSelectedValue and maxSelectedValue.
                        rangeSeekbar.setMinStartValue(numericvalue-1000).setMaxStartValue(max_numeric_value).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("error","Error");
            }
        });

        plusStartImage.setOnClickListener(view -> {
            try {
                String min_value = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max_value = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (min_value.isEmpty()==false&&max_value.isEmpty()==false)
                {
                    long numericvalue=Long.parseLong(min_value);
                    long max_numeric_value=Long.parseLong(max_value);
                    // The start steps up only while it is more than 2000 ms before the end.
                    // Example: min 3000, max 6000 gives 3000 < 4000, so min becomes 4000; at 4000
                    // the check fails and stepping stops with a 2000 ms gap.
                    if (numericvalue<max_numeric_value-2000)
                    {
                        rangeSeekbar.setMinStartValue(numericvalue+1000).setMaxStartValue(max_numeric_value).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("error","Error");
            }

        });

        plusEndImage.setOnClickListener(view -> {

            try
            {
                String min_value = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max_value = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (min_value.isEmpty()==false&&max_value.isEmpty()==false)
                {
                    long numericvalue=Long.parseLong(min_value);
                    long max_numeric_value=Long.parseLong(max_value);
                    // The end steps up by 1000 ms whenever it is not past video.duration.
                    if (max_numeric_value<=video.duration)
                    {
                        rangeSeekbar.setMaxStartValue(max_numeric_value+1000).setMinStartValue(numericvalue).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("error","Error");
            }
        });

        minusEndImage.setOnClickListener(view -> {
            try
            {
                String min_value = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max_value = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (min_value.isEmpty()==false&&max_value.isEmpty()==false)
                {
                    long numericvalue=Long.parseLong(min_value);
                    long max_numeric_value=Long.parseLong(max_value);
                    // Mirrors the start-plus check: with min 1000 and max 4000, 4000 > 3000 moves
                    // max to 3000; at 3000 the check fails, keeping at least 2000 ms between the
                    // thumbs.
                    if (max_numeric_value>numericvalue+2000)
                    {
                        rangeSeekbar.setMaxStartValue(max_numeric_value-1000).setMinStartValue(numericvalue).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("error","Error");
            }
        });

        cancelLayout.setOnClickListener(view -> onBackPressed());

        backArrow.setOnClickListener(view -> onBackPressed());

        // Fires while a thumb is dragged. It updates both labels and seeks the preview to
        // whichever edge differs from the committed values, so the video shows the frame under the
        // moving thumb. The (Long) casts assume Long values; any cast or seek failure is caught
        // and logged.
        rangeSeekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {

            try {
                minValueText.setText(Utils.GetDuration(this, (Long) minValue / 1000));
                maxValueText.setText(Utils.GetDuration(this, (Long) maxValue / 1000));
                if (minSelectedValue != (long) minValue)
                {
                    player.seekTo((long) minValue);
                }

                // A committed end of 0 means no range has been released yet, so end seeks are
                // skipped until the first final value arrives.
                if (maxSelectedValue != 0)
                {
                    if (maxSelectedValue != (long) maxValue)
                    {
                        player.seekTo((long) maxValue);
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("error","Error");
            }

        });

        // Values are committed only when a drag ends; these fields are what the cut button
        // validates and what is sent in the Intent.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> {
            minSelectedValue = minValue.intValue();
            maxSelectedValue = maxValue.intValue();
        });
        // Only user-made changes (b) rescale the height, keeping the source aspect ratio. Example:
        // a 1920x1080 source gives getters of 3840 and 2160, so width 960 sets height
        // 960*2160/3840 = 540, truncated by integer division. The height listener sees fromUser
        // false for this setProgress, so the two listeners do not loop.
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                if (b)
                {
                    heightSeekBar.setProgress((widthSeekBar.getProgress() * getOriginalHeight() )/ getOriginalWidth());
                    widthText.setText(""+widthSeekBar.getProgress());
                    heightText.setText(""+heightSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
        // Mirror of the width listener: a user height change sets width to
        // height*originalWidth/originalHeight.
        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                if (b)
                {
                    widthSeekBar.setProgress((heightSeekBar.getProgress() * getOriginalWidth() )/ getOriginalHeight());
                    widthText.setText(""+widthSeekBar.getProgress());
                    heightText.setText(""+heightSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Checks run in order, each failure showing a toast and stopping: a range must be
        // committed, width and height must be nonzero, and the frame rate must be non-empty,
        // nonzero and no higher than the source rate. When the source rate is unknown (0), the
        // limit is 25.
        cutNowLayout.setOnClickListener(view -> {

            String frame_per_second = frameEditText.getText().toString();
            // Only both values being 0 counts as unselected; a range starting at 0 with a
            // committed end passes.
            if (minSelectedValue==0&&maxSelectedValue==0)
            {
                AppApplication.ShowCustomToast(this,getResources().getString(R.string.select_range_error));
            }
            else {
                // A size of 0 on either side is rejected here.
                if (widthSeekBar.getProgress()==0||heightSeekBar.getProgress()==0)
                {
                    AppApplication.ShowCustomToast(this,getResources().getString(R.string.width_height_error));
                }
                else {
                    if (frame_per_second.isEmpty())
                    {
                        AppApplication.ShowCustomToast(this,getResources().getString(R.string.frame_per_second_error));
                    }
                    else {
                        if (Integer.parseInt(frame_per_second)==0)
                        {
                            AppApplication.ShowCustomToast(this,getResources().getString(R.string.frame_per_second_error));
                        }
                        else {
                            // GetFramerate returning 0 means the source rate is unknown, so a
                            // fixed limit of 25 applies instead.
                            if(Utils.GetFramerate(video.videopath)==0)
                            {
                                if(Integer.parseInt(frame_per_second)>25)
                                {
                                    AppApplication.ShowCustomToast(this,getResources().getString(R.string.allowed_range)+" 1 "+getResources().getString(R.string.to)+" "+25);
                                }
                                else
                                {
                                    ContinueProcess(frame_per_second);
                                }
                            }
                            else
                            {
                                if(Integer.parseInt(frame_per_second)>Utils.GetFramerate(video.videopath))
                                {
                                    AppApplication.ShowCustomToast(this,getResources().getString(R.string.allowed_range)+" 1 "+getResources().getString(R.string.to)+" "+Utils.GetFramerate(video.videopath));
                                }
                                else
                                {
                                    ContinueProcess(frame_per_second);
                                }
                            }
                        }
                    }
                }
            }

        });

    }

    /**
     * Rejects output whose size equals the source frame size when that size is known; otherwise
     * pauses the preview and asks for a file name. With dimensions null, no size comparison is
     * made.
     */
    public void ContinueProcess(String frame_per_second)
    {
        if (dimensions==null)
        {
            pausePlayer();
            ShowFileNameDialog(frame_per_second);
        }
        else {
            if (widthSeekBar.getProgress()==Integer.parseInt(dimensions[0])&&heightSeekBar.getProgress()==Integer.parseInt(dimensions[1]))
            {
                AppApplication.ShowCustomToast(this,getResources().getString(R.string.same_width_height_error));
            }
            else {
                pausePlayer();
                ShowFileNameDialog(frame_per_second);
            }
        }
    }


    /**
     * SHOW THE FILE NAME DIALOG, HERE USER WRITE THE FILE NAME
     */
    private void ShowFileNameDialog(final String frame_per_second)
    {
        final Dialog dialog=new Dialog(this,R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Touches outside the dialog do not dismiss it; only the cancel image, the cancel text or
        // a valid OK close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        MyTextView ok = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancel = (MyTextView) dialog.findViewById(R.id.cancel_text);
        MyTextView error_message=(MyTextView)dialog.findViewById(R.id.error_message_text);
        MyEditText filename_edittext = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        // Prefilled with a name that AppApplication generates from the video title.
        filename_edittext.setText(AppApplication.getAutoGenerateName(video.videotitle));
        ok.setOnClickListener(view -> {

            String file_name = filename_edittext.getText().toString();
            // An empty name keeps the dialog open, shows the error text, and passes the field and
            // message to AppApplication.textchangeListnerOnEdittext.
            if(file_name.isEmpty())
            {
                error_message.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(filename_edittext,error_message);
            }
            else
            {
                dialog.dismiss();
                // Sends times as int milliseconds, width and height in pixels, and the frame rate
                // as the unparsed string from the edit text.
                Intent intent=new Intent(this, ShowVideoProgressActivity.class);
                intent.putExtra("from_where","create_gif");
                intent.putExtra("file_name",file_name);
                intent.putExtra("input_file_path",video.videopath);
                intent.putExtra("total_duration",video.duration);
                intent.putExtra("height",heightSeekBar.getProgress());
                intent.putExtra("width",widthSeekBar.getProgress());
                intent.putExtra("min_value",minSelectedValue);
                intent.putExtra("max_value",maxSelectedValue);
                intent.putExtra("frame_per_rate",frame_per_second);
                startActivity(intent);
            }
        });

        cancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }


    /**
     * INITIALIZE THE PLAYER FOR LOAD THE VIDEO IN PLAYER
     */
    private void initializePlayer()
    {
        // The null check makes this a no-op while a player exists; releasePlayer clears the field
        // so a later call would build a new one.
        if (player == null)
        {
            // Transient music focus is requested before playback begins; Event_listener requests
            // it again each time playback is set to run.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (PlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            // shouldAutoPlay starts true, so the preview plays once prepared unless audio focus
            // was lost first.
            player.setPlayWhenReady(shouldAutoPlay);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)));
            player.prepare(mediaSource);
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                extractor.release();
            }

        }
    }


    /**
     * Handles only the loss events. Clearing shouldAutoPlay as well as pausing means releasePlayer
     * and later setup do not restart playback on their own; gain events are ignored, so playback
     * is not resumed automatically.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            // Pause playback when audio focus is lost, permanently or transiently
            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) && player != null)
            {
                player.setPlayWhenReady(false);
                shouldAutoPlay=false;
            }

        }
    }
    /**
     * Requests audio focus again each time playback is set to run. When the video ends it rewinds
     * to 0 and pauses, so the preview stops instead of looping.
     */
    class Event_listener implements Player.EventListener
    {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {

            if(playWhenReady)
            {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            if (playbackState==Player.STATE_ENDED)
            {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }


    /**
     * PAUSE THE VIDEO IF THE PLAYER EXISTS
     */
    private void pausePlayer()
    {
        if (player != null)
        {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Saves the play-when-ready flag into shouldAutoPlay before releasing, then nulls player so
     * the guards in pausePlayer and initializePlayer see no player. Back press and onDestroy both
     * call it, and the null check makes the second call do nothing.
     */
    private void releasePlayer()
    {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }


    @Override
    public void onBackPressed() {
        // The player is released before super.onBackPressed finishes the activity.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    public void onPause()
    {
        // On pause the player is only paused and stays allocated. It is released on back
        // press and at destroy.
        pausePlayer();
        // The ad view exists only if LoadAdd created one, so every lifecycle call on it is
        // null-guarded.
        if (adView!= null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if (adView!= null) {
            adView.destroy();
        }
        // Audio focus is abandoned after the player is released, using the same listener instance
        // that requested it.
        releasePlayer();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        if (adView!= null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Called by the step buttons after apply(). It refreshes both labels and seeks the preview to
     * the edge that differs from the committed values, then commits the new values. The
     * comparisons must read the old fields before they are overwritten. Example: committed min
     * 2000, a minus-start step to 1000 gives 2000 != 1000, so it seeks to 1000 and stores 1000. If
     * both edges changed, the end seek runs last.
     */
    public final void setMaxMinText(Number minValue, Number maxValue)
    {
        // Integer division yields whole seconds: 65500 ms is shown as 65 seconds.
        minValueText.setText(Utils.GetDuration(this, (Long) minValue / 1000));
        maxValueText.setText(Utils.GetDuration(this, (Long) maxValue / 1000));
        long player_min_value = (long)rangeSeekbar.getSelectedMinValue();
        long player_max_value = (long)rangeSeekbar.getSelectedMaxValue();
        if (minSelectedValue != player_min_value)
        {
            player.seekTo(player_min_value);
        }
        // As in the drag listener, a committed end of 0 means no range yet, so only the start is
        // compared.
        if (maxSelectedValue != 0)
        {
            if (maxSelectedValue != player_max_value)
            {
                player.seekTo(player_max_value);
            }
        }
        minSelectedValue = minValue.intValue();
        maxSelectedValue = maxValue.intValue();
    }

}
