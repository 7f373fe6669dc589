/*
 * Adds an optional vertical and horizontal scrollbar to the shared text editing peer and keeps
 * them in step with the text. Each paint recomputes the bars' ranges from the rows, the box size
 * and the current scroll position. A bar's value change comes back through notifyValue as a new
 * top row or horizontal offset. A press in a bar strip makes that bar active until the release.
 * Keys from the scratch pad are applied directly; other events, and all events while disabled, go
 * to the superclass.
 */
package com.belretec.awt.windawt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.TextArea;
import java.awt.peer.TextAreaPeer;

/**
 * Peer for java.awt.TextArea: several rows, with the scrollbars the target's scrollbar policy
 * asks for, drawn and driven as in WindListPeer. The vertical scrollbar counts rows, the
 * horizontal one pixels.
 */
class WindTextAreaPeer extends WindTextComponentPeer implements TextAreaPeer, WindScrollbarClient {

    static final int SCROLLBAR = WindListPeer.SCROLLBAR;

    /**
     * Null when the scrollbar policy leaves that bar out; code below checks for null before use.
     */
    WindVerticalScrollbar vsb;
    WindHorizontalScrollbar hsb;
    /**
     * The scrollbar that got the last press, which gets the drags and the release; or null.
     */
    WindVerticalScrollbar active;

    WindTextAreaPeer(TextArea target) {
        super(target);
        int policy = target.getScrollbarVisibility();
        if (policy == TextArea.SCROLLBARS_BOTH || policy == TextArea.SCROLLBARS_VERTICAL_ONLY) {
            vsb = new WindVerticalScrollbar();
            vsb.client = this;
            // One line step scrolls one row; the horizontal step is set on each paint from the
            // font.
            vsb.line = 1;
        }
        if (policy == TextArea.SCROLLBARS_BOTH || policy == TextArea.SCROLLBARS_HORIZONTAL_ONLY) {
            hsb = new WindHorizontalScrollbar();
            hsb.client = this;
        }
    }

    /**
     * Width left for text once the vertical bar's strip is taken; boxHeight does the same for the
     * horizontal bar.
     */
    int boxWidth() {
        return vsb == null ? width : width - SCROLLBAR;
    }

    int boxHeight() {
        return hsb == null ? height : height - SCROLLBAR;
    }

    void enter() {
        type("\n");
    }

    /**
     * Width in pixels of the longest row.
     */
    int widest() {
        // rows holds each row's start offset in text; an empty rows array gives 0.
        FontMetrics fm = metrics();
        int w = 0;
        for (int i = 0; i < rows.length; i++) {
            w = Math.max(w, fm.stringWidth(text.substring(rows[i], rowEnd(i))));
        }
        return w;
    }

    public synchronized void paintComponent(Graphics g) {
        super.paintComponent(g);
        Color c[] = getGUIcolors();
        if (vsb != null) {
            // Ranges follow the text on every paint: with 12 rows and 5 visible, max is 7, and a
            // topRow of 9 is shown as 7.
            vsb.vis = vsb.page = visibleRows();
            vsb.max = Math.max(rows.length - vsb.vis, 0);
            vsb.val = Math.min(topRow, vsb.max);
            // Drawn 2 pixels narrower than its strip at the right edge, and only as tall as the
            // text box, so it stops above the horizontal bar.
            paintScrollbar(g, c, vsb, width - (SCROLLBAR - 2), 0, SCROLLBAR - 2, boxHeight());
        }
        if (hsb != null) {
            hsb.vis = hsb.page = boxWidth() - TEXT_XPAD;
            hsb.line = metrics().charWidth('0');
            // In pixels: a widest row of 300 in a 180 pixel view gives max 120.
            hsb.max = Math.max(widest() - hsb.vis, 0);
            hsb.val = Math.min(xOffset, hsb.max);
            paintScrollbar(g, c, hsb, 0, height - (SCROLLBAR - 2), boxWidth(), SCROLLBAR - 2);
        }
    }

    void paintScrollbar(Graphics g, Color[] c, WindVerticalScrollbar sb, int x, int y, int w, int h) {
        // The copy takes the translation, so g's origin is unchanged for the caller; the finally
        // block disposes it even if painting throws.
        Graphics r = g.create();
        try {
            r.translate(x, y);
            sb.paint(r, c, w, h);
        } finally {
            r.dispose();
        }
    }

    /**
     * Only the coordinate along the bar matters to it, so the event goes unchanged.
     */
    boolean scrollbarEvent(Event evt) {
        // Requires active to be set: anything other than vsb is taken as hsb.
        if (active == vsb) {
            return vsb.handleWindowEvent(evt, SCROLLBAR - 2, boxHeight());
        }
        return hsb.handleWindowEvent(evt, boxWidth(), SCROLLBAR - 2);
    }

    public synchronized void notifyValue(Object caller, int type, int value) {
        // The caller's identity picks the axis: rows for vsb, pixels for hsb.
        if (caller == vsb) {
            topRow = value;
        } else {
            xOffset = value;
        }
        refresh();
    }

    /**
     * Also applies the keys the virtual keyboard's scratch pad hands over: KEY_ACTION with an
     * Event action key, KEY_PRESS with a character or, below space, a key code.
     */
    public boolean handleWindowEvent(Event evt) {
        // Scratch pad keys are always consumed, even when the area is disabled.
        if (evt.target instanceof WindScratchPadPeer) {
            if (evt.id == Event.KEY_ACTION) {
                key(WindToolkit.mapActionKey(evt.key), evt.modifiers);
            } else if (evt.id == Event.KEY_PRESS) {
                if (evt.key < ' ' || evt.key == WindKeyMapper.UNICODE_DELETE) {
                    key(evt.key, evt.modifiers);
                } else {
                    type(String.valueOf((char) evt.key));
                }
            }
            return true;
        }
        if (isEnabled()) {
            switch (evt.id) {
                case Event.MOUSE_DOWN:
                    // The vertical strip is tested first, so a press in the corner where both
                    // strips meet goes to vsb.
                    active = vsb != null && evt.x >= boxWidth() ? vsb
                           : hsb != null && evt.y >= boxHeight() ? hsb : null;
                    if (active != null) {
                        return scrollbarEvent(evt);
                    }
                    break;
                case Event.MOUSE_DRAG:
                    if (active != null) {
                        return scrollbarEvent(evt);
                    }
                    break;
                case Event.MOUSE_UP:
                    if (active != null) {
                        scrollbarEvent(evt);
                        // Cleared so that later drags without a press in a strip reach the
                        // superclass.
                        active = null;
                        return true;
                    }
                    break;
            }
        }
        return super.handleWindowEvent(evt);
    }

    // TextAreaPeer

    public synchronized void insert(String str, int pos) {
        replaceRange(str, pos, pos);
    }

    public synchronized void replaceRange(String str, int start, int end) {
        // replace takes the range before the text, the reverse of this method's argument order.
        replace(start, end, str);
        moveCaret(caret, true);
    }

    public Dimension getMinimumSize() {
        TextArea t = (TextArea) target;
        return minimumSize(t.getRows(), t.getColumns());
    }

    public Dimension getPreferredSize(int rows, int columns) {
        return preferredSize(rows, columns);
    }

    public Dimension getMinimumSize(int rows, int columns) {
        return minimumSize(rows, columns);
    }

    public Dimension preferredSize(int rows, int columns) {
        // The preferred size equals the minimum: the text size plus one SCROLLBAR for each bar
        // present.
        return minimumSize(rows, columns);
    }

    public Dimension minimumSize(int rows, int columns) {
        Dimension d = textSize(rows, columns);
        if (vsb != null) {
            d.width += SCROLLBAR;
        }
        if (hsb != null) {
            d.height += SCROLLBAR;
        }
        return d;
    }
}
