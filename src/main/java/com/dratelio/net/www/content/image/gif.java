package com.dratelio.net.www.content.image;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import sun.awt.image.URLImageSource;

/**
 * GIF content handler for handling image/gif content type.
 **/
public class gif extends ContentHandler {


    /**
     * Create an object of sun.awt.image.URLImageSource from the passed in URLConnection.
     */
    public Object getContent(URLConnection uc) throws IOException {
	// No bytes are read here; the connection is only handed to the image source.
	return new URLImageSource(uc);
    }
}
