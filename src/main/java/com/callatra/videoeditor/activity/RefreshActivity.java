/*
 * Shows a timed progress screen: a background task counts from 1 to 100 in quarter-second steps,
 * updating a circular bar and percentage text, then swaps to a completion panel. Leaving early
 * goes through a confirmation dialog whose yes button cancels the task, and the task's
 * cancellation callback finishes the activity. Once the count completes, back or OK returns
 * RESULT_OK to the caller. The task reference is shared by the dialog, the cancellation check and
 * onDestroy.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.widget.CircularSeekBar;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

public class RefreshActivity extends AppCompatActivity
{
    CircularSeekBar seekBar;
    int progress;
    MyTextView progressText;
    RelativeLayout addLayout;
    MyTextView okText;
    LinearLayout progressLayout,completeLayout;
    ImageView backArrow;
    MyTask task;
    AdView adView;
    /**
     * Only onPostExecute sets this; it decides whether back returns a result or asks for
     * confirmation.
     */
    Boolean completed=false;
    private void LoadAdd()
    {
        addLayout = (RelativeLayout) this.findViewById(R.id.addlayout);
        if(AppApplication.isNetworkAvailable(this))
        {
            adView = AppApplication.GetSmartBannerView(this);
            if(adView!=null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);

            }
        }
    }
    private void initialize()
    {
        backArrow=(ImageView)findViewById(R.id.back_arrow);
        seekBar=(CircularSeekBar)findViewById(R.id.seekbar);
        progressText=(MyTextView)findViewById(R.id.progress_text);
        progressLayout=(LinearLayout)findViewById(R.id.progress_layout);
        completeLayout=(LinearLayout)findViewById(R.id.complete_layout);
        okText=(MyTextView)findViewById(R.id.ok_text);
        LoadAdd();
    }

    private void onClick()
    {
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            onBackPressed();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The yes button cancels the task, and MyTask.onCancelled then finishes the activity; no and
     * the close icon only dismiss the dialog and leave the count running. Taps outside the dialog
     * do not close it.
     */
    public void Show_Error_Dialog(String message) {


        final Dialog downloadDialog;
        downloadDialog = new Dialog(RefreshActivity.this, R.style.NewDialog);
        downloadDialog.setContentView(R.layout.permission_alert);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        /* set text */
        MyTextView quit_btn = (MyTextView) downloadDialog.findViewById(R.id.ok_text);
        MyTextView cancel_btn = (MyTextView) downloadDialog.findViewById(R.id.cancel_text);
        quit_btn.setText(getResources().getString(R.string.yes));
        cancel_btn.setText(getResources().getString(R.string.no));
        cancel_btn.setVisibility(View.VISIBLE);

        MyTextView msg_text = (MyTextView) downloadDialog.findViewById(R.id.message_text);
        msg_text.setText(message);
        /* set action */
        View close_img = downloadDialog.findViewById(R.id.cancel_image);
        /* cancel dialog */
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
            }
        });

        /* cancel dialog */
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
            }
        });

        /* cancel the scan and dismiss */
        quit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(task!=null)
                task.cancel(true);
                downloadDialog.dismiss();
            }
        });

        downloadDialog.show();
    }
    public void callBroadCast()
    {
        // progress starts at 1 and the task gets 100 as its limit, so it publishes 1 through 100,
        // which is 100 steps of 250 ms, about 25 seconds.
        seekBar.setMax(100);
        progress=1;
        seekBar.setProgress(0);
        task=new MyTask();
        task.execute(100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);
        initialize();
        callBroadCast();
        onClick();
    }

    @Override
    public void onBackPressed()
    {
        // Before completion, back only opens the confirmation dialog and does not leave the
        // screen.
        if (completed)
        {
            Intent i=new Intent();
            setResult(RESULT_OK,i);
            finish();
        }
        else
        Show_Error_Dialog(getResources().getString(R.string.scan_alert));
    }

    class MyTask extends AsyncTask<Integer,Integer,Boolean>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Boolean doInBackground(Integer... params) {

            // progress is an activity field. After cancellation the sleep and publish are skipped,
            // but progress still climbs to the limit, and the returned true goes to onCancelled
            // instead of onPostExecute.
            while(progress <= params[0])
            {
                if (!isCancelled())
                {
                    try
                    {
                        // cancel(true) interrupts this sleep; the exception is caught, the loop
                        // goes on, and isCancelled is now true.
                        Thread.sleep(250);
                        publishProgress(progress);

                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Increment our progress

                progress++;
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result)
        {
            progressLayout.setVisibility(View.GONE);
            completeLayout.setVisibility(View.VISIBLE);
            completed=result;
        }

        @Override
        public void onProgressUpdate(Integer... values)
        {
            // A value of 42 shows as "42%" and sets the bar to 42 out of its maximum of 100.
            progressText.setText(values[0]+"%");
            seekBar.setProgress(values[0]);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // task==this fails when onDestroy has already cleared the field, so finish is not
            // called again while the activity is being destroyed.
            if(isCancelled() && task==this)
            {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // The field is nulled before cancelling so that the task's onCancelled sees a mismatch and
        // skips finish.
        if (task != null) {
            MyTask running = task;
            task = null;
            running.cancel(true);
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
