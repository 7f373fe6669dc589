/*
 * An image that gives off-screen WindGraphics contexts and slows busy polling of its load status
 * by sleeping every so many checks.
 */
package com.belretec.awt.windawt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

import sun.awt.image.Image;
import sun.awt.image.ImageRepresentation;

class WindImage extends Image
{
    private static int sleepInterval = 250;
    private static long sleepTime = 100;
    private int busyWaitCount = 0;

    static {
	// Both values come from toolkit properties with defaults of 250 and 100; a parse failure
	// leaves the rest unchanged.
	String interval = Toolkit.getProperty("AWT.trackerInterval",
						"250");
	String sleep = Toolkit.getProperty("AWT.trackerSleep", "100");
	try {
	    sleepInterval = Integer.parseInt(interval);
	    sleepTime = Long.parseLong(sleep);
	} catch (NumberFormatException e) {
	}
    }

    public
    WindImage(Component target, int width, int height)
    {
	super(target, width, height);
    }

    public
    WindImage(ImageProducer producer)
    {
	super(producer);
    }

    /*
     * Every sleepInterval-th check of an image that is still loading
     * sleeps briefly, so that busy-wait polling does not spin.
     */
    public int check(ImageObserver obs)
    {
	int status;
	
	status = super.check(obs);
	// A negative sleepTime turns the sleep off; with an interval of 250, checks 250, 500 and so on
	// sleep, then check again.
	if (sleepTime >= 0 && ++busyWaitCount % sleepInterval == 0 &&
	    (status & (ImageObserver.ERROR | ImageObserver.ABORT |
		       ImageObserver.ALLBITS)) == 0) {
	    try {
		Thread.sleep(sleepTime);
	    } catch (InterruptedException e) {}
	    status = super.check(obs);
	}
	return status;
    }

    public Graphics getGraphics()
    {
	WindGraphics g = new WindGraphics(this);
	// The new context is set up by initGraphics before it is returned.
	initGraphics(g);
	return g;
    }

    protected ImageRepresentation makeImageRep()
    {
	return new ImageRepresentation(this, -1, -1, 0);
    }

    protected ImageRepresentation getImageRep()
    {
	return super.getImageRep();
    }
};
