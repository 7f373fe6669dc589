package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Panel;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * Checks that a Canvas inside a Panel paints its background and gets mouse, key and focus events
 * through the device, and that a tap outside it reaches only the panel. pixel, also used by
 * WindButtonPeerTest, reads the device screen at a point inside a component.
 */
class WindCanvasPeerTest extends DeviceTestSupport {

    /**
     * The offset is relative to the component and turns into a screen point through its location;
     * the result is the screen's RGB value there.
     */
    static int pixel(Component c, int dx, int dy) {
        java.awt.Point p = c.getLocationOnScreen();
        return Device.screen().getRGB(p.x + dx, p.y + dy);
    }

    @Test
    void canvasInAPanelPaintsAndHearsMouseKeysAndFocus() throws Exception {
        Canvas canvas = new Canvas();
        canvas.setSize(60, 40);
        canvas.setBackground(Color.red);
        Panel panel = new Panel();
        panel.setBackground(Color.blue);
        panel.add(canvas);
        canvas.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { heard("pressed " + e.getX() + "," + e.getY()); }
            public void mouseReleased(MouseEvent e) { heard("released"); }
            public void mouseClicked(MouseEvent e) { heard("clicked"); }
        });
        canvas.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) { heard("typed " + e.getKeyChar()); }
        });
        canvas.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) { heard("focus"); }
        });
        panel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { heard("panel pressed"); }
        });
        show(panel);
        // The canvas centre must be red and the panel's corner blue, so each background is painted
        // over its own area.
        assertEquals(Color.red.getRGB(), pixel(canvas, 30, 20));
        assertEquals(Color.blue.getRGB(), pixel(panel, 1, 1));
        // The press must arrive in canvas coordinates, 10,20 as checked below; the typed a goes to
        // the canvas because the tap focused it.
        device("tap " + at(canvas, 10, 20), "type a", "tap " + at(panel, 1, 1));
        java.util.List<String> got = new java.util.ArrayList<>();
        // Six events are expected: focus, press, release, click, the typed char and the panel's
        // press; a missing one shows up as null after two seconds.
        for (int i = 0; i < 6; i++) {
            got.add(next());
        }
        // The focus comes by the device's own callback, before or after the press.
        assertTrue(got.remove("focus"));
        // Once focus is removed, the other five must keep this exact order.
        assertEquals(java.util.List.of("pressed 10,20", "released", "clicked", "typed a", "panel pressed"), got);
    }
}
