package com.belretec.awt.windawt;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The process of a job printed to a file. Nothing runs, so it has ended at once with exit value
 * 0, takes no input and gives no output.
 */
class NullProcess extends Process {

    public OutputStream getOutputStream() {
	return new OutputStream() {
	    public void write(int b) { }
	};
    }

    public InputStream getInputStream() {
	return new ByteArrayInputStream(new byte[0]);
    }

    public InputStream getErrorStream() {
	return new ByteArrayInputStream(new byte[0]);
    }

    public int waitFor() {
	return 0;
    }

    public int exitValue() {
	return 0;
    }

    public void destroy() { }
}
