/*
 * Stand-in for the old runtime's sun.io.FileIO.
 */
package sun.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file of the local file system, made by FileIOFactory.
 */
public class FileIO {

    public static final char separatorChar = File.separatorChar;
    public static final String separator = File.separator;

    private File file;

    FileIO(String name) {
	file = new File(name);
    }

    public String getCanonicalPath() throws IOException {
	return file.getCanonicalPath();
    }

    public boolean exists() {
	return file.exists();
    }

    /**
     * A stream that writes the file anew.
     */
    public OutputStream getOutputStream() throws IOException {
	return new FileOutputStream(file);
    }
}
