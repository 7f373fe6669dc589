/*
 * Checks and prepares a cursor image with its hot spot: the image is fully loaded and rejected if
 * empty or if the hot spot falls outside it. It is then rescaled to the toolkit's best cursor
 * size, with the hot spot scaled by the same ratio.
 */
package com.belretec.awt.windawt;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

import sun.awt.image.ImageRepresentation;

public class WindCursor {

    protected Image image;
    protected int hotSpotX;
    protected int hotSpotY;
    protected ImageRepresentation ir;
    protected int width;
    protected int height;

    WindCursor(Image image, Point hotSpot) {
        this.image = image;
        this.hotSpotX = hotSpot.x;
        this.hotSpotY = hotSpot.y;
    }

    protected boolean prepareCursor() {

        WindImage windImage = (WindImage) image;
        ir = windImage.getImageRep();
        // Loads the image fully so width and height are known before checking them.
        ir.reconstruct(ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS);

        width = windImage.getWidth();
        height = windImage.getHeight();

        if (width <= 0 || height <= 0) {
            return false;
        }
        if (hotSpotX < 0 || hotSpotX >= width || hotSpotY < 0 || hotSpotY >= height) {
            return false;
        }

        Dimension bestCursorSize = WindToolkit.getWindToolkit().getBestCursorSize(width, height);

        if (bestCursorSize.width != width || bestCursorSize.height != height) {

            // The hot spot scales with the image; 16x16 at (8,8) scaled to 32x32 becomes (16,16),
            // and any fraction is dropped.
            image = image.getScaledInstance(bestCursorSize.width, bestCursorSize.height, Image.SCALE_SMOOTH);
            hotSpotX *= (float) bestCursorSize.width / width;
            hotSpotY *= (float) bestCursorSize.height / height;

            windImage = (WindImage) image;
            ir = windImage.getImageRep();
            ir.reconstruct(ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS);

            width = windImage.getWidth();
            height = windImage.getHeight();


            // The scaled image must come out at exactly the requested size, or the cursor is
            // rejected.
            if (width <= 0 || width != bestCursorSize.width || height <= 0 || height != bestCursorSize.height) {
                return false;
            }
        }
        return true;
    }

}
