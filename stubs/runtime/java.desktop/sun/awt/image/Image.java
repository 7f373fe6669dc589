/*
 * Stand-in for the old runtime's sun.awt.image.Image, the toolkit image base class.
 */
package sun.awt.image;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * An image whose pixels come from a producer, or an off-screen image of a given size that is
 * drawn into. The pixels are kept by the image's ImageRepresentation, which the toolkit makes.
 */
public abstract class Image extends java.awt.Image {

    ImageProducer source;
    // The component an off-screen image was made for
    private Component target;
    private ImageRepresentation imagerep;

    private int width = -1;
    private int height = -1;
    private Hashtable properties;
    private int availinfo;

    public Image(ImageProducer producer) {
	source = producer;
    }

    /**
     * An off-screen image, complete from the start and filled with the target's background.
     */
    public Image(Component target, int w, int h) {
	this.target = target;
	ImageRepresentation ir = getImageRep();
	ir.setDimensions(w, h);
	source = new OffScreenImageSource(ir);
	ir.imageComplete(ImageConsumer.STATICIMAGEDONE);
	if (ir.getBufferedImage() != null) {
	    Color bg = (target == null) ? null : target.getBackground();
	    Graphics2D g = ir.getBufferedImage().createGraphics();
	    g.setColor(bg == null ? Color.white : bg);
	    g.fillRect(0, 0, w, h);
	    g.dispose();
	}
    }

    public ImageProducer getSource() {
	return source;
    }

    protected abstract ImageRepresentation makeImageRep();

    protected synchronized ImageRepresentation getImageRep() {
	if (imagerep == null) {
	    imagerep = makeImageRep();
	}
	return imagerep;
    }

    /**
     * Gives a new context of an off-screen image the target's colour and font.
     */
    protected void initGraphics(Graphics g) {
	if (target != null) {
	    g.setColor(target.getForeground());
	    g.setFont(target.getFont());
	}
    }

    /**
     * The width, waiting for it to be known; -1 if the image has an error.
     */
    public int getWidth() {
	getImageRep().reconstruct(ImageObserver.WIDTH);
	return width;
    }

    public int getHeight() {
	getImageRep().reconstruct(ImageObserver.HEIGHT);
	return height;
    }

    /**
     * The width, or -1 while it is not known yet; the observer is told when it is.
     */
    public int getWidth(ImageObserver observer) {
	if ((availinfo & ImageObserver.WIDTH) == 0) {
	    addWatcher(observer);
	}
	return width;
    }

    public int getHeight(ImageObserver observer) {
	if ((availinfo & ImageObserver.HEIGHT) == 0) {
	    addWatcher(observer);
	}
	return height;
    }

    public Object getProperty(String name, ImageObserver observer) {
	if (properties == null) {
	    addWatcher(observer);
	    if (properties == null) {
		return null;
	    }
	}
	Object o = properties.get(name);
	return (o == null) ? UndefinedProperty : o;
    }

    public boolean hasError() {
	return (availinfo & ImageObserver.ERROR) != 0;
    }

    /**
     * The image's WIDTH, HEIGHT, PROPERTIES and ERROR flags. The observer is told of the missing
     * ones; loading is not started.
     */
    public int check(ImageObserver observer) {
	if ((availinfo & ImageObserver.ERROR) == 0 &&
	    (~availinfo & (ImageObserver.WIDTH | ImageObserver.HEIGHT |
			   ImageObserver.PROPERTIES)) != 0) {
	    getImageRep().addWatcher(observer);
	}
	return availinfo;
    }

    // Starts loading and tells the observer of progress; at once if the image has an error.
    private void addWatcher(ImageObserver observer) {
	if (hasError()) {
	    if (observer != null) {
		observer.imageUpdate(this, ImageObserver.ERROR | ImageObserver.ABORT,
				     -1, -1, -1, -1);
	    }
	    return;
	}
	ImageRepresentation ir = getImageRep();
	ir.addWatcher(observer);
	ir.startProduction();
    }

    /* Called by the ImageRepresentation as the producer delivers. */

    synchronized void setDimensions(int w, int h) {
	width = w;
	height = h;
	availinfo |= ImageObserver.WIDTH | ImageObserver.HEIGHT;
    }

    synchronized void setProperties(Hashtable props) {
	properties = (props == null) ? new Hashtable() : props;
	availinfo |= ImageObserver.PROPERTIES;
    }

    /**
     * A producer that ends with an error, or without giving the size, leaves the image in error.
     */
    synchronized void infoDone(int status) {
	if (status == ImageConsumer.IMAGEERROR ||
	    (~availinfo & (ImageObserver.WIDTH | ImageObserver.HEIGHT)) != 0) {
	    availinfo |= ImageObserver.ERROR;
	} else if ((availinfo & ImageObserver.PROPERTIES) == 0) {
	    setProperties(null);
	}
    }
}
