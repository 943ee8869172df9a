/*
 * Shows a dialog listing the readable entries under /storage and reports the chosen directory to
 * an OnDirSelectListener. The constructor builds the whole dialog and pairs each list item with
 * mStorages by index; the neutral button reports the primary external storage directory instead.
 * Call setDirSelectListener before show, because tapping a storage item calls the listener without
 * a null check.
 */
package com.callatra.videoeditor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.appcompat.app.AlertDialog;

import com.callatra.videoeditor.R;

import java.io.File;

public class StorageSelectDialog implements DialogInterface.OnClickListener {

    /**
     * Holds the storage roots in the same order as the dialog items, so the clicked index maps
     * straight into it.
     */
    private final File[] mStorages;
    private final AlertDialog mDialog;
    private OnDirSelectListener mDirSelectListener;

    public StorageSelectDialog(Context context) {
        mStorages = getAvailableStorages();
        final String[] storageNames = new String[mStorages.length];
        for (int i = 0; i < mStorages.length; i++)
        {
            storageNames[i] = GetTextWithTypeface(context,mStorages[i].getName()).toString();


        }
        mDialog = new AlertDialog.Builder(context, R.style.storageDialog).setItems(storageNames, this)
                .setNegativeButton(GetTextWithTypeface(context,""+context.getResources().getString(R.string.action_cancel)), null)
                .setNeutralButton(GetTextWithTypeface(context,""+context.getResources().getString(R.string.default_storage)),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDirSelectListener != null) {
                            mDirSelectListener.onDirSelected(Environment.getExternalStorageDirectory());
                        }
                    }
                })
                .setCancelable(true)
                .setTitle(GetTextWithTypeface(context,""+context.getResources().getString(R.string.select_storage)))
                .create();
    }

    /**
     * Loads the typeface from assets on every call and spans it across the whole string; an empty
     * string gets a zero-length span.
     */
    public static SpannableString GetTextWithTypeface(Context context,String str) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue Light.ttf");
        SpannableString spannable = new SpannableString(str);
        Object customTypefaceSpan = new CustomTypeface("", myTypeface);
        spannable.setSpan(customTypefaceSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Keeps only the children of /storage that the app can read. listFiles returns null when the
     * directory can't be listed, which becomes an empty array and an empty item list.
     */
    private static File[] getAvailableStorages() {
        File storage = new File("/storage");
        File[] storages = storage.listFiles(File::canRead);
        return storages != null ? storages : new File[0];
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mDirSelectListener.onDirSelected(mStorages[which]);
    }

    public StorageSelectDialog setDirSelectListener(OnDirSelectListener listener) {
        mDirSelectListener = listener;
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public interface OnDirSelectListener {
        void onDirSelected(File dir);
    }



}
