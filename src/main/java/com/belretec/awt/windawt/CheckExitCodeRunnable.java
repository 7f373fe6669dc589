/*
 * Waits for a launched process and shows an error dialog on the given frame if it fails. run
 * blocks in waitFor, so it belongs on its own thread. An interrupt or a nonzero exit code builds a
 * message from PSPrintControl texts.
 */
package com.belretec.awt.windawt;

import java.awt.Frame;
import java.io.IOException;

class CheckExitCodeRunnable implements Runnable {

    // Constructor: set the process that is to be checked
    public CheckExitCodeRunnable(Process p, Frame parent) {
        this.p = p;
        parentFrame = parent;
    }

    // Check the exit code and display a dialog box if there are problems.
    public void run() {
        // The value -1 survives only if waitFor is interrupted, and msg is then already set, so
        // the error-stream branch is skipped.
        int exitCode = -1;
        String msg = null;
        try {
            exitCode = p.waitFor();
        } catch (InterruptedException e) {
            msg = PSPrintControl.getMsg("error_msg.interrupted");
        }

        if (exitCode != 0 && msg == null) {
            byte[] tmpData = new byte[256];
            try {
                // A single read takes at most 256 bytes, and trim drops the unfilled zero bytes,
                // so exit code 2 with "no file" ends in " 2: no file".
                p.getErrorStream().read(tmpData);
                p.getErrorStream().close();
                msg = PSPrintControl.getMsg("error_msg.error_code") + ' ' +
                      exitCode + ": " + new String(tmpData).trim();
            } catch (IOException e) {
                msg = PSPrintControl.getMsg("error_msg.unknown");
            }
        }

        if (msg != null) {
            // Something went wrong.
            PrintStatusDialog status =
                new PrintStatusDialog(
                    parentFrame,
                    PSPrintControl.getMsg("error_dialog.title"),
                    msg,
                    PSPrintControl.getMsg("error_button.ok"));
            status.show();
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Private class variables
    ////////////////////////////////////////////////////////////////////

    private Process p;
    private Frame parentFrame;
}
