package com.dratelio.net.www.content.image;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import sun.awt.image.URLImageSource;

/**
 * The name is image/x-xbitmap with '-' turned into '_', as content handler lookup by type expects.
 */
public class x_xbitmap extends ContentHandler {

    /**
     * Create an object of sun.awt.image.URLImageSource from the passed in URLConnection.
     */
    public Object getContent(URLConnection uc) throws IOException {
	return new URLImageSource(uc);
    }
}
