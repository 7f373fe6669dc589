/*
 * Stand-in for the old runtime's sun.misc.WeakCache.
 */
package sun.misc;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * A Hashtable that holds its values weakly: a value nothing else holds may be collected, and its
 * key then maps to nothing.
 */
public class WeakCache extends Hashtable {

    public synchronized Object get(Object key) {
	WeakReference ref = (WeakReference)super.get(key);
	Object value = (ref == null) ? null : ref.get();
	if (ref != null && value == null) {
	    super.remove(key);
	}
	return value;
    }

    /**
     * Returns the value the key had, if it was not collected yet.
     */
    public synchronized Object put(Object key, Object value) {
	WeakReference ref = (WeakReference)super.put(key, new WeakReference(value));
	return (ref == null) ? null : ref.get();
    }
}
