/*
 * Shows a 200-pixel-wide label and finds the first and last screen columns holding black text
 * pixels, to check that left, right and centre alignment put the text where expected after each
 * change of alignment or text.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class WindLabelPeerTest extends DeviceTestSupport {

    /** The first and last column of the label holding a text pixel. */
    static int[] ink(Label label) {
        BufferedImage screen = Device.screen();
        java.awt.Point p = label.getLocationOnScreen();
        // Both stay -1 when no black pixel is found, as for an empty label.
        int first = -1, last = -1;
        for (int x = 0; x < label.getWidth(); x++) {
            for (int y = 0; y < label.getHeight(); y++) {
                if (screen.getRGB(p.x + x, p.y + y) == Color.black.getRGB()) {
                    if (first < 0) first = x;
                    last = x;
                }
            }
        }
        return new int[] {first, last};
    }

    @Test
    void textIsDrawnAtItsAlignment() throws Exception {
        Label label = new Label("Hi", Label.LEFT);
        label.setPreferredSize(new Dimension(200, 30));
        show(label);
        // Left-aligned text must start within 4 pixels of the left edge; right-aligned text must
        // end at column 194 or beyond.
        assertTrue(ink(label)[0] <= 4);
        label.setAlignment(Label.RIGHT);
        device("wait 200");
        assertTrue(ink(label)[1] >= 194);
        label.setText("A longer text");
        label.setAlignment(Label.CENTER);
        device("wait 200");
        int[] ink = ink(label);
        assertTrue(ink[1] - ink[0] > 50);
        // Centred: the middle of the first and last ink columns must be within 3 pixels of 100,
        // half the width.
        assertEquals(100, (ink[0] + ink[1]) / 2, 3);
    }
}
