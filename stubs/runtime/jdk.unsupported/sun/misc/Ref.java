/*
 * Stand-in for the old runtime's sun.misc.Ref.
 */
package sun.misc;

import java.lang.ref.SoftReference;

/**
 * A reference to a thing that may be collected when memory runs short, or flushed, and is then
 * made again by reconstitute when asked for.
 */
public abstract class Ref {

    private SoftReference thing;

    public Ref() {
    }

    /**
     * The thing, made again if it was collected or flushed.
     */
    public synchronized Object get() {
	Object t = (thing == null) ? null : thing.get();
	if (t == null) {
	    t = reconstitute();
	    thing = (t == null) ? null : new SoftReference(t);
	}
	return t;
    }

    /**
     * Makes the thing; null if it cannot be made.
     */
    public abstract Object reconstitute();

    /**
     * Drops the thing, so that the next get makes it again.
     */
    public synchronized void flush() {
	thing = null;
    }
}
