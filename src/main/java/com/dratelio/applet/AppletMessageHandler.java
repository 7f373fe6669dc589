/*
 * Looks up text in a bundle shared by all handlers, under keys prefixed with each handler's base
 * key, and fills numbered placeholders with the given arguments. The bundle is loaded once when
 * the class initializes, and the variants that take arguments pass the fetched text to format.
 */
package com.dratelio.applet;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The mapping between message keys and localized messages
 */
class AppletMessageHandler {

    private static ResourceBundle bundle;
    private String baseKey = null;

    static {
	// If the bundle cannot be found, the message is printed and the whole JVM exits with status 1.
	try {
	    bundle = ResourceBundle.getBundle("sun.applet.resources.MsgAppletViewer");
	} catch (MissingResourceException e) {
	    System.out.println(e.getMessage());
	    System.exit(1);
	}
    }


    /**
     * Constructs an message handler with the specified key
     * base.
     */ 
    AppletMessageHandler(String baseKey) {
	this.baseKey = baseKey;
    }


    /**
     * Gets a message from the appletviewer message bundle
     */
    String getMessage(String theKey) {
	return bundle.getString(getQualifiedKey(theKey));
    }

    String getMessage(String theKey, Object arg) {
	String msg = bundle.getString(getQualifiedKey(theKey));
	Object args[] = new Object[1];
	// A null argument becomes the literal text "null" before it is substituted.
	if (arg == null)
	    arg = "null";
	args[0] = arg;

	return format(msg, args);
    }

    String getMessage(String theKey, Object arg1, Object arg2) {
	String msg = bundle.getString(getQualifiedKey(theKey));
	Object args[] = new Object[2];
	if (arg1 == null)
	    arg1 = "null";
	if (arg2 == null)
	    arg2 = "null";
	args[0] = arg1;
	args[1] = arg2;
	return format(msg, args);
    }

    String getMessage(String theKey, Object arg1, Object arg2, Object arg3) {
	String msg = bundle.getString(getQualifiedKey(theKey));
	Object args[] = new Object[3];
	if (arg1 == null)
	    arg1 = "null";
	if (arg2 == null)
	    arg2 = "null";
	if (arg3 == null)
	    arg3 = "null";
	args[0] = arg1;
	args[1] = arg2;
	args[2] = arg3;
	return format(msg, args);
    }

    String getMessage(String theKey, Object args[]) {
	return format(bundle.getString(getQualifiedKey(theKey)), args);
    }
 

    /**
     * Substitutes arguments in a string.
     *
     * @param src the source string
     * @param args the arguments
     * @return the resulting string
     */
    private static String format(String src, Object[] args) {
	String dst = "";
	int i;

	// Each placeholder is read as exactly three characters, such as "{0}": "Load {0} from {1}"
	// with args A and B gives "Load A from B".
	while ((i = src.indexOf('{')) != -1) {
	    dst += src.substring(0, i);
	    if (src.length() > (i+2)) {
		int n = src.charAt(i + 1) - '0';
		// An index outside args drops the placeholder and adds nothing in its place.
		if ((n >= 0) && (n < args.length)) {
		    dst += (String) args[n];
		}
		if (src.length()==(i+3)) {
		    src="";
		} else {
		    src = src.substring(i + 3);
		}
	    } else {
		// A '{' with fewer than three characters left drops the rest of the text.
		src = "";
	    }
	}
	return dst + src;
    }


    /**
     * Qualifies a key.
     */
    String getQualifiedKey(String theKey) {
	// For example, base key "appletclassloader" and key "fileformat" give
	// "appletclassloader.fileformat".
	return baseKey + "." + theKey;
    }


}
