/*
 * Stand-in for the old runtime's sun.awt.image.ImageRepresentation (its old form, which JDK 17's
 * class of this name replaces).
 */
package sun.awt.image;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The pixels of a toolkit image, as its producer delivers them, kept in a BufferedImage of type
 * TYPE_INT_ARGB. Drawing goes through the Drawer that the device sets.
 */
public class ImageRepresentation implements ImageConsumer {

    /**
     * Draws the given part of img into the window or image of the context g, scaled to the given
     * destination, honouring g's origin, clip and mode; bg (may be null) under transparent pixels.
     */
    public interface Drawer {
	void drawImage(Graphics g, BufferedImage img, int dx1, int dy1, int dx2, int dy2,
		       int sx1, int sy1, int sx2, int sy2, Color bg);
    }

    public static Drawer drawer;

    public int width;
    public int height;

    Image image;
    private BufferedImage bimage;
    private int availinfo;
    private boolean producing;
    private Vector watchers = new Vector();

    // JDK 17's own image sources take a consumer of this class's name for their own
    // ImageRepresentation and read fields this one lacks, so producers get this forwarder.
    private ImageConsumer feed = new ImageConsumer() {
	public void setDimensions(int w, int h) { ImageRepresentation.this.setDimensions(w, h); }
	public void setProperties(Hashtable p) { ImageRepresentation.this.setProperties(p); }
	public void setColorModel(ColorModel m) { }
	public void setHints(int hints) { }
	public void setPixels(int x, int y, int w, int h, ColorModel m, byte[] p, int o, int s) {
	    ImageRepresentation.this.setPixels(x, y, w, h, m, p, o, s);
	}
	public void setPixels(int x, int y, int w, int h, ColorModel m, int[] p, int o, int s) {
	    ImageRepresentation.this.setPixels(x, y, w, h, m, p, o, s);
	}
	public void imageComplete(int status) { ImageRepresentation.this.imageComplete(status); }
    };

    /**
     * A representation of im; w and h are -1 until the producer gives the size. The hints are
     * those of the producer, which gives them itself.
     */
    public ImageRepresentation(Image im, int w, int h, int hints) {
	image = im;
	width = w;
	height = h;
    }

    /**
     * The pixel store; null until the size is known.
     */
    public BufferedImage getBufferedImage() {
	return bimage;
    }

    synchronized void addWatcher(ImageObserver iw) {
	if (iw != null && !watchers.contains(iw)) {
	    watchers.addElement(iw);
	}
    }

    // Tells the observers; one that wants no more updates is dropped.
    private void newInfo(int flags, int x, int y, int w, int h) {
	Object[] obs;
	synchronized (this) {
	    obs = new Object[watchers.size()];
	    watchers.copyInto(obs);
	}
	for (int i = 0; i < obs.length; i++) {
	    if (!((ImageObserver)obs[i]).imageUpdate(image, flags, x, y, w, h)) {
		watchers.removeElement(obs[i]);
	    }
	}
    }

    /**
     * Asks the image's producer for the pixels, unless it is producing them already.
     */
    void startProduction() {
	synchronized (this) {
	    if (producing) {
		return;
	    }
	    producing = true;
	    availinfo &= ~ImageObserver.ABORT;
	}
	image.source.startProduction(feed);
    }

    /**
     * Loads what the flags name and waits until it is there, or the image has an error or was
     * aborted.
     */
    public void reconstruct(int flags) {
	if ((flags & ~availinfo) != 0 && (availinfo & ImageObserver.ERROR) == 0) {
	    startProduction();
	}
	synchronized (this) {
	    while ((flags & ~availinfo) != 0 &&
		   (availinfo & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0) {
		try {
		    wait();
		} catch (InterruptedException e) {
		    Thread.currentThread().interrupt();
		    return;
		}
	    }
	}
    }

    /**
     * Starts loading all pixels; true if they are all there. The observer is told of progress.
     */
    public boolean prepare(ImageObserver iw) {
	if ((availinfo & ImageObserver.ERROR) != 0) {
	    if (iw != null) {
		iw.imageUpdate(image, ImageObserver.ERROR | ImageObserver.ABORT, -1, -1, -1, -1);
	    }
	    return false;
	}
	if ((availinfo & ImageObserver.ALLBITS) == 0) {
	    addWatcher(iw);
	    startProduction();
	}
	// Some producers deliver while startProduction runs.
	return (availinfo & ImageObserver.ALLBITS) != 0;
    }

    /**
     * The flags of what is loaded; the observer is told of progress, loading is not started.
     */
    public int check(ImageObserver iw) {
	if ((availinfo & (ImageObserver.ERROR | ImageObserver.ALLBITS)) == 0) {
	    addWatcher(iw);
	}
	return availinfo;
    }

    /**
     * Draws the image at x, y in its own size with what is loaded; true if it was complete.
     */
    public boolean drawImage(Graphics g, int x, int y, Color bg, ImageObserver iw) {
	boolean done = loaded(iw);
	synchronized (this) {
	    if (bimage != null) {
		drawer.drawImage(g, bimage, x, y, x + width, y + height, 0, 0, width, height, bg);
	    }
	}
	return done;
    }

    /**
     * Draws the source rectangle sx1, sy1, sx2, sy2 of the image scaled to the destination
     * rectangle dx1, dy1, dx2, dy2 with what is loaded; true if it was complete.
     */
    public boolean drawStretchImage(Graphics g, int dx1, int dy1, int dx2, int dy2,
				    int sx1, int sy1, int sx2, int sy2,
				    Color bg, ImageObserver iw) {
	boolean done = loaded(iw);
	synchronized (this) {
	    if (bimage != null) {
		drawer.drawImage(g, bimage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bg);
	    }
	}
	return done;
    }

    // True if a whole image or frame is there; else starts loading and watches for the observer.
    private boolean loaded(ImageObserver iw) {
	if ((availinfo & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0) {
	    return true;
	}
	if ((availinfo & ImageObserver.ERROR) == 0) {
	    addWatcher(iw);
	    startProduction();
	}
	return false;
    }

    /* ImageConsumer */

    public void setDimensions(int w, int h) {
	synchronized (this) {
	    if (bimage == null || w != width || h != height) {
		bimage = (w > 0 && h > 0) ? new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
					  : null;
	    }
	    width = w;
	    height = h;
	    availinfo |= ImageObserver.WIDTH | ImageObserver.HEIGHT;
	    image.setDimensions(w, h);
	    notifyAll();
	}
	newInfo(ImageObserver.WIDTH | ImageObserver.HEIGHT, 0, 0, w, h);
    }

    public void setProperties(Hashtable props) {
	synchronized (this) {
	    image.setProperties(props);
	    availinfo |= ImageObserver.PROPERTIES;
	    notifyAll();
	}
	newInfo(ImageObserver.PROPERTIES, 0, 0, width, height);
    }

    public void setColorModel(ColorModel model) {
	// Each pixel is converted with the model setPixels gets.
    }

    public void setHints(int hints) {
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
			  byte[] pixels, int off, int scansize) {
	store(x, y, w, h, model, pixels, null, off, scansize);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
			  int[] pixels, int off, int scansize) {
	store(x, y, w, h, model, null, pixels, off, scansize);
    }

    // Converts the pixels (bytes or ints) to ARGB into the store; those outside it are dropped.
    private void store(int x, int y, int w, int h, ColorModel model,
		       byte[] bytes, int[] ints, int off, int scansize) {
	synchronized (this) {
	    if (bimage == null) {
		return;
	    }
	    int[] data = ((DataBufferInt)bimage.getRaster().getDataBuffer()).getData();
	    for (int j = Math.max(0, -y); j < h && y + j < height; j++) {
		for (int i = Math.max(0, -x); i < w && x + i < width; i++) {
		    int k = off + j * scansize + i;
		    data[(y + j) * width + x + i] =
			model.getRGB(bytes != null ? bytes[k] & 0xff : ints[k]);
		}
	    }
	    availinfo |= ImageObserver.SOMEBITS;
	}
	newInfo(ImageObserver.SOMEBITS, x, y, w, h);
    }

    public void imageComplete(int status) {
	int flags;
	synchronized (this) {
	    if (status == IMAGEERROR || (status != IMAGEABORTED && bimage == null)) {
		flags = ImageObserver.ERROR | ImageObserver.ABORT;
	    } else if (status == IMAGEABORTED) {
		flags = ImageObserver.ABORT;
	    } else if (status == SINGLEFRAMEDONE) {
		flags = ImageObserver.FRAMEBITS;
	    } else {
		flags = ImageObserver.ALLBITS;
	    }
	    // After a frame the producer goes on with the next one.
	    producing = (flags == ImageObserver.FRAMEBITS);
	    availinfo |= flags;
	    image.infoDone(status);
	    notifyAll();
	}
	if (flags != ImageObserver.FRAMEBITS) {
	    // A consumer that is done leaves its producer, or it would be told of an error next.
	    image.source.removeConsumer(feed);
	}
	newInfo(flags, 0, 0, width, height);
    }
}
