package com.dratelio.net.www.content.image;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import sun.awt.image.URLImageSource;

/**
 * The name is image/x-xpixmap with '-' turned into '_', so renaming breaks the lookup.
 */
public class x_xpixmap extends ContentHandler {

    /**
     * Create an object of sun.awt.image.URLImageSource from the passed in URLConnection.
     */
    public Object getContent(URLConnection uc) throws IOException {
	return new URLImageSource(uc);
    }
}
