package com.belretec.awt.windawt;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.peer.ComponentPeer;
import java.io.Serializable;
import java.util.Collections;

import sun.awt.FocusManagement;

 /**
  * Tab traversal inside focusRoot, depth first in child order, wrapping around at either end.
  */
 public class WindTabFocusManager implements FocusManagement, Serializable {
            Container                 focusRoot;
            Component                 focusOwner;

    static final long serialVersionUID = 2491878825643557906L;

	/** Whether the last Tab pressed was used. */
	static boolean tabUsed;

	/**
	 * Hands a Tab key event from the focus owner to a manager for its window; true if it was used.
	 * The host's own traversal keys are switched off in that window. A typed Tab carries no key
	 * code here, so it is used as the pressed Tab of its stroke was.
	 */
	static boolean dispatchTab(KeyEvent ke) {
		if (ke.getID() == KeyEvent.KEY_TYPED && ke.getKeyChar() == '\t') return tabUsed;
		if (ke.getKeyCode() != KeyEvent.VK_TAB) return false;
		Component comp = (Component) ke.getSource();
		Window w = sun.awt.SunToolkit.getContainingWindow(comp);
		w.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		w.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		WindTabFocusManager m = new WindTabFocusManager(w);
		m.setFocusOwner(comp);
		boolean used = m.handleKeyEvent(ke);
		if (ke.getID() == KeyEvent.KEY_PRESSED) tabUsed = used;
		return used;
	}

	public WindTabFocusManager (Container root ) {
		focusRoot = root;
	}

	/**
	 * Retries the last owner without requiring traversability, then the next component, and falls
	 * back to focusRoot itself.
	 */
	private void    activateFocus() {
	    boolean		done = false;
		if(focusOwner  != null)	{
			done = assignFocus(focusOwner, false);
			if(!done) {
				 done = focusNext(focusOwner);
			}
		}
		else {
			done = focusForward(focusRoot);
		}
		if (!done) focusRoot.requestFocus();
	}

	public synchronized void setFocusOwner(Component comp)	{ focusOwner = comp; }

	public Component getFocusOwner()  { return focusOwner; }

	boolean focusNext() {
		return focusNext(focusOwner);
	}
	public boolean focusNext(Component comp)  {
		// Holding the tree lock keeps the hierarchy from changing during the walk.
		synchronized (focusRoot.getTreeLock()) {
			Component top = focusRoot;
			if (comp != null && comp.getParent() != null) {
			   top = comp;
			   // Climbs from comp, trying later siblings of each ancestor and their descendants.
			   // It stops at focusRoot or a parentless container, then wraps to the first
			   // focusable component.
			   do {
				boolean	found = false;
				Container cont = top.getParent();
				for (int i = 0; i < cont.getComponentCount(); i++) {
					Component child = cont.getComponent(i);
					if (found) {
						if(assignFocus(child)) {
							return true;
						}
						if (child instanceof Container && child.isVisible() && child.isEnabled()) {
							if(focusForward((Container)child)) {
								return true;
							}
						}
					}
					else if (child == top)
						found = true;
				}
				top = cont;
			   } while ( top != focusRoot && top.getParent() != null);
			}
			// We reached the end of the page, start from the very beginning.
			if(focusForward(focusRoot))	{
				return true;
			}
			return false;
		}
	}

	boolean focusPrevious() {
		return focusPrevious(focusOwner);
	}
	/**
	 * Advances focus to the component that comes before the given
	 * component in traversal cycle.
	 *
	 * @param comp the component that is at the "center"
	 * @return <code>true</code> if it succeeds
	 */
	boolean focusPrevious(Component comp) {
		synchronized (focusRoot.getTreeLock()) {
			Component top = focusRoot;
			if (comp != null && comp.getParent() != null) {
			   top = comp;
			   do {
				boolean found = false;
				Container cont = top.getParent();
				for (int i = cont.getComponentCount() - 1; i >= 0; i--) {
					Component child = cont.getComponent(i);
					if (found) {
						if (assignFocus(child)) {
							return true;
						}
						if (child instanceof Container && child.isVisible() && child.isEnabled()) {
							if(focusBackward((Container)child)) {
								return true;
							}
						}
					}
					else if (child == top)
						found = true;

				}
				top = cont;
				} while (top != focusRoot && top.getParent() != null);
			}

			/* We reached the end of the page, start from the very end. */
			if (focusBackward(focusRoot)) {
				return true;
			}
			return false;
		}
	}
	public boolean  handleKeyEvent(KeyEvent ke) {
		if(ke.getKeyCode() != KeyEvent.VK_TAB) return false;
		int type = ke.getID();
		// Only KEY_PRESSED moves focus; Tab releases and typed Tabs are consumed.
		if(type == KeyEvent.KEY_RELEASED ||type == KeyEvent.KEY_TYPED)	return true;
		if ( ke.getSource() instanceof TextArea || ke.getSource() instanceof TextField) {
			// In text components a plain Tab is left to the component, Ctrl+Tab moves forward and
			// Shift+Tab moves back.
			if(ke.getModifiers() == 0 ) return false;
			if (ke.isControlDown())  return focusNext();
		}
		if (ke.isShiftDown() ) return focusPrevious();
		return focusNext();
	}
    protected boolean assignFocus(Component comp) {
		return assignFocus(comp, true);
    }

    protected synchronized boolean canTakeFocus(Component comp, boolean actionKey)  {
		// With actionKey the component and its peer must also be focus traversable; otherwise
		// being visible and enabled is enough.
		ComponentPeer peer = WindToolkit.getPeer(comp);
		return (comp.isVisible() && comp.isEnabled() && ( !actionKey || comp.isFocusTraversable() && peer != null && peer.isFocusable()));
    }

    protected synchronized boolean assignFocus(Component comp, boolean actionKey)   {

		if(canTakeFocus(comp, actionKey))	{
	  		comp.requestFocus();
	  		return true;
		}
		return false;
    }

    private synchronized boolean focusForward(Container base)  {
	    for(int i = 0; i < base.getComponentCount(); i++)   {
			Component child = base.getComponent(i);
			if(assignFocus(child))	return true;
			// Only visible, enabled containers are searched, so hidden or disabled subtrees are
			// skipped.
			if(child instanceof Container && child.isVisible() && child.isEnabled())	{
				if(focusForward((Container)child))	return true;
			}
	    }
	    return false;
    }
    private synchronized boolean focusBackward(Container base)  {
	    for(int i = base.getComponentCount() - 1; i >= 0; i--)  {
			Component child = base.getComponent(i);
			if(assignFocus(child))	return true;
			if(child instanceof Container && child.isVisible() && child.isEnabled()) {
		    	if(focusBackward((Container)child)) return true;
			}
	    }
	    return false;
    }
}
