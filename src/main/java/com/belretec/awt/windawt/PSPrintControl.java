/*
 * Turns dialog or property settings into a PostScript print job whose output goes either to a
 * spawned lpr process or to a file, and afterwards watches that process. initJob loads stored
 * defaults with readProps, primes UPrintDialog with them and passes this object to the dialog's
 * getPrintJob; createPrintJob opens the output stream, picks the page size and records the job's
 * process in procTable. When a PSPrintJob ends it calls finishedPrinting, which takes that process
 * back out and checks its exit on a separate thread. The instance fields hold the current settings
 * shared by readProps, createPrintJob and writeProps.
 */
package com.belretec.awt.windawt;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.PrintJob;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import sun.io.FileIO;
import sun.io.FileIOFactory;

/**
 * PSPrintControl handles the details of initiating and finalizing
 * PostScript print jobs.
 */

public class PSPrintControl implements PrintControl {

    /**
     * Property keys and their accepted values; readProps compares the values with equals, so they
     * are case sensitive.
     */
    final static public String DEST_PROP = "awt.print.destination";
    final static public String PRINTER = "printer";
    final static public String FILE = "file";
    final static public String PRINTER_PROP = "awt.print.printer";
    final static public String FILENAME_PROP = "awt.print.fileName";
    final static public String NUMCOPIES_PROP = "awt.print.numCopies";
    final static public String OPTIONS_PROP = "awt.print.options";
    final static public String ORIENT_PROP = "awt.print.orientation";
    final static public String PORTRAIT = "portrait";
    final static public String LANDSCAPE = "landscape";
    final static public String PAPERSIZE_PROP = "awt.print.paperSize";
    final static public String LETTER = "letter";
    final static public String LEGAL = "legal";
    final static public String EXECUTIVE = "executive";
    final static public String A4 = "a4";

    /**
     * Loaded lazily by getMsg, always under classLock.
     */
    private static ResourceBundle messageRB;
    static private Object classLock = new Object();


    /**
     * Initialize the resource.
     */
    static void initResource() {
	try {
	    messageRB = ResourceBundle.getBundle("com.belretec.awt.windawt.lib.resources.printcontrol");
	} catch (MissingResourceException e) {
	    throw new Error("Fatal: Resource for PSPrintControl is missing.");
	}
    }
    

    /**
     * Get a string message in toolkit resource, with a given key.
     * Lazy - initializes resource the first time its called.
     */
    static String getMsg(String key) {
	// The lock makes the null check and the bundle load happen together, so concurrent first calls
	// load it once; a missing bundle or key becomes an Error rather than a checked exception.
	synchronized(classLock) {
	    if (messageRB == null) {
		initResource();
	    }

	    try {
		return messageRB.getString(key);
	    } catch (MissingResourceException e) {
		throw new Error("Fatal: Resource for PSPrintControl is broken, "+
		    "There is no " + key + " key in resource");
	    }
	}
    }


    private UPrintDialog printDialog;
    private Frame parentFrame;
    /**
     * Maps each live job to its lpr process, or a NullProcess for file output, until
     * finishedPrinting removes it.
     */
    private Hashtable procTable = new Hashtable();

    private String destStr;
    private String copiesStr;
    private String bannerStr;
    private String orientStr;
    private String paperStr;

    private String printerName;
    private String fileName = null;
    private String lpOptions = null;
    /**
     * Defaults are file output, portrait, letter and one copy; readProps and createPrintJob
     * overwrite them, so writeProps saves whatever was used last.
     */
    private int destType = PrintControl.FILE;
    private int orient = PrintControl.PORTRAIT;
    private int paperSize = PAPER_LETTER;
    private int numCopies = 1;

    /**
     * Create a print control object.
     */
    public PSPrintControl(Frame frame) {
	printDialog = new UPrintDialog(frame);
	parentFrame = frame;
    }


    /**
     * Use the interactive print dialog to initialize a print job.
     *
     * @param jobName Name of the job
     * @param properties Properties for printing
     * @param printSelection true to save the chosen settings back into properties
     */
    public PSPrintJob initJob(String jobName, Properties properties,
            boolean printSelection)
    {
	// Stored settings must be loaded before the dialog is primed, or the dialog would show the
	// built-in defaults.
	readProps(properties);

	printDialog.setDocumentTitle(jobName);
	printDialog.setNumCopies(numCopies);
	printDialog.setDestType(destType);
	// "lpr" is shown when no printer is stored; writeProps and printExecCmd both treat it as
	// meaning no named printer.
	printDialog.setDestString(PrintControl.PRINTER, (printerName != null) ? printerName : "lpr");
	printDialog.setDestString(PrintControl.FILE, (fileName != null) ? fileName : "");
	printDialog.setOptionsString((lpOptions != null) ? lpOptions : "");
	printDialog.setBannerString(jobName);
	printDialog.setOrientation(orient);
	printDialog.setPaperSize(paperSize);

	PSPrintJob pjob = (PSPrintJob)printDialog.getPrintJob(this);
	// Settings are saved back only when the dialog produced a job and the caller asked for it.
	if (pjob != null && printSelection)
	    writeProps(properties);
	return pjob;
    }


    /**
     * Create a print job.
     *
     * @param dest destination type (PRINTER or FILE)
     * @param printerName name of printer
     * @param options options passed directly to `lpr'
     * @param jobName name of the job
     * @param paper paper size
     * @param orientation orientation (PORTRAIT or LANDSCAPE)
     * @param copies number of copies
     * @return print job object or null on error
     */
    public PrintJob createPrintJob(int dest, String printerName, String options,
	String jobName, int paper, int orientation, int copies)
    {
	OutputStream os = null;
	Process proc = null;
	// One slot is allocated up front so the catch below can read args[0].
	String args[] = new String[1];

	String errMsg = null;
	// The chosen settings are kept on the instance so a later writeProps records them.
	destType = dest;
	bannerStr = jobName;
	numCopies = copies;
	orient = orientation;
	paperSize = paper;

	switch (dest) {
	case PrintControl.PRINTER:
	    this.printerName = printerName;
	    lpOptions = options;
	    try {
		args = printExecCmd(printerName, options, jobName, copies);
		proc = Runtime.getRuntime().exec(args);
		os = proc.getOutputStream();
	    } catch (java.io.IOException ie) {
		errMsg = getMsg("error_msg.exec_print") + args[0];
	    }
	    break;

	case PrintControl.FILE:
	    // For file output the printerName argument carries the file name.
	    fileName = printerName;
	    FileIO fileIO = FileIOFactory.newInstance(fileName);
	    String canonicalName = "";
	    try {
		canonicalName = fileIO.getCanonicalPath();
		// An existing file asks the user first; pressing the cancel label returns null and leaves
		// the file untouched.
		if (fileIO.exists()) {
	    	    String otherLabel = getMsg("warning_button.cancel");
		    String overwriteLabel = getMsg("warning_button.overwrite");
		    	
    		    PrintStatusDialog dialog = new PrintStatusDialog(parentFrame,
			getMsg("warning_dialog.title"),
			getMsg("warning_msg.file_exists")+ fileName,
			overwriteLabel, otherLabel);
		    dialog.show();
    		    if (dialog.getCommand().equals(otherLabel))  return null;
		}
		os = fileIO.getOutputStream();
	    } catch (java.io.IOException ie) {
		errMsg = getMsg("error_msg.create_file") + canonicalName;
	    }
	    break;
	default:
	    return null;
	}

	// Any exec or file failure shows a one-button error dialog and returns null, so no job and no
	// procTable entry are created.
	if (errMsg != null) {
	    new PrintStatusDialog(parentFrame,
		getMsg("error_dialog.title"), errMsg,
		getMsg("error_button.ok")).show();
	    return null;
	}

	Dimension pagesize;
	switch (paper) {
	case PAPER_LEGAL:
	    pagesize = PSGraphics.Legal; break;
	case PAPER_EXECUTIVE:
	    pagesize = PSGraphics.Executive; break;
	case PAPER_A4:
	    pagesize = PSGraphics.A4; break;
	// The default label sits above PAPER_LETTER, so any unknown paper index falls through to
	// Letter.
	default:
	case PAPER_LETTER:
	    pagesize = PSGraphics.Letter;
	}
	// Landscape swaps the sides, so a 612 x 792 page becomes 792 x 612.
	if (orientation == PrintControl.LANDSCAPE) {
	    pagesize = new Dimension(pagesize.height, pagesize.width);
	}
	PSPrintJob pjob = new PSPrintJob(new PrintStream(os, false),
	    jobName, pagesize, 72, this);
	// A NullProcess stands in for file jobs because Hashtable rejects null values and the exit
	// checker needs a Process.
	procTable.put(pjob, proc == null ? new NullProcess() : proc);

	return pjob;
    }


    /**
     * Wait for print process to finish and generate an error dialog as required.
     */
    public void finishedPrinting(PSPrintJob pjob) {
	// The wait for lpr runs on its own thread so the caller of end() is not blocked.
	Process proc = (Process)procTable.remove(pjob);
	Thread finalizeThread = new Thread(
		new CheckExitCodeRunnable(proc, parentFrame));
        finalizeThread.start();
    }

    /**
     * Read default property values
     */
    private void readProps(Properties prop) {
	if (prop == null)
	    return;

	if ((destStr = prop.getProperty(DEST_PROP)) != null) {
	    // Any destination value other than "file" selects the printer.
	    destType = destStr.equals(FILE) ?  PrintControl.FILE : PrintControl.PRINTER;
	}

	printerName = prop.getProperty(PRINTER_PROP);
	fileName = prop.getProperty(FILENAME_PROP);
	lpOptions = prop.getProperty(OPTIONS_PROP);

	if ((orientStr = prop.getProperty(ORIENT_PROP)) != null)
	    orient = orientStr.equals(LANDSCAPE) ? PrintControl.LANDSCAPE : PrintControl.PORTRAIT;

	if ((paperStr = prop.getProperty(PAPERSIZE_PROP)) != null) {
	    if (paperStr.equals(LETTER))
		paperSize = PAPER_LETTER;
	    else if (paperStr.equals(LEGAL))
		paperSize = PAPER_LEGAL;
	    else if (paperStr.equals(EXECUTIVE))
		paperSize = PAPER_EXECUTIVE;
	    else if (paperStr.equals(A4))
		paperSize = PAPER_A4;
	}

	if ((copiesStr = prop.getProperty(NUMCOPIES_PROP)) != null)
	    numCopies = (new Integer(copiesStr)).intValue();
    }

    /**
     * Save default property values
     */
    private void writeProps(Properties prop) {
	if (prop == null)
	    return;

	prop.put(DEST_PROP, (destType == PrintControl.PRINTER) ? PRINTER : FILE);

	// Empty and "lpr" are not saved, matching the value initJob shows when none is stored.
	if (printerName != null && !printerName.equals("") &&
	    !printerName.equals("lpr"))
	    prop.put(PRINTER_PROP, printerName);

	if (fileName != null && !fileName.equals(""))
	    prop.put(FILENAME_PROP, fileName);

	if (lpOptions != null && !lpOptions.equals(""))
	    prop.put(OPTIONS_PROP, lpOptions);

	prop.put(ORIENT_PROP, (orient == PrintControl.PORTRAIT) ?
		PORTRAIT : LANDSCAPE);
	// An out-of-range paper index is saved as letter, as createPrintJob treats it.
	switch (paperSize) {
	    default:
	    case PAPER_LETTER:
		paperStr = LETTER;
		break;
	    case PAPER_LEGAL:
		paperStr = LEGAL;
		break;
	    case PAPER_EXECUTIVE:
		paperStr = EXECUTIVE;
		break;
	    case PAPER_A4:
		paperStr = A4;
		break;
	}
	prop.put(PAPERSIZE_PROP, paperStr);

	if (numCopies > 0)
	    prop.put(NUMCOPIES_PROP, (new Integer(numCopies)).toString());
    }

    /**
     * Format a command line to execute `lpr'
     */
    private String[] printExecCmd(String printerName, String options,
				  String jobName, int copies)
    {
	// The first pass sets flags and counts arguments into i; the second fills them in the order
	// lpr, -P, -T title, -# copies, options. For printer "ps1", title "Report", two copies and no
	// options, i = 1+1+2+1 = 5, giving /usr/bin/lpr -Pps1 -T Report -#2.
	int printer_f = 0x1;
	int options_f = 0x2;
	int banner_f  = 0x4;
	int copies_f  = 0x8;

	int flags = 0x0;
	int i = 1;
	int j = 0;
	if (printerName != null && !printerName.equals("") &&
	    !printerName.equals("lpr")) {
	    flags |= printer_f;
	    i++;
	}
	if (options != null && !options.equals("")) {
	    flags |= options_f;
	    i++;
	}
	if (jobName != null && !jobName.equals("")) {
	    flags |= banner_f;
	    i += 2;
	}
	if (copies > 1) {
	    flags |= copies_f;
	    i++;
	}

	String ret[] = new String[i];

	/* We assume that lpr is in /usr/bin. */
	ret[j++] = new String("/usr/bin/lpr");
	if ((flags & printer_f) != 0)
	    ret[j++] = new String("-P"+printerName);
	if ((flags & banner_f) != 0) {
	    ret[j++] = new String("-T");
	    ret[j++] = new String(escapeString(jobName));
	}
	if ((flags & copies_f) != 0)
	    ret[j++] = new String("-#"+(new Integer(copies)).toString());
	// The whole options string is passed as one argument, not split on spaces.
	if ((flags & options_f) != 0)
	    ret[j++] = new String(options);

	return ret;
    }

    /**
     * Escape double quotes and backslashes with a backslash in Strings.
     */
    private String escapeString(String s) {
	// Delimiters are returned as tokens, so a"b yields a, ", b and becomes a\"b; a single token
	// means the string is returned as is.
	StringTokenizer st = new StringTokenizer(s, "\"\\", true);
	if (st.countTokens() == 1)
	    return s;
	StringBuffer sb = new StringBuffer(s.length() * 2);
	while (st.hasMoreTokens()) {
	    String tk = st.nextToken();
	    // Only one-character tokens can be delimiters; ordinary one-character tokens are copied
	    // without a backslash.
	    if (tk.length() == 1) {
		char c = tk.charAt(0);
		if (c == '"' || c == '\\')
		    sb.append('\\');
		sb.append(c);
	    } else {
		sb.append(tk);
	    }
	}
	return new String(sb);
    }
}
