/*
 * Stand-in for the old runtime's sun.awt.ScreenUpdater.
 */
package sun.awt;

import java.util.Vector;

/**
 * A thread that updates its clients after the delay each asked for.
 */
public class ScreenUpdater extends Thread {

    public static final ScreenUpdater updater = new ScreenUpdater();

    // Pending clients and, at the same index, the time each is due
    private Vector clients = new Vector();
    private Vector times = new Vector();

    private ScreenUpdater() {
	super("Screen Updater");
	setDaemon(true);
	start();
    }

    /**
     * Updates the client after delay milliseconds. A client already waiting keeps the earlier of
     * its two times.
     */
    public synchronized void notify(UpdateClient client, long delay) {
	long when = System.currentTimeMillis() + delay;
	int i = clients.indexOf(client);
	if (i < 0) {
	    clients.addElement(client);
	    times.addElement(new Long(when));
	} else if (when < ((Long)times.elementAt(i)).longValue()) {
	    times.setElementAt(new Long(when), i);
	}
	notifyAll();
    }

    /**
     * Drops a pending update of the client.
     */
    public synchronized void removeClient(UpdateClient client) {
	int i = clients.indexOf(client);
	if (i >= 0) {
	    clients.removeElementAt(i);
	    times.removeElementAt(i);
	}
    }

    /**
     * Waits until a client is due and takes it; of the due clients the one of highest priority.
     */
    private synchronized UpdateClient nextClient() throws InterruptedException {
	while (true) {
	    long now = System.currentTimeMillis();
	    long wake = Long.MAX_VALUE;
	    int best = -1;
	    for (int i = 0; i < clients.size(); i++) {
		long t = ((Long)times.elementAt(i)).longValue();
		if (t > now) {
		    wake = Math.min(wake, t);
		} else if (best < 0 ||
			   ((UpdateClient)clients.elementAt(i)).updatePriority() >
			   ((UpdateClient)clients.elementAt(best)).updatePriority()) {
		    best = i;
		}
	    }
	    if (best >= 0) {
		UpdateClient client = (UpdateClient)clients.elementAt(best);
		clients.removeElementAt(best);
		times.removeElementAt(best);
		return client;
	    }
	    if (wake == Long.MAX_VALUE) {
		wait();
	    } else {
		wait(wake - now);
	    }
	}
    }

    public void run() {
	while (true) {
	    UpdateClient client;
	    try {
		client = nextClient();
	    } catch (InterruptedException e) {
		return;
	    }
	    // The client is called without the updater's lock, so it may ask for updates again.
	    try {
		client.updateClient(null);
	    } catch (Throwable t) {
		// One failing client must not stop the updates of the others.
		t.printStackTrace();
	    }
	}
    }
}
