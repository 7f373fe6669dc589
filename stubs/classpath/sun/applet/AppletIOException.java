/*
 * Stand-in for the old runtime's sun.applet.AppletIOException.
 */
package sun.applet;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * An IOException of the applet class loader. Its message is that of the key
 * "appletioexception.<key>" in the bundle sun.applet.resources.MsgAppletViewer, with the
 * argument.
 */
public class AppletIOException extends IOException {

    private String key;
    private Object arg;

    public AppletIOException(String key, Object arg) {
	super(key);
	this.key = key;
	this.arg = arg;
    }

    public String getLocalizedMessage() {
	String msg = ResourceBundle.getBundle("sun.applet.resources.MsgAppletViewer")
	    .getString("appletioexception." + key);
	return MessageFormat.format(msg, new Object[] { String.valueOf(arg) });
    }
}
