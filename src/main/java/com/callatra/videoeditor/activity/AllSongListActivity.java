/*
 * Shows the device's audio tracks in a list and lets the user search, delete, rename, share or set
 * a track as a tone. Tapping a track returns it to the caller or opens an audio editing screen,
 * depending on the "song_key" extra. Startup runs in this order: onCreate binds views, checks the
 * storage permission, loads the songs on a background task, sorts them newest-first and then
 * builds the adapter. Two lists are shared: allSongs holds every track and songResults holds the
 * current search matches. While the search box has text, the adapter shows songResults, so any row
 * position refers to that list instead of allSongs.
 */
package com.callatra.videoeditor.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForSongList;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.SongListItemClickInterface;
import com.callatra.videoeditor.loaderClasses.SongLoader;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.ui.ChooseFileActivity;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class AllSongListActivity extends AppCompatActivity implements SongListItemClickInterface, SearchView.OnQueryTextListener
{
    /**
     * The full track list from SongLoader. It is null until the background load finishes, or if
     * the loader returns null, and is replaced when a refresh result comes back.
     */
    ArrayList<Song> allSongs;
    Toolbar toolbar;
    RecyclerView songRecycler;
    AdapterForSongList songAdapter;
    RelativeLayout noDataLayout;
    /**
     * Kept only so the "song_key" value can be read from it in onCreate.
     */
    Bundle extras;
    /**
     * Chooses what a tap does in OnSongItemClick, for example "add_music" or "cut_audio".
     */
    String songKey;
    ImageView backArrow;
    RelativeLayout addLayout;
    /**
     * Assigned only when the network is available and the application returns a banner view, so
     * every use is guarded by a null check.
     */
    com.google.android.gms.ads.AdView adView;
    /**
     * Found inside the SearchView in onCreateOptionsMenu. Its text tells the delete and rename
     * handlers which list a row position indexes.
     */
    EditText searchEditText;

    /**
     * Static, so it outlives this activity instance. onCreateOptionsMenu restores it into the
     * SearchView, and it is cleared whenever back closes the screen.
     */
    private static String lastQuery;
    private SearchView searchView;
    /**
     * Request codes are matched against the results delivered to onActivityResult.
     */
    final int refreshRequestCode = 7485;
    final int fileRequestCode = 8542;

    /**
     * Filled by searchSongs and emptied by clearAll at the start of every search, so matches never
     * pile up from earlier queries.
     */
    private final ArrayList<Song> songResults = new ArrayList<>();

    /**
     * Linear scan for a matching id. An exception on one element is ignored and the scan goes on,
     * so an entry that cannot be read is skipped.
     */
    public boolean CheckIfExist(ArrayList<Song> newList, long songid) {
        for (int i = 0; i < newList.size(); i++) {
            try {
                if (newList.get(i).id == songid) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Returns the index of the first song with this id, or -1 if none matches.
     */
    public int CheckIfExistPosition(ArrayList<Song> newList, long songid) {
        for (int i = 0; i < newList.size(); i++) {
            try {
                if (newList.get(i).id == songid) {
                    return i;
                }
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    /**
     * Below API 23 permissions are granted at install, so songs load at once. Otherwise a missing
     * grant is requested with code 101 and the load continues in onRequestPermissionsResult.
     */
    private void CheckPermission()
    {
        if (Build.VERSION.SDK_INT < 23)
        {
           GetAllSong();
        }
        else
            {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            else
                GetAllSong();
        }
    }

    /**
     * type is a RingtoneManager constant and path is the audio file location. On API 23+ without
     * write-settings access, this only opens the system screen for this package and does not set
     * the tone, so the user must choose again after granting.
     */
    public void CheckWritePermission(int type, String path)
    {
        if (Build.VERSION.SDK_INT < 23)
        {
            Utils.set_ringtone(AllSongListActivity.this, path, type);
        }
        else
        {
            if (!Settings.System.canWrite(this))
            {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
            else
            {
                Utils.set_ringtone(AllSongListActivity.this, path, type);
            }
        }
    }

    private void GetAllSong()
    {
        // The string parameter is not read by doInBackground.
        new loadSongs().execute("");
    }

    private void Initialize()
    {
        songRecycler = findViewById(R.id.song_recycler);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        noDataLayout = findViewById(R.id.no_data_relative);
        backArrow = findViewById(R.id.back_arrow);
        addLayout = findViewById(R.id.addlayout);

        // The banner container is made visible only once an ad view has actually been obtained.
        if (AppApplication.isNetworkAvailable(this))
        {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick()
    {
        backArrow.setOnClickListener(v -> onBackPressed());
    }

    public void SetSongadapter()
    {
        // The adapter is handed the allSongs list itself. Later changes to allSongs go through
        // setUpdateData or the notify calls.
        RecyclerView.LayoutManager recentLayout = new LinearLayoutManager(this);
        songRecycler.setLayoutManager(recentLayout);
        songRecycler.setHasFixedSize(true);
        songAdapter = new AdapterForSongList(this, allSongs);
        songAdapter.setinterface(this);
        songRecycler.setAdapter(songAdapter);
    }

    /**
     * pos is the adapter position, which indexes songResults while a search is active and allSongs
     * otherwise.
     */
    private void ShowDeleteDialog(Song mySong, int pos)
    {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView ok = dialog.findViewById(R.id.ok_text);
        ok.setAllCaps(true);
        ok.setText(getResources().getString(R.string.delete));
        MyTextView cancel = dialog.findViewById(R.id.cancel_text);
        cancel.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        MyTextView message = dialog.findViewById(R.id.message_text);
        message.setText(getResources().getString(R.string.delete_alert) + " " + mySong.title + " ?");
        cancel.setOnClickListener(view -> dialog.dismiss());
        ok.setOnClickListener(view -> {
            dialog.dismiss();
            // The lists change only after the file deletion reports success, so a failed delete
            // leaves the row in place.
            if (Utils.DeleteSongFile(AllSongListActivity.this, new long[]{mySong.id}))
            {
                try {
                    // During a search, the song is found in allSongs by id because pos belongs to
                    // songResults. For example, with results [B, D] and D at index 7 of allSongs,
                    // deleting row 1 removes songResults[1] and allSongs[7].
                    if (!searchEditText.getText().toString().isEmpty()) {
                        if (CheckIfExist(allSongs, mySong.id)) {
                            int position = CheckIfExistPosition(allSongs, mySong.id);
                            if (position != -1)
                                allSongs.remove(position);
                        }

                        songResults.remove(pos);
                        songAdapter.notifyItemRemoved(pos);
                        // Rebinds the rows after the removed one so their stored positions shift
                        // down by one.
                        songAdapter.notifyItemRangeChanged(pos, songResults.size());
                        if (songResults.size() == 0) {
                            songRecycler.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        allSongs.remove(pos);
                        songAdapter.notifyItemRemoved(pos);
                        songAdapter.notifyItemRangeChanged(pos, allSongs.size());
                        if (allSongs.size() == 0) {
                            songRecycler.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
        dialog.show();
    }

    /**
     * Renaming changes only the MediaStore TITLE column; the file on disk keeps its name.
     */
    private void ShowRenameDialog(Song mySong, int pos)
    {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyEditText myName = dialog.findViewById(R.id.filename_edittext);
        MyTextView ok = dialog.findViewById(R.id.ok_text);
        MyTextView errorText = dialog.findViewById(R.id.error_message_text);
        MyTextView headingText = dialog.findViewById(R.id.all_done_text);
        headingText.setText(getResources().getString(R.string.app_name));
        myName.setText(mySong.title);
        dialog.findViewById(R.id.cancel_text).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        ok.setOnClickListener(view -> {
            String rename = myName.getText().toString();
            if (rename.isEmpty())
            {
                errorText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(myName, errorText);
            }
            else
            {
                dialog.dismiss();
                ContentResolver myResolver = getContentResolver();
                ContentValues myValues = new ContentValues();
                // Selects the row whose _ID equals the song id, which is passed as a selection
                // argument.
                String mySelectionClause = MediaStore.Audio.Media._ID + " =? ";
                String[] songId = {Long.toString(mySong.id)};
                myValues.put(MediaStore.Audio.Media.TITLE, rename);

                int rowsChanged = myResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, myValues, mySelectionClause, songId);
                // Success means exactly one row was updated. The row is then replaced by a new
                // Song that copies every field except the title.
                if (rowsChanged == 1)
                {
                    if (songAdapter != null)
                    {
                        try {
                            Song model = new Song(mySong.id, mySong.albumId, mySong.artistId, rename, mySong.artistName, mySong.albumName,
                                    mySong.duration, mySong.trackNumber, mySong.location, mySong.year, mySong.composer);
                            if (!searchEditText.getText().toString().isEmpty())
                            {
                                // While searching, the matching allSongs entry is also replaced,
                                // so clearing the search later still shows the new title.
                                if (CheckIfExist(allSongs, mySong.id)) //for all list
                                {
                                    int position = CheckIfExistPosition(allSongs, mySong.id);
                                    if (position != -1)
                                        allSongs.set(position, model);
                                }
                                songResults.set(pos, model);
                                songAdapter.setUpdateData(songResults);
                            } else {
                                allSongs.set(pos, model);
                                songAdapter.setUpdateData(allSongs);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Each button closes the dialog and passes the chosen RingtoneManager type with the file
     * location to CheckWritePermission.
     */
    private void ShowSetAsRingToneDialog(Song mySong, int position)
    {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.set_as_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.set_as_ringtone).setOnClickListener(view -> {
            dialog.dismiss();
            CheckWritePermission(RingtoneManager.TYPE_RINGTONE, mySong.location);
        });
        dialog.findViewById(R.id.set_as_alarmtone).setOnClickListener(view -> {
            dialog.dismiss();
            CheckWritePermission(RingtoneManager.TYPE_ALARM, mySong.location);
        });
        dialog.findViewById(R.id.set_as_notificationtone).setOnClickListener(view -> {
            dialog.dismiss();
            CheckWritePermission(RingtoneManager.TYPE_NOTIFICATION, mySong.location);
        });
        dialog.show();
    }

    private void clearAll() {
        songResults.clear();
    }

    /**
     * Handles search intents delivered through onNewIntent, including the system search dialog
     * opened below API 21.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) || MediaStore.INTENT_ACTION_MEDIA_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            search(query);
        }
    }

    /**
     * Expects query already trimmed and lowercased by search. A song matches when its title,
     * artist or album contains the query, and matches are appended to songResults, so the caller
     * must clear that list first.
     */
    private void searchSongs(String query) {
        if (allSongs != null) {
            for (Song song : allSongs) {
                if (song.title.toLowerCase().contains(query) ||
                        song.artistName.toLowerCase().contains(query) ||
                        song.albumName.toLowerCase().contains(query)) {
                    songResults.add(song);
                }
            }

            if (songAdapter != null && songResults != null) {
                songAdapter.setUpdateData(songResults);
            }
        }
    }

    @Override
    public void OnSongDeleteClick(Song song, int pos) {
        ShowDeleteDialog(song, pos);
    }

    @Override
    public void OnSongItemClick(Song song, int pos)
    {
        // "add_music" wraps the song in a Video and "join_audio" or "mix_audio" return the Song;
        // both finish this screen with RESULT_OK. The other keys open an editor with the song and
        // leave this screen open. A key not listed here does nothing.
        Intent resultIntent;
        switch (songKey)
        {
            case "add_music":
                Video video = new Video(song.albumId, song.location, song.title, "", song.duration, null);
                resultIntent = new Intent();
                resultIntent.putExtra("video", video);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case "join_audio":
            case "mix_audio":
                resultIntent = new Intent();
                resultIntent.putExtra("song", song);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case "cut_audio":
                Intent in = new Intent(AllSongListActivity.this, CutAudioActivity.class);
                in.putExtra("song", song);
                startActivity(in);
                break;
            case "omit_audio":
                in = new Intent(AllSongListActivity.this, OmitAudioActivity.class);
                in.putExtra("song", song);
                startActivity(in);
                break;
            case "reverse_audio":
                in = new Intent(AllSongListActivity.this, ReverseAudioActivity.class);
                in.putExtra("song", song);
                startActivity(in);
                break;
            case "speed_audio":
                in = new Intent(AllSongListActivity.this, AudioSpeedActivity.class);
                in.putExtra("song", song);
                startActivity(in);
                break;
            case "bitrate_audio":
                 // The bitrate editor accepts only extensions exactly equal to "mp3" or "m4a"; any
                 // other extension shows an error toast.
                 String ext = Utils.getFileExtension(song.location);
                 if (ext.equals("mp3") || ext.equals("m4a"))
                {
                    in = new Intent(AllSongListActivity.this, AudioBitrateActivity.class);
                    in.putExtra("song", song);
                    startActivity(in);
                }
                else
                {
                    AppApplication.ShowCustomToast(this, getResources().getString(R.string.bitrate_error));
                }
                break;
            case "split_audio":
                in = new Intent(AllSongListActivity.this, SplitAudioActivity.class);
                in.putExtra("song", song);
                startActivity(in);
                break;
            case "convert_audio":
                in = new Intent(AllSongListActivity.this, ConvertAudioActivity.class);
                in.putExtra("song", song);
                startActivity(in);
                break;
        }
    }

    @Override
    public void OnSongItemRenameClick(Song song, int pos) {
        ShowRenameDialog(song, pos);
    }

    @Override
    public void OnSongItemSetAsClick(Song song, int pos) {
        ShowSetAsRingToneDialog(song, pos);
    }

    @Override
    public void OnSongShareClick(Song song, int pos) {
        // The share call uses the MediaStore id looked up from the file location, not the Song's
        // own id.
        long songid = Utils.getSongIdFromMediaStore(this, song.location);
        Utils.shareTrack(AllSongListActivity.this, songid);
    }

    /**
     * Loads and sorts off the UI thread, then on the UI thread shows either the list or the
     * empty-state layout.
     */
    private class loadSongs extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Writes the shared allSongs field from the background thread. onPostExecute reads it
            // only after this returns.
            allSongs = SongLoader.getAllSongs(AllSongListActivity.this);
            SortByNewest();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result and an empty list both show the no-data layout.
            if (allSongs == null)
            {
                songRecycler.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                if (allSongs.size() != 0)
                    SetSongadapter();
                else {
                    songRecycler.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sorts in descending order of file modification time. For example, a file modified at 2000 ms
     * sorts before one modified at 1000 ms because file2.compareTo(file1) is negative. A missing
     * file reports 0 and sinks to the end.
     */
    public void SortByNewest()
    {
        Collections.sort(allSongs, (s1, s2) ->
        {
            File f1 = new File(s1.location);
            File f2 = new File(s2.location);
            Date file1 = new Date(f1.lastModified());
            Date file2 = new Date(f2.lastModified());
            return file2.compareTo(file1);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A refresh reloads synchronously on the UI thread and points the adapter at the new
            // list without sorting it.
            if (requestCode == refreshRequestCode) {
                allSongs = SongLoader.getAllSongs(this);
                if (songAdapter != null && allSongs != null) {
                    songAdapter.setUpdateData(allSongs);
                }
            }
            // The chooser returns a path that is turned into a Song. A duration of -1 is treated
            // as unreadable; otherwise the song is handled like a tap on row 0.
            if (requestCode == fileRequestCode) {
                String filePath = data.getStringExtra("result_file_path");
                if (filePath != null) {
                    Song selectedSong = SongLoader.getSongFromPath(filePath, this);
                    if (selectedSong != null && selectedSong.duration != -1) {
                        OnSongItemClick(selectedSong, 0);
                    }
                }
            }
        }
    }

    /**
     * Back first collapses an expanded search view; only a collapsed or absent one clears
     * lastQuery and closes the screen. Any exception still closes it.
     */
    @Override
    public void onBackPressed()
    {
        try {
            if (searchView == null) {
                lastQuery = null;
                finish();
            } else {
                if (searchView.isIconified()) {
                    lastQuery = null;
                    finish();
                } else {
                    searchView.onActionViewCollapsed();
                }
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_song_list);

        Bundle bundle = getIntent().getExtras();
        extras = bundle;

        if (extras != null)
            songKey = bundle.getString("song_key");

        Initialize();
        // Initialize must run first so the recycler and empty-state views exist when the loader
        // finishes.
        CheckPermission();
        Onclick();
    }

    /**
     * Hides the refresh and folder items while the search is expanded and shows them again on
     * close. Returning false from the close listener keeps the SearchView's default close
     * behaviour.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.song_list_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setTextSize(15f);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getResources().getString(R.string.search_here));
        searchView.setOnSearchClickListener(view ->
        {
            menu.findItem(R.id.refresh).setVisible(false);
            menu.findItem(R.id.folder).setVisible(false);
        });

        //Reset state on close
        searchView.setOnCloseListener(() ->
        {
            menu.findItem(R.id.refresh).setVisible(true);
            menu.findItem(R.id.folder).setVisible(true);
            return false;
        });

        // Restoring a saved query with submit true runs onQueryTextSubmit, which filters the list
        // again.
        if (lastQuery != null && !lastQuery.isEmpty())
            searchView.setQuery(lastQuery, true);
        else
            searchView.requestFocus();

        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.search:
                // Only below API 21 does this open the system search dialog; on newer versions the
                // SearchView action view handles the search.
                if (Build.VERSION.SDK_INT < 21) {
                    onSearchRequested();
                }
                return true;
            case R.id.refresh:
                Intent refreshActivity = new Intent(this, RefreshActivity.class);
                startActivityForResult(refreshActivity, refreshRequestCode);
                return true;
            case R.id.folder:
                Intent openfile = new Intent(this, ChooseFileActivity.class);
                // The filter matches names ending in mp3, wav, aac, m4a or flac. The (?i) flag
                // makes the extension match case-insensitive, so "song.MP3" passes.
                openfile.putExtra("arg_filter", Pattern.compile(".*\\.(?i)(mp3|wav|aac|m4a|flac)$"));
                openfile.putExtra("arg_closeable", true);
                openfile.putExtra("arg_title", getResources().getString(R.string.app_name));
                startActivityForResult(openfile, fileRequestCode);
                return true;
            case R.id.action_savefile:
                Intent in = new Intent(this, NewCollectionActivity.class);
                startActivity(in);
                return true;
            case R.id.action_share:
                AppApplication.shareApp(this);
                return true;
            case R.id.action_rate:
                AppApplication.rateApp(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pauses the banner before the superclass call, mirroring onResume, which resumes it
        // before super.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Ad_class.loadAd(this);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        try {
            search(query);
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            search(query);
            searchView.clearFocus();
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 101 matches the request in CheckPermission. An empty grantResults, as when the
        // request is cancelled, does nothing. A denial shows a dialog that opens this app's system
        // details page.
        if (requestCode == 101)
        {
            if (grantResults.length > 0)
            {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        GetAllSong();
                    } catch (SecurityException ignored) {}
                }
                else
                {
                    AppApplication.ShowPermissionDialog(this, getResources().getString(R.string.permission_alert), dialogInterface ->
                    {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    });
                }
            }
        }
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Matching uses the trimmed, lowercased text, but lastQuery keeps the raw text. For example, "
     * Rock " matches on "rock" and is saved as "  Rock ". An empty query puts the full allSongs
     * list back in the adapter.
     */
    public void search(CharSequence text) {
        String query = text.toString().trim().toLowerCase();
        lastQuery = text.toString();
        clearAll();
        if (!query.isEmpty()) {
            searchSongs(query);
        } else {
            if (songAdapter != null && allSongs != null) {
                songAdapter.setUpdateData(allSongs);
            }
        }
    }
}
