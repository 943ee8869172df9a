/*
 * Orders files with directories before plain files and otherwise by name ignoring case, for
 * folder-first listings.
 */
package com.callatra.videoeditor.utils;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
    public FileComparator() {
    }

    @Override
    public int compare(File first, File second) {
        if (first == second) {
            return 0;
        }
        if ((first.isDirectory()) && (second.isFile())) {
            return -1;
        }
        if ((first.isFile()) && (second.isDirectory())) {
            return 1;
        }
        // Reached when both are directories, both are files, or either is neither.
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
