/*
 * Wraps an HTTP connection opened through the runtime's own http handler and passes its response
 * code, headers, body and proxy use on, calling connect() first when needed. After
 * setSecureRedirects(), connect() follows redirects itself, one hop at a time, instead of letting
 * the inner connection do it. The inherited connected flag makes later connect() calls return at
 * once, and conn always holds the connection of the last hop.
 */
package com.dratelio.net.www.protocol.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLStreamHandler;

/**
 * An HTTP connection that, once setSecureRedirects() is called,
 * follows a redirect only when it keeps the protocol, host and port
 * of the URL asked for, and fails on any other.
 */
public class HttpURLConnection extends java.net.HttpURLConnection {

    /**
     * Shared by every instance and passed to each new URL, so the runtime's http handler builds
     * the inner connection.
     */
    private static final URLStreamHandler RUNTIME_HANDLER = new sun.net.www.protocol.http.Handler();

    private java.net.HttpURLConnection conn;
    private boolean secureRedirects = false;

    public HttpURLConnection(URL u) {
	super(u);
    }

    public void setSecureRedirects() {
	secureRedirects = true;
    }

    public void connect() throws IOException {
	if (connected) {
	    return;
	}
	URL u = url;
	for (int hops = 0; ; hops++) {
	    // Opened through the runtime's own http handler, not through this package's.
	    conn = (java.net.HttpURLConnection) new URL(null, u.toExternalForm(), RUNTIME_HANDLER).openConnection();
	    conn.setAllowUserInteraction(allowUserInteraction);
	    // With secure redirects on, the inner connection must not follow redirects itself, so each
	    // hop reaches the checks below; otherwise it follows them as this connection's own setting
	    // says.
	    conn.setInstanceFollowRedirects(instanceFollowRedirects && !secureRedirects);
	    int code = conn.getResponseCode();
	    String loc = conn.getHeaderField("Location");
	    // Only a 3xx redirect with a Location goes on: codes below 300 or above 307, 304 Not
	    // Modified, or a missing Location end the loop, e.g. 200 or 304 stop here while 302 with a
	    // Location continues.
	    if (!secureRedirects || !instanceFollowRedirects || code < HTTP_MULT_CHOICE
		|| code > 307 || code == HTTP_NOT_MODIFIED || loc == null) {
		break;
	    }
	    URL next = new URL(u, loc);
	    if (!next.getProtocol().equals(u.getProtocol()) || !next.getHost().equalsIgnoreCase(u.getHost())
		|| port(next) != port(u) || hops == 20) {
		conn.disconnect();
		throw new IOException("redirect refused: " + u + " -> " + next);
	    }
	    conn.disconnect();
	    u = next;
	}
	connected = true;
    }

    private static int port(URL u) {
	return u.getPort() != -1 ? u.getPort() : u.getDefaultPort();
    }

    public InputStream getInputStream() throws IOException {
	connect();
	return conn.getInputStream();
    }

    public int getResponseCode() throws IOException {
	connect();
	return conn.getResponseCode();
    }

    /**
     * The inherited signature throws nothing, so a failed connect shows up as a null header.
     */
    public String getHeaderField(String name) {
	try {
	    connect();
	} catch (IOException e) {
	    return null;
	}
	return conn.getHeaderField(name);
    }

    public void disconnect() {
	if (conn != null) {
	    conn.disconnect();
	}
    }

    public boolean usingProxy() {
	return conn != null && conn.usingProxy();
    }
}
