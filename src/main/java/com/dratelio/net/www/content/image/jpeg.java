package com.dratelio.net.www.content.image;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import sun.awt.image.URLImageSource;

/**
 * The class name follows the content type, so image/jpeg finds this handler by name.
 */
public class jpeg extends ContentHandler {

    /**
     * Create an object of sun.awt.image.URLImageSource from the passed in URLConnection.
     */
    public Object getContent(URLConnection uc) throws IOException {
	return new URLImageSource(uc);
    }
}
