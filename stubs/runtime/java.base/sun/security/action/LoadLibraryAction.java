/*
 * Stand-in for the old runtime's sun.security.action.LoadLibraryAction.
 */
package sun.security.action;

import java.lang.reflect.Method;
import java.security.PrivilegedAction;

/**
 * Loads a native library for the class that makes this action, as
 * System.loadLibrary called by that class does.
 */
public class LoadLibraryAction implements PrivilegedAction<Void> {

    private String libname;
    // System.loadLibrary called here would load the library for this java.base class, where
    // the natives of the caller's class loader are not looked up.
    private Class<?> caller =
	StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();

    public LoadLibraryAction(String libname) {
	this.libname = libname;
    }

    public Void run() {
	try {
	    Method load = Runtime.class.getDeclaredMethod("loadLibrary0", Class.class,
							  String.class);
	    load.setAccessible(true);
	    load.invoke(Runtime.getRuntime(), caller, libname);
	} catch (java.lang.reflect.InvocationTargetException e) {
	    // loadLibrary0 throws no checked exception.
	    if (e.getCause() instanceof Error) {
		throw (Error)e.getCause();
	    }
	    throw (RuntimeException)e.getCause();
	} catch (ReflectiveOperationException e) {
	    throw new InternalError(e);
	}
	return null;
    }
}
