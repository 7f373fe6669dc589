package com.dratelio.applet;

import com.dratelio.net.www.protocol.http.HttpURLConnection;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import sun.awt.image.FileImageSource;

/**
 * Finds the resources of an applet relative to the code base of
 * its AppletClassLoader.
 */
public class AppletResourceLoader {

    AppletClassLoader loader;

    public AppletResourceLoader(AppletClassLoader loader) {
	this.loader = loader;
    }

    /**
     * Returns the URL of a resource, as a String, or null when the
     * name leaves the code base's protocol, host and port.
     */
    public String getResourceAsName(String name) {
	try {
	    return AppletClassLoader.makeRelativeURLWithSecurity(loader.getCodeBase(), name).toString();
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Opens a resource of the code base, or gives null when it cannot
     * be read.
     */
    public InputStream getResourceAsStream(String name) {
	try {
	    URLConnection c = AppletClassLoader.makeRelativeURLWithSecurity(loader.getCodeBase(), name).openConnection();
	    c.setAllowUserInteraction(false);
	    if (c instanceof HttpURLConnection) {
		((HttpURLConnection)c).setSecureRedirects();
	    }
	    return c.getInputStream();
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Returns an ImageProducer for a resource held on this machine (a
     * file URL naming an existing file), or null for any other resource.
     */
    public static Object getLocalResource(URL url) {
	try {
	    File f = new File(url.toURI());
	    if (f.isFile()) {
		return new FileImageSource(f.getPath());
	    }
	} catch (Exception e) {
	}
	return null;
    }
}
