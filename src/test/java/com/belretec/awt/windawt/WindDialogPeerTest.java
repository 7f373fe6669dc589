/*
 * Checks a modal Dialog: setVisible blocks its caller until the dialog is disposed, a tap on the
 * frame's button meanwhile fires nothing, and a modality listener hears exactly one push and one
 * pop.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import org.junit.jupiter.api.Test;

class WindDialogPeerTest extends DeviceTestSupport {

    @Test
    void aModalDialogBlocksItsCallerAndTheFrameUntilOkAndIsPushedAndPoppedOnce() throws Exception {
        Button press = new Button("Press");
        press.addActionListener(e -> heard("press"));
        show(press);
        ModalityListener listener = new ModalityListener() {
            public void modalityPushed(ModalityEvent e) {
                heard("pushed");
            }
            public void modalityPopped(ModalityEvent e) {
                heard("popped");
            }
        };
        WindToolkit toolkit = (WindToolkit) Toolkit.getDefaultToolkit();
        toolkit.addModalityListener(listener);
        Dialog dialog = new Dialog(frame, "Modal", true);
        dialog.setLayout(new FlowLayout());
        Button ok = new Button("OK");
        ok.addActionListener(e -> {
            heard("ok");
            dialog.dispose();
        });
        dialog.add(ok);
        dialog.setBounds(100, 100, 200, 100);
        // The test thread is blocked in setVisible, so a second thread plays the user: it waits
        // for OK to show, taps Press on the blocked frame, then taps OK.
        Thread user = new Thread(() -> {
            try {
                while (!ok.isShowing())
                    Thread.sleep(20);
                settle();
                device("tap " + at(press, 5, 5), "tap " + at(ok, 5, 5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Disposing here too lets the test thread leave setVisible even when the taps threw.
            dialog.dispose();
        });
        user.start();
        try {
            dialog.setVisible(true);
            settle();
            heard("closed");
        } finally {
            // Removed in finally so the listener hears no later test's dialogs.
            toolkit.removeModalityListener(listener);
        }
        // press never appears, since the frame's button got no action while the dialog was up; the
        // final null confirms nothing else came.
        assertEquals("pushed", next());
        assertEquals("ok", next());
        assertEquals("popped", next());
        assertEquals("closed", next());
        assertNull(next());
    }
}
