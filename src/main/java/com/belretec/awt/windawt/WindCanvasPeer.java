/*
 * Peer for a Canvas that fills itself with the target's background and forwards native input to
 * the target as AWT events through WindToolkit. Key events are converted and posted; mouse motion,
 * enter and exit become MouseEvents; and focus changes become FocusEvents. Mouse down asks for
 * focus first. Mouse down and up are the only cases that leave the switch, and they are then
 * posted with a popup flag.
 */
package com.belretec.awt.windawt;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.peer.CanvasPeer;

class WindCanvasPeer extends WindComponentPeer implements CanvasPeer
{
    /**
     * Creates no window and sets no target, which is why painting and update check target for
     * null.
     */
    WindCanvasPeer() {}

   WindCanvasPeer(Canvas target)
    {
        Container parentTarget = target.getParent();

        if (WindToolkit.getPeer(parentTarget) instanceof WindComponentPeer)
        {
            winCreate((WindComponentPeer) WindToolkit.getPeer(parentTarget));
        }
        else
        {
            winCreate((WindComponentPeer) WindToolkit.getPeer(WindToolkit.getNativeContainer(target)));
        }
        init(target);
    }

    void paintComponent(Graphics g)
    {
        if (target != null)
        {
            g.setColor(target.getBackground());
        }
        g.fillRect(0, 0, width, height);
    }

    /**
     * Hands update to the Canvas itself instead of painting here.
     */
    public void update(Graphics g)
    {
        if (target != null)
        {
            target.update(g);
        }
    }

    public boolean handleWindowEvent(Event evt)
    {
        boolean popupTrigger = false;

        switch (evt.id) {
            case  Event.KEY_PRESS  :            // Pressed key
            case  Event.KEY_RELEASE :           // Released key
            case  Event.KEY_ACTION  :           // The key was pressed
            case  Event.KEY_ACTION_RELEASE :    // The key was released
		WindToolkit.convertAndPostEvent(evt);
                return true;
	  case  Event.MOUSE_DOWN  :          // Mouse down (any button down)
                            if(!hasFocus())
                                requestFocus();
                    break;
	  case  Event.MOUSE_UP    :          // Mouse up (any button)
                    break;
	  case  Event.MOUSE_MOVE  :          // Mouse move
	  case  Event.MOUSE_ENTER :          // Mouse enter
	  case  Event.MOUSE_EXIT  :          // Mouse exit
            case  Event.MOUSE_DRAG  :           // Mouse drag
		evt.target = target;
		WindToolkit.postEvent(new MouseEvent( (Component)evt.target, evt.id, evt.when, evt.modifiers, evt.x, evt.y, evt.clickCount, false));
		return true;
            case    Event.GOT_FOCUS  :                      // have focus
            case Event.LOST_FOCUS: // lost the focus
		evt.target = target;
		if (evt.target != null)
		{
		    WindToolkit.postEvent(new FocusEvent((Component) evt.target, evt.id));
		}
		return true;
                default:
		// Any other event id is also posted as a MouseEvent and then passed to targetEvent.
		evt.target = target;
		WindToolkit.postEvent(new MouseEvent((Component) evt.target, evt.id, evt.when, evt.modifiers, evt.x, evt.y, evt.clickCount, false));
		targetEvent(evt);
		return true;
        }

        // mouse down and up: key 1 marks the popup trigger
        evt.target = target;
        if(evt.key == 1) { popupTrigger = true; }
        WindToolkit.postEvent(new MouseEvent( (Component)evt.target, evt.id, evt.when, evt.modifiers, evt.x, evt.y, evt.clickCount, popupTrigger));

        return true;
    }

    public void requestFocus()
    {
        requestFocus(this);
    }

    /**
     * Accepts whatever configuration is offered, unchanged.
     */
    public GraphicsConfiguration getAppropriateGraphicsConfiguration(GraphicsConfiguration gc) {
        return gc;
    }
}
