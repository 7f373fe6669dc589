package com.belretec.awt.windawt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;

/**
 * @memo PostScript Graphics Class.
 *
 */
public class PSGraphics extends Graphics implements PrintGraphics {
  /** letter */
  public static Dimension Letter =     new Dimension(612,792);
  /** legal */
  public static Dimension Legal =      new Dimension(612,1008);
  /** executive */
  public static Dimension Executive =  new Dimension(540,720);
  /** a4 */
  public static Dimension A4 =         new Dimension(595,841);

  /**
   * Paper sizes above are in PostScript points, 72 to the inch: Letter 612 x 792 is 8.5 x 11
   * inches. newAdjust reads stream.paperDim, so the stream's paper size must be set before
   * construction.
   */
  public PSGraphics(PSPrintStream ps, int pgnum) {
    stream = ps;
    pageNumber = pgnum;
    newAdjust();
  }

  /**
   * The copy shares clipRect, font and colour objects with psg. Clip methods always assign a new
   * Rectangle rather than change the old one, so the two never disturb each other.
   * enforcedClipRect is not copied and starts null.
   */
  public PSGraphics(PSGraphics psg) {
    stream = psg.stream;
    pageNumber = psg.pageNumber;
    foreground = psg.foreground;
    font =   psg.font;
    clipRect = psg.clipRect;
    originX = psg.originX;
    originY = psg.originY;
    adjustX = psg.adjustX;
    adjustY = psg.adjustY;
    curMetrics = psg.curMetrics;
  }

  /**
   * @memo Create a new graphics
   */
  public Graphics create() {
    return new PSGraphics(this);
  }

  /**
   * @memo Disposes the graphics object
   */
  public void dispose() { }

  ////////////////////////////////////////////////////////////////////
  // Font handling
  ////////////////////////////////////////////////////////////////////
  /**
   * @memo Fill in the default font if one hasn't been set
   */
  public Font getFont() {
    // With no font set, the default is 12 point plain Dialog.
    if (font == null)
      setFont(new Font("Dialog", Font.PLAIN, 12));
    return font;
  }

  /**
   * @memo Get font metrics for the font
   *
   * @param f   Font that the metrics are asked for
   */
  public FontMetrics getFontMetrics(Font f) {
      return Toolkit.getDefaultToolkit().getFontMetrics(f);
  }

  /**
   * @memo Sets the font to be used.
   */
  public void setFont(Font newFont) {
    // Compares references: only a different Font object clears the cached metrics.
    if (font != newFont) {
      font = newFont;
      curMetrics = null;
    }
  }

  ////////////////////////////////////////////////////////////////////
  // Color and origin
  ////////////////////////////////////////////////////////////////////
  /**
   * @memo Get the current color
   */
  public Color getColor() {
      return foreground;
  }

  /**
   * @memo Set the current color
   *
   * @param c   New current color
   */
  public void setColor(Color c) {
      foreground = c;
  }

  /**
   * @memo Translates the origin by the amount x,y
   *
   * @param x   Current location's x origin
   * @param y   Current location's y origin
   */
  public void translate(int x, int y) {
      originX += x;
      originY += y;
      // adjustX and adjustY follow the origin and must be recomputed on every translate.
      newAdjust();
  }

  /**
   * @memo Set mode to paint or xor.  Paint only
   *
   */
  public void setPaintMode() {}
  /**
   * @memo Set mode to paint or xor.  Paint only
   *
   */
  public void setXORMode(Color c1) {}

  ////////////////////////////////////////////////////////////////////
  //  Clipping
  ////////////////////////////////////////////////////////////////////

  /**
   * @memo Get the current clip rectangle
   *
   */
  public Rectangle getClipBounds() {
    // clipRect is held with the origin already added, so the origin is subtracted here. Example:
    // origin (10,20) and stored clip at (15,25) is reported as (5,5).
    return (clipRect == null ? null :
            new Rectangle(clipRect.x - originX, clipRect.y - originY,
                          clipRect.width, clipRect.height));
  }

  /**
   * @memo Clip to the intersection of the current clip and the given rectangle
   *
   * @param x   upper left x
   * @param y   upper left y
   * @param width
   * @param height
   */
  public synchronized void clipRect(int x, int y, int width, int height) {
    // A negative size clamps to 0, giving an empty clip.
    if (width <= 0)
      width = 0;
    if (height <= 0)
      height = 0;

    Rectangle newClip =
            new Rectangle(x + originX, y + originY, width, height);
    // A null clip means unbounded, so the first call just takes the new rectangle.
    if (clipRect != null)
      newClip = newClip.intersection(clipRect);
    clipRect = newClip;
  }


  /**
   * @memo Set the clip to the given rectangle, kept within the enforced clip if any
   *
   * @param x   upper left x
   * @param y   upper left y
   * @param width
   * @param height
   */
  public synchronized void setClip(int x, int y, int width, int height) {
    if (width <= 0)
      width = 0;
    if (height <= 0)
      height = 0;

    clipRect = new Rectangle(x + originX, y + originY, width, height);
    // enforcedClipRect is held relative to the origin, so it is shifted by the current origin
    // before the intersection. setClip can therefore never widen past it.
    if (enforcedClipRect != null) {
      Rectangle r = new Rectangle(enforcedClipRect);
      r.translate(originX, originY);
      clipRect = clipRect.intersection(r);
    }
  }

  /**
   * @memo Get the current clip (a rectangle)
   */
  public Shape getClip() {
    return getClipBounds();
  }

  /**
   * @memo Set the clip to shape that is a rectangle
   *
   * @param shape   if null then there is no clip
   */
  public void setClip(Shape shape) {
    // null removes the clip altogether, and no enforced bound is applied on this path.
    if (shape == null)
      clipRect = null;
    else if (shape instanceof Rectangle) {
      Rectangle r = (Rectangle) shape;
      setClip(r.x, r.y, r.width, r.height);
    } else {
      throw new IllegalArgumentException("setClip(Shape) only supports Rectangle objects");
    }
  }

  ////////////////////////////////////////////////////////////////////
  //  Primitives
  ////////////////////////////////////////////////////////////////////

  /**
   * @memo Fills a rounded rectangle
   *
   * Arguments follow AWT Graphics.fillRoundRect(...)
   */
  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    // AWT gives corner arc diameters and the stream is passed halves: arcWidth 10 becomes 5.0.
    stream.sendRoundRect(this, x, y, width, height, arcWidth/2.0f, arcHeight/2.0f, true);
  }

  /**
   * @memo Draws a rounded rectangle
   *
   * Arguments follow AWT Graphics.drawRoundRect(...)
   */
  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    stream.sendRoundRect(this, x, y, width, height, arcWidth/2.0f, arcHeight/2.0f, false);
  }

  /**
   * @memo Draws an oval
   *
   * Arguments follow AWT Graphics.drawOval(...)
   */
  public void drawOval(int x, int y, int width, int height) {
    drawArc(x, y, width, height, 0, 360);
  }

  /**
   * @memo Fills an oval
   *
   * @params x          upper left
   * @params y          upper left
   * @params width      rectangle width
   * @params height     rectangle height
   */
  public void fillOval(int x, int y, int width, int height) {
    fillArc(x, y, width, height, 0, 360);
  }

  /**
   * @memo Draws an arc
   *
   * @params x          upper left
   * @params y          upper left
   * @params width      rectangle width
   * @params height     rectangle height
   * @params startAngle in degrees
   * @params arcAngle   in degrees
   */
  public void drawArc(int x, int y, int width, int height,
                      int startAngle, int arcAngle) {
    // The bounding box becomes centre and radii, and the extent becomes an end angle. Example:
    // x=10, width=21 gives centre 20, radius 10, with integer division dropping the odd pixel.
    // Start 30 with extent 90 ends at 120.
    stream.sendArc(this, x + width / 2, y + height / 2,
                   width / 2, height / 2,
                   startAngle, startAngle + arcAngle, false);
  }

  /**
   * @memo Draws a filled arc where parameters similar to above.
   *
   * @params x          upper left
   * @params y          upper left
   * @params width      rectangle width
   * @params height     rectangle height
   * @params startAngle in degrees
   * @params arcAngle   in degrees
   */
  public void fillArc(int x, int y, int width, int height,
                      int startAngle, int arcAngle) {
    stream.sendArc(this, x + width / 2, y + height / 2,
                   width / 2, height / 2,
                   startAngle, startAngle + arcAngle, true);
  }

  /**
   * @memo Draws a polygon
   *
   * Arguments follow AWT Graphics.drawPolygon(...)
   */
  public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    stream.sendPolygon(this, xPoints, yPoints, nPoints, true, false);
  }

  /**
   * @memo Draws a polyLine
   *
   * Arguments follow AWT Graphics.drawPolyline(...)
   */
  public void drawPolyline (int[] xPoints, int[] yPoints, int nPoints) {
    stream.sendPolygon(this, xPoints, yPoints, nPoints, false, false);
  }

  /**
   * @memo Draws a filled polygon
   *
   * Arguments follow AWT Graphics.fillPolygon(...)
   */
  public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    stream.sendPolygon(this, xPoints, yPoints, nPoints, false, true);
  }

  ////////////////////////////////////////////////////////////////////
  // Blitting
  ////////////////////////////////////////////////////////////////////
  synchronized private boolean blitImage(Image img,
                                         int xdest1,
                                         int ydest1,
                                         int xdest2,
                                         int ydest2,
                                         int xsrc1, int ysrc1,
                                         int xsrc2, int ysrc2,
                                         Color bgColor, boolean wholeImage)
  {
    // Correct the coordinates so that 1 < 2 for the source image
    // (not for the drawimage of the whole image)
    if (!wholeImage) {
      if (xsrc2 < xsrc1) {
        // The source is put in ascending order and the matching destination ends are swapped with
        // it, so a mirrored request is kept as a mirrored destination. Example: sx 50..0 to dx
        // 0..100 becomes sx 0..50 to dx 100..0.
        int tmp = xdest1;
        xdest1 = xdest2;
        xdest2 = tmp;
        tmp = xsrc1;
        xsrc1 = xsrc2;
        xsrc2 = tmp;
      }
      if (ysrc2 < ysrc1) {
        int tmp = ydest1;
        ydest1 = ydest2;
        ydest2 = tmp;
        tmp = ysrc1;
        ysrc1 = ysrc2;
        ysrc2 = tmp;
      }
    }

    // With wholeImage true the source is 0,0 to -1,-1. A negative PixelGrabber width or height
    // reaches to the image's edge, so the whole image is grabbed. forceRGB false keeps the image's
    // own pixel format.
    PixelGrabber holder = new PixelGrabber(img, xsrc1, ysrc1,
                                           xsrc2 - xsrc1, ysrc2 - ysrc1,
                                           false);

    try {
      boolean done = false;
      while (!done) {
        // Waits up to 5000 ms per try. Until done, production is restarted and the wait repeats.
        done = holder.grabPixels(5000);
        if ((holder.getStatus() &
             (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
          // On error or abort, the destination gets bgColor when one is given, and the call
          // returns false.
          if (bgColor != null) {
            stream.fillRect(this, xdest1, ydest1, xdest2 - xdest1,
                            ydest2 - ydest1, bgColor);
          }
          System.out.println("Image status: " + holder.getStatus());
          return false;
        }

        // this forces the producer to produce
        if (!done)
          img.getSource().startProduction(holder);
      }
    } catch (InterruptedException e) {
      if (bgColor != null) {
        stream.fillRect(this, xdest1, ydest1, xdest2 - xdest1,
                        ydest2 - ydest1, bgColor);
      }
      return false;
    }

    Object pixels = holder.getPixels();
    ColorModel colorModel = holder.getColorModel();

    // Real sizes are known only after grabbing. A destination end not past its start gets the
    // image's natural size, which is how the plain drawImage(img, x, y) calls draw unscaled.
    if (wholeImage) {
      xsrc2 = xsrc1 + holder.getWidth();
      ysrc2 = ysrc1 + holder.getHeight();
      if (xdest2 <= xdest1)
        xdest2 = xdest1 + holder.getWidth();
      if (ydest2 <= ydest1)
        ydest2 = ydest1 + holder.getHeight();
    }

    // Byte pixels are passed with the colour model cast to IndexColorModel. Int pixels keep their
    // model as it is.
    if (pixels instanceof byte[]) {
      stream.sendPixels(this,
                        (byte[]) pixels,
                        (IndexColorModel) colorModel,
                        xdest1,  ydest1, xdest2,  ydest2,
                        xsrc1,   ysrc1,  xsrc2,   ysrc2,
                        bgColor);
    } else {
      stream.sendPixels(this,
                        (int[]) pixels,
                        colorModel,
                        xdest1,  ydest1, xdest2,  ydest2,
                        xsrc1,   ysrc1,  xsrc2,   ysrc2,
                        bgColor);
    }

    return true;
  }

  /**
   * @memo Blits an image
   *
   */
  public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
    // Destination start equals end, so blitImage substitutes the image's own width and height.
    return blitImage(img, x, y, x, y, 0, 0, -1, -1, null, true);
  }

  /**
   * @memo Blits an image if the bitmap is available - if not use a color
   *
   */
  public boolean drawImage(Image img, int x, int y, Color bgcolor,
                           ImageObserver observer)
  {
    return blitImage(img, x, y, x, y, 0, 0, -1, -1, bgcolor, true);
  }

  /**
   * @memo Blits an image scaled onto width, height
   *
   */
  public boolean drawImage(Image img, int x, int y, int width, int height,
                           ImageObserver observer)
  {
    // Zero width or height draws nothing but still reports success.
    if (width == 0 || height == 0)
      return true;
    else
      return blitImage(img, x, y, x + width, y + height, 0, 0, -1, -1, null,
                       true);
  }

  /**
   * @memo Blits an image scaled onto width, height if available, otherwise an rgb
   *
   */
  public boolean drawImage(Image img, int x, int y,
                           int width, int height, Color bgcolor,
                           ImageObserver observer)
  {
    if (width == 0 || height == 0)
      return true;
    else
      return blitImage(img, x, y, x + width, y + height, 0, 0, -1, -1, bgcolor,
                       true);
  }

  /**
   * @memo Draws an image to the graphics scaling it appropriately
   *
   * Arguments follow AWT Graphics.drawImage(...)
   */
  public boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2,
                            int sx1, int sy1, int sx2, int sy2,
                            ImageObserver observer)
  {
    // Any empty destination or source area draws nothing and reports success.
    if (dx1 == dx2 || dy1 == dy2 || sx1 == sx2 || sy1 == sy2)
      return true;

    return blitImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, false);
  }

  /**
   * @memo Draws an image to the graphics scaling it appropriately - uses color if necessary
   *
   */
  public boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2,
                            int sx1, int sy1, int sx2, int sy2,
                            Color bgcolor, ImageObserver observer)
  {
    if (dx1 == dx2 || dy1 == dy2)
      return true;

    // Uses image coordinate convention
    if (sx1 == sx2 || sy1 == sy2) {
      // An empty source area, with a non-empty destination, fills the destination with bgcolor
      // instead of drawing the image.
      stream.fillRect(this, dx1, dy1, dx2 - dx1, dy2 - dy1, bgcolor);
    } else {
      return blitImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2,
                       bgcolor, false);
    }

    return true;
  }

  ////////////////////////////////////////////////////////////////////
  // Rectangle drawing
  ////////////////////////////////////////////////////////////////////
  /**
   * @memo Fill the rectangle with the background color
   *
   * Arguments follow AWT Graphics.clearRect(...)
   */
  public void clearRect(int x, int y, int width, int height) {
      // The fill colour is the stream's paperColor, not this object's foreground.
      stream.fillRect(this, x, y, width, height, stream.paperColor);
  }

  /**
   * @memo Fill the rectangle with the foreground color
   *
   * Arguments follow AWT Graphics.fillRect(...)
   */
  public void fillRect(int x, int y, int width, int height) {
    stream.sendRect(this, x, y, width, height, true);
  }

  /**
   * @memo Outline the rectangle with the foreground color
   *
   * Arguments follow AWT Graphics.drawRect(...)
   */
  public  synchronized void drawRect (int x, int y, int width, int height) {
    stream.sendRect(this, x, y, width, height, false);
  }


  ////////////////////////////////////////////////////////////////////
  // Primitives: Strings and Lines
  ////////////////////////////////////////////////////////////////////

  /**
   * @memo Draw string in the font that's current
   *
   * @param s    String to be displayed.
   * @brief x    starting at the baseline leftmost position
   * @brief y    starting at the baseline leftmost position
   */
  public synchronized void drawString(String s, int x, int y) {
    stream.sendString(this, s, x, y);
  }

  /**
   * @memo Draw the iterator's text in the font that's current; its attributes are not used
   */
  public void drawString(AttributedCharacterIterator it, int x, int y) {
    StringBuffer sb = new StringBuffer();
    for (char c = it.first(); c != CharacterIterator.DONE; c = it.next())
      sb.append(c);
    drawString(sb.toString(), x, y);
  }

  /**
   * @memo Draw char array in the font that's current
   *
   * @param data   Array of characters
   * @param offset Starting offset
   * @param length Length to print
   * @brief x    starting at the baseline leftmost position
   * @brief y    starting at the baseline leftmost position
   */
  public void drawChars(char data[], int offset, int length, int x, int y) {
    drawString(new String(data, offset, length), x, y);
  }

  /**
   * @memo Draw byte array in the font that's current
   *
   * @param data   Array of bytes, each taken as one character
   * @param offset Starting offset
   * @param length Length to print
   * @brief x    starting at the baseline leftmost position
   * @brief y    starting at the baseline leftmost position
   */
  public void drawBytes(byte data[], int offset, int length, int x, int y) {
    // The hibyte form of the String constructor with 0 maps each byte to the char of the same
    // value 0..255, i.e. ISO 8859-1.
    drawString(new String(data, 0, offset, length), x, y);
  }

  /**
   * @memo Draw line
   */
  public  synchronized void drawLine(int x1, int y1, int x2, int y2) {
    stream.sendLine(this, x1, y1, x2, y2);
  }

  /**
   * @memo Copy an area unimplemented at this time
   *
   * Arguments follow AWT Graphics.copyArea(...)
   */
  public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    (new Exception()).printStackTrace();
  }

  ////////////////////////////////////////////////////////////////////
  // Miscellaneous and Utility calls.
  ////////////////////////////////////////////////////////////////////
  private void newAdjust() {
    // adjustY measures the origin up from the bottom edge of the paper, since PostScript's y axis
    // runs upward. Example: Letter with originY 100 gives adjustY 692.
    adjustX = originX;
    adjustY = stream.paperDim.height - originY;
  }

  /**
   * @memo Returns information that is useful for debugging only
   */
  public String toString() {
    String s = getClass().getName() + "[" + originX + "," + originY + "]";
    return s;
  }

  // Constraining stuff
  /**
   * @memo Returns the print job of the stream
   */
  public PrintJob getPrintJob() {
    return stream.job;
  }

  /**
   * @memo Constrained the graphics object to the specified bounds
   *
   * @param x
   * @param y
   * @param width
   * @param height
   */
  protected Graphics createConstrained(int x, int y, int width, int height)
  {
    // create(x, y, width, height) translates to x,y and clips to the area. That clip, relative to
    // the new origin, becomes the enforced bound for later setClip calls.
    PSGraphics pstemp = (PSGraphics) create(x, y, width, height);
    pstemp.enforcedClipRect = pstemp.getClipRect();
    return pstemp;
  }

  ////////////////////////////////////////////////////////////////////
  // Member variables
  ////////////////////////////////////////////////////////////////////
  PSPrintStream stream;
  int pageNumber;
  Color foreground;
  Font font;
  Rectangle clipRect;
  int originX;
  int originY;
  int adjustX;
  int adjustY;
  FontMetrics curMetrics;
  /**
   * Held relative to the origin; null means no enforced bound.
   */
  private Rectangle enforcedClipRect = null;
}
