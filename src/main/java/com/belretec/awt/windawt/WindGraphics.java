/*
 * Implements Graphics mostly through native methods that draw on a native context, which is built
 * from a window, an off-screen image or another context. The Java side keeps the color, font, font
 * peer, origin and source image, so that create can copy them onto a new context. Text is split by
 * the font peer into runs, and each run is drawn with a native font id that is looked up or first
 * initialized. Image calls check the image for errors, then pass the work to its
 * ImageRepresentation. dispose releases native state once, and finalize hands a still-live context
 * to AWTFinalizer.
 */
package com.belretec.awt.windawt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;

import sun.awt.AWTFinalizeable;
import sun.awt.AWTFinalizer;
import sun.awt.FontDescriptor;
import sun.awt.image.Image;
import sun.awt.image.ImageRepresentation;
import sun.awt.image.OffScreenImageSource;

public class WindGraphics extends Graphics
    implements AWTFinalizeable
{
    /**
     * Java code in this class never assigns it; finalize treats a nonzero value as native state
     * that still needs releasing.
     */
    int pData;
    /**
     * Set only by the window constructor and by create, so it stays null for an image context.
     */
    WindWindow peer;
    /**
     * Guards disposeImpl so that it runs at most once, however often dispose is called.
     */
    private boolean disposed = false;
    /**
     * The last Color sent to pSetForeground; setColor compares against it to skip repeat native
     * calls.
     */
    Color foreground;
    Font font;
    /**
     * Null until a font is set; while it is null, every text method returns without drawing.
     */
    WindFont fontPeer;
    int originX;
    int originY;
    /**
     * Non-null only for off-screen contexts, and it makes clearRect paint white instead of calling
     * clearArea.
     */
    Image image;
    /**
     * Link that AWTFinalizer reads and writes through the AWTFinalizeable accessors below.
     */
    AWTFinalizeable finalnext;

    private native void createFromGraphics(WindGraphics g);
    private native void createFromWindow(WindWindow window);
    private native void createFromImageRepresentation(ImageRepresentation im);
    private native void pSetForeground(Color c);

    /**
     * Copies only the native state; create fills in the Java-side fields afterwards.
     */
    WindGraphics(WindGraphics g) {
	createFromGraphics(g);
    }

/*
 * Constructor for when this context is a native window.
 */
    WindGraphics(WindWindow window) {
	createFromWindow(window);
	peer = window;
    }

/*
 * Constructor for when this context is an off-screen image.
 */
public WindGraphics(WindImage im)
{
    // The image's source must be an OffScreenImageSource, or this cast throws ClassCastException.
    createFromImageRepresentation(((OffScreenImageSource)im.getSource()).
				  getImageRep());
    image = im;
}

    /**
     * The copy gets its own native state plus this context's Java fields, so setColor, setFont or
     * translate on the copy leave this one unchanged.
     */
    public Graphics create()
    {
    WindGraphics g;

	g = new WindGraphics(this);
	g.peer = peer;
	g.foreground = foreground;
	g.font = font;
	g.fontPeer = fontPeer;
	g.originX = originX;
	g.originY = originY;
	g.image = image;

	return g;
    }

    /**
     * Offsets add up: translate(5, 0) twice leaves originX at 10; the Java drawing methods here
     * pass coordinates on without adding these fields.
     */
    public void translate(int x, int y)
    {
	originX += x;
	originY += y;
    }

    protected native void disposeImpl();

    public final void dispose()
    {
	if (!disposed) {
	    disposed = true;
	    disposeImpl();
	}
    }

    /**
     * A context whose pData is nonzero is queued on AWTFinalizer, whose later doFinalization call
     * reaches dispose; at zero nothing is queued.
     */
    public void finalize()
    {
	if (pData != 0)
	    AWTFinalizer.addFinalizeable(this);
    }

    public void doFinalization()
    {
	dispose();
    }

    public void setNextFinalizeable(AWTFinalizeable f)
    {
	finalnext = f;
    }

    public AWTFinalizeable getNextFinalizeable()
    {
	return finalnext;
    }

    /**
     * Null is ignored, and passing the same Font object again skips the lookup; a new font's peer
     * is cast to WindFont.
     */
    public void setFont(Font font)
    {
	if (font != null) {
	    if (this.font != font) {
		this.font = font;
		this.fontPeer = (WindFont)sun.font.FontAccess.getFontAccess().getFontPeer(font);
	    }
	}
    }

    public Font getFont()
    {
	return font;
    }

    /**
     * Gives metrics for the argument, not for this context's font.
     */
    public FontMetrics getFontMetrics(Font f)
    {
	return WindFontMetrics.getFontMetrics(f);
    }

    public void setColor(Color c)
    {
	// The check is by identity, so an equal but different Color object still reaches
	// pSetForeground.
	if (c != null) {
	    if (c != foreground) {
		pSetForeground(c);
		foreground = c;
	    }
	}
    }

    public Color getColor()
    {
	return foreground;
    }

    public native void setPaintMode();
    public native void setXORMode(Color c);
    public native Rectangle getClipBounds();
    private native void changeClip(int x, int y, int width, int height,
				   boolean reset);
    private native void removeClip();
    /**
     * clipRect and setClip share changeClip and differ only in reset: false here, true for
     * setClip.
     */
    public void clipRect(int x, int y, int width, int height)
    {
	changeClip(x, y, width, height, false);
    }
    public void setClip(int x, int y, int width, int height)
    {
	changeClip(x, y, width, height, true);
    }
    public Shape getClip() {
	return getClipBounds();
    }
    /**
     * Null removes the clip and a Rectangle replaces it; any other Shape throws
     * IllegalArgumentException.
     */
    public void setClip(Shape clip) {
	if (clip == null) {
	    removeClip();
	} else if (clip instanceof Rectangle) {
	    Rectangle r = (Rectangle) clip;
	    changeClip(r.x, r.y, r.width, r.height, true);
	} else {
	    throw new IllegalArgumentException("setClip(Shape) only supports" +
					       " Rectangle objects");
	}
    }
    public native void drawLine(int x1, int y1, int x2, int y2);
    public native void drawRect(int x, int y, int width, int height);
    public native void fillRect(int x, int y, int width, int height);

    /**
     * Trims the area to the clip bounds first: with a clip of (10,10,100,50), a request of
     * (0,0,50,20) becomes (10,10,40,10).
     */
    public void clearRect(int x, int y, int width, int height)
    {
	Rectangle clip = getClipBounds();

	if (clip != null) {
	    int minx = clip.x;
	    int miny = clip.y;
	    int maxw = clip.width;
	    int maxh = clip.height;
	    if (x < minx) {
		width -= (minx - x);
		x = minx;
	    }
	    if (y < miny) {
		height -= (miny - y);
		y = miny;
	    }
	    if (x+width > minx+maxw) {
		width = minx+maxw - x;
	    }
	    if (y+height > miny+maxh) {
		height = miny+maxh - y;
	    }
	}

	// An area wholly outside the clip ends up with a width or height of zero or less, and nothing
	// is cleared.
	if (width <= 0 || height <= 0) {
	    return;
	}
	if (image != null) {
	    // A copy fills, so this context keeps its color, even one never set.
	    Graphics g = create();
	    g.setColor(Color.white);
	    g.fillRect(x, y, width, height);
	    g.dispose();
	} else {
	    clearArea(x, y, width, height);
	}
    }
    native void clearArea(int x, int y, int width, int height);

    // The iterator's text in the current font; its attributes are not used.
    public void drawString(AttributedCharacterIterator it, int x, int y)
    {
	StringBuffer sb = new StringBuffer();
	// Reads from first() until DONE; an empty iterator draws an empty string.
	for (char c = it.first(); c != CharacterIterator.DONE; c = it.next())
	    sb.append(c);
	drawString(sb.toString(), x, y);
    }

    /**
     * A null str throws NullPointerException when its chars are read.
     */
    public void drawString(String str, int x, int y)
    {
	if (fontPeer == null) {
	    return;
	}
	long id = 0;
	// The result is flat, with four slots per run: font descriptor, byte count, byte array and a
	// two-byte flag.
	Object[] cnvData = fontPeer.makeConvertedString(str.toCharArray(),0,str.length());
	for (int count = 0; count < cnvData.length; count += 4) {
	    Integer length = (Integer)cnvData[count+1];
	    // An id of 0 means the run's font has no native id yet, so initFont creates one before
	    // drawing.
	    if ((id = fontPeer.getFontId((FontDescriptor)cnvData[count])) != 0) {
		// drawBytes returns an advance that moves x, so each run starts where the previous one
		// ended.
		x += drawBytes((byte[])cnvData[count+2],0,length.intValue(),
			       x, y, id,
			       ((Boolean)cnvData[count+3]).booleanValue());
	    } else {
		id = fontPeer.initFont((FontDescriptor)cnvData[count],font);
		x += drawBytes((byte[])cnvData[count+2],0,length.intValue(),
			       x, y, id,
			       ((Boolean)cnvData[count+3]).booleanValue());
	    }
	}
    }



    public void drawChars(char data[], int offset, int length, int x, int y){


	if (fontPeer == null) {
	    return;
	}
	long id = 0;

	// Works like drawString over data[offset..offset+length), with the same four-slot runs.
	Object[] cnvData = fontPeer.makeConvertedString(data,offset,length);
	for (int count = 0; count < cnvData.length; count += 4) {

	    Integer	byteCount = (Integer)cnvData[count+1];

            id = fontPeer.getFontId((FontDescriptor)cnvData[count]);
	    if (id != 0) {
		x += drawBytes((byte[])cnvData[count+2], 0, byteCount.intValue(),
			       x, y, id,
			       ((Boolean)cnvData[count+3]).booleanValue());
	    } else {
		id = fontPeer.initFont((FontDescriptor)cnvData[count], font);
		x += drawBytes((byte[])cnvData[count+2], 0, byteCount.intValue(),
			       x, y, id,
			       ((Boolean)cnvData[count+3]).booleanValue());
	    }
	}
    }

    public void drawBytes(byte data[], int offset, int length, int x, int y){

	if (fontPeer == null) {
	    return;
	}
	long id = 0;

	// Raw bytes always use the peer's first font descriptor and are drawn as single-byte.
	if ((id = fontPeer.getFontId(fontPeer.firstFontDescriptor)) == 0) {
	    id = fontPeer.initFont(fontPeer.firstFontDescriptor, font);
	}
	drawBytes(data, offset, length, x, y, id, false);

    }

    public native int drawBytes(byte data[], int offset, int length, int x, int y,
	long id, boolean twobyte);

    /*
     * Draws the specified image at the specified coordinate (x, y).
     */
    public boolean drawImage(java.awt.Image aImage, int x, int y,
			     ImageObserver observer)
    {
	// Any image that is not a WindImage fails this cast with ClassCastException.
	WindImage im = (WindImage) aImage;

	// A failed image is reported to the observer as ERROR|ABORT with -1 for every bound, and the
	// call returns false.
	if (im.hasError()) {
	    if (observer != null) {
		observer.imageUpdate(aImage,
				     ImageObserver.ERROR|
				     ImageObserver.ABORT,
				     -1, -1, -1, -1);
	    }
	    return false;
	}
	return im.getImageRep().drawImage(this, x, y, null, observer);
    }

    public boolean drawImage(java.awt.Image aImage, int x, int y, int width, int height,
			     ImageObserver observer) {
        // A zero width or height returns true before the image is cast or checked.
        if (width == 0 || height == 0) {
	    return true;
	}
	WindImage im = (WindImage) aImage;
	if (im.hasError()) {
	    if (observer != null) {
		observer.imageUpdate(aImage,
				     ImageObserver.ERROR|ImageObserver.ABORT,
				     -1, -1, -1, -1);
	    }
	    return false;
	}
	ImageRepresentation ir = im.getImageRep();
	// A negative size takes the natural size, or is derived to keep the aspect ratio: a 200x100
	// image with width -1 and height 50 gets width 50*200/100 = 100.
	if (width < 0) {
	    if (height < 0) {
		width = ir.width;
		height = ir.height;
	    } else {
		width = (height * ir.width) / ir.height;
	    }
	} else if (height < 0) {
	    height = (width * ir.height) / ir.width;
	}

	// Stretches the whole source image onto the target rectangle.
	return ir.drawStretchImage(this, x, y, x + width, y + height,
				 0, 0, ir.width, ir.height, null, observer);
    }

    /*
     * Draws the specified image at the specified coordinate (x, y).
     */
    public boolean drawImage(java.awt.Image aImage, int x, int y, Color bgcolor,
			     ImageObserver observer)
    {
	WindImage im = (WindImage) aImage;

	if (im.hasError()) {
	    if (observer != null) {
		observer.imageUpdate(aImage,
				     ImageObserver.ERROR|
				     ImageObserver.ABORT,
				     -1, -1, -1, -1);
	    }
	    return false;
	}
	return im.getImageRep().drawImage(this, x, y, bgcolor, observer);
    }

    public boolean drawImage(java.awt.Image aImage, int x, int y, int width, int height,
			     Color bgcolor, ImageObserver observer) {
        // Same as the version without bgcolor, but the color is passed on for the stretch.
        if (width == 0 || height == 0) {
	    return true;
	}
	WindImage im = (WindImage) aImage;
	if (im.hasError()) {
	    if (observer != null) {
		observer.imageUpdate(aImage,
				     ImageObserver.ERROR|ImageObserver.ABORT,
				     -1, -1, -1, -1);
	    }
	    return false;
	}
	ImageRepresentation ir = im.getImageRep();
	if (width < 0) {
	    if (height < 0) {
		width = ir.width;
		height = ir.height;
	    } else {
		width = (height * ir.width) / ir.height;
	    }
	} else if (height < 0) {
	    height = (width * ir.height) / ir.width;
	}

	return ir.drawStretchImage(this, x, y, x + width, y + height,
				 0, 0, ir.width, ir.height, bgcolor, observer);
    }

    public boolean drawImage(java.awt.Image aImage, int dx1, int dy1, int dx2, int dy2,
			 int sx1, int sy1, int sx2, int sy2,
			 ImageObserver observer)
    {
        // An empty destination returns true before the cast, so even a non-WindImage is accepted
        // here.
        if (dx1 == dx2 || dy1 == dy2) {
	    return true;
	}
	WindImage im = (WindImage) aImage;
	if (im.hasError()) {
	    if (observer != null) {
		observer.imageUpdate(aImage,
				     ImageObserver.ERROR|ImageObserver.ABORT,
				     -1, -1, -1, -1);
	    }
	    return false;
	}
	return im.getImageRep().drawStretchImage(this, dx1, dy1, dx2, dy2,
			     sx1, sy1, sx2, sy2, null, observer);
    }

    public boolean drawImage(java.awt.Image aImage, int dx1, int dy1, int dx2, int dy2,
			 int sx1, int sy1, int sx2, int sy2, Color bgcolor,
			 ImageObserver observer)
    {
        if (dx1 == dx2 || dy1 == dy2) {
	    return true;
	}
	WindImage im = (WindImage) aImage;
	if (im.hasError()) {
	    if (observer != null) {
		observer.imageUpdate(aImage,
				     ImageObserver.ERROR|ImageObserver.ABORT,
				     -1, -1, -1, -1);
	    }
	    return false;
	}
	return im.getImageRep().drawStretchImage(this, dx1, dy1, dx2, dy2,
			     sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public native void copyArea(int x, int y, int width, int height,
				 int dx, int dy);

    private native void roundRectangle(int x, int y, int width, int height, int arcWidth,
	    int arcHeight, boolean fill);

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth,
	    int arcHeight) {
	// Outline and fill share roundRectangle and differ only in its fill flag.
	roundRectangle(x, y, width, height, arcWidth, arcHeight, false);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth,
	    int arcHeight) {
	roundRectangle(x, y, width, height, arcWidth, arcHeight, true);
    }

    private native void drawPoly(int[] xPoints, int[] yPoints, int nPoints, boolean isClosed);

    public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
	// The flag closes the outline back to the first point for a polygon and leaves it open for a
	// polyline.
	drawPoly(xPoints, yPoints, nPoints, true);
    }

    public void drawPolyline(int xPoints[], int yPoints[], int nPoints) {
	drawPoly(xPoints, yPoints, nPoints, false);
    }

    public native void fillPolygon(int xPoints[], int yPoints[], int nPoints);

    public void drawOval(int x, int y, int width, int height) {
	// Ovals are full 360-degree arcs from angle 0.
	drawArc(x, y, width, height, 0, 360);
    }

    public void fillOval(int x, int y, int width, int height) {
	fillArc(x, y, width, height, 0, 360);
    }

    public native void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);
    public native void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * After translate(3, 4) on an origin of 0,0, this gives the class name followed by [3,4].
     */
    public String toString() {
	return
	  getClass().getName() + "[" + originX + "," + originY + "]";
    }

}
