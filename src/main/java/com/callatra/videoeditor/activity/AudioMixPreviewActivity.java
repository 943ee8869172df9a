/*
 * Plays two songs at once as a preview so the user can set a separate volume for each before
 * mixing them. onCreate reads the song list from the intent. initialize binds the views, loads the
 * artwork, requests audio focus and starts one MediaPlayer per song, and onClick wires up the
 * controls. getFloatSpeed turns each seek bar's position into a volume, which is applied live to
 * its player and read again when the mix is confirmed. Confirming releases both players, asks for
 * a file name, hands the songs, both volumes and the length mode to ShowProgressActivity, then
 * closes this screen.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.loaderClasses.SongLoader;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AudioMixPreviewActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener {
    MyTextView speedTextFirst, speedTextSecond, secondTitle, firstTitle;
    ImageView refreshImageFirst, refreshImageSecond, plusImageFirst, plusImageSecond, minusImageFirst, minusImageSecond, backArrow;
    Bundle intentExtras;
    SeekBar seekBarFirst, seekBarSecond;
    RelativeLayout mixAudioLayout, adLayout;
    ArrayList<Song> songList;
    SelectableRoundedImageView albumImageFirst, albumImageSecond;
    RelativeLayout cancelLayout;
    AdView adView;
    RadioButton shortestVideoButton, longestVideoButton;

    /**
     * Both players are created in initialize and set to null after release. Every path that
     * touches them checks for null first, so the mix button, back press and onDestroy can each run
     * the release in any order.
     */
    private MediaPlayer player1, player2;
    AudioManager audioManager;

    /**
     * Prepares the first track asynchronously; playback starts from onPrepared. A failure while
     * setting the source or preparing is logged, and player1 stays non-null but never plays.
     */
    private void InitSoundManager1(String uri) {
        player1 = getMediaplayer();
        player1.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player1.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player1.setDataSource(uri);
            player1.setOnPreparedListener(this);
            player1.prepareAsync();
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
        }
    }

    /**
     * Same as InitSoundManager1 for the second track.
     */
    private void InitSoundManager2(String uri) {
        player2 = getMediaplayer();

        player2.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player2.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player2.setDataSource(uri);
            player2.setOnPreparedListener(this);
            player2.prepareAsync();
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
        }
    }

    /**
     * A banner is added only when the network is available and AppApplication returns a view.
     * Otherwise adView stays null, which onPause, onResume and onDestroy each check for.
     */
    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(AudioMixPreviewActivity.this)) {
            adView = AppApplication.GetSmartBannerView(AudioMixPreviewActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    public void ShowFileNameDialog() {

        // Touching outside does not dismiss this prompt, so only the cancel icon, the cancel text
        // or an OK with a non-empty name closes it.
        final Dialog enter_file_name_dialog = new Dialog(AudioMixPreviewActivity.this, R.style.NewDialog);
        enter_file_name_dialog.setContentView(R.layout.enter_file_name_dialog);
        enter_file_name_dialog.setCanceledOnTouchOutside(false);

        enter_file_name_dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final MyTextView error_message_text = (MyTextView) enter_file_name_dialog.findViewById(R.id.error_message_text);
        final MyEditText edit_filename = (MyEditText) enter_file_name_dialog.findViewById(R.id.filename_edittext);
        enter_file_name_dialog.findViewById(R.id.cancel_image).setOnClickListener(v1 -> enter_file_name_dialog.dismiss());

        // The suggested name is built from the first song's title only.
        edit_filename.setText(AppApplication.getAutoGenerateName(songList.get(0).title));

        enter_file_name_dialog.findViewById(R.id.ok_text).setOnClickListener(v -> {

            String txt_filename = edit_filename.getText().toString();
            // An empty name shows the error and hooks AppApplication's text watcher onto the
            // field, and the dialog stays open for another try.
            if (txt_filename.isEmpty()) {
                error_message_text.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(edit_filename, error_message_text);
            } else {
                enter_file_name_dialog.dismiss();
                // "long" is the default, so if neither radio button is checked the long mode is
                // sent; the second check only confirms the default.
                String audio_type = "long";
                if (shortestVideoButton.isChecked()) {
                    audio_type = "short";
                }
                if (longestVideoButton.isChecked()) {
                    audio_type = "long";
                }
                Intent pass_data = new Intent(AudioMixPreviewActivity.this, ShowProgressActivity.class);
                pass_data.putExtra("from_where", "mix_audio");
                pass_data.putExtra("file_name", txt_filename);
                pass_data.putExtra("selected_song_list", songList);
                // Volumes are read from the seek bars at confirmation time, using the same mapping
                // as the live preview, e.g. progress 30 sends 0.8.
                pass_data.putExtra("first_volume", getFloatSpeed(seekBarFirst));
                pass_data.putExtra("second_volume", getFloatSpeed(seekBarSecond));
                pass_data.putExtra("audio_type", audio_type);
                startActivity(pass_data);
                // finish removes this screen, so going back from the progress screen does not
                // return here; the mix button has already released both players before the dialog
                // opened.
                finish();
            }
        });

        enter_file_name_dialog.findViewById(R.id.cancel_text).setOnClickListener(v -> enter_file_name_dialog.dismiss());
        enter_file_name_dialog.show();
    }

    // Attaches a SubtitleController with a Handler to the player through hidden APIs
    private MediaPlayer getMediaplayer() {
        // The player is returned even when a reflective step fails, because each exception is
        // swallowed, so the caller always gets a MediaPlayer, with or without the subtitle
        // controller attached.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            Class<?> mediaTimeProviderClass = Class.forName("android.media.MediaTimeProvider");
            Class<?> subtitleControllerClass = Class.forName("android.media.SubtitleController");
            Class<?> subtitleControllerAnchorClass = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> subtitleControllerListenerClass = Class.forName("android.media.SubtitleController$Listener");
            Constructor<?> constructor = subtitleControllerClass.getConstructor(new Class[]{Context.class, mediaTimeProviderClass, subtitleControllerListenerClass});
            // The controller is built with a null time provider and a null listener; only its
            // handler field is replaced below.
            Object subtitleInstance = constructor.newInstance(this, null, null);
            Field f = subtitleControllerClass.getDeclaredField("mHandler");
            f.setAccessible(true);
            try {
                // If the write is refused, the player is returned without the anchor, and the
                // finally block still restores the field's accessibility.
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                return mediaPlayer;
            } finally {
                f.setAccessible(false);
            }
            Method setsubtitleanchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor",
                    subtitleControllerClass, subtitleControllerAnchorClass);
            setsubtitleanchor.invoke(mediaPlayer, subtitleInstance, null);
        } catch (Exception e) {
        }

        return mediaPlayer;
    }

    private void initialize() {
        backArrow = findViewById(R.id.back_arrow);
        minusImageFirst = findViewById(R.id.minus_image_first);
        minusImageSecond = findViewById(R.id.minus_image_second);
        plusImageFirst = findViewById(R.id.plus_image_first);
        plusImageSecond = findViewById(R.id.plus_image_second);
        refreshImageFirst = findViewById(R.id.refresh_image_first);
        refreshImageSecond = findViewById(R.id.refresh_image_second);
        speedTextFirst = findViewById(R.id.speed_text_first);
        speedTextSecond = findViewById(R.id.speed_text_second);
        seekBarFirst = findViewById(R.id.ranageseekbar_first);
        seekBarSecond = findViewById(R.id.ranageseekbar_second);
        mixAudioLayout = findViewById(R.id.mix_audio);
        firstTitle = findViewById(R.id.first_title);
        secondTitle = findViewById(R.id.second_title);
        cancelLayout = findViewById(R.id.cancel_layout);
        // Songs 0 and 1 are read here and below, so the intent extra must hold at least two songs;
        // with a null list or fewer items these lines throw before any player starts.
        firstTitle.setText(songList.get(0).title);
        secondTitle.setText(songList.get(1).title);
        albumImageFirst = findViewById(R.id.album_image_1);
        albumImageSecond = findViewById(R.id.album_image_2);
        shortestVideoButton = findViewById(R.id.shortest_video);
        longestVideoButton = findViewById(R.id.longest_video);
        shortestVideoButton.setTypeface(Typeface.createFromAsset(getAssets(), "roboto-regular.ttf"));
        longestVideoButton.setTypeface(Typeface.createFromAsset(getAssets(), "roboto-regular.ttf"));

        // Artwork comes from SongLoader's URI for each song's id and album id, with the default
        // artwork shown until it loads or if loading fails.
        Glide.with(AudioMixPreviewActivity.this)
                .load(SongLoader.getUri(songList.get(0).id, songList.get(0).albumId))
                .placeholder(R.drawable.ic_default_artwork).dontAnimate().into(albumImageFirst);

        Glide.with(AudioMixPreviewActivity.this)
                .load(SongLoader.getUri(songList.get(1).id, songList.get(1).albumId))
                .placeholder(R.drawable.ic_default_artwork).dontAnimate().into(albumImageSecond);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus for the music stream is requested before either player is prepared, and the same
        // listener is the one abandoned in onDestroy.
        audioManager.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        // Both prepares run asynchronously and each player starts in onPrepared as soon as it is
        // ready, so the two tracks may begin at slightly different moments.
        InitSoundManager1(songList.get(0).location);
        InitSoundManager2(songList.get(1).location);
        LoadAdd();
    }

    private void onClick() {

        // Reset puts the bar back at 50, which getFloatSpeed maps to a volume of 1.0.
        refreshImageFirst.setOnClickListener(v -> seekBarFirst.setProgress(50));

        refreshImageSecond.setOnClickListener(v -> seekBarSecond.setProgress(50));

        // Plus and minus step the bar by one, which is 0.01 of volume; SeekBar clamps out-of-range
        // progress, so repeated taps stop at the ends.
        plusImageFirst.setOnClickListener(v -> seekBarFirst.setProgress(seekBarFirst.getProgress() + 1));

        plusImageSecond.setOnClickListener(v -> seekBarSecond.setProgress(seekBarSecond.getProgress() + 1));

        minusImageFirst.setOnClickListener(v -> seekBarFirst.setProgress(seekBarFirst.getProgress() - 1));

        minusImageSecond.setOnClickListener(v -> seekBarSecond.setProgress(seekBarSecond.getProgress() - 1));

        seekBarFirst.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for user drags and for setProgress calls from the buttons alike, so
                // the label and the player volume follow the bar either way; the same value is
                // used for the left and right channels.
                float floatSpeedValue = getFloatSpeed(seekBarFirst);
                speedTextFirst.setText(String.valueOf(floatSpeedValue));
                if (player1 != null) {
                    player1.setVolume(floatSpeedValue, floatSpeedValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarSecond.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float floatSpeedValue = getFloatSpeed(seekBarSecond);
                speedTextSecond.setText(String.valueOf(floatSpeedValue));
                if (player2 != null) {
                    player2.setVolume(floatSpeedValue, floatSpeedValue);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        backArrow.setOnClickListener(v -> onBackPressed());

        cancelLayout.setOnClickListener(v -> onBackPressed());

        // Both players are released before the dialog so playback stops while the user names the
        // file. They are not recreated, so cancelling the dialog leaves the preview silent.
        mixAudioLayout.setOnClickListener(v -> {
            if (player1 != null) {
                player1.stop();
                player1.reset();
                player1.release();
                player1 = null;
            }

            if (player2 != null) {
                player2.stop();
                player2.reset();
                player2.release();
                player2 = null;
            }

            ShowFileNameDialog();
        });
    }

    final AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    };

    /**
     * Maps progress to (50 + progress) / 100: progress 0 gives 0.5, 50 gives 1.0 and 100 gives
     * 1.5. Both the live listeners and the confirmed values use this mapping.
     */
    public float getFloatSpeed(SeekBar seekBar) {
        float value;
        int progress = seekBar.getProgress();
        value = (50 + progress) / 100.0f;
        return value;

    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first, then both players are released, and finish is called
        // explicitly afterwards.
        super.onBackPressed();
        if (player1 != null) {
            player1.stop();
            player1.reset();
            player1.release();
            player1 = null;
        }

        if (player2 != null) {
            player2.stop();
            player2.reset();
            player2.release();
            player2 = null;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_mix_preview);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            songList = intentExtras.getParcelableArrayList("selected_song_list");
        }
        initialize();
        onClick();
    }

    @Override
    protected void onDestroy() {
        // The ad and audio focus are released before the superclass call and the players after it.
        // Each player may already be null from the mix button or a back press.
        if (adView != null)
            adView.destroy();
        if (audioManager != null)
            audioManager.abandonAudioFocus(focusChangeListener);
        super.onDestroy();
        if (player1 != null) {
            player1.stop();
            player1.reset();
            player1.release();
            player1 = null;
        }

        if (player2 != null) {
            player2.stop();
            player2.reset();
            player2.release();
            player2 = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Both players share this callback; mp is whichever one finished preparing, and it starts
        // independently of the other.
        mp.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

}
