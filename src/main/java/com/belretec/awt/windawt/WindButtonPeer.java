/*
 * Draws a button itself as a raised or sunken box with a centered label, and turns native mouse
 * and key events into AWT focus, key and action events posted through WindToolkit. The down flag
 * holds the pressed look and hasFocus the focus rectangle; handleWindowEvent changes both and
 * paintComponent reads them. An action fires on mouse release after a press that was not dragged
 * off, or on release of Enter, Return or space.
 */
package com.belretec.awt.windawt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.peer.ButtonPeer;

class WindButtonPeer extends WindComponentPeer implements ButtonPeer
{
    boolean down;
    boolean hasFocus;

    WindButtonPeer(Button target)
    {
	// The native window is created under the parent's peer when that is a WindComponentPeer, and
	// otherwise under the peer of the native container.
	Container parentTarget = target.getParent();
	if(WindToolkit.getPeer(parentTarget) instanceof WindComponentPeer)
	{
	    winCreate((WindComponentPeer) WindToolkit.getPeer(parentTarget));
	}
	else
	{
	    winCreate((WindComponentPeer) WindToolkit.getPeer(WindToolkit.getNativeContainer(target)));
	}
	init(target);
    }

    public Dimension getMinimumSize()
    {
	Button b = (Button)target;
	Font f = b.getFont();
	FontMetrics fm = getFontMetrics(f);
	// Adds six pixels of padding vertically and eight horizontally: a 40-pixel label with ascent
	// 12 and descent 3 gives 48 by 21.
	int h = fm.getMaxAscent() + fm.getMaxDescent() + 6;
	return new Dimension(fm.stringWidth(b.getLabel()) + 8, h);
    }

    public void setLabel(String label)
    {
	repaint();
    }

    public void paintComponent(Graphics g)
    {
	Button b = (Button) target;
	Color colors[] = getGUIcolors();
	g.setColor(down ? colors[SHADOW_COLOR] : colors[BACKGROUND_COLOR]);
	g.fillRect(1, 1, width - 2, height - 2);
	g.setColor(colors[BACKGROUND_COLOR]);
	draw3DRect(g, colors, 0, 0, width - 1, height - 1, !down);
	g.setColor(colors[FOREGROUND_COLOR]);
	g.setFont(b.getFont());
	if (hasFocus)
	{
	    g.drawRect(2, 2, width - 4, height - 4);
	}
	FontMetrics fm = g.getFontMetrics();
	String s = b.getLabel();
	// Centers the label. The baseline sits at (height + ascent - descent) / 2, so a height of 21
	// with ascent 12 and descent 3 gives 15.
	g.drawString(s, (width - fm.stringWidth(s)) / 2, (height + fm.getMaxAscent() - fm.getMaxDescent()) / 2);
    }

    public boolean handleWindowEvent(Event evt)
    {
	boolean postEvent = false;
	// A disabled button still passes Tab on for focus traversal and clears the pressed look on
	// mouse up or key release, then declines the event. Only LOST_FOCUS goes on to the switch.
	if (!isEnabled())
	{
	    if (evt.id == Event.KEY_PRESS && evt.key == Event.TAB)
	    {
		down = false;
		WindToolkit.convertAndPostEvent(evt);
		return false;
	    }
	    else if (evt.id == Event.MOUSE_UP)
	    {
		down = false;
		repaint();
		return false;
	    }
	    else if (evt.id == Event.KEY_RELEASE)
	    {
		if (evt.key == '\n' || evt.key == '\r' || evt.key == ' ')
		{
		    down = false;
		    repaint();
		}
		return false;
	    }
	    else if (evt.id != Event.LOST_FOCUS)
	    {
		return false;
	    }
	}
	switch (evt.id)
	{
	case Event.GOT_FOCUS:
	    WindToolkit.postEvent(new FocusEvent(target, evt.id));
	    hasFocus = true;
	    repaint();
	    break;
	case Event.LOST_FOCUS:
	    if (hasFocus)
	    {
		WindToolkit.postEvent(new FocusEvent(target, evt.id));
		hasFocus = false;
		down = false;
		repaint();
	    }
	    break;
	case Event.KEY_ACTION:
	case Event.KEY_ACTION_RELEASE:
	    WindToolkit.convertAndPostEvent(evt);
	    return false;
	case Event.KEY_PRESS:
	    WindToolkit.convertAndPostEvent(evt);
	    if (evt.key == '\n' || evt.key == '\r' || evt.key == ' ')
	    {
		down = true;
		repaint();
	    }
	    break;
	case Event.KEY_RELEASE:
	    WindToolkit.convertAndPostEvent(evt);
	    if (evt.key == '\n' || evt.key == '\r' || evt.key == ' ')
	    {
		down = false;
		repaint();
		postEvent = true;
	    }
	    break;
	case Event.MOUSE_DOWN:
	    if (!down)
	    {
		down = true;
		// When focus is requested, the repaint is left to the GOT_FOCUS case.
		if (!hasFocus && isEnabled())
		{
		    requestFocus();
		}
		else
		{
		    repaint();
		}
	    }
	    break;
	case Event.MOUSE_DRAG:
	    // Dragging off the button releases the pressed look, so a release outside fires no action;
	    // dragging back presses it again.
	    if (evt.x < 0 || evt.x > width || evt.y < 0 || evt.y > height)
	    {
		if (down)
		{
		    down = false;
		    repaint();
		}
	    }
	    else if (!down)
	    {
		down = true;
		repaint();
	    }
	    break;
	case Event.MOUSE_UP:
	    if (down)
	    {
		down = false;
		repaint();
		postEvent = true;
	    }
	    break;
	default:
	    return false;
	}
	if (postEvent)
	{
	    Button b = (Button) target;
	    // Event.ACTION_EVENT has the value 1001, the same as ActionEvent.ACTION_PERFORMED.
	    WindToolkit.postEvent(new ActionEvent(target, Event.ACTION_EVENT, b.getActionCommand()));
	}
	return true;
    }

    public boolean isFocusTraversable()
    {
	return true;
    }

    public void requestFocus()
    {
	requestFocus(this);
    }

    public Dimension minimumSize ()
    {
        return getMinimumSize();
    }
}
