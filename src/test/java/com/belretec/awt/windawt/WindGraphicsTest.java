/*
 * Draws on one canvas with fills, a clip, XOR mode, copyArea, a GIF loaded from a file, an
 * off-screen image and a string, then snapshots the device screen and checks the pixel colour at
 * each spot where one operation should have landed. The GIF is written to a temp file and loaded
 * through the toolkit, and a MediaTracker waits for it before the canvas is shown, so drawImage in
 * paint has all its pixels. Each point is read relative to the canvas's location on screen.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class WindGraphicsTest extends DeviceTestSupport {

    @Test
    void primitivesClipXorCopyAreaTextAndImagesReachTheScreen() throws Exception {
        File gif = File.createTempFile("dot", ".gif");
        BufferedImage dot = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics dg = dot.getGraphics();
        dg.setColor(Color.magenta);
        dg.fillRect(0, 0, 10, 10);
        // A 10x10 magenta square, so the check at (65, 5) falls inside the image drawn at x 60.
        ImageIO.write(dot, "gif", gif);
        Image fromFile = Toolkit.getDefaultToolkit().getImage(gif.getPath());

        Canvas canvas = new Canvas() {
            public void paint(Graphics g) {
                g.setColor(Color.red);
                g.fillRect(0, 0, 20, 20);
                // The clip covers x 30..39 only, so the blue fill from 20 to 59 shows just there
                // and x 25 keeps the white background.
                g.setClip(30, 0, 10, 10);
                g.setColor(Color.blue);
                g.fillRect(20, 0, 40, 20);
                g.setClip(null);
                g.setColor(Color.black);
                // In XOR mode, black drawn with white as the XOR colour over a white background
                // cancels the white and leaves black.
                g.setXORMode(Color.white);
                g.fillRect(0, 50, 10, 10);
                // Paint mode is restored so the copy and the images below are drawn as they are
                // and not XORed.
                g.setPaintMode();
                // Copies the red square at 0..19 down by 30 pixels, so (5, 35) must read red.
                g.copyArea(0, 0, 20, 20, 0, 30);
                g.drawImage(fromFile, 60, 0, this);
                // The off-screen image comes from the canvas itself; its graphics is disposed
                // before the image is drawn at x 80.
                Image off = createImage(10, 10);
                Graphics og = off.getGraphics();
                og.setColor(Color.yellow);
                og.fillRect(0, 0, 10, 10);
                og.dispose();
                g.drawImage(off, 80, 0, this);
                g.setColor(Color.black);
                g.drawString("Text", 0, 90);
            }
        };
        canvas.setBackground(Color.white);
        canvas.setSize(120, 100);
        MediaTracker tracker = new MediaTracker(canvas);
        tracker.addImage(fromFile, 0);
        // Waits up to 10 seconds; false means the GIF had not loaded by then.
        assertTrue(tracker.waitForAll(10000));
        show(canvas);
        File snap = File.createTempFile("screen", ".png");
        // After a 300 ms wait, the screen is saved to the temp file, which is then read back as an
        // image.
        device("wait 300", "snap " + snap.getPath());
        BufferedImage screen = ImageIO.read(snap);
        Point o = canvas.getLocationOnScreen();

        assertEquals(Color.red.getRGB(), screen.getRGB(o.x + 5, o.y + 5));
        assertEquals(Color.blue.getRGB(), screen.getRGB(o.x + 35, o.y + 5));
        assertEquals(Color.white.getRGB(), screen.getRGB(o.x + 25, o.y + 5), "outside the clip");
        assertEquals(Color.black.getRGB(), screen.getRGB(o.x + 5, o.y + 55), "black XOR white on white");
        assertEquals(Color.red.getRGB(), screen.getRGB(o.x + 5, o.y + 35), "copied area");
        assertEquals(Color.magenta.getRGB(), screen.getRGB(o.x + 65, o.y + 5), "image from a file");
        assertEquals(Color.yellow.getRGB(), screen.getRGB(o.x + 85, o.y + 5), "off-screen image");
        // Counts black pixels in the 30x14 band around the baseline at y 90 (rows 78..91); the XOR
        // square and the copied area lie above this band, so only glyphs can make it dark.
        int dark = 0;
        for (int x = 0; x < 30; x++) {
            for (int y = 78; y < 92; y++) {
                if (screen.getRGB(o.x + x, o.y + y) == Color.black.getRGB()) dark++;
            }
        }
        assertTrue(dark > 10, "drawn text");
    }
}
