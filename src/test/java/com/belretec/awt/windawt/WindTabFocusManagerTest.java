/*
 * Checks the Tab focus manager through device keys on a frame with buttons, a label, a text field
 * and a canvas, and by calling focusPrevious on a dialog directly.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class WindTabFocusManagerTest extends DeviceTestSupport {

    static Component owner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    @Test
    void tabMovesOnceAndStaysInATextFieldWhichCtrlTabLeavesAndShiftTabGoesBack() throws Exception {
        Button a = new Button("A");
        Button b = new Button("B");
        TextField field = new TextField("t", 5);
        Button c = new Button("C");
        Canvas canvas = new Canvas();
        canvas.setSize(20, 20);
        canvas.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                heard("canvas typed " + (int) e.getKeyChar());
            }
        });
        // The label is skipped on the way from A to B.
        show(a, new Label("L"), b, field, c, canvas);
        device("tap " + at(a, 5, 5), "key Tab");
        assertSame(b, owner());
        device("key Tab");
        assertSame(field, owner());
        // A plain Tab inside the text field leaves the focus there.
        device("key Tab");
        assertSame(field, owner());
        // ctrl+Tab leaves the field forward, to C.
        device("key ctrl+Tab");
        assertSame(c, owner());
        device("key shift+Tab");
        assertSame(field, owner());
        // The canvas gets the focus by a tap; shift+Tab goes back to C.
        device("tap " + at(canvas, 5, 5), "key shift+Tab");
        assertSame(c, owner());
        // heard is read directly: the canvas's keyTyped listener must not have heard a Tab char.
        assertNull(heard.poll(), "the typed Tab is used with its pressed Tab");
    }

    @Test
    void focusPreviousFromADialogItselfStopsAtTheDialog() throws Exception {
        show();
        Dialog dialog = new Dialog(frame, "Dialog");
        Button ok = new Button("OK");
        dialog.add(ok);
        dialog.setBounds(50, 50, 200, 100);
        dialog.setVisible(true);
        settle();
        WindTabFocusManager manager = new WindTabFocusManager(dialog);
        boolean[] moved = new boolean[1];
        // focusPrevious runs on the event thread; its result comes out through the array because
        // the lambda cannot assign a local.
        EventQueue.invokeAndWait(() -> moved[0] = manager.focusPrevious(dialog));
        settle();
        // From the dialog itself, previous lands on its only button, OK.
        assertTrue(moved[0]);
        assertSame(ok, owner());
        dialog.dispose();
    }
}
