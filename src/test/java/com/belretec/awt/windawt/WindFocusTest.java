/*
 * Checks that taps move the focus between two canvases, and that a popup menu deactivates the
 * frame and takes the focus until Escape closes it.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.PopupMenu;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

class WindFocusTest extends DeviceTestSupport {

    @Test
    void aClickMovesTheFocusAndAMenuDeactivatesTheFrame() throws Exception {
        Canvas one = new Canvas(), two = new Canvas();
        FocusListener listener = new FocusListener() {
            public void focusGained(FocusEvent e) {
                heard("gained " + e.getComponent().getName());
            }
            public void focusLost(FocusEvent e) {
                heard("lost " + e.getComponent().getName());
            }
        };
        for (Canvas c : new Canvas[] {one, two}) {
            c.setSize(50, 50);
            c.addFocusListener(listener);
        }
        one.setName("one");
        two.setName("two");
        show(one, two);
        device("tap " + at(one, 5, 5));
        // Nothing in the frame had the focus before, so the first tap brings a gain but no loss.
        assertEquals("gained one", next());
        device("tap " + at(two, 5, 5));
        assertEquals("lost one", next());
        assertEquals("gained two", next());

        // Added only now so the earlier taps produce no window events.
        frame.addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                heard("activated");
            }
            public void windowDeactivated(WindowEvent e) {
                heard("deactivated");
            }
        });
        PopupMenu popup = new PopupMenu();
        popup.add("Item");
        two.add(popup);
        popup.show(two, 5, 5);
        settle();
        // Showing the popup deactivates the frame before the canvas loses focus; Escape restores
        // both in the opposite order.
        assertEquals("deactivated", next());
        assertEquals("lost two", next());
        device("key Escape");
        assertEquals("activated", next());
        assertEquals("gained two", next());
        frame.removeWindowListener(frame.getWindowListeners()[0]);
        two.removeFocusListener(listener);
    }
}
