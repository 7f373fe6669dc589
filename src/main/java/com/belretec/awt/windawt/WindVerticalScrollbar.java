/*
 * Paints a vertical scrollbar, with an arrow triangle at each end and a slider between them, and
 * turns key and mouse events into value changes reported to a client. paint stores the slider top
 * v1, the slider height v2 and the arrow size w2 in fields, and handleWindowEvent hit-tests
 * against those fields, so events are judged by the most recent paint. A press sets mode and calls
 * startScrolling, which steps the value once, hands this scrollbar to a single static repeater
 * thread and sets the shared scrolling flag under SCROLL_LOCK. A release clears that flag.
 */
package com.belretec.awt.windawt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

/* This class is the nuts and bolts of painting scrollbars. */
class WindVerticalScrollbar {
    private int v1, v2, w2;
    private double f;
    WindScrollbarClient client;
    int min, max, val, vis, line, page;
    int tpts_x[],  tpts_y[];
    int mode, mv;
    private static WindScrollRepeater scrollThread;
    final static Object SCROLL_LOCK = new Object();
    static boolean scrolling = false;

    /**
     * The value is clamped to min..max and reported only when it differs from val and a client
     * exists; this method does not store it.
     */
    void notifyValue(int val) {
	if (val < min)
	    val = min;
	else if (val > max)
	    val = max;
	if (val != this.val && client != null)
	    client.notifyValue(this, mode, val);
    }

    // lowest level draw primitives here to allow hooking
    void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
	g.drawLine(x1, y1, x2, y2);
    }

    void fillPolygon(Graphics g, int[] x, int[] y, int n) {
	g.fillPolygon(x, y, n);
    }

    void fillRect(Graphics g, int x, int y, int w, int h) {
	g.fillRect(x, y, w, h);
    }

    void paint(Graphics g, Color buttons[], int w, int h) {
	// Pixels per unit are the track length between the arrows divided by range plus visible, and
	// Math.max avoids division by zero. For example, with w=16, h=200, min=0, max=90 and vis=10,
	// f=1.7, so val=45 gives v1=92 and v2=17.
	f = (double) (h - 2 * (w - 1)) / Math.max(1, max - min + vis);
	v1 = w + (int) (f * (val - min));
	v2 = (int) (f * vis);
	w2 = w - 4;
	
	// When the range is empty, the slider fills the whole track between the arrows.
	if (max - min <= 0) {
	    // move slider off scale top.
	    v1 = w2 + 2;
	    v2 = h - w2 * 2 - 4;
	}

	// When the bar is too short for both arrows, v1=0 hides the slider everywhere below, and the
	// arrows shrink to fit.
	if (h < 2 * w2) {
	    v2 = 0;
	    v1 = 0;
	    if (h < 2 * w2 + 2)
		w2 = (h - 2) / 2;
	} else if (v2 < 7) {
	    // keep the slider at least 7 pixels tall
	    v1 = Math.max(0, v1 - ((7 - v2) >> 1));
	    v2 = 7;
	}

	int cx = w / 2;
	int cxl = cx - w2 / 2;
	int cxr = cx + w2 / 2;

	// The triangle arrays are created once and reused on each paint.
	if (tpts_x == null || tpts_y == null) {
	    tpts_x = new int[3];
	    tpts_y = new int[3];
	}

	Color c = buttons[0];
	// The background is the button colour at 85 percent brightness.
	g.setColor(new Color((int) (c.getRed() * .85), (int) (c.getGreen() * .85), (int) (c.getBlue() * .85)));
	fillRect(g, 0, 0, w, h);
	g.setColor(buttons[0]);
	// track fill
	if (v1 > 0)
	    fillRect(g, 2, v1, w - 4, v2);
	// arrows
	tpts_x[0] = cx;
	tpts_y[0] = 2;
	tpts_x[1] = cxl;
	tpts_y[1] = w2;
	tpts_x[2] = cxr;
	tpts_y[2] = w2;
	fillPolygon(g, tpts_x, tpts_y, 3);
	// The x points are reused; only the y points flip for the bottom arrow.
	tpts_y[0] = h - 2;
	tpts_y[1] = h - w2;
	tpts_y[2] = h - w2;
	fillPolygon(g, tpts_x, tpts_y, 3);

	// shadow
	g.setColor(buttons[1]);
	drawLine(g, w - 1, 1, w - 1, h - 1);
	drawLine(g, 1, h - 1, w - 1, h - 1);
	drawLine(g, cx, 1, cxl, w2);
	drawLine(g, cxl, h - w2, cxr, h - w2);
	drawLine(g, cxl, h - w2, cx, h - 2);
	if (v1 > 0) {
	    drawLine(g, 2, v1, 2, v1 + v2 - 1);
	    drawLine(g, 2, v1, w - 3, v1);
	}

	// highlite
	g.setColor(buttons[2]);
	drawLine(g, 0, 0, w, 0);
	drawLine(g, 0, 0, 0, h - 1);
	drawLine(g, cxl, w2, cxr, w2);
	drawLine(g, cxr, w2, cx, 1);
	drawLine(g, cx, h - 2, cxr, h - w2);
	if (v1 > 0) {
	    drawLine(g, 2, v1 + v2 - 1, w - 3, v1 + v2 - 1);
	    drawLine(g, w - 3, v1, w - 3, v1 + v2 - 1);
	}
    }

    void startScrolling() {
	scroll();
	if (scrollThread == null) {
	    scrollThread = new WindScrollRepeater(this);
	    scrollThread.start();
	} else
	    scrollThread.setScrollbar(this);
	// notifyAll wakes any thread waiting on SCROLL_LOCK.
	synchronized (SCROLL_LOCK) {
	    scrolling = true;
	    SCROLL_LOCK.notifyAll();
	}
    }

    // Steps the value once in the direction given by mode.
    void scroll() {
	switch (mode) {
	case Event.SCROLL_LINE_UP:
	    notifyValue(val - line);
	    break;
	case Event.SCROLL_LINE_DOWN:
	    notifyValue(val + line);
	    break;
	case Event.SCROLL_PAGE_UP:
	    notifyValue(val - page);
	    break;
	case Event.SCROLL_PAGE_DOWN:
	    notifyValue(val + page);
	    break;
	}
    }
    boolean handleWindowEvent(Event e, int w, int h) {
	switch (e.id) {
	case Event.KEY_ACTION:
	    switch (e.key) {
	    case Event.HOME:
	    case Event.PGUP:
	    case Event.LEFT:
		mode = Event.SCROLL_PAGE_UP;
		startScrolling();
		break;
	    case Event.END:
	    case Event.PGDN:
	    case Event.RIGHT:
		mode = Event.SCROLL_PAGE_DOWN;
		startScrolling();
		break;
	    }
	    return true;
	case Event.KEY_ACTION_RELEASE:
	    if ((e.key == Event.RIGHT)||
		(e.key == Event.LEFT)||
		(e.key == Event.HOME) ||
		(e.key == Event.END)||
		(e.key == Event.PGUP) ||
		(e.key == Event.PGDN)) {
		synchronized (SCROLL_LOCK){
		    scrolling = false;
		}
	    }
	    return true;
	case Event.MOUSE_DRAG:
	    if (mode == Event.SCROLL_ABSOLUTE)
		notifyValue((e.y - (mv + w)) * (max - min + vis) / (h - 2 * w) + min);
	    else if (e.y < v1 && e.y > w2 && v1 > 0) {
		mode = Event.SCROLL_PAGE_UP;
		scroll();
	    } else if (e.y > v1 + v2 && e.y < h - w2 && v1 > 0) {
		mode = Event.SCROLL_PAGE_DOWN;
		scroll();
	    }
	    return true;

	case Event.MOUSE_DOWN:

	    // v1 > 0 means the slider is shown; otherwise only arrow zones are tested.
	    if (v1 > 0) {
		if (e.y < v1 && e.y > w2) {
		    mode = Event.SCROLL_PAGE_UP;
		    startScrolling();
		} else if (e.y > v1 + v2 && e.y < h - w2) {
		    mode = Event.SCROLL_PAGE_DOWN;
		    startScrolling();
		} else if (e.y < w2) {
		    mode = Event.SCROLL_LINE_UP;
		    startScrolling();
		} else if (e.y > h - w2) {
		    mode = Event.SCROLL_LINE_DOWN;
		    startScrolling();
		} else {
		    mode = Event.SCROLL_ABSOLUTE;
		    mv = e.y - v1;
		}
	    } else {
		if (e.y < w2) {
		    mode = Event.SCROLL_LINE_UP;
		    startScrolling();
		} else if (e.y > w2) {
		    mode = Event.SCROLL_LINE_DOWN;
		    startScrolling();
		} else {
		    // This branch is reached only when e.y equals w2.
		    mode = Event.SCROLL_ABSOLUTE;
		    mv = e.y - v1;
		}
	    }
	    return true;
	case Event.MOUSE_UP:
	    // Clearing the flag under the lock stops repeated scrolling from any press.
	    synchronized (SCROLL_LOCK){
		scrolling = false;
	    }
	    return true;
	}
	return false;
    }
}
