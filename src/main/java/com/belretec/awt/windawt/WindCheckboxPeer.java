/*
 * Draws a checkbox itself: a square with a cross, or a circle with a dot when the Checkbox belongs
 * to a CheckboxGroup, followed by its label. The checked state is always read from the target
 * Checkbox, while down holds the pressed look and hasFocus the focus rectangle. A mouse release
 * after a press that was not dragged off, or the space key, flips the target's state and posts an
 * ItemEvent when the state actually changed.
 */
package com.belretec.awt.windawt;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.peer.CheckboxPeer;

public class WindCheckboxPeer extends WindComponentPeer implements CheckboxPeer
{
    /**
     * SIZE is the space reserved left of the label, BOX_SIZE the drawn box or oval, BORDER its inset
     * and FOCUS_SIZE the margin for the focus rectangle.
     */
    static final int SIZE = 19;
    static final int BORDER = 4;
    static final int BOX_SIZE = 11;
    static int FOCUS_SIZE = 1;

    boolean down;
    boolean hasFocus = false;

    public WindCheckboxPeer(Checkbox target)
    {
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
	String s = ((Checkbox)target).getLabel();
	if (s != null)
	{
	    FontMetrics fm = getFontMetrics(target.getFont());
	    // A 50-pixel label with ascent 12 and descent 3 gives 19 + 50 + 4 + 2 = 75 wide and max(12
	    // + 3 + 6 + 2, 19 + 2) = 23 high. Without a label, the box alone needs 21 by 21.
	    return new Dimension(SIZE + fm.stringWidth(s) + BORDER + 2 * FOCUS_SIZE, Math.max(fm.getAscent() + fm.getMaxDescent() + 6 + 2 * FOCUS_SIZE, SIZE + 2 * FOCUS_SIZE));
	}
	else
	{
	    return new Dimension(SIZE + 2 * FOCUS_SIZE, SIZE + 2 * FOCUS_SIZE);
	}
    }

    public void paintComponent(Graphics g)
    {
	int left = BORDER + FOCUS_SIZE;
	// Centers the box vertically: at height 23, top is (23 - 19) / 2 + 4 + 1 = 7, and left is 5.
	int top = (height - SIZE) / 2 + BORDER + FOCUS_SIZE;
	Color colors[] = getGUIcolors();
	Checkbox checkbox = (Checkbox) target;
	g.setColor(colors[BACKGROUND_COLOR]);
	g.fillRect(0, 0, width, height);
	if (hasFocus)
	{
	    g.setColor(colors[FOREGROUND_COLOR]);
	    g.drawRect(0, 0, width - 1, height - 1);
	}
	// A pressed or checked box is filled with the shadow color and drawn sunken.
	g.setColor((down || checkbox.getState()) ? colors[SHADOW_COLOR] : colors[BACKGROUND_COLOR]);
	if (checkbox.getCheckboxGroup() !=  null)
	{

            g.fillOval(left, top, BOX_SIZE, BOX_SIZE);
	    draw3DOval(g, colors, left, top, BOX_SIZE, BOX_SIZE, !down && !checkbox.getState());
	    if (checkbox.getState())
	    {
		g.setColor(colors[FOREGROUND_COLOR]);
		g.fillOval(left + 3, top + 3, 5, 5);
	    }
	}
	else
	{
            g.fillRect(left, top, BOX_SIZE, BOX_SIZE);
	    draw3DRect(g, colors, left, top, BOX_SIZE, BOX_SIZE, !down && !checkbox.getState());
	    if (checkbox.getState())
	    {
		g.setColor(colors[FOREGROUND_COLOR]);
		g.drawLine(left + 1, top + 1, left + BOX_SIZE - 1, top + BOX_SIZE - 1);
		g.drawLine(left + 1, top + BOX_SIZE - 1, left + BOX_SIZE - 1, top + 1);
	    }
	}
	g.setColor(colors[FOREGROUND_COLOR]);
	String s = checkbox.getLabel();
	if (s != null)
	{
	    g.setFont(checkbox.getFont());
	    FontMetrics fm = g.getFontMetrics();
	    // The label starts at SIZE, past the box, with its baseline at (height + ascent - descent)
	    // / 2.
	    g.drawString(s, SIZE, (height + fm.getMaxAscent() - fm.getMaxDescent()) / 2);
	}
	// The target's own paint runs last, so it draws over the peer's rendering.
	target.paint(g);
    }

    public boolean handleWindowEvent(Event evt)
    {
	// When the box is disabled, Tab is still passed on for focus traversal, and every event except
	// LOST_FOCUS is declined so that focus can still leave.
	if (!target.isEnabled())
	{
	    if (evt.id == Event.KEY_PRESS && evt.key == Event.TAB)
	    {
		WindToolkit.convertAndPostEvent(evt);
	    }
	    if (evt.id != Event.LOST_FOCUS)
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
		repaint();
	    }
	    break;
	case Event.MOUSE_DOWN:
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
	    break;
	case Event.MOUSE_DRAG:
	    // Dragging off the box clears down, so a release there toggles nothing; dragging back sets
	    // it again.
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
	case Event.KEY_RELEASE:
	case Event.KEY_ACTION:
	case Event.KEY_ACTION_RELEASE:
	    WindToolkit.convertAndPostEvent(evt);
	    return false;
	case Event.KEY_PRESS:
	    WindToolkit.convertAndPostEvent(evt);
	    // Space toggles the state and consumes the key; any other key is declined after being
	    // forwarded.
	    if (evt.key == ' ')
	    {
		Checkbox checkbox = (Checkbox)target;
		boolean newValue = !checkbox.getState();
		checkbox.setState(newValue);
		// A selected group member stays selected, and then nothing changed.
		if (checkbox.getState() == newValue)
		    WindToolkit.postEvent(new ItemEvent(checkbox, ItemEvent.ITEM_STATE_CHANGED, checkbox.getLabel(), newValue ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		return true;
	    }
	    return false;
	case Event.MOUSE_UP:
	    // Toggles only if the press was not dragged off; down is cleared before setState, so the
	    // box is drawn unpressed afterwards.
	    if (down)
	    {
		Checkbox checkbox = (Checkbox) target;
		boolean newValue = !checkbox.getState();
		down = false;
		checkbox.setState(newValue);
		// A selected group member stays selected, and then nothing changed.
		if (checkbox.getState() == newValue)
		    WindToolkit.postEvent(new ItemEvent(checkbox, ItemEvent.ITEM_STATE_CHANGED, checkbox.getLabel(), newValue ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	    }
	    break;
	default:
	    return false;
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

    public void setLabel(String label)
    {
	repaint();
    }

    public void setState(boolean state)
    {
	// A disabled box keeps its pressed look; an enabled one loses it before the repaint.
	if (isEnabled())
	{
	    down = false;
	}
	repaint();
    }

    public void setCheckboxGroup(CheckboxGroup group)
    {
	repaint();
    }

    public Dimension minimumSize()
    {
        return getMinimumSize();
    }
}
