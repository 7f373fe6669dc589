/*
 * Checks the frame peer: the title, the insets with and without a menu bar, the device window's
 * size, and the window events for iconify, deiconify and close.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

class WindFramePeerTest extends DeviceTestSupport {

    @Test
    void frameTitleInsetsBoundsAndWindowEvents() throws Exception {
        show();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { heard("closing"); }
            public void windowIconified(WindowEvent e) { heard("iconified"); }
            public void windowDeiconified(WindowEvent e) { heard("deiconified"); }
        });
        WindFramePeer peer = WindToolkit.getPeer(frame);
        // The frame's decorations take 36 on top and 6 on each other side.
        assertEquals(new Insets(36, 6, 6, 6), frame.getInsets());
        frame.setTitle("Renamed");
        MenuBar bar = new MenuBar();
        bar.add(new Menu("File"));
        frame.setMenuBar(bar);
        frame.setBounds(10, 20, 300, 200);
        settle();
        assertEquals("Renamed", Device.win(peer.frame).title);
        // The menu bar adds 27 to the top inset.
        assertEquals(36 + 27, frame.getInsets().top);
        // The device frame is the outer width less 6 on each side: 288 + 12 = 300.
        assertEquals(300, peer.frame.width + 12, "outer width less the border");
        // Device commands acting on the window, heard here as the matching window events in order.
        device("iconify", "deiconify", "close");
        assertEquals("iconified", next());
        assertEquals("deiconified", next());
        assertEquals("closing", next());
    }
}
