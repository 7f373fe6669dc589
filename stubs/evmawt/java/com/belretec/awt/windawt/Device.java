/*
 * Stand-in for the device's native window system (libevmawt), its windows and drawing.
 * evmawt.c forwards each native method of WindWindow, WindGraphics, WindFont, WindFontMetrics
 * and WindToolkit to the static method of the same name here, receiver first. Windows form a
 * tree with bounds relative to their parent; each keeps its pixels in its own image, drawn with
 * Java2D, and the screen is composed from them in stacking order, each clipped by its ancestors.
 * Top-level windows of the native window manager get a title bar and border around them.
 * Callbacks and input: DeviceInput.
 */
package com.belretec.awt.windawt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

import sun.awt.FontDescriptor;
import sun.awt.image.ImageRepresentation;

public class Device implements ImageRepresentation.Drawer
{
    /* A native window; kids are kept topmost first. */
    static class Win {
	int id, type, x, y, width, height, cursor;
	boolean shown, disposed;
	boolean resizable = true;
	WindWindow jw;
	Win parent;
	Vector<Win> kids = new Vector<Win>();
	Color bg;
	BufferedImage img, icon;
	String title;
    }

    /* A graphics context: the window or image it draws on, its clip in the target's pixels
       (null: none), colour and XOR colour (null: paint mode). */
    static class Ctx {
	Win win;
	ImageRepresentation ir;
	Rectangle clip;
	Color fg = Color.black;
	Color xor;
    }

    static final int SW = screenSize(0, 640), SH = screenSize(1, 480);
    static final int DPI = Integer.getInteger("evmawt.dpi", 72).intValue();
    static final Color DESKTOP = new Color(0x40, 0x50, 0x60);
    static final Color TITLE_ON = new Color(0, 0, 0x80), TITLE_OFF = Color.gray;
    static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 12);
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    static final Win screen = new Win();
    static final Hashtable<Integer, Win> wins = new Hashtable<Integer, Win>();
    static final Hashtable<Integer, Ctx> ctxs = new Hashtable<Integer, Ctx>();
    static final Hashtable<Long, Font> fonts = new Hashtable<Long, Font>();
    static final Hashtable<Long, Charset> charsets = new Hashtable<Long, Charset>();
    static int lastId;
    static long lastFont;
    static Graphics2D measure;
    static final boolean[] hiddenCursors = new boolean[14];
    static BufferedImage defaultCursor;
    static Point hotSpot;
    static int beeps;
    static final Field xid;

    static {
	screen.width = SW;
	screen.height = SH;
	screen.shown = true;
	try {
	    xid = WindWindow.class.getDeclaredField("xid");
	    xid.setAccessible(true);
	} catch (NoSuchFieldException e) {
	    throw new Error(e);
	}
    }

    /* evmawt.screen=WIDTHxHEIGHT */
    static int screenSize(int i, int def) {
	try {
	    return Integer.parseInt(System.getProperty("evmawt.screen").split("x")[i].trim());
	} catch (Exception e) {
	    return def;
	}
    }

    static Win win(WindWindow j) {
	try {
	    return j == null ? null : wins.get(Integer.valueOf(xid.getInt(j)));
	} catch (IllegalAccessException e) {
	    return null;
	}
    }

    static void setXid(WindWindow j, int id) {
	try {
	    xid.setInt(j, id);
	} catch (IllegalAccessException e) {
	}
    }

    //=================== window tree ===================

    static synchronized boolean viewable(Win w) {
	for (; w != screen; w = w.parent)
	    if (w == null || !w.shown || w.disposed)
		return false;
	return true;
    }

    static synchronized Point abs(Win w) {
	Point p = new Point();
	for (; w != null; w = w.parent)
	    p.translate(w.x, w.y);
	return p;
    }

    /* A top-level window of the native window manager, framed by the device. */
    static boolean decorated(Win w) {
	return w.parent == screen && (w.type & WindWindow.WINDWINDOWMANAGER) == 0;
    }

    /* Screen bounds of a window with its frame, if any. */
    static Rectangle outer(Win w) {
	Point a = abs(w);
	Rectangle r = new Rectangle(a.x, a.y, w.width, w.height);
	if (decorated(w)) {
	    int l = WindWinManagerFrame.LEFT, t = WindWinManagerFrame.TOP;
	    r.setBounds(a.x - l, a.y - t, w.width + l + WindWinManagerFrame.RIGHT,
			w.height + t + WindWinManagerFrame.BOTTOM);
	}
	return r;
    }

    static void clear(Win w) {
	if (w.img != null) {
	    Graphics2D d = w.img.createGraphics();
	    d.setColor(w.bg != null ? w.bg : Color.white);
	    d.fillRect(0, 0, w.width, w.height);
	}
    }

    /* Clears and exposes w and its shown descendants (w has just become visible). */
    static void exposeAll(Win w) {
	clear(w);
	DeviceInput.post(DeviceInput.EXPOSE, w, 0, 0, w.width, w.height);
	for (Win k : w.kids)
	    if (k.shown)
		exposeAll(k);
    }

    /* Exposes the part of screen area r that each visible window, except the subtree of
       'except', shows: r has been uncovered. */
    static void exposeUnder(Rectangle r, Win except) {
	exposeUnder(screen, 0, 0, new Rectangle(0, 0, SW, SH), r, except);
    }

    static void exposeUnder(Win w, int ax, int ay, Rectangle vis, Rectangle r, Win except) {
	for (Win k : w.kids) {
	    if (!k.shown || k == except)
		continue;
	    int kx = ax + k.x, ky = ay + k.y;
	    Rectangle v = vis.intersection(new Rectangle(kx, ky, k.width, k.height));
	    Rectangle e = v.intersection(r);
	    if (!e.isEmpty())
		DeviceInput.post(DeviceInput.EXPOSE, k, e.x - kx, e.y - ky, e.width, e.height);
	    if (!v.isEmpty())
		exposeUnder(k, kx, ky, v, r, except);
	}
    }

    /* Moves w to place pos among its siblings (0: top); exposes what that reveals. */
    static void restack(Win w, int pos) {
	if (w == null || w.parent == null)
	    return;
	w.parent.kids.removeElement(w);
	w.parent.kids.insertElementAt(w, Math.min(pos, w.parent.kids.size()));
	if (viewable(w)) {
	    DeviceInput.post(DeviceInput.EXPOSE, w, 0, 0, w.width, w.height);
	    exposeUnder(outer(w), w);
	}
    }

    static void destroy(Win w) {
	w.disposed = true;
	w.img = null;
	wins.remove(Integer.valueOf(w.id));
	setXid(w.jw, 0);
	for (Win k : w.kids)
	    destroy(k);
    }

    static boolean in(Win w, int x, int y) {
	return w.shown && x >= w.x && y >= w.y && x < w.x + w.width && y < w.y + w.height;
    }

    /* The innermost window shown at screen point x,y; null on the desktop or a frame. */
    static synchronized Win hit(int x, int y) {
	for (Win t : screen.kids) {
	    if (in(t, x, y))
		return inner(t, x - t.x, y - t.y);
	    if (t.shown && decorated(t) && outer(t).contains(x, y))
		return null;
	}
	return null;
    }

    static Win inner(Win w, int x, int y) {
	for (Win k : w.kids)
	    if (in(k, x, y))
		return inner(k, x - k.x, y - k.y);
	return w;
    }

    /* Whether a shown modal window above w's top-level window keeps the pointer and keys from w. */
    static synchronized boolean blocked(Win w) {
	while (w.parent != screen && w.parent != null)
	    w = w.parent;
	for (Win t : screen.kids) {
	    if (t == w)
		return false;
	    if (t.shown && t.jw.isModal)
		return true;
	}
	return false;
    }

    /* The topmost shown frame. */
    static synchronized Win topFrame() {
	for (Win t : screen.kids)
	    if (t.shown && t.jw instanceof WindFrame)
		return t;
	return null;
    }

    //=================== WindWindow natives ===================

    static synchronized void winCreate0(WindWindow self, WindWindow parent, WindWindow referer,
					 String className, int type) {
	Win w = new Win(), p = parent == null ? screen : win(parent);
	w.id = ++lastId;
	w.jw = self;
	w.type = type;
	w.parent = p;
	if (p != null)
	    p.kids.insertElementAt(w, 0);
	wins.put(Integer.valueOf(w.id), w);
	setXid(self, w.id);
	self.parent = parent;
    }

    static synchronized void winSetZOrderPosition(WindWindow self, int pos) {
	if (pos >= 0)
	    restack(win(self), pos);
    }

    static synchronized void winReshape(WindWindow self, int x, int y, int width, int height) {
	Win w = win(self);
	if (w == null)
	    return;
	self.x = x;
	self.y = y;
	self.width = width;
	self.height = height;
	boolean resized = width != w.width || height != w.height;
	if (!resized && x == w.x && y == w.y)
	    return;
	Rectangle old = viewable(w) ? outer(w) : null;
	w.x = x;
	w.y = y;
	w.width = width;
	w.height = height;
	if (resized) {
	    w.img = width > 0 && height > 0 ?
		new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB) : null;
	    clear(w);
	}
	if (old != null) {
	    exposeUnder(old, w);
	    if (resized)
		DeviceInput.post(DeviceInput.EXPOSE, w, 0, 0, width, height);
	}
    }

    static synchronized void winDispose(WindWindow self) {
	Win w = win(self);
	if (w == null)
	    return;
	Rectangle old = viewable(w) ? outer(w) : null;
	if (w.parent != null)
	    w.parent.kids.removeElement(w);
	destroy(w);
	if (old != null)
	    exposeUnder(old, w);
	DeviceInput.lost();
    }

    static synchronized void winShow(WindWindow self) {
	Win w = win(self);
	if (w == null || w.shown)
	    return;
	w.shown = true;
	if (viewable(w))
	    exposeAll(w);
	if ((w.type & WindWindow.DROPDOWNWINDOW) != 0)
	    DeviceInput.post(DeviceInput.FOCUS, w, 0, 0, 0, 0);
    }

    static synchronized void winHide(WindWindow self) {
	Win w = win(self);
	if (w == null || !w.shown)
	    return;
	Rectangle old = viewable(w) ? outer(w) : null;
	w.shown = false;
	if (old != null)
	    exposeUnder(old, w);
	DeviceInput.lost();
    }

    static synchronized void winFront(WindWindow self) {
	restack(win(self), 0);
    }

    static synchronized void winBack(WindWindow self) {
	restack(win(self), Integer.MAX_VALUE);
    }

    static synchronized void winBackground(WindWindow self, Color c) {
	Win w = win(self);
	if (w != null && c != null)
	    w.bg = c;
    }

    static synchronized void winFocus(WindWindow self) {
	Win w = win(self);
	if (w != null)
	    DeviceInput.post(DeviceInput.FOCUS, w, 0, 0, 0, 0);
    }

    static synchronized void winSetCursor(WindWindow self, int type) {
	Win w = win(self);
	if (w != null)
	    w.cursor = type;
    }

    static void winSetIconImage(WindWindow self, ImageRepresentation ir) {
	BufferedImage i = ir == null ? null : ir.getBufferedImage();
	synchronized (Device.class) {
	    Win w = win(self);
	    if (w != null)
		w.icon = i;
	}
    }

    static synchronized void winSetTitle(WindWindow self, byte[] title, boolean unicode) {
	Win w = win(self);
	if (w != null)
	    w.title = title == null ? null : text(title, 0, title.length, charset(WindToolkit.frameTitleCharsetName));
    }

    static synchronized void winSetResizable(WindWindow self, boolean resizable) {
	Win w = win(self);
	if (w != null)
	    w.resizable = resizable;
    }

    //=================== WindToolkit natives ===================

    static void init(WindToolkit tk, Object o) {
	ImageRepresentation.drawer = new Device();
	DeviceInput.start();
    }

    static synchronized void restoreCursor(WindToolkit tk, int type) {
	hiddenCursors[type] = false;
    }

    static synchronized void suppressCursor(WindToolkit tk, int type) {
	hiddenCursors[type] = true;
    }

    /* The device has 16x16 and 32x32 pointers. */
    static Dimension getBestCursorSize(WindToolkit tk, int width, int height) {
	int s = Math.max(width, height) <= 16 ? 16 : 32;
	return new Dimension(s, s);
    }

    static boolean setDefaultCursorImage(WindToolkit tk, ImageRepresentation ir, int width, int height,
					 int hotX, int hotY) {
	BufferedImage i = ir == null ? null : ir.getBufferedImage();
	synchronized (Device.class) {
	    defaultCursor = i;
	    hotSpot = new Point(hotX, hotY);
	}
	return i != null;
    }

    static ColorModel makeColorModel(Class c) {
	return new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
    }

    static int getScreenResolution(WindToolkit tk) {
	return DPI;
    }

    static int getScreenWidth(WindToolkit tk) {
	return SW;
    }

    static int getScreenHeight(WindToolkit tk) {
	return SH;
    }

    /* Drawing goes straight to the windows' pixels: nothing to flush. */
    static void sync(WindToolkit tk) {
    }

    static synchronized void beep(WindToolkit tk) {
	beeps++;
    }

    //=================== WindGraphics natives ===================

    static int add(Ctx c) {
	ctxs.put(Integer.valueOf(++lastId), c);
	return lastId;
    }

    /* The context of g; a fresh one, drawing nowhere, if g has none. */
    static Ctx ctx(WindGraphics g) {
	Ctx c = ctxs.get(Integer.valueOf(g.pData));
	return c != null ? c : new Ctx();
    }

    /* A Java2D graphics on g's pixels with its clip, origin, colour and (if mode) XOR mode;
       null when g draws nowhere (no window yet, or disposed). */
    static Graphics2D gc(WindGraphics g, boolean mode) {
	Ctx c = ctx(g);
	BufferedImage i = c.win != null ? c.win.img : c.ir != null ? c.ir.getBufferedImage() : null;
	if (i == null)
	    return null;
	Graphics2D d = i.createGraphics();
	if (c.clip != null)
	    d.clip(c.clip);
	d.translate(g.originX, g.originY);
	d.setColor(c.fg);
	if (mode && c.xor != null)
	    d.setXORMode(c.xor);
	return d;
    }

    static synchronized void createFromGraphics(WindGraphics self, WindGraphics g) {
	Ctx c = new Ctx(), o = ctx(g);
	c.win = o.win;
	c.ir = o.ir;
	c.clip = o.clip;
	c.fg = o.fg;
	c.xor = o.xor;
	self.pData = add(c);
    }

    static synchronized void createFromWindow(WindGraphics self, WindWindow window) {
	Ctx c = new Ctx();
	c.win = win(window);
	self.pData = add(c);
    }

    static synchronized void createFromImageRepresentation(WindGraphics self, ImageRepresentation ir) {
	Ctx c = new Ctx();
	c.ir = ir;
	self.pData = add(c);
    }

    static synchronized void pSetForeground(WindGraphics g, Color c) {
	ctx(g).fg = c;
    }

    static synchronized void disposeImpl(WindGraphics g) {
	ctxs.remove(Integer.valueOf(g.pData));
	g.pData = 0;
    }

    static synchronized void setPaintMode(WindGraphics g) {
	ctx(g).xor = null;
    }

    static synchronized void setXORMode(WindGraphics g, Color c) {
	ctx(g).xor = c;
    }

    static synchronized Rectangle getClipBounds(WindGraphics g) {
	Rectangle r = ctx(g).clip;
	return r == null ? null : new Rectangle(r.x - g.originX, r.y - g.originY, r.width, r.height);
    }

    static synchronized void changeClip(WindGraphics g, int x, int y, int width, int height,
					boolean reset) {
	Ctx c = ctx(g);
	Rectangle r = new Rectangle(x + g.originX, y + g.originY, width, height);
	if (!reset && c.clip != null)
	    r = r.intersection(c.clip);
	r.setSize(Math.max(r.width, 0), Math.max(r.height, 0));
	c.clip = r;
    }

    static synchronized void removeClip(WindGraphics g) {
	ctx(g).clip = null;
    }

    static synchronized void drawLine(WindGraphics g, int x1, int y1, int x2, int y2) {
	Graphics2D d = gc(g, true);
	if (d != null)
	    d.drawLine(x1, y1, x2, y2);
    }

    static synchronized void drawRect(WindGraphics g, int x, int y, int width, int height) {
	Graphics2D d = gc(g, true);
	if (d != null)
	    d.drawRect(x, y, width, height);
    }

    static synchronized void fillRect(WindGraphics g, int x, int y, int width, int height) {
	Graphics2D d = gc(g, true);
	if (d != null)
	    d.fillRect(x, y, width, height);
    }

    /* Fills with the window's background, whatever the colour and mode. */
    static synchronized void clearArea(WindGraphics g, int x, int y, int width, int height) {
	Graphics2D d = gc(g, false);
	Win w = ctx(g).win;
	if (d != null) {
	    d.setColor(w != null && w.bg != null ? w.bg : Color.white);
	    d.fillRect(x, y, width, height);
	}
    }

    static synchronized int drawBytes(WindGraphics g, byte[] data, int offset, int length, int x, int y,
				      long id, boolean twobyte) {
	Font f = fonts.get(Long.valueOf(id));
	if (f == null || length <= 0)
	    return 0;
	String s = text(data, offset, length, charsets.get(Long.valueOf(id)));
	Graphics2D d = gc(g, true);
	if (d != null) {
	    d.setFont(f);
	    d.drawString(s, x, y);
	}
	return metrics(f).stringWidth(s);
    }

    static synchronized void copyArea(WindGraphics g, int x, int y, int width, int height, int dx, int dy) {
	Graphics2D d = gc(g, false);
	if (d != null)
	    d.copyArea(x, y, width, height, dx, dy);
    }

    static synchronized void roundRectangle(WindGraphics g, int x, int y, int width, int height,
					    int arcWidth, int arcHeight, boolean fill) {
	Graphics2D d = gc(g, true);
	if (d != null && fill)
	    d.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	else if (d != null)
	    d.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    static synchronized void drawPoly(WindGraphics g, int[] xs, int[] ys, int n, boolean closed) {
	Graphics2D d = gc(g, true);
	if (d != null && closed)
	    d.drawPolygon(xs, ys, n);
	else if (d != null)
	    d.drawPolyline(xs, ys, n);
    }

    static synchronized void fillPolygon(WindGraphics g, int[] xs, int[] ys, int n) {
	Graphics2D d = gc(g, true);
	if (d != null)
	    d.fillPolygon(xs, ys, n);
    }

    static synchronized void drawArc(WindGraphics g, int x, int y, int width, int height, int start, int arc) {
	Graphics2D d = gc(g, true);
	if (d != null)
	    d.drawArc(x, y, width, height, start, arc);
    }

    static synchronized void fillArc(WindGraphics g, int x, int y, int width, int height, int start, int arc) {
	Graphics2D d = gc(g, true);
	if (d != null)
	    d.fillArc(x, y, width, height, start, arc);
    }

    /* ImageRepresentation.Drawer: an image's pixels drawn through a WindGraphics. */
    public void drawImage(Graphics g, BufferedImage img, int dx1, int dy1, int dx2, int dy2,
			  int sx1, int sy1, int sx2, int sy2, Color bg) {
	if (!(g instanceof WindGraphics)) {
	    g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bg, null);
	    return;
	}
	synchronized (Device.class) {
	    Graphics2D d = gc((WindGraphics)g, true);
	    if (d != null)
		d.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bg, null);
	}
    }

    //=================== fonts ===================

    /* The face named by the font properties, in the size and style of the AWT font. The
       classic faces map to the logical families of this host. */
    static Font font(FontDescriptor fd, Font target) {
	String n = fd == null || fd.nativeName == null ? "Dialog" : fd.nativeName;
	String l = n.toLowerCase();
	if (l.startsWith("times"))
	    n = "Serif";
	else if (l.startsWith("helvetica"))
	    n = "SansSerif";
	else if (l.startsWith("courier"))
	    n = "Monospaced";
	else
	    n = n.replaceAll(" (Bold|Italic|Oblique|Roman)", "");
	return new Font(n, target.getStyle(), target.getSize());
    }

    /* The charset of the descriptor; DefaultFontCharset and unknown names read as ISO-8859-1. */
    static Charset charset(Object name) {
	try {
	    return Charset.forName(String.valueOf(name));
	} catch (Exception e) {
	    return LATIN1;
	}
    }

    static String text(byte[] b, int offset, int length, Charset cs) {
	return new String(b, offset, length, cs != null ? cs : LATIN1);
    }

    static FontMetrics metrics(Font f) {
	if (measure == null)
	    measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
	return measure.getFontMetrics(f);
    }

    static synchronized long init(WindFont wf, FontDescriptor fd, Font target) {
	Long id = Long.valueOf(++lastFont);
	fonts.put(id, font(fd, target));
	charsets.put(id, charset(fd.fontCharset));
	return lastFont;
    }

    static synchronized void dispose(WindFont wf, long id) {
	fonts.remove(Long.valueOf(id));
	charsets.remove(Long.valueOf(id));
    }

    static synchronized void init(WindFontMetrics m) {
	FontMetrics f = metrics(font(m.windFont.firstFontDescriptor, m.getFont()));
	m.widths = new int[256];
	for (int i = 0; i < 256; i++)
	    m.widths[i] = f.charWidth((char)i);
	m.ascent = f.getAscent();
	m.descent = f.getDescent();
	m.leading = f.getLeading();
	m.height = m.ascent + m.descent + m.leading;
	m.maxAscent = f.getMaxAscent();
	m.maxDescent = f.getMaxDescent();
	m.maxHeight = m.maxAscent + m.maxDescent + m.leading;
	m.maxAdvance = f.getMaxAdvance();
    }

    /* Id 0 (font not loaded yet) measures with the metrics' own font. */
    static synchronized int bytesWidth(WindFontMetrics m, byte[] data, int offset, int length, long id,
				       boolean twobyte) {
	Font f = fonts.get(Long.valueOf(id));
	Charset cs = charsets.get(Long.valueOf(id));
	if (f == null) {
	    FontDescriptor fd = m.windFont.firstFontDescriptor;
	    f = font(fd, m.getFont());
	    cs = charset(fd.fontCharset);
	}
	return metrics(f).stringWidth(text(data, offset, length, cs));
    }

    //=================== the screen ===================

    /** The screen as shown: every shown window, clipped by its ancestors, in stacking order. */
    public static synchronized BufferedImage screen() {
	BufferedImage s = new BufferedImage(SW, SH, BufferedImage.TYPE_INT_RGB);
	Graphics2D d = s.createGraphics();
	d.setColor(DESKTOP);
	d.fillRect(0, 0, SW, SH);
	compose(d, screen, 0, 0, new Rectangle(0, 0, SW, SH));
	return s;
    }

    static void compose(Graphics2D d, Win w, int ax, int ay, Rectangle clip) {
	if (decorated(w))
	    decorate(d, w, clip);
	Rectangle r = clip.intersection(new Rectangle(ax, ay, w.width, w.height));
	if (r.isEmpty())
	    return;
	if (w.img != null) {
	    d.setClip(r);
	    d.drawImage(w.img, ax, ay, null);
	}
	for (int i = w.kids.size() - 1; i >= 0; i--) {
	    Win k = w.kids.elementAt(i);
	    if (k.shown)
		compose(d, k, ax + k.x, ay + k.y, r);
	}
    }

    /* Border, title bar and icon; the bar is dark while the window has the focus. */
    static void decorate(Graphics2D d, Win w, Rectangle clip) {
	Rectangle o = outer(w);
	int t = WindWinManagerFrame.TOP;
	d.setClip(clip);
	d.setColor(Color.lightGray);
	d.fill3DRect(o.x, o.y, o.width, o.height, true);
	d.setColor(DeviceInput.focusRoot() == w ? TITLE_ON : TITLE_OFF);
	d.fillRect(o.x + 3, o.y + 3, o.width - 6, t - 6);
	if (w.icon != null)
	    d.drawImage(w.icon, o.x + 4, o.y + 4, t - 8, t - 8, null);
	if (w.title != null) {
	    d.setColor(Color.white);
	    d.setFont(TITLE_FONT);
	    d.drawString(w.title, o.x + t, o.y + t / 2 + 4);
	}
    }

    /** Saves the screen as a PNG file. */
    public static void snap(String file) throws java.io.IOException {
	javax.imageio.ImageIO.write(screen(), "png", new File(file));
    }

    /** The cursor type set on the window at screen point x,y; -1 if there is none. */
    public static synchronized int cursorAt(int x, int y) {
	Win w = hit(x, y);
	return w == null ? -1 : w.cursor;
    }

    /** Whether the pointer is hidden for a java.awt.Cursor type. */
    public static synchronized boolean cursorHidden(int type) {
	return hiddenCursors[type];
    }

    /** The default pointer image, or null. */
    public static synchronized BufferedImage defaultCursor() {
	return defaultCursor;
    }

    /** Bells rung so far. */
    public static synchronized int beeps() {
	return beeps;
    }
}
