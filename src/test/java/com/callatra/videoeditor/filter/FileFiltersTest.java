/*
 * Plain JUnit checks, without Robolectric, of FilePatternFilter, FileHiddenFilter and
 * FileComparator on real files in a TemporaryFolder that JUnit creates and deletes around each
 * test.
 */
package com.callatra.videoeditor.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callatra.videoeditor.utils.FileComparator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Pattern;

/** The rules the file picker (ChooseFileActivity) rests on: which entries show, and in what order. */
public class FileFiltersTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void patternMustMatchTheWholeNameAndDirectoriesPassUnlessFiltered() throws Exception {
        // With a leading .* and a trailing $, only names ending in one of the listed extensions
        // match, so "song.mp3.txt" fails.
        Pattern audio = Pattern.compile(".*\\.(mp3|wav|aac|m4a|flac)$");
        File song = tmp.newFile("song.mp3");
        File notes = tmp.newFile("song.mp3.txt");
        File dir = tmp.newFolder("Music");

        // With false, a directory passes whatever its name; with true, the folder "Music" is
        // refused by the pattern.
        FilePatternFilter keepDirs = new FilePatternFilter(audio, false);
        assertTrue(keepDirs.accept(song));
        assertFalse(keepDirs.accept(notes));
        assertTrue(keepDirs.accept(dir));
        assertFalse(new FilePatternFilter(audio, true).accept(dir));
    }

    @Test
    public void hiddenFilesAreLeftOut() throws Exception {
        FileHiddenFilter filter = new FileHiddenFilter();
        assertFalse(filter.accept(tmp.newFile(".nomedia")));
        assertTrue(filter.accept(tmp.newFile("visible.mp3")));
    }

    @Test
    public void directoriesComeFirstThenNamesIgnoringCase() throws Exception {
        File b = tmp.newFile("b.mp3");
        File a = tmp.newFile("A.mp3");
        File z = tmp.newFolder("z");
        File[] files = {b, a, z};
        // Folder "z" sorts before both files despite its name, and "A" precedes "b" ignoring case.
        Arrays.sort(files, new FileComparator());
        assertEquals(Arrays.asList(z, a, b), Arrays.asList(files));
    }
}
