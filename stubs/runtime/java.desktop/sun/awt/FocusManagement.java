/*
 * Stand-in for the old runtime's sun.awt.FocusManagement.
 */
package sun.awt;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Moves the keyboard focus among the components below one container.
 */
public interface FocusManagement {

    public void setFocusOwner(Component c);

    public Component getFocusOwner();

    /**
     * Gives the focus to the component after c; true if some component took it.
     */
    public boolean focusNext(Component c);

    /**
     * Handles a focus traversal key; true if the event was used.
     */
    public boolean handleKeyEvent(KeyEvent e);
}
