/*
 * Checks FileDialogFilter's star matching: a file name must match the whole pattern, while a
 * folder passes whatever its name.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class FileDialogFilterTest {

    @Test
    void starPatternsMatchNamesAndFoldersAlwaysPass() throws Exception {
        FileDialogFilter f = new FileDialogFilter("*.txt");
        File dir = Files.createTempDirectory("fdf").toFile();
        new File(dir, "sub.d").mkdir();
        assertTrue(f.accept(dir, "notes.txt"));
        // Text after the star must end the name, so a trailing .bak fails.
        assertFalse(f.accept(dir, "notes.txt.bak"));
        assertFalse(f.accept(dir, "notes.gif"));
        // sub.d is a folder, so it passes though it does not end in .txt.
        assertTrue(f.accept(dir, "sub.d"));
        // A star also matches no chars, as the match of * with an empty name shows.
        assertTrue(f.searchPattern("abc", "*a*c"));
        assertTrue(f.searchPattern("xab", "*ab*"));
        assertFalse(f.searchPattern("abc", "a*"));
        assertTrue(f.searchPattern("", "*"));
    }
}
