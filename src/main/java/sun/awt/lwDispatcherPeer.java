/*
 * Declares one callback that asks for focus on a component within a window.
 */
package sun.awt;

import java.awt.Component;
import java.awt.Window;

public interface lwDispatcherPeer {
    public boolean setFocusRequest(Window w, Component c);
}
