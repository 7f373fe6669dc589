/*
 * Draws and handles events as a vertical scrollbar turned on its side, by swapping x and y in
 * every drawing call, in the paint size and in the event position.
 */
package com.belretec.awt.windawt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

class WindHorizontalScrollbar extends WindVerticalScrollbar
{

    void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
	g.drawLine(y1, x1, y2, x2);
    }

    void fillRect(Graphics g, int x, int y, int w, int h) {
	g.fillRect(y, x, h, w);
    }

    void fillPolygon(Graphics g, int[] xpoints, int[] ypoints, int npoints) {
	g.fillPolygon(ypoints, xpoints, npoints);
    }

    void paint(Graphics g, Color shades[], int width, int height) {
	super.paint(g, shades, height, width);
    }

    boolean handleWindowEvent(Event e, int w, int h) {
	int tmp = e.x;
	e.x = e.y;
	e.y = tmp;

	boolean rv = super.handleWindowEvent(e, h, w);

	// Swaps the event back, so the caller sees the coordinates it passed in.
	tmp = e.x;
	e.x = e.y;
	e.y = tmp;

	return rv;
    }

}
