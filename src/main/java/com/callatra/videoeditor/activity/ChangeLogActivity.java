package com.callatra.videoeditor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;

/**
 * "What's new" screen opened from the dashboards: a title row and the change-log text.
 */
public class ChangeLogActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_log);
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
    }
}
