/*
 * Browses folders from a root and returns the path of the tapped file to the activity that started
 * it. onCreate sets the layout, then Initialize reads the extras and builds the optional name
 * filter and the adapter, then Onclick wires the buttons and rows, and only then is the root
 * opened, since OpenDir needs pathText and the adapter. OpenDir refills the shared files list that
 * FileAdapter reads. rootDir bounds how far GoUp and the back key can climb, and picking a storage
 * replaces it.
 */
package com.callatra.videoeditor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.filter.FileHiddenFilter;
import com.callatra.videoeditor.filter.FilePatternFilter;
import com.callatra.videoeditor.utils.FileComparator;
import com.callatra.videoeditor.utils.StorageSelectDialog;
import com.callatra.videoeditor.widget.MyTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Small file browser started for result. Extras: "arg_filter" (a Pattern the file names must match;
 * folders are always listed), "arg_closeable" (shows a close button) and "arg_title". A tapped file
 * is returned as "result_file_path".
 */
public class ChooseFileActivity extends AppCompatActivity
{
    ListView fileList;
    MyTextView pathText, emptyText;
    FilePatternFilter patternFilter;
    final FileHiddenFilter hiddenFilter = new FileHiddenFilter();
    /**
     * This list is shared with FileAdapter. OpenDir clears and refills it before notifying the
     * adapter, so rows are redrawn from the new listing.
     */
    final ArrayList<File> files = new ArrayList<>();
    FileAdapter fileAdapter;
    /**
     * rootDir is the floor for GoUp and changes when a storage is picked. currentDir is the folder
     * on screen.
     */
    File rootDir, currentDir;

    private void Initialize()
    {
        fileList = findViewById(R.id.file_list);
        pathText = findViewById(R.id.path_text);
        emptyText = findViewById(R.id.empty_text);
        MyTextView titleText = findViewById(R.id.title);

        Bundle extras = getIntent().getExtras();
        Pattern pattern = null;
        if (extras != null)
        {
            // getSerializable returns null when the key is absent. A value of another type makes
            // the cast throw.
            pattern = (Pattern) extras.getSerializable("arg_filter");
            if (extras.getString("arg_title") != null)
                titleText.setText(extras.getString("arg_title"));
            // getBoolean gives false when the extra is missing, so the close button is only made
            // visible on request.
            if (extras.getBoolean("arg_closeable"))
                findViewById(R.id.close_image).setVisibility(View.VISIBLE);
        }
        // Without a pattern every file is listed.
        if (pattern != null)
            patternFilter = new FilePatternFilter(pattern, false);

        fileAdapter = new FileAdapter();
        fileList.setAdapter(fileAdapter);
    }

    private void Onclick()
    {
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        // Closing finishes without setting a result, so the caller receives RESULT_CANCELED.
        findViewById(R.id.close_image).setOnClickListener(v -> finish());
        findViewById(R.id.up_text).setOnClickListener(v -> GoUp());
        findViewById(R.id.storage_image).setOnClickListener(v ->
                new StorageSelectDialog(this).setDirSelectListener(dir -> {
                    // The chosen folder becomes the new root, so GoUp stops there instead of at
                    // the first storage.
                    rootDir = dir;
                    OpenDir(dir);
                }).show());
        fileList.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            if (file.isDirectory())
            {
                OpenDir(file);
            }
            else
            {
                Intent result = new Intent();
                // Only files reach this branch. The result holds the path string, not a Uri.
                result.putExtra("result_file_path", file.getPath());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Lists the visible folders and matching files of dir, folders first, each group by name.
     */
    private void OpenDir(File dir)
    {
        currentDir = dir;
        pathText.setText(dir.getPath());
        files.clear();
        // listFiles returns null when dir cannot be listed, e.g. without storage permission. That
        // case shows the empty text instead of failing.
        File[] listed = dir.listFiles(file -> hiddenFilter.accept(file) && (patternFilter == null || patternFilter.accept(file)));
        if (listed != null)
        {
            Arrays.sort(listed, new FileComparator());
            files.addAll(Arrays.asList(listed));
        }
        fileAdapter.notifyDataSetChanged();
        emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves to the parent folder. Returns false at the chosen storage root, above which the browser
     * does not go.
     */
    private boolean GoUp()
    {
        // The climb stops at the chosen root, e.g. once currentDir equals /storage/emulated/0 when
        // that is rootDir. A null parent also stops it, at the filesystem root.
        if (currentDir.equals(rootDir) || currentDir.getParentFile() == null)
            return false;
        OpenDir(currentDir.getParentFile());
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Each back press goes up one folder. Only at the root does it close the activity, with no
        // result set.
        if (!GoUp())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        Initialize();
        Onclick();
        // The default root is set here, after Initialize, so that OpenDir finds pathText and the
        // adapter ready.
        rootDir = Environment.getExternalStorageDirectory();
        OpenDir(rootDir);
    }

    private class FileAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids change whenever the listing changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are reused through convertView, so the name and icon are both set on every call
            // to overwrite the old row's values.
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_file_item, parent, false);
            File file = files.get(position);
            ((MyTextView) row.findViewById(R.id.file_name)).setText(file.getName());
            ((ImageView) row.findViewById(R.id.file_icon)).setImageResource(file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_default_artwork);
            return row;
        }
    }
}
