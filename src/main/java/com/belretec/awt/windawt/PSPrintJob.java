package com.belretec.awt.windawt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.io.PrintStream;

/**
 * Implementation class for PostScript Print Job. This class provides
 * support for PostScript structuring conventions.
 */
public class PSPrintJob extends PrintJob {

    private PrintStream os;
    private PSPrintStream stream;
    private PSPrintControl control;
    private boolean endInvoked = false;

    String title;	// job title
    Dimension pageDimension;
    int pageResolution;		// in pixels/inch
    /**
     * Passed to the stream and reported by lastPageFirst().
     */
    boolean lastFirst = false;	// set TRUE if last page first, never set TRUE
    int pageCount = 0;


    /**
     * Create a media less `stream' print job.
     *
     * @param stream output is written to the stream
     * @param jobTitle job name
     * @param pageDimension page size e.g. (612,792) for 8.5 x 11 inches
     * @param resolution in pixels/inch
     */
    public PSPrintJob(PrintStream stream, String jobTitle,
                Dimension pageDimension, int resolution)
    {
	    // Without a control, end() notifies no one.
	    this(stream, jobTitle, pageDimension, resolution, null);
    }


    /**
     * Create a file oriented print job.
     *
     * @param stream output is written to the stream
     * @param jobTitle job name
     * @param pageDimension page size e.g. (612,792) for 8.5 x 11 inches
     * @param resolution in pixels/inch
     * @param control the controlling print manager
     */
    public PSPrintJob(PrintStream stream, String jobTitle,
                Dimension pageDimension, int resolution, PSPrintControl control)
    {
	title = jobTitle;
	this.pageDimension = pageDimension;
	pageResolution = resolution;
	os = stream;
	this.control = control;
	this.stream = new PSPrintStream(this, os, jobTitle, pageDimension, lastFirst);

	// The prolog is written at construction, before any page.
	this.stream.sendProlog();
    }


    /**
     * Create a graphics object for this page.
     */
    public Graphics getGraphics() {
	// Pages are numbered from 1. Each call starts a new page, which the returned graphics ends on
	// dispose.
	stream.startPage(++pageCount);
	return new PageGraphics(stream, pageCount);
    }


    /**
     * Get the dimensions of a page.
     */
    public Dimension getPageDimension() {
	return pageDimension;
    }


    /**
     * Get the resolution in pixels/inch.
     */
    public int getPageResolution() {
	return pageResolution;
    }


    /**
     * Returns true if the last page will be printed first.
     */
    public boolean lastPageFirst() {
	return lastFirst;
    }


    /**
     * Finish printing.
     */
    public void end() {
	// Later calls do nothing, so the stream is closed and the control notified once.
	if(!endInvoked) {
	    stream.close(pageCount);
	    os.close();
	    os = null;
	    if (control != null) {
		control.finishedPrinting(this);
	    }
	    endInvoked = true;
	}
    }
}
