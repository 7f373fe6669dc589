/*
 * Drives a canvas with device taps and typed keys, and with one direct key-press call on its peer,
 * and checks the click, key and typed events heard, in order; then checks that a press dragged
 * before release gives no click and that a disabled canvas hears nothing.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class WindKeyboardTest extends DeviceTestSupport {

    @Test
    void deviceKeysBecomeKeyEventsAndAClickNeedsPressAndReleaseWithoutDrag() throws Exception {
        Canvas canvas = new Canvas();
        canvas.setSize(100, 100);
        canvas.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Logs the key's name and its char as a number, so B gives "B 66"; the expected
                // "F1 0" shows F1 arrives with char 0.
                heard(KeyEvent.getKeyText(e.getKeyCode()) + " " + (int) e.getKeyChar());
            }
            public void keyTyped(KeyEvent e) {
                heard("typed " + e.getKeyChar());
            }
        });
        canvas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                heard("clicked");
            }
        });
        show(canvas);
        // The ? is expected as the Slash key with char 63.
        device("tap " + at(canvas, 5, 5), "type B?", "key F1");
        assertEquals("clicked", next());
        assertEquals("B 66", next());
        assertEquals("typed B", next());
        assertEquals("Slash 63", next());
        assertEquals("typed ?", next());
        assertEquals("F1 0", next());
        WindCanvasPeer peer = WindToolkit.getPeer(canvas);
        // Calls the peer directly with char '5' and this modifier value; the assertions expect the
        // keypad 5 key with char 53.
        peer.handleKeyPress(System.currentTimeMillis(), 5, 5, '5', 0, 0x08000000);
        settle();
        assertEquals("NumPad-5 53", next());
        assertEquals("typed 5", next());

        // The drag between press and release must keep mouseClicked from firing; the final
        // assertNull covers this and the disabled canvas.
        device("press " + at(canvas, 5, 5), "drag " + at(canvas, 20, 20), "release " + at(canvas, 20, 20));
        canvas.setEnabled(false);
        device("tap " + at(canvas, 5, 5), "type x");
        assertNull(next());
    }
}
