/*
 * Stand-in for the old runtime's sun.io.FileIOFactory.
 */
package sun.io;

/**
 * Makes FileIO objects.
 */
public class FileIOFactory {

    public static FileIO newInstance(String name) {
	return new FileIO(name);
    }
}
