/*
 * Wraps a 300x200 canvas in 150x150 scroll panes and checks where the child is shown, read as
 * minus its location, after taps on the bar, PgDn and End, a resize, and a scroll position set on
 * a pane without bars.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Point;
import java.awt.ScrollPane;

import org.junit.jupiter.api.Test;

class WindScrollPanePeerTest extends DeviceTestSupport {

    static ScrollPane pane(int policy) {
        ScrollPane pane = new ScrollPane(policy);
        Canvas canvas = new Canvas();
        canvas.setSize(300, 200);
        pane.add(canvas);
        pane.setSize(150, 150);
        return pane;
    }

    /** Where the pane shows its child: minus the child's location. */
    static Point shown(ScrollPane pane) {
        Point p = pane.getComponent(0).getLocation();
        return new Point(-p.x, -p.y);
    }

    @Test
    void scrolledByBarsAndKeys_andKeptAcrossASizeChange() throws Exception {
        ScrollPane pane = pane(ScrollPane.SCROLLBARS_AS_NEEDED);
        ScrollPane never = pane(ScrollPane.SCROLLBARS_NEVER);
        show(pane, never);
        // 8 pixels above the bottom lies in the horizontal bar.
        int bar = pane.getHeight() - 8;
        // The tap near the right end of the horizontal track scrolls right, the tap inside the
        // pane gives it the keys, and PgDn scrolls down.
        device("tap " + at(pane, pane.getWidth() - 30, bar), "tap " + at(pane, 30, 30), "key PgDn");
        Point p = shown(pane);
        assertTrue(p.x > 0 && p.y > 0);
        assertEquals(p, pane.getScrollPosition());
        device("key End", "tap " + at(pane, 5, bar));
        // End goes to the far right and the tap on the left arrow steps back, so x must be the
        // furthest offset minus one.
        assertEquals(pane.getHAdjustable().getMaximum() - pane.getHAdjustable().getVisibleAmount() - 1, shown(pane).x);
        // The child fits across when the pane grows: only the vertical offset stays.
        pane.setScrollPosition(100, 30);
        // At 330 wide the 300-wide child fits across, so x drops to 0 while y stays 30.
        pane.setSize(330, 150);
        frame.validate();
        device();
        assertEquals(new Point(0, 30), shown(pane));
        // With SCROLLBARS_NEVER a set scroll position still moves the child.
        never.setScrollPosition(30, 40);
        assertEquals(new Point(30, 40), shown(never));
    }
}
