/*
 * Stand-in for the old runtime's sun.awt.FontDescriptor (its old form, which JDK 17's class of
 * this name replaces).
 */
package sun.awt;

import com.dratelio.io.CharacterEncoding;

/**
 * One component font of a PlatformFont: a face of the font properties and the charset its text
 * is converted to.
 */
public class FontDescriptor {

    public String nativeName;
    public CharacterEncoding fontCharset;

    public FontDescriptor(String nativeName, CharacterEncoding fontCharset) {
	this.nativeName = nativeName;
	this.fontCharset = fontCharset;
    }
}
