/*
 * A label peer that paints itself: it fills the background, then draws the target's current text
 * with left, center or right alignment, centered vertically. Text and alignment changes only
 * repaint, since painting reads both from the target each time.
 */
package com.belretec.awt.windawt;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.peer.LabelPeer;

class WindLabelPeer extends WindComponentPeer implements LabelPeer
{
    WindLabelPeer(Label target) {
	// The native parent is the parent's peer when that is a WindComponentPeer, and otherwise the
	// peer of the nearest native container.
	Object c = WindToolkit.getPeer(target.getParent());
	if (c instanceof WindComponentPeer) {
	    winCreate((WindComponentPeer)c);
	} else {
	    winCreate((WindComponentPeer)
		      WindToolkit.getPeer(WindToolkit.getNativeContainer(target)));
	}
	init(target);
    }

    public Dimension getMinimumSize()
    {
	Label l = (Label) target;
	FontMetrics fm = getFontMetrics(l.getFont());
	int w;
	try
	{
	    // A NullPointerException from the width lookup, as for a null text, counts as a width of
	    // 0.
	    w = fm.stringWidth(l.getText());
	}
	catch (NullPointerException e)
	{
	    w = 0;
	}
	// Text 50 wide with ascent 12 and max descent 3 gives a minimum of 58 by 21.
	return new Dimension(w + 8, fm.getAscent() + fm.getMaxDescent() + 6);
    }

    public void paintComponent(Graphics g)
    {
	Label l = (Label) target;
	FontMetrics fm;

	// The background is filled before the null-text check, so a label without text is still
	// cleared.
	g.setColor(l.getBackground());
	g.fillRect(0, 0, width, height);
	g.setColor(l.getForeground());
	g.setFont(l.getFont());
	
	fm = g.getFontMetrics();
	String text = l.getText();
	if (text == null) {
	    return;
	}

	// The baseline (height + maxAscent - maxDescent)/2 centers the text vertically: height 21,
	// ascent 12 and descent 3 give 15; any other alignment value draws no text.
	switch (l.getAlignment()) {
	case Label.LEFT:
	    g.drawString(text, 2,
			 (height + fm.getMaxAscent() - fm.getMaxDescent())/2);
	    break;

	case Label.CENTER:
	    g.drawString(text, (width - fm.stringWidth(text))/2,
			 (height + fm.getMaxAscent() - fm.getMaxDescent())/2);
	    break;

	case Label.RIGHT:
	    g.drawString(text, width - (fm.stringWidth(text)+2),
			 (height + fm.getMaxAscent() - fm.getMaxDescent())/2);
	    break;
	}
    }

    public void setText(String text) {
	repaint();
    }

    public void setAlignment(int alignment) {
	repaint();
    }

    public Dimension minimumSize() {
	return getMinimumSize();
    }

}
