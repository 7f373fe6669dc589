/*
 * Stand-in for the old runtime's sun.applet.AppletThreadGroup.
 */
package sun.applet;

/**
 * The thread group of the threads of an applet.
 */
public class AppletThreadGroup extends ThreadGroup {

    public AppletThreadGroup(String name) {
	super(name);
    }
}
