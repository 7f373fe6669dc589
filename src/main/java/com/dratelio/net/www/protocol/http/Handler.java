package com.dratelio.net.www.protocol.http;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The http protocol handler: its connections are this package's HttpURLConnection.
 */
public class Handler extends URLStreamHandler {

    protected URLConnection openConnection(URL u) {
	return new HttpURLConnection(u);
    }

    protected int getDefaultPort() {
	return 80;
    }
}
