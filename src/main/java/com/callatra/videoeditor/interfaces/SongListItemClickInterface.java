/*
 * Per-item actions on a Song list: click, rename, set as, delete and share, each given the Song
 * and its position.
 */
package com.callatra.videoeditor.interfaces;

import com.callatra.videoeditor.model.Song;

public interface SongListItemClickInterface {

    void OnSongItemClick(Song songObject, int position);
    void OnSongItemRenameClick(Song songObject, int postion);
    void OnSongItemSetAsClick(Song songObject,int position);
    void OnSongDeleteClick(Song songObject,int position);
    void OnSongShareClick(Song songObject,int position);
}
