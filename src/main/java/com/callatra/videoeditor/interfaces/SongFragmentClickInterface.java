/*
 * Callback contract for lists that hold both songs and videos: click, delete and share each
 * receive the item object and its list position.
 */
package com.callatra.videoeditor.interfaces;

import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;

public interface SongFragmentClickInterface {

    void OnSongItemClick(Song songObject, int position);
    void OnSongDeleteClick(Song songObject, int position);
    void OnSongShareClick(Song songObject, int position);


    /**
     * The video callbacks mirror the three song callbacks, with the same parameters.
     */
    void OnVideoItemClick(Video videoObject, int position);
    void OnVideoDeleteClick(Video videoObject, int position);
    void OnVideoShareClick(Video videoObject, int position);
}
