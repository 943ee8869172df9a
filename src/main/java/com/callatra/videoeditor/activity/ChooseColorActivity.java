/*
 * Shows the colours from the color_effect_array resource in a four-column grid and returns the
 * tapped one to the caller. The adapter gets the same colors array and reports taps through
 * SongItemClickInterface, so the position it passes indexes colors directly.
 */
package com.callatra.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForColor;
import com.callatra.videoeditor.interfaces.SongItemClickInterface;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;

/**
 * Colour grid started for result by the effect previews. The tapped colour is returned as the int
 * extra "color_code".
 */
public class ChooseColorActivity extends AppCompatActivity implements SongItemClickInterface
{
    /**
     * The same array the adapter draws, so a swatch position and its colour index always match.
     */
    int[] colors;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_color);
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        colors = getResources().getIntArray(R.array.color_effect_array);
        RecyclerView colorRecycler = findViewById(R.id.color_recycler);
        colorRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        colorRecycler.setHasFixedSize(true);
        AdapterForColor adapter = new AdapterForColor(this, colors);
        adapter.setinterface(this);
        colorRecycler.setAdapter(adapter);
    }

    /**
     * AdapterForColor reports a tap with a null song and the swatch position.
     */
    @Override
    public void OnSongItemClick(Song song, int position)
    {
        Intent result = new Intent();
        // Nothing is set unless a swatch is tapped, so leaving with Back gives the caller
        // RESULT_CANCELED and no "color_code".
        result.putExtra("color_code", colors[position]);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void OnVideoItemClick(Video video, int position) {
    }
}
