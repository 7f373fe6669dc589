/*
 * Checks that a popup shown from a mouse release on a canvas appears at the click point and fires
 * the item chosen by tap or by keys, and that one shown on a lightweight component is placed at
 * that component's screen point plus the given offset.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class WindPopupMenuPeerTest extends DeviceTestSupport {

    @Test
    void aPopupShowsAtTheClickOnItsComponentAndFiresTheChosenItem() throws Exception {
        Canvas canvas = new Canvas();
        canvas.setSize(100, 100);
        PopupMenu popup = new PopupMenu("Colours");
        popup.add("Red");
        popup.add("Green");
        popup.addActionListener(e -> heard(e.getActionCommand()));
        canvas.add(popup);
        canvas.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // The popup is shown only for a release marked as a popup trigger; the device tap
                // gets that from its " popup" suffix.
                if (e.isPopupTrigger())
                    popup.show(canvas, e.getX(), e.getY());
            }
        });
        show(canvas);
        device("tap " + at(canvas, 30, 40) + " popup");
        WindPopupMenuPeer peer = WindToolkit.getPeer(popup);
        Point p = canvas.getLocationOnScreen();
        assertTrue(peer.showing);
        // The peer's x and y are on-screen coordinates: the canvas origin plus (30, 40).
        assertEquals(new Point(p.x + 30, p.y + 40), new Point(peer.x, peer.y));
        // 10 pixels in and 8 above the bottom lies in the last item, Green.
        String green = (peer.x + 10) + " " + (peer.y + peer.height - 8);
        device("move " + green, "tap " + green);
        assertEquals("Green", next());
        // Choosing an item hides the popup.
        assertFalse(peer.showing);

        device("tap " + at(canvas, 30, 40) + " popup");
        // Down highlights the first item, Red, and Enter chooses it.
        device("key Down", "key Enter");
        assertEquals("Red", next());
    }

    @Test
    void aPopupOnALightweightComponentShowsAtItsScreenPoint() throws Exception {
        Panel panel = new Panel();
        // An anonymous Component subclass is lightweight, so the popup's place comes from its
        // screen point inside the panel.
        Component light = new Component() { };
        light.setPreferredSize(new Dimension(60, 60));
        panel.add(light);
        PopupMenu popup = new PopupMenu();
        popup.add("Red");
        panel.add(popup);
        show(panel);
        popup.show(light, 10, 20);
        settle();
        WindPopupMenuPeer peer = WindToolkit.getPeer(popup);
        Point p = light.getLocationOnScreen();
        assertEquals(new Point(p.x + 10, p.y + 20), new Point(peer.x, peer.y));
        // Escape closes the popup before the test ends.
        device("key Escape");
    }
}
