/*
 * Stand-in for the old runtime's sun.awt.AWTFinalizeable.
 */
package sun.awt;

/**
 * An object whose finalization AWTFinalizer runs off the finalizer thread. The pending objects
 * are chained through the object's own link.
 */
public interface AWTFinalizeable {

    public void doFinalization();

    public void setNextFinalizeable(AWTFinalizeable o);

    public AWTFinalizeable getNextFinalizeable();
}
