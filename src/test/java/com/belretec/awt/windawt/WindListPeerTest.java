/*
 * Builds Lists with a given row count and item count, logs item events as "index state" and action
 * events as "action item", and drives them by taps on computed rows and by keys. row turns an item
 * index into a screen point with the peer's index2y, after subtracting the first item shown by the
 * vertical bar, so taps stay right after scrolling. The tests cover single selection by a tap
 * below the items, by keys, by a double click and by a drag above the top, and multiple selection
 * with Space, the focus colour and scrolling.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.List;

import org.junit.jupiter.api.Test;

class WindListPeerTest extends DeviceTestSupport {

    List list(int rows, boolean multiple, int items) throws Exception {
        List list = new List(rows, multiple);
        for (int i = 0; i < items; i++) {
            list.add("i" + i);
        }
        // The state is the ItemEvent constant: 1 for SELECTED, 2 for DESELECTED.
        list.addItemListener(e -> heard(e.getItem() + " " + e.getStateChange()));
        list.addActionListener(e -> heard("action " + e.getActionCommand()));
        show(list);
        return list;
    }

    /** A device command at the middle of row i as shown. */
    static String row(String command, List list, int i) {
        WindListPeer peer = WindToolkit.getPeer(list);
        // The point is 10 pixels in and 2 below the y that index2y gives for the row as shown.
        return command + " " + at(list, 10, peer.index2y(i - peer.vsb.val) + 2);
    }

    @Test
    void singleSelectionByTapBelowTheItemsKeysAndDoubleClick() throws Exception {
        List list = list(8, false, 3);
        // A tap below the 3 items of an 8-row list selects the last one, 2; Up moves to 1 and
        // Enter fires the action for i1.
        device("tap " + at(list, 10, list.getHeight() - 3), "key Up", "key Enter");
        assertEquals("2 1", next());
        assertEquals("1 1", next());
        assertEquals("action i1", next());
        // The 600 ms wait keeps these two taps apart from the earlier input, so they form a double
        // click: the first selects 0, the second fires its action.
        device("wait 600", row("tap", list, 0), row("tap", list, 0));
        assertEquals("0 1", next());
        assertEquals("action i0", next());
        assertEquals(0, list.getSelectedIndex());
    }

    @Test
    void singleSelectionDraggedAboveTheTopSelectsTheRowAbove() throws Exception {
        List list = list(4, false, 10);
        device(row("tap", list, 2));
        assertEquals("2 1", next());
        // In a 4-row list, a press on row 2 dragged to 3 pixels above the top and released there
        // selects row 1.
        device("wait 600", row("press", list, 2), "drag " + at(list, 10, -3), "release " + at(list, 10, -3));
        assertEquals("1 1", next());
        assertEquals(1, list.getSelectedIndex());
    }

    @Test
    void multipleSelectionKeysDoubleClickAndScrolling() throws Exception {
        List list = list(5, true, 20);
        WindListPeer peer = WindToolkit.getPeer(list);
        device(row("tap", list, 0), "key Down");
        assertEquals("0 1", next());
        // The focus rectangle of the new, unselected row is drawn in the shadow colour.
        int y = peer.index2y(1) - 2;
        assertEquals(peer.getGUIcolors()[WindComponentPeer.SHADOW_COLOR].getRGB(),
                     WindCanvasPeerTest.pixel(list, WindListPeer.SPACE * 3 + 10, y));
        // Expected in turn: Space selects 1, the double click on 2 selects it and fires its
        // action, then 2 is deselected and the tap on 3 selects 3.
        device("key Space", "wait 600", row("tap", list, 2), row("tap", list, 2), row("tap", list, 3));
        assertEquals("1 1", next());
        assertEquals("2 1", next());
        assertEquals("action i2", next());
        assertEquals("2 2", next());
        assertEquals("3 1", next());
        // The down arrow of the vertical bar scrolls one row.
        device("tap " + at(list, list.getWidth() - 8, list.getHeight() - 8), "wait 600");
        device(row("tap", list, 1));
        // After scrolling one row, row() subtracts vsb.val, so the tap still lands on item 1 and
        // deselects it, leaving 0 and 3.
        assertEquals(1, peer.vsb.val);
        assertEquals("1 2", next());
        assertArrayEquals(new int[] {0, 3}, list.getSelectedIndexes());
    }
}
