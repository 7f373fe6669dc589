package com.belretec.awt.windawt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.peer.PanelPeer;

class WindPanelPeer extends WindCanvasPeer implements PanelPeer
{
    WindPanelPeer() {
    }

    WindPanelPeer(Component target) {
        // A parent without a native peer cannot host this window, so the nearest native container
        // is used instead.
        if (WindToolkit.getPeer(target.getParent()) instanceof WindComponentPeer)
            winCreate((WindComponentPeer)WindToolkit.getPeer(target.getParent()));
        else
            winCreate((WindComponentPeer)WindToolkit.getPeer(WindToolkit.getNativeContainer(target)));
        init(target);
    }

    /*
     * Not yet implemented
     */
    public Insets getInsets() {
        // The panel has no insets; insets() returns this too.
        return new Insets(0, 0, 0, 0);
    }

    public void print(Graphics g) {
        super.print(g);
        ((Container)target).printComponents(g);
    }

    /*
     * Purpose: 	Because this is transparent and does not impact how things
     *           	look, repainting is automatically handled by the children
     * 				components so do not allocate a PaintEvent.
     */
    public boolean handleWindowEvent(Event e)
    {
        boolean popupTrigger = false;

        switch (e.id) {
            case Event.KEY_PRESS:
            case Event.KEY_RELEASE:
            case Event.KEY_ACTION:
            case Event.KEY_ACTION_RELEASE:
                // Key events are converted and posted here, so they go no further.
                WindToolkit.convertAndPostEvent(e);
                return true;

            case Event.MOUSE_DOWN:
                // A press takes focus before the mouse event is posted below.
                if (!hasFocus()) {
                    requestFocus();
                }
                break;
            case Event.MOUSE_UP:
                break;
            case Event.MOUSE_MOVE:
                //... fall through ...
            case Event.MOUSE_ENTER:
                //... fall through ...
            case Event.MOUSE_EXIT:
                //... fall through ...
            case Event.MOUSE_DRAG:
                // Motion, enter and exit events are posted against the panel with popupTrigger
                // always false.
                e.target = target;
                WindToolkit.postEvent (new MouseEvent ((Component) e.target, e.id, e.when, e.modifiers, e.x, e.y, e.clickCount, false));
                    return true;

            case Event.GOT_FOCUS:
                //... fall through ...
            case Event.LOST_FOCUS:
                e.target = target;
                if (e.target != null) {
                    WindToolkit.postEvent (new FocusEvent((Component)e.target, e.id));
                }
                return true;


            // Any other event id is also posted as a MouseEvent that is never a popup trigger.
            default:
                e.target = target;
                WindToolkit.postEvent (new MouseEvent ((Component) e.target, e.id, e.when, e.modifiers, e.x, e.y, e.clickCount, false));
                return true;
        }

        // Only MOUSE_DOWN and MOUSE_UP reach here; a key value of 1 marks the event as a popup
        // trigger.
        e.target = target;

        //Java stuff to notify of a popup menu trigger
        if (e.key == 1)
            popupTrigger = true;
        WindToolkit.postEvent (new MouseEvent ((Component) e.target, e.id, e.when, e.modifiers, e.x, e.y, e.clickCount, popupTrigger));
        return true;

    }

    /*
     * Purpose: 	Scrolling should be initiated by child components not the panel.
     *				this is because it will be request to scroll when
     *          	it is already obscured by the child so the child direct the
     *          	scrolling
     */
    public void scroll(int x, int y)
    {
    }

    /*
     * documentation inherited
     */
    public Insets	insets() {
        return getInsets();
    }
}
