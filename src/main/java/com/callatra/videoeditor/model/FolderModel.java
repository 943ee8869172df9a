/*
 * Mutable pair of a folder's location and title, both null until the setters run.
 */
package com.callatra.videoeditor.model;

public class FolderModel {

    private String folderlocation;
    private String foldertitle;

    public String getFolderlocation() {
        return folderlocation;
    }

    public String getFoldertitle() {
        return foldertitle;
    }

    public void setFolderlocation(String folderlocation) {
        this.folderlocation = folderlocation;
    }

    public void setFoldertitle(String foldertitle) {
        this.foldertitle = foldertitle;
    }

}
