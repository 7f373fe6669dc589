/*
 * Drives the file dialog peer through listing a folder, filtering names, entering a subfolder,
 * choosing a file by Enter and cancelling. open shows the dialog on a spare thread, since
 * setVisible blocks, and that thread reports the chosen folder and file through heard once the
 * dialog closes.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.FileDialog;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class WindFileDialogPeerTest extends DeviceTestSupport {

    /** Shows the dialog from another thread (it blocks) and waits until it is up. */
    static WindFileDialogPeer open(FileDialog fd) throws Exception {
        new Thread(() -> {
            fd.setVisible(true);
            heard("file " + fd.getDirectory() + " " + fd.getFile());
        }).start();
        WindFileDialogPeer peer = null;
        // Polls at most 500 times, 20 ms apart, until the peer exists and its selection field
        // shows.
        for (int i = 0; i < 500 && ((peer = WindToolkit.getPeer(fd)) == null || !peer.selectionField.isShowing()); i++)
            Thread.sleep(20);
        settle();
        return peer;
    }

    @Test
    void listsFiltersChangesFolderChoosesByEnterAndCancels() throws Exception {
        // The canonical path is used so the folder text compared below matches what the dialog
        // shows.
        File dir = Files.createTempDirectory("fd").toFile().getCanonicalFile();
        new File(dir, "sub").mkdir();
        for (String name : new String[] {"a.txt", "b.gif", "sub/c.txt"})
            new File(dir, name).createNewFile();
        FileDialog fd = new FileDialog(show(), "Open");
        fd.setDirectory(dir.getPath());
        WindFileDialogPeer peer = open(fd);
        // a.txt and b.gif are listed as files, while c.txt inside sub is not.
        assertEquals(2, peer.fileList.getItemCount());
        assertEquals("sub", peer.directoryList.getItem(1));

        // End and BackSpace remove the filter's last char before *.txt is typed, and Enter applies
        // it, leaving only a.txt.
        device("tap " + at(peer.filterField, 5, 5), "key End", "key BackSpace", "type *.txt", "key Enter");
        assertArrayEquals(new String[] {"a.txt"}, peer.fileList.getItems());
        // Two taps at one point of the folder list enter the folder in that row, sub here.
        device("tap " + at(peer.directoryList, 10, 29), "tap " + at(peer.directoryList, 10, 29));
        assertEquals(dir + "/sub/", peer.folderField.getText());
        assertArrayEquals(new String[] {"c.txt"}, peer.fileList.getItems());

        device("tap " + at(peer.selectionField, 5, 5), "type c.txt", "key Enter");
        // The folder is reported with a trailing slash, and the file name separately.
        assertEquals("file " + dir + "/sub/ c.txt", next());
        // The typed filter is kept after the dialog closes.
        assertEquals("*.txt", peer.filterField.getText());
        fd.setDirectory(dir.getPath());
        open(fd);
        // The peer from the first open is checked after reopening, so the same peer must show the
        // folder again.
        assertEquals(dir + "/", peer.folderField.getText());
        device("tap " + at(peer.cancelButton, 5, 5));
        // Cancel leaves the file null.
        assertEquals("file " + dir + "/ null", next());
    }
}
