/*
 * Stand-in for the old runtime's sun.awt.im.InputMethod.
 */
package sun.awt.im;

/**
 * The toolkit's input method adapter; the toolkit has none.
 */
public interface InputMethod {
}
