/*
 * Stand-in for the old runtime's sun.applet.resources.MsgAppletViewer.
 */
package sun.applet.resources;

import java.util.ListResourceBundle;

/**
 * The messages of the applet class loader. "{0}" and "{1}" stand for the arguments.
 */
public class MsgAppletViewer extends ListResourceBundle {

    public Object[][] getContents() {
	return contents;
    }

    /**
     * Holds only class loader messages; keys of the JDK's bundle for viewer menus and dialogs
     * throw MissingResourceException here, unlike there.
     */
    private static final Object[][] contents = {
	{"appletclassloader.loadcode.verbose", "Opening stream to {0} to get class {1}"},
	{"appletclassloader.fileformat", "Bad class file format while loading {0}"},
	{"appletclassloader.fileexception", "{0} while loading {1}"},
	{"appletclassloader.filedeath", "Thread killed while loading {0}"},
	{"appletclassloader.fileerror", "{0} while loading {1}"},
	{"appletclassloader.findclass.verbose.findclass", "{0}: looking for class {1}"},
	{"appletclassloader.findclass.verbose.openstream", "Opening stream to {0} to get class {1}"},
	{"appletclassloader.getresource.verbose.forname", "Getting resource {0}"},
	{"appletclassloader.getresource.verbose.found", "Found resource {0} as a system resource"},
	{"appletclassloader.getresourceasstream.verbose", "Found resource {0} as a system resource"},
	{"appletioexception.loadclass.throw.interrupted", "Class loading interrupted: {0}"},
	{"appletioexception.loadclass.throw.notloaded", "Class not loaded: {0}"},
    };
}
