/*
 * Checks that the default toolkit is WindToolkit, that a shown button gets a WindButtonPeer, and
 * that an event posted through the toolkit reaches the listener on the event dispatch thread.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

class WindToolkitTest extends DeviceTestSupport {

    @Test
    void buttonGetsItsPeerAndItsEventReachesTheListenerOnTheOneEventThread() throws Exception {
        assertTrue(Toolkit.getDefaultToolkit() instanceof WindToolkit);
        Button button = new Button("Press");
        // The listener adds whether it runs on the dispatch thread, so "Press true" proves that it
        // does.
        button.addActionListener(e -> heard(e.getActionCommand() + " " + EventQueue.isDispatchThread()));
        show(button);
        WindButtonPeer peer = WindToolkit.getPeer(button);
        assertNotNull(peer);
        WindToolkit.postEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "Press"));
        assertEquals("Press true", next());
    }
}
