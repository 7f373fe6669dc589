/*
 * Provides an abstract toolkit base whose constructor creates the event queue class named by the
 * AWT.EventQueueClass property and pushes it onto the current AppContext's system queue, which
 * getSystemEventQueueImpl then returns. A static table maps targets to peers. getImage serves
 * images from a per-toolkit cache keyed by filename or URL, and on a miss it creates them through
 * the createImage overloads. Subclasses supply the screen width, the screen height and an input
 * method adapter.
 */
package com.belretec.awt.windawt;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;

import sun.awt.AppContext;

import sun.awt.im.InputMethod;
import sun.awt.image.ByteArrayImageSource;
import sun.awt.image.FileImageSource;
import sun.awt.image.URLImageSource;
import sun.misc.WeakCache;

public abstract class SunToolkit extends Toolkit {
    protected static EventQueue theEventQueue;
    protected static final Hashtable peerMap = new Hashtable();

    public SunToolkit() {
	String nm = Toolkit.getProperty("AWT.EventQueueClass",
			                "java.awt.EventQueue");
	try {
	    theEventQueue = (EventQueue)Class.forName(nm).newInstance();
	} catch (Exception e) {
	    System.err.println("Failed loading " + nm + ": " + e);
	    theEventQueue = new EventQueue();
	}
	// One event thread: the queue goes on top of the host's queue for this application.
	sun.awt.SunToolkit.getSystemEventQueueImplPP(AppContext.getAppContext()).push(theEventQueue);
    }


    protected static Object targetToPeer(Object target) {
        if (target != null) {
	    return peerMap.get(target);
	}
        return null;
    }

    /**
     * Removes the entry only while it still maps to this peer, so disposing an old peer cannot
     * drop a newer one registered for the same target.
     */
    protected static void targetDisposedPeer(Object target, Object peer) {
        if (target != null && peer != null) {
	  synchronized (peerMap) {
	    if (peerMap.get(target) == peer) {
	        peerMap.remove(target);
	    }
	  }
	}
    }

    public Dimension getScreenSize() {
        return new Dimension(getScreenWidth(), getScreenHeight());
    }
    protected abstract int getScreenWidth();
    protected abstract int getScreenHeight();

    public String[] getFontList() {
	return new String[] {
	    "Dialog", "SansSerif", "Serif", "Monospaced", "DialogInput"
	};
    }

    public Image createImage(String filename) {
	return createImage(new FileImageSource(filename));
    }

    public Image createImage(URL url) {
	return createImage(new URLImageSource(url));
    }

    // Maps (String)filename or (URL)url -> (Image)image
    private Hashtable imageMap = new WeakCache();

    /**
     * Synchronized so that two callers missing on the same key create only one image; a null
     * result is not stored, so later calls try again.
     */
    private synchronized Image getImageFromCache(Object key) {
	Image img = (Image)imageMap.get(key);
	if (img == null) {
	    if (key instanceof URL) {
		img = createImage((URL)key);
	    } else {
		img = createImage((String)key);
	    }
	    if (img != null) {
		imageMap.put(key, img);
	    }
	}
	return img;
    }

    public Image getImage(String filename) {
	return getImageFromCache(filename);
    }

    public Image getImage(URL url) {
	return getImageFromCache(url);
    }

    public Image createImage(byte[] imagedata, int imageoffset,
			     int imagelength) {
	return createImage(new ByteArrayImageSource(imagedata, imageoffset,
						    imagelength));
    }

    protected EventQueue getSystemEventQueueImpl() {
	return sun.awt.SunToolkit.getSystemEventQueueImplPP(AppContext.getAppContext());
    }

    public static Container getNativeContainer(Component c) {
	return Toolkit.getNativeContainer(c);
    }

    public abstract InputMethod getInputMethodAdapter() throws AWTException;

    public boolean enableInputMethodsForTextComponent() {
        return false;
    }

}
