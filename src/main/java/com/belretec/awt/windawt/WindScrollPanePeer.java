/*
 * Native peer for a ScrollPane that draws its own sunken frame and scroll bars, and scrolls by
 * moving its single child. The constructor creates the pane window, then a clip window that
 * becomes the parent for the child, then two bar models that report back through notifyValue.
 * reshape and childResized run setScrollbarSpace to decide the bar bands and ranges, resize the
 * clip viewport and repaint. scroll clamps a bar value, copies it into the target's Adjustable,
 * repaints that bar and moves the child to the negated offset. Mouse and key events go to the bar
 * that was hit, and `active` remembers that bar through drag and release.
 */
package com.belretec.awt.windawt;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.peer.ScrollPanePeer;

 class WindScrollPanePeer extends		WindComponentPeer
					 implements		ScrollPanePeer,
								WindScrollbarClient {
    /**
     * Pixel sizes used by all the layout arithmetic below; the frame on each side of the content
     * takes MARGIN+SPACE+MARGIN = 4 pixels in total.
     */
    public static final int		MARGIN = 1;
    public static final int		SCROLLBAR = 17;
    public static final int		SPACE = 2;

    /**
     * VERTICAL and HORIZONTAL are separate bits, so they can be or-ed into the axes mask of
     * scroll.
     */
    public static final int		NONE = -1;
    public static final int		VERTICAL = 1;
    public static final int		HORIZONTAL = 2;
    WindVerticalScrollbar	vsb;
    WindHorizontalScrollbar	hsb;
    WindWindow		clip;
    int				active = NONE;
    /**
     * Width of the band reserved at the right for the vertical bar (vsbSpace) and height of the
     * band at the bottom for the horizontal one (hsbSpace); each is 0 or SCROLLBAR.
     */
    int				hsbSpace, vsbSpace;
    /**
     * True while checkCursor has set the default cursor because the pointer is over a bar band.
     */
    boolean cursorModified = false;

    WindScrollPanePeer(ScrollPane target) {
	// The pane window goes under the parent's peer when that is a WindComponentPeer, otherwise
	// under the peer of the nearest native container.
	if (WindToolkit.getPeer(target.getParent()) instanceof WindComponentPeer)
	    winCreate((WindComponentPeer)
		WindToolkit.getPeer(target.getParent()));
	else
	    winCreate((WindComponentPeer)
		WindToolkit.getPeer(WindToolkit.getNativeContainer(target)));
	// While clip is null, getParentSubwindow returns the pane, so the clip window is created
	// inside the pane; once clip is assigned, the child is placed inside clip.
	clip = null;
	WindWindow n = new WindWindow();
	n.winCreate(this, 1);
	clip = n;
	vsb = new WindVerticalScrollbar();
	// Values and steps start at 0 and 1; vis and max are set later by setScrollbarSpace.
	vsb.client = this; vsb.line = 1; vsb.page = 1; vsb.min=0; vsb.val=0;
	hsb = new WindHorizontalScrollbar();
	hsb.client = this; hsb.line = 1;hsb.page = 1; hsb.min=0; hsb.val=0;
	// Under SCROLLBARS_ALWAYS both bands are reserved for good, because setScrollbarSpace only
	// recomputes them for AS_NEEDED.
	if (target.getScrollbarDisplayPolicy() ==
				ScrollPane.SCROLLBARS_ALWAYS) {
	    hsbSpace = SCROLLBAR; vsbSpace = SCROLLBAR;
	} else {
	    hsbSpace = 0; vsbSpace = 0;
	}
	init(target);
	clip.winShow();
    }

    WindWindow getParentSubwindow() {
	return clip == null? this : clip;
    }

    public void setBounds(int x, int y, int w, int h) {
	reshape(x, y, w, h);
    }

    public Insets getInsets() {
	return new Insets(MARGIN, MARGIN,
		MARGIN+SPACE+hsbSpace, MARGIN+SPACE + vsbSpace);
    }

    public int getHScrollbarHeight() { return 19; }
    public int getVScrollbarWidth() { return 19; }

    /**
     * Bar bands are re-evaluated, and the viewport is resized only when a band appeared or
     * vanished; the pane is repainted either way.
     */
    public void childResized(int w, int h) {
	if (setScrollbarSpace())
	    setViewportSize();
	Graphics g= getGraphics();
	paintComponent(g);
	g.dispose();
    }

    Dimension getChildSize() {
	ScrollPane target  = (ScrollPane)this.target;
	Dimension d;
	if(target.countComponents() > 0)
	{
	    // Only the first child is measured.
	    d = target.getComponent(0).size();
	} else {
	    d = new Dimension(0, 0);
	}
	return d;
    }

    boolean setScrollbarSpace() {
	ScrollPane target = (ScrollPane) this.target;
	boolean changed = false;
	int spPolicy = target.getScrollbarDisplayPolicy();
	// Under NEVER neither the bands nor the bar ranges change.
	if (spPolicy == ScrollPane.SCROLLBARS_NEVER)
	    return changed;
	Dimension b = getChildSize();
	if (spPolicy == ScrollPane.SCROLLBARS_AS_NEEDED) {
	    int oldHsbSpace = hsbSpace;
	    int oldVsbSpace = vsbSpace;
	    // Example with a 200x100 pane and a 190x150 child: 190 <= 198 gives no horizontal band,
	    // 150 > 98 gives a vertical one, then the recheck 190 > 200-17-2 = 181 adds the horizontal
	    // band too.
	    hsbSpace = (b.width <= width - SPACE)? 0 : SCROLLBAR;
	    vsbSpace = (b.height <= height - SPACE)? 0 : SCROLLBAR;
	    if (hsbSpace == 0 && vsbSpace != 0)
		hsbSpace = (b.width <= width - SCROLLBAR - SPACE)? 0 : SCROLLBAR;
	    if (vsbSpace == 0 && hsbSpace != 0)
		vsbSpace = (b.height <= height - SCROLLBAR - SPACE)? 0 : SCROLLBAR;
	    if (oldHsbSpace != hsbSpace || oldVsbSpace != vsbSpace)
		changed = true;
	}
	if (vsbSpace > 0) {
	    // vis is the visible extent and max the largest offset, never negative. Example: height
	    // 100 with hsbSpace 17 gives vis 79; a child 150 high gives max 71 and page (int)(79*0.9)
	    // = 71.
	    vsb.vis = height - MARGIN - SPACE - MARGIN - hsbSpace;
	    vsb.max = Math.max(b.height - vsb.vis, 0);
	    vsb.page = (int)(vsb.vis * 0.9);
	    target.getVAdjustable().setBlockIncrement(vsb.page);
	}
	if (hsbSpace > 0) {
	    hsb.vis = width - MARGIN - SPACE - MARGIN - vsbSpace;
	    hsb.max = Math.max(b.width - hsb.vis, 0);
	    hsb.page = (int)(hsb.vis * 0.9);
	    target.getHAdjustable().setBlockIncrement(hsb.page);
	}
	Point p;
	boolean force = false;
	if (target.countComponents() > 0)
	    p = target.getComponent(0).location();
	else
	    p = new Point(0, 0);
	// When an axis loses its bar while the child is scrolled on it, that axis is snapped back to 0
	// and scroll re-applies both axes.
	if (vsbSpace == 0 && p.y < 0) {
	    p.y = 0;
	    force = true;
	}
	if (hsbSpace == 0 && p.x < 0) {
	    p.x = 0;
	    force = true;
	}
	if (force)
	    scroll(-p.x, -p.y, HORIZONTAL | VERTICAL);
	return changed;
    }

    void setViewportSize() {
	// The clip window sits at (1,1), inside the one-pixel margin, and covers the pane minus the
	// frame and the reserved bar bands.
	clip.winReshape(1, 1,
	    width - (MARGIN + SPACE + MARGIN) - vsbSpace,
	    height - (MARGIN + SPACE + MARGIN) - hsbSpace);
    }

    public void setUnitIncrement(Adjustable adj, int unit) {
	if (adj.getOrientation() == Adjustable.VERTICAL)
	    vsb.line = unit;
	else
	    hsb.line = unit;
    }

    /**
     * The -1 passed for the other axis is ignored, because the axes mask selects only one axis.
     */
    public void setValue(Adjustable adj, int value) {
	if (adj.getOrientation() == Adjustable.VERTICAL)
	    scroll(-1, value, VERTICAL);
	else
	    scroll(value, -1, HORIZONTAL);
    }

    public void setScrollPosition(int x, int y) {
	scroll(x, y, HORIZONTAL|VERTICAL);
    }

    /**
     * Throws NullPointerException when the pane has no child. Under SCROLLBARS_NEVER the
     * coordinates of the given axes are applied negated, without clamping or touching the bars.
     */
    void scroll(int x, int y, int axes) {
	ScrollPane target = (ScrollPane) this.target;
        if(target.countComponents() > 0)
        {
	Component c = target.getComponent(0);
	Color bg[] = getGUIcolors();
	int newX, newY;
	if (target.getScrollbarDisplayPolicy()
					== ScrollPane.SCROLLBARS_NEVER) {
	    newX = ((axes & HORIZONTAL) != 0) ? -x : c.location().x;
	    newY = ((axes & VERTICAL) != 0) ? -y : c.location().y;
	} else {
	    Point pt = c.location();
	    newX = pt.x;
	    newY = pt.y;
	    if ((axes & HORIZONTAL) != 0) {
		// The value is capped at max from above only. Example: max 71 and x 100 give val 71, and
		// the child moves to x = -71.
		hsb.val = Math.min(x, hsb.max);
		target.getHAdjustable().setValue(hsb.val);
		newX = -hsb.val;
		// The bar is repainted at once through a fresh Graphics, which is then disposed.
		Graphics g = getGraphics();
		paintHorScrollbar(g, bg);
		g.dispose();
	    }
	    if ((axes & VERTICAL) != 0) {
		vsb.val = Math.min(y, vsb.max);
		target.getVAdjustable().setValue(vsb.val);
		newY = -vsb.val;
		Graphics g = getGraphics();
		paintVerScrollbar(g, bg);
		g.dispose();
	    }
	}
	// Moving the child inside the clip window is the whole of the scroll.
	c.move(newX, newY);
        }
        else { throw(new NullPointerException("scrollpane child is null")); }
    }

    // The host prints a native container's children through its peer, as the panel peer does.
    public void print(Graphics g) {
	super.print(g);
	((java.awt.Container)target).printComponents(g);
    }

    public void paintComponent(Graphics g) {
	Color bg[] = getGUIcolors();
	g.setColor(bg[BACKGROUND_COLOR]);
	// w and h leave out the bar bands and SPACE, so the sunken 3D frame surrounds only the content
	// area.
	int h = height - hsbSpace-SPACE;
	int w = width - vsbSpace-SPACE;
	// The whole pane is cleared first, so a band that was removed leaves no stale bar behind.
	g.fillRect(0, 0, width, height);
	draw3DRect(g, bg, 0, 0, w - 1, h - 1, false);
	if (vsbSpace > 0) paintVerScrollbar(g, bg);
	if (hsbSpace > 0) paintHorScrollbar(g, bg);
    }

    void paintHorScrollbar(Graphics g, Color colors[]) {
	if (hsbSpace <= 0)
	    return;
	// Background is filled through g, while the bar paints through a translated copy in its own
	// coordinates; the copy is disposed in finally. The bar thickness passed is 17-(1+2-1) = 15.
	Graphics c = g.create();
	g.setColor(colors[BACKGROUND_COLOR]);
	g.fillRect(0, height - SCROLLBAR, width - vsbSpace, SCROLLBAR);
	try {
	    c.translate(MARGIN, height-(SCROLLBAR-1));
	    hsb.paint(c,colors,width-vsbSpace-SPACE,SCROLLBAR-(MARGIN+SPACE-1));
	} finally {
	    c.dispose();
	}
    }
    void paintVerScrollbar(Graphics g, Color colors[]) {
	if (vsbSpace <= 0)
	    return;
	Graphics c = g.create();
	g.setColor(colors[BACKGROUND_COLOR]);
	g.fillRect(width - SCROLLBAR, 0, SCROLLBAR, height - hsbSpace);
	try {
	    c.translate(width-(SCROLLBAR-1), MARGIN);
	    vsb.paint(c,colors,SCROLLBAR-(MARGIN+SPACE-1),height-hsbSpace-SPACE);
	} finally {
	    c.dispose();
	}
    }

    public boolean handleWindowEvent(Event e) {
	switch (e.id) {
	  // HOME and END go to the horizontal bar, PGUP and PGDN to the vertical one; any other action
	  // key is reported as handled.
	  case Event.KEY_ACTION:
	  case Event.KEY_ACTION_RELEASE:
	    switch (e.key) {
	      case Event.HOME:
	      case Event.END:
		active = HORIZONTAL;
		return hsb.handleWindowEvent(e, 0, 0);
	      case Event.PGUP:
	      case Event.PGDN:
		active = VERTICAL;
		return vsb.handleWindowEvent(e, 0, 0);
	      }
	    return true;
	  case Event.MOUSE_DOWN:
	    active = NONE;
	    checkCursor(e.x, e.y);
	    if (inVerticalScrollbar(e.x, e.y)) {
		active = VERTICAL;
		// The event is changed in place so its x is relative to the bar band; the size passed
		// matches what paintVerScrollbar draws.
		e.x  -= (width - SCROLLBAR);
		int h = height - hsbSpace-SPACE;
		return vsb.handleWindowEvent(e, SCROLLBAR-(MARGIN+SPACE-1), h );
	    }
	    if (inHorizontalScrollbar(e.x, e.y)) {
		active = HORIZONTAL;
		e.y  -= (height - SCROLLBAR);
		int w = width - SCROLLBAR;
		return hsb.handleWindowEvent(e, w, SCROLLBAR-(MARGIN+SPACE-1) );
	    }
	    return false;
	  // A release goes to the bar that took the press, wherever the pointer is, then active is
	  // cleared and the cursor rechecked.
	  case Event.MOUSE_UP:
	    if (active == VERTICAL) {
		boolean b = vsb.handleWindowEvent(e, 0, 0);
		active = NONE;
		checkCursor(e.x, e.y);
		return b;
	    }
	    if (active == HORIZONTAL) {
		boolean b = hsb.handleWindowEvent(e, 0, 0);
		active = NONE;
		checkCursor(e.x, e.y);
		return b;
	    }
	    active = NONE;
	    checkCursor(e.x, e.y);
	    return false;
	  case Event.MOUSE_MOVE:
	  case Event.MOUSE_ENTER:
	  case Event.MOUSE_EXIT:
	    active = NONE;
	    checkCursor(e.x, e.y);
	    return true;
	  case Event.MOUSE_DRAG:
	    // Drags follow only the bar chosen on mouse down; other drags are reported as handled.
	    if (active == VERTICAL) {
		e.x  -= (width - SCROLLBAR);
		int h = height - hsbSpace;
		return vsb.handleWindowEvent(e, SCROLLBAR-(MARGIN+SPACE-1), h);
	    }
	    if (active == HORIZONTAL) {
		e.y  -= (height - SCROLLBAR);
		int w = width - vsbSpace;
		return hsb.handleWindowEvent(e, w, SCROLLBAR-(MARGIN+SPACE-1));
	    }
	    return true;
	  default:
	    return false;
	}
    }
    /**
     * The target's cursor, or the default one, is restored first, then checkCursor switches to the
     * default if the pointer enters over a bar.
     */
    public void handleMouseEnter(long time, int x, int y) {
	active = NONE;
	if(target != null && target.getCursor() != null)
	 	winSetCursor(target.getCursor().getType() );
	else
		winSetCursor(Cursor.DEFAULT_CURSOR);
	cursorModified = false;
	checkCursor(x, y);
	super.handleMouseEnter(time, x, y);
    }
    public void handleMouseExit(long time, int x, int y) {
	active = NONE;
	if(target != null && target.getCursor() != null)
	 	winSetCursor(target.getCursor().getType() );
	else
		winSetCursor(Cursor.DEFAULT_CURSOR);
	cursorModified = false;
	super.handleMouseExit(time, x, y);
    }
    /**
     * Called by the bar models with the new offset; type is ignored.
     */
    public void notifyValue(Object obj, int type, int value) {
	if (obj == vsb)
	    scroll(-1, value, VERTICAL);
	else
	if (obj == hsb)
	    scroll(value, -1, HORIZONTAL);
    }
    boolean inVerticalScrollbar(int x, int y) {
	if (vsbSpace <= 0)
	    return false;
	int space = height - hsbSpace;
	// x runs from just right of width-SCROLLBAR through width; y runs from the top down to the top
	// of the horizontal band.
	return x > (width - SCROLLBAR) && x <= width && y >= 0 && y <= space;
    }
    boolean inHorizontalScrollbar(int x, int y) {
	if (hsbSpace <= 0)
	    return false;
	int space = width - (vsbSpace);
	return x >= 0 && x <= space    && y > height-(    SCROLLBAR) && y <= height;
    }
    boolean inWindow(int x, int y) {
	int right = width - vsbSpace;
	int bottom = height - hsbSpace;
	if (x < 0 || x > right || y < 0 || y > bottom)
	    return false;
	return true;
    }
    /**
     * winSetCursor is called only on a change of area: default over the bars, the target's cursor
     * back over the content.
     */
    void checkCursor(int x, int y) {
	if (inWindow(x, y)) {
	    if (cursorModified) {
		if(target != null && target.getCursor() != null)
			winSetCursor(target.getCursor().getType() );
		else
			winSetCursor(Cursor.DEFAULT_CURSOR);
	    }
	    cursorModified = false;
	}
	else {
	    if (!cursorModified)
		winSetCursor(Cursor.DEFAULT_CURSOR);
	    cursorModified = true;
	}
    }
    public void reshape(int x, int y, int w, int h) {
	// The base reshape runs first so that width and height are current before the bands and
	// viewport are recomputed; unlike childResized, the viewport is always resized here.
	super.reshape(x, y, w, h);
	setScrollbarSpace();
	setViewportSize();
	Graphics g = getGraphics();
	paintComponent(g);
	g.dispose();
    }
    public Insets insets() {
	return getInsets();
    }
    public void dispose() {
	// Nulling clip makes getParentSubwindow fall back to the pane.
	if (clip != null) {
	    clip.winDispose();
	    clip = null;
	}
	super.dispose();
    }
}
