/*
 * Stand-in for the old runtime's sun.awt.image.OffScreenImageSource (its old form, which JDK 17's
 * class of this name replaces), keeping the constructor JDK 17's BufferedImage.getSource() uses.
 */
package sun.awt.image;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * Produces the pixels of a BufferedImage: that of an off-screen toolkit image, or any other.
 * Each consumer gets them at once, while it is being added.
 */
public class OffScreenImageSource implements ImageProducer {

    BufferedImage image;
    Hashtable properties;
    private ImageRepresentation ir;
    private ImageConsumer theConsumer;

    public OffScreenImageSource(BufferedImage image, Hashtable<?, ?> properties) {
	this.image = image;
	this.properties = (properties == null) ? new Hashtable() : properties;
    }

    /**
     * The source of an off-screen image whose pixels ir keeps.
     */
    OffScreenImageSource(ImageRepresentation ir) {
	this(ir.getBufferedImage(), null);
	this.ir = ir;
    }

    public ImageRepresentation getImageRep() {
	return ir;
    }

    public synchronized void addConsumer(ImageConsumer ic) {
	theConsumer = ic;
	produce(ic);
    }

    public synchronized boolean isConsumer(ImageConsumer ic) {
	return ic == theConsumer;
    }

    public synchronized void removeConsumer(ImageConsumer ic) {
	if (theConsumer == ic) {
	    theConsumer = null;
	}
    }

    public void startProduction(ImageConsumer ic) {
	addConsumer(ic);
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
	// The pixels always go top down, left to right.
    }

    private void produce(ImageConsumer ic) {
	int w = image.getWidth();
	int h = image.getHeight();
	ColorModel cm = ColorModel.getRGBdefault();
	ic.setDimensions(w, h);
	ic.setProperties(properties);
	ic.setColorModel(cm);
	ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES |
		    ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
	ic.setPixels(0, 0, w, h, cm, image.getRGB(0, 0, w, h, null, 0, w), 0, w);
	ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
    }
}
