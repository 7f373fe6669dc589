/*
 * Checks the toolkit's services against the device: screen size and resolution, the beep count,
 * the shared clipboard, the font list, image loading, font metrics and per-component cursors.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.util.Arrays;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class WindToolkitServicesTest extends DeviceTestSupport {

    @Test
    void screenBeepSyncClipboardFontListAndImagePreparation() throws Exception {
        Toolkit tk = Toolkit.getDefaultToolkit();
        // The device screen is 640x480 at 72 dots per inch.
        assertEquals(new Dimension(640, 480), tk.getScreenSize());
        assertEquals(72, tk.getScreenResolution());
        assertNotNull(tk.getColorModel());
        // The beep count is read before beep so one beep must add exactly one.
        int beeps = Device.beeps();
        tk.beep();
        assertEquals(beeps + 1, Device.beeps());
        tk.sync();
        Clipboard clipboard = tk.getSystemClipboard();
        // Each call must return the same clipboard.
        assertSame(clipboard, tk.getSystemClipboard());
        clipboard.setContents(new StringSelection("copied"), null);
        assertEquals("copied", clipboard.getData(DataFlavor.stringFlavor));
        assertTrue(Arrays.asList(tk.getFontList()).contains("Serif"));

        File gif = File.createTempFile("img", ".gif");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", gif);
        Image image = tk.createImage(gif.getPath());
        // -1, -1 asks for the unscaled image; the loop polls up to 500 × 20 ms = 10 seconds for
        // ALLBITS.
        tk.prepareImage(image, -1, -1, null);
        for (int i = 0; i < 500 && (tk.checkImage(image, -1, -1, null) & ImageObserver.ALLBITS) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(ImageObserver.ALLBITS, tk.checkImage(image, -1, -1, null) & ImageObserver.ALLBITS);
        assertEquals(4, image.getWidth(null));
    }

    @Test
    void fontMetricsFollowTheFacesOfTheFontTable() {
        FontMetrics mono = Toolkit.getDefaultToolkit().getFontMetrics(new Font("Monospaced", Font.PLAIN, 12));
        FontMetrics sans = Toolkit.getDefaultToolkit().getFontMetrics(new Font("SansSerif", Font.PLAIN, 12));
        // Monospaced: narrow and wide letters have the same width.
        assertEquals(mono.stringWidth("iiii"), mono.stringWidth("WWWW"));
        assertTrue(sans.stringWidth("iiii") < sans.stringWidth("WWWW"));
        // A string's width is the sum of its char widths, a non-ASCII char included.
        assertEquals(2 * sans.charWidth('W') + sans.charWidth('\u00e9'), sans.stringWidth("W\u00e9W"));
        assertEquals(sans.getAscent() + sans.getDescent() + sans.getLeading(), sans.getHeight());
    }

    @Test
    void eachComponentShowsItsOwnCursor() throws Exception {
        Button hand = new Button("Hand");
        Button plain = new Button("Plain");
        show(hand, plain);
        hand.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        settle();
        // at gives "x y" as text, split here into the ints cursorAt takes.
        String[] h = at(hand, 5, 5).split(" ");
        String[] p = at(plain, 5, 5).split(" ");
        // Only the button given the hand cursor shows it; the other keeps the default.
        assertEquals(Cursor.HAND_CURSOR, Device.cursorAt(Integer.parseInt(h[0]), Integer.parseInt(h[1])));
        assertEquals(Cursor.DEFAULT_CURSOR, Device.cursorAt(Integer.parseInt(p[0]), Integer.parseInt(p[1])));
    }
}
