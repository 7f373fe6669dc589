package com.belretec.awt.windawt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/*
** WindWindowFrame is the built-in window manager: a top level window that
** draws its own border and title bar, with the system menu button at the
** title bar's left end. A plain Window (no title) gets no decorations.
**
** The frame window covers the outer bounds. Inside the border and title bar
** sits a client window, and in it the content at (-border, -top) with the
** outer size, so the content keeps the target's coordinates.
*/
class WindWindowFrame extends WindFrame {
    static final Color frameBlack = Color.black;
    static final Color frameDark = Color.gray;
    static final Color frameMedium = new Color(0xa8, 0xa8, 0xa8);
    static final Color frameLight = Color.lightGray;
    static final Color frameWhite = Color.white;
    static final Color frameSelect = new Color(0x70, 0x90, 0xd0);
    static final Font titleFont = new Font("Dialog", Font.BOLD, 12);

    /**
     * Border width and title bar height; WindMenuWindow opens just below the system menu button
     * at (BORDER, BORDER + TITLE).
     */
    static final int BORDER = 6;
    static final int TITLE = 19;
    static final int MIN = 2 * (BORDER + TITLE);

    // what a press on the frame drags: the title bar, or the border edges
    static final int WEST = 1, EAST = 2, NORTH = 4, SOUTH = 8, MOVE = 16;

    WindWindow client;
    WindMenuWindow sysmenu;
    int border, top, drag;
    boolean iconic;
    Point press;
    Rectangle start;
    // outer bounds; normal holds the bounds before a Maximize
    Rectangle bounds = new Rectangle(), normal;

    WindWindowFrame(WindWindowPeer content, String title,
		    String warn, boolean resizable) {
	this.content = content;
	this.resizable = resizable;
	if (title != null) {
	    border = BORDER;
	    top = BORDER + TITLE;
	}

	if (content instanceof WindDialogPeer)
	    winCreate(null, WINDWINDOWMANAGER | DIALOGWINDOW);
	else
	    winCreate(null, WINDWINDOWMANAGER);
	winBackground(frameLight);
	setTitle(title);

	client = new WindWindow();
	client.winCreate(this);
	client.winShow();
	content.winCreate(client);
	content.winShow();
	if (warn != null)
	    warning = new WindWinManagerFrameWarning(client, warn);
    }

    void dispose() {
	super.dispose();
	client.winDispose();
    }

    Insets insets() {
	Insets i = new Insets(top, border, border, border);
	if (menubar != null)
	    i.top += WindWinManagerFrame.MENU;
	if (warning != null)
	    i.top += WindWinManagerFrame.WARN;
	return i;
    }

    /**
     * Takes the outer bounds. Ignored while the frame itself passes a move or resize on to the
     * target. A minimized frame keeps only its title bar on the screen.
     */
    void winReshape(int x, int y, int width, int height) {
	if (inreshape)
	    return;
	bounds.setBounds(x, y, width, height);
	int fwidth = width - 2 * border;

	super.winReshape(x, y, width, iconic ? top + border : height);
	client.winReshape(border, top, fwidth, height - top - border);
	content.winReshape(-border, -top, width, height);
	int ypos = 0;
	if (menubar != null) {
	    menubar.winReshape(border, top, fwidth, WindWinManagerFrame.MENU);
	    ypos = WindWinManagerFrame.MENU;
	}
	if (warning != null)
	    warning.winReshape(0, ypos, fwidth, WindWinManagerFrame.WARN);
    }

    void moveTo(Rectangle r) {
	winReshape(r.x, r.y, r.width, r.height);
	inreshape = true;
	setTargetBounds(r.x, r.y, r.width, r.height);
	inreshape = false;
    }

    void iconify(boolean on) {
	if (on == iconic)
	    return;
	iconic = on;
	if (on)
	    client.winHide();
	else
	    client.winShow();
	winReshape(bounds.x, bounds.y, bounds.width, bounds.height);
	if (on)
	    handleIconify();
	else
	    handleDeIconify();
    }

    void setTitle(String title) {
	this.title = title;
	paintTitle();
    }

    void setResizable(boolean resizable) {
	this.resizable = resizable;
    }

    void setMenuBar(WindMenuBarPeer peer) {
	if (menubar != null)
	    menubar.winDispose();
	menubar = peer;
	if (peer != null)
	    peer.init(content);
	winReshape(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    // the title bar shows no icon
    void setIconImage(Image image) {
    }

    void paint(Graphics g) {
	if (top == 0)
	    return;
	g.setColor(frameLight);
	g.fillRect(0, 0, width, height);
	g.draw3DRect(0, 0, width - 1, height - 1, true);
	g.draw3DRect(1, 1, width - 3, height - 3, true);
	paintTitle(g);
    }

    void paintTitle() {
	if (top == 0)
	    return;
	Graphics g = new WindGraphics(this);
	try {
	    paintTitle(g);
	} finally {
	    g.dispose();
	}
    }

    /**
     * The system menu button, then the title on the active or inactive colour.
     */
    void paintTitle(Graphics g) {
	int x = border + TITLE;
	int w = width - border - x;

	g.setColor(frameLight);
	g.fill3DRect(border, border, TITLE, TITLE, true);
	g.setColor(frameBlack);
	g.fillRect(border + 4, border + TITLE / 2 - 1, TITLE - 8, 3);
	g.setColor(selected ? frameSelect : frameMedium);
	g.fillRect(x, border, w, TITLE);
	if (title != null) {
	    g.setColor(selected ? frameWhite : frameBlack);
	    g.setFont(titleFont);
	    FontMetrics fm = g.getFontMetrics();
	    g.clipRect(x, border, w, TITLE);
	    g.drawString(title, x + 4, border + (TITLE + fm.getAscent() - fm.getDescent()) / 2);
	}
    }

    public void handleFocusIn() {
	super.handleFocusIn();
	paintTitle();
    }

    public void handleFocusOut() {
	super.handleFocusOut();
	paintTitle();
    }

    /**
     * Mouse events come from the border and title bar only, as the client covers the rest; a
     * drag keeps coming here after the press (implicit grab). Key events are the content's.
     */
    boolean handleWindowEvent(Event e) {
	Point p;

	switch (e.id) {
	case Event.MOUSE_DOWN:
	    winFront();
	    if (!selected)
		winFocus();
	    press = toGlobal(e.x, e.y);
	    start = new Rectangle(bounds);
	    drag = 0;
	    if (e.y >= border && e.y < top && e.x >= border && e.x < width - border) {
		if (e.x < border + TITLE) {
		    sysmenu = new WindMenuWindow(this);
		    sysmenu.popup();
		} else
		    drag = MOVE;
	    } else if (resizable && !iconic) {
		if (e.x < border)
		    drag |= WEST;
		if (e.x >= width - border)
		    drag |= EAST;
		if (e.y < border)
		    drag |= NORTH;
		if (e.y >= height - border)
		    drag |= SOUTH;
	    }
	    return true;
	case Event.MOUSE_DRAG:
	case Event.MOUSE_UP:
	    p = toGlobal(e.x, e.y);
	    if (sysmenu != null) {
		WindMenuWindow m = sysmenu;
		p = m.toLocal(p);
		m.select(p.x >= 0 && p.x < m.width ? m.y2index(p.y) : -1);
		// popdown posts the chosen entry back here as an ACTION_EVENT
		if (e.id == Event.MOUSE_UP) {
		    sysmenu = null;
		    m.popdown(e);
		}
	    } else if (drag != 0) {
		int dx = p.x - press.x;
		int dy = p.y - press.y;
		Rectangle r = new Rectangle(start);

		if (drag == MOVE)
		    r.translate(dx, dy);
		if ((drag & WEST) != 0) {
		    dx = Math.min(dx, r.width - MIN);
		    r.x += dx;
		    r.width -= dx;
		}
		if ((drag & EAST) != 0)
		    r.width = Math.max(r.width + dx, MIN);
		if ((drag & NORTH) != 0) {
		    dy = Math.min(dy, r.height - MIN);
		    r.y += dy;
		    r.height -= dy;
		}
		if ((drag & SOUTH) != 0)
		    r.height = Math.max(r.height + dy, MIN);
		moveTo(r);
	    }
	    return true;
	case Event.ACTION_EVENT:
	    if ("Close".equals(e.arg))
		handleQuitWindow();
	    else if ("Minimize".equals(e.arg))
		iconify(true);
	    else if (iconic && "Restore".equals(e.arg))
		iconify(false);
	    else if ("Restore".equals(e.arg)) {
		if (normal != null)
		    moveTo(normal);
		normal = null;
	    } else if (resizable) {
		// Maximize
		iconify(false);
		if (normal == null)
		    normal = new Rectangle(bounds);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		moveTo(new Rectangle(0, 0, d.width, d.height));
	    }
	    return true;
	}
	return super.handleWindowEvent(e);
    }
}
