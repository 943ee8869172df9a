/*
 * Accepts a file only when matches() covers its whole name. For example, .*\.mp3 accepts song.mp3
 * but not song.mp3.bak. With directoriesFilter false, any directory passes without a name check.
 */
package com.callatra.videoeditor.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Use this filter if you only want to show a kind of files
 */

public class FilePatternFilter implements FileFilter, Serializable{

	final Pattern mPattern;
	final boolean mDirectoriesFilter;
	
	public FilePatternFilter(final Pattern pattern, final boolean directoriesFilter) {
		super();
		mPattern = pattern;
		mDirectoriesFilter = directoriesFilter;
	}

	@Override
	public boolean accept(File pathname) {
		if (pathname.isDirectory() && !mDirectoriesFilter) {
			return true;
		}
		final Matcher m = mPattern.matcher(pathname.getName()); 
		return m.matches(); 
	}

}
