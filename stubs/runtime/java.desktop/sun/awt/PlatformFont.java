/*
 * Stand-in for the old runtime's sun.awt.PlatformFont (its old form, which JDK 17's class of this
 * name replaces).
 */
package sun.awt;

import com.dratelio.io.CharacterEncoding;
import com.dratelio.props.font_properties;

import java.awt.peer.FontPeer;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * A font peer made of the component fonts the font properties give for a logical font name and
 * style: the entries "<name>.<style>.0", "<name>.<style>.1", ... each name a face, whose charset
 * is named by "fontcharset.<name>.<style>.<n>" ("default" where there is none).
 */
public abstract class PlatformFont implements FontPeer {

    /** The font properties, from com.dratelio.props.font_properties. */
    protected static Properties fprops = new Properties();
    /** The system properties. */
    protected static Properties props = System.getProperties();
    /** Charsets by name, kept by getFontCharset. */
    protected static Hashtable charsetRegistry = new Hashtable();

    static {
	font_properties.initProps(fprops);
    }

    /** The logical name of the font, e.g. "serif". */
    protected String aliasName;
    /** "plain", "bold", "italic" or "bolditalic". */
    protected String styleString;
    protected FontDescriptor[] componentFonts;
    // For a char no component font converts: "default.char" if a component converts it, else '?'
    private char defaultChar = '?';
    private FontDescriptor defaultFont;

    /**
     * A name the font properties do not know stands for "dialog".
     */
    public PlatformFont(String name, int style) {
	aliasName = name.toLowerCase(Locale.ENGLISH);
	styleString = ((style & java.awt.Font.BOLD) != 0) ?
	    (((style & java.awt.Font.ITALIC) != 0) ? "bolditalic" : "bold") :
	    (((style & java.awt.Font.ITALIC) != 0) ? "italic" : "plain");
	if (fprops.getProperty(aliasName + "." + styleString + ".0") == null) {
	    aliasName = "dialog";
	}
	Vector fonts = new Vector();
	String face;
	for (int i = 0;
	     (face = fprops.getProperty(aliasName + "." + styleString + "." + i)) != null; i++) {
	    String charset = fprops.getProperty("fontcharset." + aliasName + "." +
						styleString + "." + i, "default");
	    fonts.addElement(new FontDescriptor(face, getFontCharset(charset, face)));
	}
	componentFonts = new FontDescriptor[fonts.size()];
	fonts.copyInto(componentFonts);

	defaultFont = componentFonts[0];
	String dc = fprops.getProperty("default.char");
	if (dc != null) {
	    char c = (char)Integer.parseInt(dc, 16);
	    for (int i = 0; i < componentFonts.length; i++) {
		if (componentFonts[i].fontCharset.canConvert(c)) {
		    defaultChar = c;
		    defaultFont = componentFonts[i];
		    break;
		}
	    }
	}
    }

    /**
     * The charset of the given name for the face fontName; "default" names the face's
     * own.
     */
    public abstract CharacterEncoding getFontCharset(String charsetName,
						     String fontName);

    /**
     * Splits the chars into runs, each of the first component font whose charset converts its
     * chars. A char none converts becomes the default char.
     */
    public CharsetString[] makeMultiCharsetString(char[] str, int offset, int len) {
	Vector runs = new Vector();
	char[] chars = new char[len];
	FontDescriptor run = null;
	int start = 0;
	for (int i = 0; i < len; i++) {
	    char c = str[offset + i];
	    FontDescriptor fd = null;
	    for (int j = 0; fd == null && j < componentFonts.length; j++) {
		if (componentFonts[j].fontCharset.canConvert(c)) {
		    fd = componentFonts[j];
		}
	    }
	    if (fd == null) {
		fd = defaultFont;
		c = defaultChar;
	    }
	    chars[i] = c;
	    if (fd != run) {
		if (i > start) {
		    runs.addElement(new CharsetString(chars, start, i - start, run));
		}
		run = fd;
		start = i;
	    }
	}
	if (len > start) {
	    runs.addElement(new CharsetString(chars, start, len - start, run));
	}
	CharsetString[] result = new CharsetString[runs.size()];
	runs.copyInto(result);
	return result;
    }
}
