package com.belretec.awt.windawt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Implements a horizontal or vertical separator used by UPrintDialog for grouping
 * controls in a visually pleasing manner.
 *
 */

class Separator extends Canvas {

    /**
     * Identifies a horizontal separator.
     */
    public static final int HORIZONTAL = 0;

    /**
     * Identifies a vertical separator.
     */
    public static final int VERTICAL = 1;

    int orientation;


    /**
     * Construct a vertical or horizontal separator of a given length.
     *
     * @param length the length of the separator not including the height
     * @param height the thickness of the separator
     * @param orientation HORIZONTAL or VERTICAL
     */
    public Separator(int length, int height, int orientation)
    {
	this.orientation = orientation;

	/*
	 * Set bounds for horizontal or vertical orientation.
	 */
	if (orientation == HORIZONTAL) {
	    // Length runs along the line and height across it, so vertical swaps the resize arguments.
	    resize(length, height);

	} else {
	    resize(height, length);
	}
    }


    /**
     * Paint the separator.
     *
     * @param g current graphics context
     */
    public void paint(Graphics g)
    {
	int x1, y1;
	int x2, y2;
	Rectangle b = bounds();
	Color bkgnd = getBackground();
	Color light = bkgnd.brighter();
	Color dark = bkgnd.darker();
	  
	/*
	 * The horizontal or vertical line is painted one pixle
	 * above or left of the rectangle to give it the appearance
	 * of a carved out line.
 	 */
	 
	if (orientation == HORIZONTAL) {
	    x1 = 0; x2 = b.width-1;
	    // Dark line just above the middle, light line one pixel below, e.g. height 4 puts them at
	    // y=1 and y=2.
	    y1 = y2 = b.height/2-1;

	} else {
	    // Same for vertical: dark line left of center, light line one pixel to its right.
	    x1 = x2 = b.width/2-1;
	    y1 = 0; y2 = b.height-1;
	}

	/*
	 * Draw dark line at top, below or to left
	 */
	g.setColor(dark);
	g.drawLine(x1, y1,  x2, y2);

	/*
	 * Draw lighter line at bottom or right. This gives a 3D
	 * effect to the line drawn in the foreground color.
	 */
	g.setColor(light);
	if (orientation == HORIZONTAL) {
	    g.drawLine(x1,y1+1,  x2,y2+1);

	} else {
	    g.drawLine(x1+1,y1,  x2+1,y2);

	}
    }
}
