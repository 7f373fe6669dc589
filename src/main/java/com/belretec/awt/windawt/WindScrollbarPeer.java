package com.belretec.awt.windawt;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.peer.ScrollbarPeer;

 /**
  * Peer for java.awt.Scrollbar: one scrollbar engine fills the whole window. A user change sets
  * the Scrollbar's value first, then posts the AdjustmentEvent, so listeners see it in getValue().
  */
 class WindScrollbarPeer extends WindComponentPeer
			implements ScrollbarPeer, WindScrollbarClient {
    public static final int	SCROLLBAR = 17;
    WindVerticalScrollbar	bar;

    WindScrollbarPeer(Scrollbar target) {
	Object c = WindToolkit.getPeer(target.getParent());
	if (c instanceof WindComponentPeer)
	    winCreate((WindComponentPeer)c);
	else
	    winCreate((WindComponentPeer)
		WindToolkit.getPeer(WindToolkit.getNativeContainer(target)));
	bar = (target.getOrientation() == Scrollbar.VERTICAL) ?
		new WindVerticalScrollbar() : new WindHorizontalScrollbar();
	bar.client = this;
	bar.line = target.getUnitIncrement();
	bar.page = target.getBlockIncrement();
	setValues(target.getValue(), target.getVisibleAmount(),
		target.getMinimum(), target.getMaximum());
	init(target);
    }

    /**
     * The engine's max is the largest value, so the visible amount is taken off the maximum. For
     * example, 0..100 with 10 visible gives the engine 0..90.
     */
    public void setValues(int value, int visible, int minimum, int maximum) {
	bar.val = value;
	bar.vis = visible;
	bar.min = minimum;
	bar.max = maximum - visible;
	repaint();
    }

    public void setLineIncrement(int l) {
	bar.line = l;
	repaint();
    }

    public void setPageIncrement(int l) {
	bar.page = l;
	repaint();
    }

    public void paintComponent(Graphics g) {
	bar.paint(g, getGUIcolors(), width, height);
    }

    public boolean handleWindowEvent(Event e) {
	switch (e.id) {
	  case Event.MOUSE_UP:
	    // Always reaches the engine, so a repeat started before a disable still ends.
	    return bar.handleWindowEvent(e, width, height);
	  case Event.MOUSE_DOWN:
	  case Event.MOUSE_DRAG:
	    return isEnabled() && bar.handleWindowEvent(e, width, height);
	  case Event.KEY_PRESS:
	  case Event.KEY_RELEASE:
	    WindToolkit.convertAndPostEvent(e);
	    return true;
	  case Event.KEY_ACTION:
	  case Event.KEY_ACTION_RELEASE:
	    WindToolkit.convertAndPostEvent(e);
	    return isEnabled() && bar.handleWindowEvent(e, width, height);
	}
	return false;
    }

    /**
     * Called by the engine (on the input or the repeater thread) with a clamped new value; type is
     * the engine's mode, Event.SCROLL_LINE_UP .. SCROLL_ABSOLUTE.
     */
    public void notifyValue(Object obj, int type, int value) {
	int adj;
	switch (type) {
	  case Event.SCROLL_LINE_UP:	adj = AdjustmentEvent.UNIT_DECREMENT; break;
	  case Event.SCROLL_LINE_DOWN:	adj = AdjustmentEvent.UNIT_INCREMENT; break;
	  case Event.SCROLL_PAGE_UP:	adj = AdjustmentEvent.BLOCK_DECREMENT; break;
	  case Event.SCROLL_PAGE_DOWN:	adj = AdjustmentEvent.BLOCK_INCREMENT; break;
	  default:			adj = AdjustmentEvent.TRACK;
	}
	Scrollbar sb = (Scrollbar) target;
	sb.setValue(value);
	WindToolkit.postEvent(new AdjustmentEvent(sb,
		AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, adj, sb.getValue()));
    }

    /**
     * Room for both arrows and a slider: 17 across, 51 along the bar (100 preferred).
     */
    public Dimension getMinimumSize() {
	return size(3 * SCROLLBAR);
    }

    public Dimension getPreferredSize() {
	return size(100);
    }

    Dimension size(int length) {
	if (((Scrollbar) target).getOrientation() == Scrollbar.VERTICAL)
	    return new Dimension(SCROLLBAR, length);
	return new Dimension(length, SCROLLBAR);
    }
}
