/*
 * Minimal click callback for Song and Video items, each passing the object and its position.
 */
package com.callatra.videoeditor.interfaces;

import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;

public interface SongItemClickInterface {

    void OnSongItemClick(Song songObject, int position);
    void OnVideoItemClick(Video videoObject, int position);
}
