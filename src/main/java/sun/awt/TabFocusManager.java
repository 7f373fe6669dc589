package sun.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.io.Serializable;

public class TabFocusManager implements FocusManagement, Serializable {
    Container focusRoot;
    Component focusOwner;

    static final long serialVersionUID = 2491878825643557906L;

    public TabFocusManager(Container focusRoot) {
        this.focusRoot = focusRoot;
    }

    private void activateFocus() {
        boolean success = false;

        if (focusOwner != null) {
	    // Keep the current owner if it can still take focus; the traversable check is skipped
	    // here.
	    if (success = assignFocus(focusOwner, false)) {
	        return;
	    } else {
	        success = focusNext(focusOwner);
	    }
	} else {
	    success = focusForward(focusRoot);
	}
	if (!success) {
	    focusRoot.requestFocus();
   	}
    }

    public synchronized void setFocusOwner(Component owner) {
        focusOwner = owner;
    }

    public Component getFocusOwner() {
        return focusOwner;
    }

    boolean focusNext() {
        return focusNext(focusOwner);
    }

    /**
     * Walks up from the given component, trying later siblings at each level, and stops at
     * focusRoot. If nothing is found, it wraps to the first eligible component under focusRoot. A
     * null or parentless start goes straight to that wrap. Holding the tree lock keeps the
     * hierarchy fixed during the walk.
     */
    public boolean focusNext(Component currentlyFocused) {
	synchronized(focusRoot.getTreeLock()) {
            for (Component cfocus = currentlyFocused;
		    (cfocus != null) && (cfocus.getParent() != null);
		    cfocus = cfocus.getParent()) {
		boolean foundCurrent = false;
		Container parent = cfocus.getParent();
		for (int i=0; i < parent.getComponentCount(); i++) {
		    Component child = parent.getComponent(i);
		    if (foundCurrent) {
			if (assignFocus(child)) return true;

			// A container that is not itself eligible may still hold eligible children. Only
			// visible, enabled containers are entered.
			if ((child instanceof Container) && 
			    child.isVisible() && child.isEnabled()) {
			    if (focusForward((Container)child)) return true;
			}
		    } else if (child == cfocus) {
			foundCurrent = true;
		    }
		}
		if (parent == focusRoot) break;
	    }

	    // If requesting focus without a preceding Component/Window,
	    // return true if we are able to focus a Component

	    if (focusForward(focusRoot)) return true;

	    return false;
	}
    }

    boolean focusPrevious() {
        return focusPrevious(focusOwner);
    }

    /**
     * Mirror of focusNext that scans siblings right to left and wraps to the last eligible
     * component.
     */
    boolean focusPrevious(Component currentlyFocused) {
	synchronized(focusRoot.getTreeLock()) {
            for (Component cfocus = currentlyFocused;
		    (cfocus != null) && (cfocus.getParent() != null);
		    cfocus = cfocus.getParent()) {
		boolean foundCurrent = false;
		Container parent = cfocus.getParent();
		for (int i = parent.getComponentCount()-1; i >= 0; i--) {
		    Component child = parent.getComponent(i);
		    if (foundCurrent) {
			if (assignFocus(child)) return true;

			if ((child instanceof Container) && 
			    child.isVisible() && child.isEnabled()) {
			    if (focusBackward((Container)child)) return true;
			}
		    } else if (child == cfocus) {
			foundCurrent = true;
		    }
		}
		if (parent == focusRoot) break;
	    }

	    // If requesting focus without a previous component/window,
	    // return true if we are able to focus a Component

	    if (focusBackward(focusRoot)) return true;

	    return false;
	}
    }

    public boolean handleKeyEvent(KeyEvent evt) {
	if ((evt.getKeyCode() == KeyEvent.VK_TAB) &&
	    !(evt.getSource() instanceof TextArea)) {
	    // Any modifier other than Shift, such as Ctrl+Tab, is left unhandled.
	    if ((evt.getModifiers() & ~KeyEvent.SHIFT_MASK) > 0) {
		return false;
	    }

	    int id = evt.getID();
	    if ((id == KeyEvent.KEY_TYPED) ||
		(id == KeyEvent.KEY_RELEASED)) {
	        return true; // Typed and released tab events are consumed without moving focus
	    }

	    // Only the key press moves focus, so one Tab stroke advances exactly once.
	    if (evt.isShiftDown()) {
		return focusPrevious();
	    } else {
		return focusNext();
	    }
	}
	return false;
    }
    
    /** This should be overriden to restrict the following in terms of 
	what is appropriate for the TabFocusManager. By setting the
	parameter, the derived class can set different standards for
	what is an eligible candidate for focus. The only difference
	between this method and the other assignFocus is that this
	one determines whether the 'traversable' i.e. type of Component
	is being taken into account for eligibility.
	Returns true if focus could be assigned to the specified possibility
	found in Container.
    **/

    protected boolean assignFocus(Component possibility){
	return assignFocus(possibility,true);
    }

    /** Procedure with which to determine if a Component can take or retain
	focus. By default, if the Component is visible and enabled and
	if the check 'andIsTraversable' flag has been set and the Component
	has a traversable focus, then it is a valid Component for focusing. **/

    protected synchronized 
	boolean canTakeFocus(Component candidate, boolean andIstraversable){
	// With andIstraversable false, visibility and enabled state alone decide.
	return ((candidate.isVisible()) && 
		(candidate.isEnabled()) && 
		(!andIstraversable || candidate.isFocusTraversable()));
    }

	
    /** Procedure with which to assign focus. If the specified Component
	can take the focus, the focus is assigned to that Component.
	Return true if the focus was assigned, and false otherwise.
	The only difference between this method and the other assignFocus is 
	that this one determines whether the 'traversable' i.e. sort of 
	Component is being taken into account for eligibility.
    **/

    protected synchronized 
	boolean assignFocus(Component possibility, boolean andIstraversable){
	if (canTakeFocus(possibility,andIstraversable)) {
	    possibility.requestFocus();
	    return true;
	} else {
	    return false;
	}
    }

    private synchronized boolean focusForward(Container cont) {
	for (int i=0; i < cont.getComponentCount(); i++) {
	    Component child = cont.getComponent(i);
	    if (assignFocus(child)) return true;

	    if (child instanceof Container) {
		if (child.isVisible() && child.isEnabled()) {
		    if (focusForward((Container)child)) return true;
		}
	    }
	}
	return false;
    }

    private synchronized boolean focusBackward(Container cont) {
	for (int i=cont.getComponentCount()-1; i >= 0; i--) {
	    Component child = cont.getComponent(i);
	    if (assignFocus(child)) return true;

	    if (child instanceof Container) {
		if (child.isVisible() && child.isEnabled()) {
		    if (focusBackward((Container)child)) return true;
		}
	    }
	}
	return false;
    }
}
