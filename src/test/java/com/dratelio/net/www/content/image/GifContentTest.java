/*
 * Writes a 3x2 GIF with ImageIO, reads it back through the gif content handler and checks each
 * pixel against the colours written.
 */
package com.dratelio.net.www.content.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class GifContentTest {

    @Test
    void gifContentProducesTheFilesPixels() throws Exception {
        BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        // Six colours fit a GIF palette, so every pixel should come back exactly.
        int[] rgb = { 0xff0000, 0x00ff00, 0x0000ff, 0xffffff, 0x000000, 0xffff00 };
        img.setRGB(0, 0, 3, 2, rgb, 0, 3);
        File f = new File(Files.createTempDirectory("gif").toFile(), "t.gif");
        assertTrue(ImageIO.write(img, "gif", f));

        Object content = new gif().getContent(f.toURI().toURL().openConnection());
        int[] got = new int[6];
        // grabPixels waits up to 10 s and returns true only if all pixels arrived.
        assertTrue(new PixelGrabber((ImageProducer) content, 0, 0, 3, 2, got, 0, 3).grabPixels(10000));
        // The grabber yields ARGB with full alpha, so 0xff0000 is expected as 0xffff0000.
        for (int i = 0; i < rgb.length; i++)
            assertEquals(0xff000000 | rgb[i], got[i], "pixel " + i);
    }
}
