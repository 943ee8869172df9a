package com.callatra.videoeditor.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;

/**
 * Use this filter to avoid to show hidden files
 */

public class FileHiddenFilter implements FileFilter, Serializable{

    /**
     * Accepts a file only when File.isHidden reports false, so hidden entries are left out.
     */
    @Override
    public boolean accept(File pathname) {
        if (!pathname.isHidden()) {
            return true;
        } else {
            return false;
        }
    }
}
