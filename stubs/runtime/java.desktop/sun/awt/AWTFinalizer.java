/*
 * Stand-in for the old runtime's sun.awt.AWTFinalizer.
 */
package sun.awt;

/**
 * Runs the doFinalization of the objects handed to it on its own thread, so that a finalize
 * method need not do that work on the finalizer thread.
 */
public class AWTFinalizer extends Thread {

    private static AWTFinalizer finalizer;
    // The pending objects, chained through their own links
    private static AWTFinalizeable queue;

    private AWTFinalizer() {
	super("AWT-Finalizer");
	setDaemon(true);
    }

    public static synchronized void addFinalizeable(AWTFinalizeable o) {
	o.setNextFinalizeable(queue);
	queue = o;
	if (finalizer == null) {
	    finalizer = new AWTFinalizer();
	    finalizer.start();
	}
	AWTFinalizer.class.notifyAll();
    }

    private static synchronized AWTFinalizeable next() throws InterruptedException {
	while (queue == null) {
	    AWTFinalizer.class.wait();
	}
	AWTFinalizeable o = queue;
	queue = o.getNextFinalizeable();
	o.setNextFinalizeable(null);
	return o;
    }

    public void run() {
	while (true) {
	    AWTFinalizeable o;
	    try {
		o = next();
	    } catch (InterruptedException e) {
		return;
	    }
	    try {
		o.doFinalization();
	    } catch (Throwable t) {
		// One failing object must not stop the finalization of the others.
		t.printStackTrace();
	    }
	}
    }
}
