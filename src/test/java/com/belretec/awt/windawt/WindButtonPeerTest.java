/*
 * Drives a Button through the device: a tap, Enter and Space each fire its action and the focus
 * outline is painted. It also checks that a button disabled on its own stays disabled when its
 * panel is disabled and enabled again.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Panel;

import org.junit.jupiter.api.Test;

class WindButtonPeerTest extends DeviceTestSupport {

    @Test
    void clickEnterAndSpaceFireTheActionAndTheFocusIsDrawn() throws Exception {
        Button button = new Button("Go");
        button.addActionListener(e -> heard(e.getActionCommand()));
        show(button);
        // The tap also gives the button the focus, which Enter and Space need.
        device("tap " + at(button, 5, 5), "key Enter", "key Space", "wait 200");
        assertEquals("Go", next());
        assertEquals("Go", next());
        assertEquals("Go", next());
        // With the focus on the button, its black outline covers the pixel at (2, 2).
        assertEquals(Color.black.getRGB(), WindCanvasPeerTest.pixel(button, 2, 2));
    }

    @Test
    void aDisabledButtonKeepsItsStateWhenItsPanelIsEnabledAgain() throws Exception {
        Panel panel = new Panel();
        Button button = new Button("Go");
        button.addActionListener(e -> heard(e.getActionCommand()));
        panel.add(button);
        show(panel);
        button.setEnabled(false);
        panel.setEnabled(false);
        panel.setEnabled(true);
        device("tap " + at(button, 5, 5));
        // Only the tap after the button itself is enabled may fire, so exactly one action is heard
        // and then silence.
        button.setEnabled(true);
        device("tap " + at(button, 5, 5));
        assertEquals("Go", next());
        assertNull(next());
    }
}
