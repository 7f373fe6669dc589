/*
 * Checks how WindToolkit reads cursor properties. awt.cursor.HAND_CURSOR set to false hides that
 * cursor type, awt.defaultcursor names an image file and a hot spot, and setCursorEnabled later
 * shows or hides a type.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class WindCursorTest extends DeviceTestSupport {

    @Test
    void propertiesHideATypeAndSetTheDefaultImageWhichSetCursorEnabledToggles() throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 0xff0000);
        File gif = new File(Files.createTempDirectory("cursor").toFile(), "c.gif");
        ImageIO.write(img, "gif", gif);
        WindToolkit toolkit = WindToolkit.getWindToolkit();
        System.setProperty("awt.cursor.HAND_CURSOR", "false");
        System.setProperty("awt.defaultcursor", gif + ",2,3");
        // setupCursors reads the properties now, and they are cleared at once so later tests see
        // none.
        try {
            toolkit.setupCursors();
        } finally {
            System.clearProperty("awt.cursor.HAND_CURSOR");
            System.clearProperty("awt.defaultcursor");
        }
        assertTrue(Device.cursorHidden(Cursor.HAND_CURSOR));
        assertFalse(Device.cursorHidden(Cursor.MOVE_CURSOR));
        BufferedImage shown = Device.defaultCursor();
        // The 8x8 image comes out 16 wide, and the hot spot 2,3 as (4, 6), both doubled.
        assertEquals(16, shown.getWidth());
        assertEquals(0xffff0000, shown.getRGB(0, 0));
        assertEquals(new Point(4, 6), Device.hotSpot);
        toolkit.setCursorEnabled(Cursor.HAND_CURSOR, true);
        assertFalse(Device.cursorHidden(Cursor.HAND_CURSOR));
        toolkit.setCursorEnabled(Cursor.MOVE_CURSOR, false);
        assertTrue(Device.cursorHidden(Cursor.MOVE_CURSOR));
        // Shows MOVE_CURSOR again because the toolkit and device stay in place for later tests in
        // the same JVM.
        toolkit.setCursorEnabled(Cursor.MOVE_CURSOR, true);
    }
}
