package com.belretec.awt.windawt;

import static java.awt.event.AdjustmentEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Scrollbar;

import org.junit.jupiter.api.Test;

/**
 * Taps the arrows and the track of a 200-pixel horizontal scrollbar and drags its thumb, checking
 * the adjustment type and value of each event and that the drag fires no more than one.
 */
class WindScrollbarPeerTest extends DeviceTestSupport {

    @Test
    void arrowTrackAndThumbDragAdjustTheValue() throws Exception {
        // 200 long: arrows of 17 and 1.68 pixels per unit of 0..100, the thumb at 17 + 1.68 * value.
        Scrollbar bar = new Scrollbar(Scrollbar.HORIZONTAL, 10, 10, 0, 100);
        bar.addAdjustmentListener(e -> heard(e.getAdjustmentType() + " " + e.getValue()));
        bar.setPreferredSize(new Dimension(200, 17));
        show(bar);
        // 195 lies on the right arrow, 5 on the left one, and 150 on the track right of the thumb,
        // which pages by the visible amount of 10.
        device("tap " + at(bar, 195, 8), "tap " + at(bar, 5, 8), "tap " + at(bar, 150, 8));
        assertEquals(UNIT_INCREMENT + " 11", next());
        assertEquals(UNIT_DECREMENT + " 10", next());
        assertEquals(BLOCK_INCREMENT + " 20", next());
        // The thumb starts at 50; dragged from 55 to 139 it moves by 70 - 20.
        device("press " + at(bar, 55, 8), "drag " + at(bar, 139, 8), "release " + at(bar, 139, 8));
        assertEquals(TRACK + " 70", next());
        assertEquals(70, bar.getValue());
        // The release after the drag fires no further event.
        assertNull(next());
    }
}
