package com.dratelio.applet;

import com.dratelio.net.www.protocol.http.HttpURLConnection;

import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketPermission;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.security.SecureClassLoader;
import java.security.cert.Certificate;
import java.util.Hashtable;
import java.util.PropertyPermission;
import java.util.Vector;

import sun.applet.AppletIOException;
import sun.applet.AppletThreadGroup;
import sun.io.FileIO;

/**
 * This class loads Java classes from a remote host.
 */

public class AppletClassLoader extends SecureClassLoader
{
    // Debugging option
    private static boolean debug = false;

    /**
     * loader list.
     */
    Vector archives = new Vector();

    /**
     * Should we print verbose class loading information?
     */
    protected boolean verboseClassLoading = false;

    /**
     * The base codebase of the applet.
     */
    URL base;

    /**
     * The CodeSource of the classes loaded from the code base.
     */
    private CodeSource codesource;

    /**
     * Captured from the creating thread's access context.
     */
    private AccessControlContext acc;

    /**
     * The resource loader for this class loader.
     */
    AppletResourceLoader resources;
    AppletThreadGroup threadGroup;
    /**
     * One lock guards both the reference count and the lazily created thread group, so both change
     * under the same monitor.
     */
    private final Object threadGroupSynchronizer = new Object();

    /**
     * Classes are kept in here until they are defined.
     */
    protected Hashtable rawClasses = new Hashtable();

    /** reference count */
    private int refCount = 1;

    private static AppletMessageHandler messageHandler =
		new AppletMessageHandler("appletclassloader");

    /**
     * Create with a base URL.
     * @param base base URL to search from
     */
    protected AppletClassLoader(URL base) {
	this.base = base;
	resources = new AppletResourceLoader(this);
	// Classes fetched from the code base get this CodeSource: the base URL with no certificates.
	// getPermissions receives it when those classes are checked.
	codesource = new CodeSource(base, (Certificate[])null);
	acc = AccessController.getContext();
    }

    /**
     * Protected constructor to allow creating of an AppletClassLoader
     * that uses a different AppletResourceLoader subclass from the
     * default class.
     * @param base base URL to search from
     * @param resources AppletResourceLoader to use
     */
    protected AppletClassLoader(URL base,AppletResourceLoader resources) {
	this.base=base;
	this.resources=resources;
	codesource = new CodeSource(base, (Certificate[])null);
	acc = AccessController.getContext();
    }


    /**
     * Returns the base URL.
     */
    protected URL getCodeBase() {
	return base;
    }

    /**
     * Atomically increment the reference count on this classloader.
     */
    int incRefCount() {
	// The count starts at 1 for the creating holder; the new value is returned so the caller can
	// see when it reaches 0.
	synchronized (threadGroupSynchronizer) {
	    return ++refCount;
	}
    }

    /**
     * Atomically decrement the reference count on this classloader.
     */
    int decRefCount() {
	synchronized (threadGroupSynchronizer) {
	    return --refCount;
        }
    }

    /**
     * Really load the class now.
     */
    private Class loadClass(final String classNameString, URL src) 
        throws IOException 
    {
	/* Read the class file into "data" */
	InputStream in = null;
        // Fetches the class file from src and defines it with the code-base CodeSource.
        // ClassFormatError and IOException pass through unchanged; any other failure becomes an
        // AppletIOException.
        Class cl = null;

        try {
            final URLConnection c = src.openConnection();
            /* no user interaction (e.g. authentication prompts) */
            c.setAllowUserInteraction(false);
            /* apply the secure redirect handling on HTTP connections */
            if (c instanceof HttpURLConnection) {
	       ((HttpURLConnection)c).setSecureRedirects();
            }
            in = (InputStream)AccessController.doPrivileged(
                new PrivilegedExceptionAction() {
    	    	    // The connection is opened with this class's own permissions, not those of
    	    	    // applet code further up the stack.
    	    	    public Object run() throws Exception {
    		    	return c.getInputStream();}
            	});

            int length = 0;
            byte data[];
            int contentLength;
            int offset;
            
            /* 
             * The content length is -1 when unknown; start with
             * a 4096 byte buffer and grow it as needed.
             */
            contentLength = c.getContentLength();
            // With a known length the buffer is exactly that size, e.g. 1200 bytes. An unknown
            // length (-1) starts at 4096 and doubles to 8192, 16384 and so on.
            length = contentLength != -1? contentLength: 4096;
            data = new byte[length];

            offset = 0;

            Thread thread = Thread.currentThread();
            // Reading stops at end of stream or on interrupt. offset is always the count of bytes
            // read so far, and data.length - offset is the free space left.
            while ( ((length = in.read(data, offset, data.length - offset)) >= 0) &&
                    (!thread.isInterrupted()) ) {

                // Just use the original array in the case
                // of an exact fit.
                offset += length;
                // A full buffer either doubles, when the length is unknown, or ends the read, when
                // the length is known. So bytes past the declared length are never read, and a
                // declared length of 0 stops on the first pass.
                if (offset == data.length) {
                    length = contentLength;
                    if (length < 0) {
                        byte[] newData = new byte[2 * data.length];
                        System.arraycopy(data, 0, newData, 0, data.length);
                        data = newData;
                    } else {
                        break;
                    }
                }
            }
            in.close();
            in = null;
            // An interrupted read is reported as a failure rather than defining a class from
            // partial bytes.
            if (thread.isInterrupted()) {
                throw new AppletIOException("loadclass.throw.interrupted", src);
            }

            // Only the first offset bytes are valid; after doubling, the buffer can be longer than
            // the class.
            cl = defineClass(classNameString, data, 0, offset, codesource);

        } catch(ClassFormatError e) { 
	    throw e;
        } catch(IOException e) {
            throw e;
        } catch(Throwable e) {
            // Any other throwable, for example a runtime exception from defineClass, is reported
            // as the class not being loaded.
            throw new AppletIOException("loadclass.throw.notloaded", src);
        } finally {
            // This runs only when the normal path did not reach its own close.
            if (in != null) in.close();
        }

        return cl;

    }

    /**
     * Create an URL relative to another URL, making sure that the relative
     * URL has the same protocol, host and port as the starting point.
     */
    static URL makeRelativeURLWithSecurity(URL base, String relative) throws MalformedURLException {
	/*
	 * Construct a new URL. This constructor treats
	 * the second argument as relative to the first.
	 */
	URL result = new URL(base, relative);

	/*
	 * Make sure the result has the same protocol, host
	 * and port as the base.
	 */
	String baseHost = base.getHost();
	String resultHost = result.getHost();

	// The result must keep the base's protocol, host and port. Two absent hosts count as equal;
	// one absent host does not. getPort is -1 when no port is written, so an explicit :80 does not
	// match an omitted port.
	if (!base.getProtocol().equals(result.getProtocol()) ||
	    ((baseHost != null || resultHost != null) &&
	     (baseHost == null || !baseHost.equals(resultHost))) ||
	    base.getPort() != result.getPort()) {
	    throw new SecurityException("illegal relative URL");
	}
	return result;
    }


    /**
     * Loads the class with the specified binary name.
     * This method searches for classes in same manner as
     * the <code>{@link #loadClass(String, boolean)}</code>
     * method.
     *
     * @param      name   the binary name of the class
     * @return     the resulting <code>Class</code> object
     * @exception  ClassNotFoundException  if the class was not found
     */
    public Class loadClass(String name) throws ClassNotFoundException {
        return loadClass(name, true);
    }

    /**
     * loadClass - loads the class referred to by name.  
     **/
    protected Class loadClass(String name, boolean resolve) 
	 throws ClassNotFoundException {

        // Lookup order is: already defined, then the system loader, then the code base. A
        // code-base class that shares a system class's name is never fetched.
        Class clazz = findLoadedClass(name);

        if (clazz == null) {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                int i = name.lastIndexOf('.');
                if (i >= 0) {
                    // Package access is checked before any lookup, system classes included. Names
                    // with no dot skip the check.
                    security.checkPackageAccess(name.substring(0, i));
                }
            }
            try {
                return findSystemClass(name);
            } catch (ClassNotFoundException e) {
                // findAppletClass returns null instead of throwing, hence the null check below.
                clazz = findAppletClass(name);
            }
        }
        if (clazz == null) {
            throw new ClassNotFoundException(name);
        }
        if (resolve) {
            resolveClass(clazz);
        }
        return clazz;

    }

    /**
     * Really loadcode - loads code.
     */
    private synchronized Class loadCode(String path,String suffix,String className)
	    throws ClassNotFoundException, IOException {

	/* has the class been loaded already? */
	Class cl = findLoadedClass(className);
	// Lookup order is: already defined, then preloaded raw bytes, then the system loader, then
	// path+suffix relative to base. It is synchronized on this loader, as findAppletClass is,
	// so the two cannot define the same name concurrently.
	if (cl != null) {
	    return cl;
	}

	/* The classfile may have already been loaded into a preloaded
	   class. If so, use it. */
	AppletClassEntry ace = (AppletClassEntry) rawClasses.get(className);
	if (ace != null) {
	    // Preloaded bytes are defined on first request and dropped from the table, so they
	    // are defined once.
	    cl = super.defineClass(className, ace.classBuf, ace.start,
				   ace.len, ace.cs);
	    rawClasses.remove(className);
	    rawClasses.remove(ace);
	    return cl;
	}

	SecurityManager security = System.getSecurityManager();
	if (security != null) {
	    int i = className.lastIndexOf('.');
	    if (i >= 0) {
		security.checkPackageAccess(className.substring(0, i));
	    }
	}

	/* try the system class loader first */
	try {
	    cl = findSystemClass(className);
	} catch (ClassNotFoundException e) {
	    try {
		// The suffix is appended verbatim, e.g. a/b plus .class gives a/b.class. The origin check
		// rejects any result that leaves the base's host.
		URL url = makeRelativeURLWithSecurity(base, path + suffix);
		verbose(messageHandler.getMessage("loadcode.verbose",
                                                  url.toString(), className));
		cl = loadClass(className, url);
	    } catch (ClassFormatError e2) {
		// Format errors, other exceptions and errors other than ThreadDeath are printed and leave
		// cl null. Only IOException and ThreadDeath propagate.
		errorMsg("fileformat", className);
	    } catch (IOException e2) {
		/* propagate IOExceptions up the call stack */
		throw e2;
	    } catch (Exception ex) {
		errorMsg("fileexception", ex.toString(), className);
	    } catch (ThreadDeath TD) {
		/* ThreadDeath is passed on to the caller */
		errorMsg("filedeath", className);
		throw TD; 
	    } catch (Error ee) {
		errorMsg("fileerror", ee.toString(), className);
	    }
	    if (cl != null) {
	        resolveClass(cl);
	    }
	}
	// Can be null when a load error was only printed.
	return cl;
    }

    /**
    * loadCode - loads code specified by name.
    **/
    Class loadCode(String name) throws ClassNotFoundException {
    	// The name is tried as: a path with an extension; a name ending .class or .java; a dotted
    	// name plus .class; text up to the last dot as the path, with the rest as the suffix; and
    	// that same path under the full name. The first two forms return or throw without trying
    	// the later ones.
    	debug("AppletClassLoader(" + base.toString() + ").loadCode(" + name + ")");

	String suffix = ".class";
	String alternateSuffix = ".java";
	String path = name, className;
	Class cl;

	/* save the extension of the file */
	int beginExt = name.lastIndexOf('.');
	
	/* ignore whatever follows the last . in checking the file extension */
	String ext = "";
	if (beginExt != -1) { 
	    ext = name.substring(beginExt);
	}


    	/* If the name is a path with an extension, remove the extension,
    	   build the className by changing all / symbols into . symbols,
    	   and try to load the class with that extension. */
	if ((beginExt != -1) && (name.indexOf('/') != -1)) {
    	    path = name.substring(0, beginExt);
     	    className = path.replace('/', '.');
     	    try {
       		cl = loadCode(path, ext, className);
       		return cl;
            }
            // Some error doesn't manifest itself as a ClassNotFoundException 
            // and should be caught here
            catch(IOException e) {  
                throw new ClassNotFoundException(className); 
            } 
    
    	/* a .java or .class extension is removed and the class
    	   is loaded from the .class file */
        } else if (ext.equals(alternateSuffix) || ext.equals(suffix)) {
            path = name.substring(0, beginExt).replace('.', '/');
            className = path.replace('/', '.');
            try {
                cl = loadCode(path, suffix, className);
                return cl;
            }
            // Some error doesn't manifest itself as a ClassNotFoundException 
            // and should be caught here
            catch(IOException e) {
                throw new ClassNotFoundException(className);
            }
        }
    	
    	/* try interpreting name as package.package.ClassName and see if the
         class exists as package/package/ClassName.class? */
    	path = name.replace('.', '/');
    	className = path.replace('/', '.');
    	try {
      	    cl = loadCode(path, suffix, className);
	    return cl;
    	}
    	catch(IOException e) {
	    // try the next case
    	}
    	catch(ClassNotFoundException e) {
    	    // If the class is not found, we try the next case
    	}

    	/* try interpreting name as package.package.ClassName and see
         if the class exists as package/package/className? */
    	if (beginExt == -1) {
            // With no dot, the whole name is the path and the suffix is empty.
            beginExt = name.length();
    	}
    	path = name.substring(0, beginExt).replace('.', '/');
    	suffix = name.substring(beginExt);
    	className = path.replace('/', '.');
    	try {
       	    cl = loadCode(path, suffix, className);
       	    return cl;
    	}
    	catch(IOException e) { 
	    // try the next case
	}
    	catch(ClassNotFoundException e) {
	    // If the class is not found, we try the next case
    	}

    	/* try interpreting name as package.package.ClassName and see
         if the class exists as the text given to name (including the
         package separator in place of the /)? */
    	path = name.substring(0, beginExt).replace('.', '/');
    	suffix = name.substring(beginExt);
    	// This differs from the previous attempt only in className, which keeps the whole name,
    	// suffix included.
    	className = name.replace('/', '.');
    	try {
       	    cl = loadCode(path, suffix, className);
       	    return cl;
    	}
    	catch(IOException e){
            throw new ClassNotFoundException(className);
    	}
    }

    /**
     * Define class from bytes. Checks that the package may be
     * defined. The class is not defined at this point
     * but held outside of the classloader ready to define.
     */
    public AppletClassEntry defineClassFromBytes(String name, byte[] data, int offset, int length, CodeSource cs) {

	// Package definition rights are checked now. The class itself is defined later, on first
	// lookup, by loadCode or findAppletClass. A default-package name is checked against the empty
	// package name.
	SecurityManager security = System.getSecurityManager();

	String packageName = "";
	int pos = name.lastIndexOf('.');
	if (pos >= 0) {
	    packageName = name.substring(0, pos);
	}

	if (security != null) {
	    security.checkPackageDefinition(packageName);
	}

	/* retain the class data in the raw classes table 
	   with an AppletClassEntry*/
	AppletClassEntry ace = new AppletClassEntry(data, offset,
						    length, name, cs);

	rawClasses.put(ace, ace);

	// The name key is what lookups use; a later entry with the same name replaces this one.
	rawClasses.put(name, ace);
	return ace;

    }

    /**
     * Print an error message with a string arg.
     */
    void errorMsg(String key, String arg) {
	System.err.println(messageHandler.getMessage(key, arg));
    }

    /**
     * Print an error message with two string args.
     */
    void errorMsg(String key, String arg1, String arg2) {
	System.err.println(messageHandler.getMessage(key, arg1, arg2));
    }


    /**
     * If this class has not been loaded previously,
     * try to load it relative to the code base.
     */
    private synchronized Class findAppletClass(String name) {

	/* has the class been loaded already? */
	Class cl = findLoadedClass(name);
	// Returns null instead of throwing when the class cannot be fetched; only ClassFormatError and
	// ThreadDeath escape.
	if (cl != null) {
	    return cl;
	}

	/* The classfile may have already been loaded into a preloaded
	   class. If so, use it. */
	AppletClassEntry ace = (AppletClassEntry) rawClasses.get(name);
	if (ace != null) {
	    cl = super.defineClass(name, ace.classBuf, ace.start,
				   ace.len, ace.cs);
	    rawClasses.remove(name);
	    rawClasses.remove(ace);
	    return cl;
	}

	verbose(messageHandler.getMessage("findclass.verbose.findclass", Thread.currentThread().getName(), name)); 

	SecurityManager security = System.getSecurityManager();
	if (security != null) {
	    int i = name.lastIndexOf('.');
	    if (i >= 0) {
		// Definition, not just access, is checked, because a fetched class is defined into that
		// package.
		security.checkPackageDefinition(name.substring(0, i));
	    }
	}

	/* Convert the class name to a file name. */
	String path = name.replace('.', '/');
	String filename = path + ".class";

	try {
    	    URL url = makeRelativeURLWithSecurity(base, filename);

    	    verbose(messageHandler.getMessage("findclass.verbose.openstream", 
                    url.toString(), name));

	    cl = loadClass(name, url);

	} catch (ClassFormatError e) {
	    throw e;
        } catch (Exception e1) {
        } catch (ThreadDeath TD2) {
            throw TD2;
	} catch (Error ee) {
        }

	// If the class was not located by this point, cl is null
	// and is returned to the caller.

	return (cl);
    }

    /**
     * Get the permisions for this particular class file using the
     * CodeSource.
     *
     * This is called when a class from this AppletClassLoader
     * needs to check permissions.
     */
    protected PermissionCollection getPermissions(final CodeSource cs)
    {
	// Starts from the superclass grants for cs. A file location adds read access under its
	// directory plus local socket access. Any other location adds connect/accept to its own host.
	PermissionCollection perms = super.getPermissions(cs);
	URL location = cs.getLocation();

	/*
	 * For a file location, allow reading the directory that
	 * contains it and everything below it.
	 */
	if (location.getProtocol().equals("file")) {
	    String path = location.getFile().replace('/', FileIO.separatorChar);
	
	     // A location already ending in a separator gets no grant here. Otherwise the last
	     // component is replaced with "-", e.g. /a/b/x.jar gives read on /a/b/- on '/' systems.
	     if (!path.endsWith(FileIO.separator)) {
		int endIndex = path.lastIndexOf(FileIO.separatorChar);
		if (endIndex != -1) {
		    path = path.substring(0, endIndex+1) + "-";
		    perms.add(new FilePermission(path, "read"));
		}
	     }		

	    perms.add(new SocketPermission("localhost", "connect,accept"));

	    AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    try {
			// The host lookup runs privileged because applet classes may lack that permission. An
			// unknown host simply skips this grant.
			InetAddress myhost = InetAddress.getLocalHost();
            		String hostName = myhost.getHostName();
        		perms.add(new SocketPermission(hostName, "connect,accept"));
            	} catch (UnknownHostException uhe) { }
            	return null;
		}
    	    });

	    // A file code base is also readable; a directory base ending in a separator covers
	    // everything below it.
	    if (base.getProtocol().equals("file")) {
	        path = base.getFile().replace('/', FileIO.separatorChar);
	        if (path.endsWith(FileIO.separator)) {
		    path += "-";
		}
		perms.add(new FilePermission(path, "read")); 
	    }
	} else {
	    String host = location.getHost();
	    if (host == null)
		host = "localhost";
    	    perms.add(new SocketPermission(host, "connect, accept"));
	}

        // These grants apply whatever the location.
        perms.add(new RuntimePermission("accessClassInPackage.sun.audio"));

	perms.add(new PropertyPermission("browser", "read"));
	perms.add(new PropertyPermission("browser.version", "read"));
	perms.add(new PropertyPermission("browser.vendor", "read"));

        return perms;
    }

    /**
     * Get resource loader.
     */
    public AppletResourceLoader getResourceLoader() {
        return resources;
    }
   
    /** 
     * check if a resource exists
     */
    private boolean resourceExists(URL url) {
	try {
	    URLConnection con = url.openConnection();

	    if (con instanceof java.net.HttpURLConnection) {
	      
	        // A status of 200, or any status below 400 such as 302, counts as present. 400 and
	        // above count as missing, as does any exception.
	        int response = ((java.net.HttpURLConnection)con).getResponseCode();
		((java.net.HttpURLConnection)con).disconnect();
		return (
		    response == java.net.HttpURLConnection.HTTP_OK ?
		    true : response >= java.net.HttpURLConnection.HTTP_BAD_REQUEST ?
		    false : true);
	    } else {
		// For other protocols, the resource exists if its stream opens.
		InputStream in = url.openStream();
		in.close();
		return true;
	    }
	} catch (Exception e) {
	    return false;
	}
    }
 
   /**
     * Get a resource.
     */
    public URL getResource(String name) {

	verbose(messageHandler.getMessage("getresource.verbose.forname", name));

	// A system resource wins over an applet resource with the same name.
	URL systemUrl = ClassLoader.getSystemResource(name);

        /* We found it, good!  */
        if (systemUrl != null) {
	    verbose(messageHandler.getMessage("getresource.verbose.found", name));
	    return systemUrl;
	}

	// A malformed URL, or a resource that is not found over the wire, gives null.
	String rname = resources.getResourceAsName(name);
	URL url = null;
	try { 
	    url= new URL(rname);      
	    /* does the resource actually exist over the wire? */
	    if (!resourceExists(url)) {
		url = null;
	    }
	} catch (Exception e) {
	     url=null;
	}
	return url;
    }

    /**
     * Get a Resource as a Stream.
     */
    public InputStream getResourceAsStream(String name) {

        verbose("AppletClassLoader.getResourceAsStream for name: " + name);

	InputStream is = ClassLoader.getSystemResourceAsStream(name);
	if (is != null) {
            verbose(messageHandler.getMessage("getresourceasstream.verbose", name));
            return is;
        }

	return resources.getResourceAsStream(name);
    }

    /**
     * Return thread group for this class loader.
     */
    protected ThreadGroup getThreadGroup() {
	// A destroyed group is replaced, so the caller always receives one that is not destroyed.
	synchronized (threadGroupSynchronizer) {
	    // A new thread group is made a daemon so that it is
	    // destroyed once its last thread has ended.
	    if ((threadGroup == null) || threadGroup.isDestroyed()) {
		threadGroup = 
		    new AppletThreadGroup(base + "-threadGroup");
		threadGroup.setDaemon(true);
	    } 
	    return threadGroup;
	}
    }

    /**
     * Output debugging info
     */
    private void debug(String msg) {
	if (debug) {
	    System.err.println(msg);
	}
    }

    /**
     * Report verbose class loading messages
     */
    private void verbose(String msg) {
	    if (verboseClassLoading)  {
		System.out.println(msg);
	  }
    }
}
