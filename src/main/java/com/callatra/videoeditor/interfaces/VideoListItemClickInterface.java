/*
 * Per-item actions on a Video list: click, rename, set as, delete and share, each given the Video
 * and its position.
 */
package com.callatra.videoeditor.interfaces;

import com.callatra.videoeditor.model.Video;

public interface VideoListItemClickInterface {

    void OnVideoItemClick(Video videoObject, int position);
    void OnVideoItemRenameClick(Video videoObject, int position);
    void OnVideoItemSetAsClick(Video videoObject,int position);
    void OnVideoDeleteClick(Video videoObject,int position);
    void OnVideoShareClick(Video videoObject,int position);
}
