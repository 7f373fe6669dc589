/*
 * Tests the wind window manager's frame on the simulated device: choosing Close in the system menu
 * must deliver windowClosing, and a frame given a warning string must show red pixels in the band
 * below its title bar.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class WindWindowFrameTest extends DeviceTestSupport {

    @Test
    void closeInTheBuiltInSystemMenuPostsWindowClosing() throws Exception {
        // The property is set only while show() builds the frame and is cleared in finally, so the
        // cast to WindWindowFrame holds here while other tests get device-decorated frames.
        System.setProperty("useWindWindowManager", "true");
        try {
            show();
        } finally {
            System.clearProperty("useWindWindowManager");
        }
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                heard("closing");
            }
        });
        WindWindowFrame f = (WindWindowFrame) ((WindFramePeer) WindToolkit.getPeer(frame)).frame;
        device("press 15 15");
        WindMenuWindow m = f.sysmenu;
        // Releases 10 pixels in and 2 below the top of menu item 3, e.g. m.x=5, m.y=30,
        // index2y(3)=48 gives "release 15 80".
        device("release " + (m.x + 10) + " " + (m.y + m.index2y(3) + 2));
        assertEquals("closing", next());
    }

    @Test
    void defaultFrameShowsItsWarningBannerBelowTheTitleBar() throws Exception {
        frame = new Frame("Warned");
        // Window keeps warningString private, so reflection sets it before setVisible, when the
        // peer is made.
        Field warning = java.awt.Window.class.getDeclaredField("warningString");
        warning.setAccessible(true);
        warning.set(frame, "Warning");
        frame.setBounds(0, 0, 400, 300);
        frame.setVisible(true);
        settle();
        // Counts pure red pixels in the 100-pixel-wide band of height WARN starting just below the
        // title bar.
        int top = WindWinManagerFrame.TOP, red = 0;
        BufferedImage s = Device.screen();
        for (int y = top; y < top + WindWinManagerFrame.WARN; y++)
            for (int x = 0; x < 100; x++)
                if (s.getRGB(x, y) == 0xffff0000) red++;
        assertTrue(red > 0);
    }
}
