/*
 * Callback contract for folders: open one by path, or delete or share a FolderModel at a list
 * position.
 */
package com.callatra.videoeditor.interfaces;

import com.callatra.videoeditor.model.FolderModel;

public interface FolderClickInterface {

    void OnFolderClick(String path);
    void OnFolderDeleteClick(FolderModel model, int position);

    void OnFolderShareClick(FolderModel model, int position);
}
