/*
 * Abstract top-level frame built on WindWindow. A static count of live frames tells
 * AWTAutoShutdown the toolkit is busy while any frame exists, and free once the last one is
 * disposed. The window layer reports focus, activation, iconify, close and bounds changes as
 * calls, and these become AWT events posted to the content window's target through WindToolkit.
 * Key events go to the stored focus window when its target is inside this frame, and to the
 * content window otherwise.
 */
package com.belretec.awt.windawt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import sun.awt.AWTAutoShutdown;

abstract class WindFrame extends WindWindow
{
    /**
     * focus is the window that receives key events and focus changes; requestFocus replaces it.
     */
    WindWindow menubar, focus, warning;
    boolean inreshape, resizable, selected, active;
    String title;

    // The VM stays up while a frame is there, as it does for the host's own toolkit.
    static int frames;

    WindFrame() {
	synchronized (WindFrame.class) {
	    // Only the step from zero frames to one reports busy; the class lock keeps the count
	    // consistent across threads.
	    if (frames++ == 0) AWTAutoShutdown.notifyToolkitThreadBusy();
	}
    }

    abstract Insets insets();
    abstract void setTitle(String title);
    abstract void setResizable(boolean resizable);
    abstract void setMenuBar(WindMenuBarPeer peer );
    abstract void setIconImage(Image image);
    void winCreate(WindWindow parent, int type) {
	// Frames are top-level only, so a parent is rejected with a RuntimeException.
	if (parent !=null ) throw new RuntimeException("Frames with parents are not allowed");
	else super.winCreate(parent, type);

    }

    void dispose() {
	if (menubar != null) {
	    menubar.winDispose();
	    menubar = null;
	}
	if (warning != null) {
	    warning.winDispose();
	    warning = null;
	}
	if (content != null) {
	    content.winDispose();
	    content = null;
	    // The decrement sits inside the content check, and content is set to null here, so a
	    // second dispose does not decrement again.
	    synchronized (WindFrame.class) {
		if (--frames == 0) AWTAutoShutdown.notifyToolkitThreadFree();
	    }
	}

	super.winDispose();
    }

    /**
     * Gives the target the new outer bounds after a move or resize on the screen and posts
     * COMPONENT_MOVED and COMPONENT_RESIZED.
     */
    void setTargetBounds(int x, int y, int width, int height) {
	if( content.target!=null ){
	    ((Component)content.target).setBounds(x, y, width, height);
	    // MOVED and RESIZED are both posted on every call, whether or not the position or size
	    // changed.
	    WindToolkit.postEvent(new ComponentEvent((Component)content.target,ComponentEvent.COMPONENT_MOVED));
	    WindToolkit.postEvent(new ComponentEvent((Component)content.target,ComponentEvent.COMPONENT_RESIZED));
	}
    }

    void handleQuitWindow() {
	if (content.target != null) {
	    WindToolkit.postEvent(new WindowEvent((Window)content.target, WindowEvent.WINDOW_CLOSING));
	}
    }

    public void handleIconify() {
	if (content.target != null) {
	    WindToolkit.postEvent(new WindowEvent((Window)content.target, WindowEvent.WINDOW_ICONIFIED));
	}
    }

    public void handleDeIconify() {
	if (content.target != null) {
	    WindToolkit.postEvent(new WindowEvent((Window)content.target, WindowEvent.WINDOW_DEICONIFIED));
	}
    }

    public void setCursor(int type) {
	winSetCursor(type);
    }

    public boolean isResizable() {
	return resizable;
    }

    /**
     * First drops a stale focus window so no event goes to a peer whose target is gone. While the
     * frame is selected, the old window gets LOST_FOCUS and the new one GOT_FOCUS at once;
     * otherwise only winFocus is called, and handleFocusIn later gives GOT_FOCUS to the stored
     * window.
     */
    void requestFocus(WindWindow w) {
	// Forget a focus window whose target has gone away
	if (focus != null) {
	    if (focus instanceof WindComponentPeer) {
	        if (((WindComponentPeer)focus).target == null)
	            focus = null;
	    }
	    else {
	        if (focus.content != null && focus.content.target == null)
	            focus = null;
	    }
	}

	if (focus != null && selected)
	    focus.handleFocusEvent(new Event(focus, Event.LOST_FOCUS, null));
	focus = w;
	if (focus != null) {
	    if (selected)
		focus.handleFocusEvent(new Event(focus, Event.GOT_FOCUS, null));
	    else
		winFocus();
	}
    }

    boolean hasFocus(WindWindow w)
    {
	return w == focus;
    }

    public void handleFocusIn() {
	selected = true;
	if (content != null) {
	    if (content.target != null) {
		active = true;
		WindToolkit.postEvent(
		    new WindowEvent((Window)content.target, WindowEvent.WINDOW_ACTIVATED)
		);
	    }
	}

	// Skip a focus window whose target has gone away
	if (title != null && focus != null) {
	    if (focus instanceof WindComponentPeer) {
	        if (((WindComponentPeer)focus).target == null)
		    return;
	    }
	    else {
	        if (focus.content != null && focus.content.target == null)
		    return;
	    }
	    // Runs only when title is set and the focus window's target still exists.
	    focus.handleFocusEvent(new Event(focus, Event.GOT_FOCUS, null));
	}
    }

    public void handleFocusOut() {
	// WINDOW_DEACTIVATED is posted only if the frame was selected, so repeated focus-out calls
	// post it only once.
	if (selected) {
	    if (content != null) {
	        if (content.target != null) {
		    WindToolkit.postEvent(
		        new WindowEvent((Window)content.target, WindowEvent.WINDOW_DEACTIVATED)
		    );
	        }
	    }
	}

	active = false;
	selected = false;

	// Skip a focus window whose target has gone away
	if (title != null && focus != null) {
	    if (focus instanceof WindComponentPeer) {
	        if (((WindComponentPeer)focus).target == null)
		    return;
	    }
	    else {
	        if (focus.content != null && focus.content.target == null)
		    return;
	    }
	    focus.handleFocusEvent(new Event(focus, Event.LOST_FOCUS, null));
	}
    }

  // find the enclosing scroll pane peer of a window
  WindScrollPanePeer locateScrollPane( WindWindow window ){
    // Walks up the parent chain and returns the nearest WindScrollPanePeer, or null if none is
    // found.
    if( window.parent!=null )
      if (window.parent instanceof WindScrollPanePeer)  {
	return (WindScrollPanePeer) window.parent;
      } else
	return locateScrollPane( window.parent );
    return null;
  }

    boolean handleWindowEvent(Event e) {
	// Returns true for every key and action-key event, whether handled or not, and false for all
	// other events.
	switch (e.id) 
	{
	case Event.KEY_PRESS:
	case Event.KEY_RELEASE:
	    if (focus != null && focus instanceof WindComponentPeer) {
	        Component focusTarget = ((WindComponentPeer)focus).target;
	        // By operator precedence this reads as: the target is non-null and inside the content,
	        // or the target is the content itself.
	        if (focusTarget != null &&
		    ((Container)(content.target)).isAncestorOf(focusTarget) ||
		    focusTarget == content.target)
		{
		    return focus.handleKeyEvent(e);
		}
	    }
	    // A TAB press that the focus window did not take moves focus back to the content window,
	    // and then the content handles the key.
	    if (e.key == Event.TAB && e.id == Event.KEY_PRESS) {
	        requestFocus(content);
	    }
	    content.handleKeyEvent(e);
	    return true;
	case Event.KEY_ACTION:
	case Event.KEY_ACTION_RELEASE:
	    if (focus != null && focus instanceof WindComponentPeer) {
	        Component focusTarget = ((WindComponentPeer)focus).target;

	        // For components other than text components, action keys also go to the enclosing
	        // scroll pane before the focus window handles them.
	        if (   !(focus instanceof WindTextAreaPeer) 
		       && !(focus instanceof WindTextFieldPeer)
		       && focusTarget != null
		       ) {
		    // action keys are passed to the enclosing scroll pane
		    // as well as to the component with the focus;
		    // text components handle them themselves
		    WindScrollPanePeer sp = locateScrollPane( focus );

		    if( sp != null )
		        sp.handleWindowEvent( e );
	        }

	        if (focusTarget != null &&
		    ((Container)(content.target)).isAncestorOf(focusTarget) ||
		    focusTarget == content.target)
		{
		    return focus.handleKeyEvent(e);
		}
	    }
	    content.handleKeyEvent(e);

	    return true;
	}

	return false;
    }
}
