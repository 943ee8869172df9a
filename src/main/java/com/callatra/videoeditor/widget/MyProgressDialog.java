/*
 * Keeps at most one modal spinner in a static field. ShowProgressbar closes any earlier one before
 * showing a new one, and dismissdialog closes and forgets it, even when nothing is showing.
 */
package com.callatra.videoeditor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One modal spinner at a time, shown while a job runs in place.
 */
public class MyProgressDialog {

    /**
     * Static, so it is shared across activities.
     */
    private static Dialog dialog;

    public static void ShowProgressbar(Activity activity) {
        dismissdialog();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches cannot close it; only dismissdialog does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismissdialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
