/*
 * Provides a platform font made of component fonts, each opened natively the first time it is
 * needed and then cached by its descriptor. WindFontMetrics uses it like this: makeConvertedString
 * splits the text into per-charset runs of encoded bytes, getFontId looks up the native id for a
 * run, and initFont opens and caches a font when that lookup gives 0. getFontCharset finds and
 * caches the encoding for a charset name, and finalize releases every cached native id.
 */
package com.belretec.awt.windawt;

import com.dratelio.io.CharacterEncoding;
import com.dratelio.io.EncodingConverter;

import java.awt.Font;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import sun.awt.CharsetString;
import sun.awt.FontDescriptor;
import sun.awt.PlatformFont;

/**
 * Peer implementation for WindFonts.
 */
public class WindFont extends PlatformFont {

    /**
     * Fontset property for this alias and style; it stays null when props is null.
     */
    private String wfsname;
    /**
     * Maps each FontDescriptor to its native font id, stored as a Long; if a descriptor has no
     * entry, its component font has not been opened yet.
     */
    private Hashtable nativeFontData;
    FontDescriptor firstFontDescriptor;

    /* hardwired default font properties, used when none are configured */
    static {
	// Defaults are written only when at least one of the five plain.0 family keys is missing, and
	// then all twenty family and style entries are overwritten, including any that were already
	// set.
	if (fprops.getProperty("serif.plain.0") == null ||
	    fprops.getProperty("sansserif.plain.0") == null ||
	    fprops.getProperty("monospaced.plain.0") == null ||
	    fprops.getProperty("dialog.plain.0") == null ||
	    fprops.getProperty("dialoginput.plain.0") == null) {
	  fprops.put("serif.plain.0", "Times Roman");
	  fprops.put("serif.bold.0", "Times Bold");
	  fprops.put("serif.italic.0", "Times Italic");
	  fprops.put("serif.bolditalic.0", "Times Bold Italic");
	  fprops.put("sansserif.plain.0", "Helvetica");
	  fprops.put("sansserif.bold.0", "Helvetica Bold");
	  fprops.put("sansserif.italic.0", "Helvetica Oblique");
	  fprops.put("sansserif.bolditalic.0", "Helvetica Bold Oblique");
	  fprops.put("monospaced.plain.0", "Courier");
	  fprops.put("monospaced.bold.0", "Courier Bold");
	  fprops.put("monospaced.italic.0", "Courier Oblique");
	  fprops.put("monospaced.bolditalic.0", "Courier Bold Oblique");
	  fprops.put("dialog.plain.0", "Helvetica");
	  fprops.put("dialog.bold.0", "Helvetica Bold");
	  fprops.put("dialog.italic.0", "Helvetica Oblique");
	  fprops.put("dialog.bolditalic.0", "Helvetica Bold Oblique");
	  fprops.put("dialoginput.plain.0", "Lucida Sans");
	  fprops.put("dialoginput.bold.0", "Lucida Sans Bold");
	  fprops.put("dialoginput.italic.0", "Lucida Sans Italic");
	  fprops.put("dialoginput.bolditalic.0", "Lucida Sans Bold Italic");
	}
    }

    public WindFont (String name, int style) {
	super(name, style);

	if (props != null) { 
		wfsname = props.getProperty ("fontset." + aliasName + "." + styleString );
	}

        nativeFontData = new Hashtable(componentFonts.length);
	// Reading element 0 needs the inherited componentFonts to hold at least one descriptor; the
	// public bytesWidth in WindFontMetrics measures with this first font.
	firstFontDescriptor = componentFonts[0];
    }

    protected 	void finalize() throws Throwable 
    {
       // Releases each native font opened through initFont; a descriptor that was never opened has
       // no entry, so there is nothing to release for it.
       Enumeration v = nativeFontData.elements();
       while(v.hasMoreElements()) {
           dispose(((Long)v.nextElement()).longValue());
       }
    }
    private native void dispose(long  fid); 

/**************************************************************************
 * Init protocol: each component font is initialized natively the first
 * time it is used, and its native id is cached.
 **************************************************************************/
    protected long initFont(FontDescriptor fd, Font target) {
                  long fid = init(fd, target);
		  putFontId(fid, fd);
		  return fid;
    }


    /* A font is initalized for each properties entry.
     */
    private native long init(FontDescriptor fd, Font target);


    /* (Re)encode the string and pass back one for each set of components
     */
    public Object[] makeConvertedString (char[] chars, int offset, int length) {
      CharsetString[] conv = makeMultiCharsetString (chars, offset, length);
      // Each run takes four slots: the descriptor, the byte count as an Integer, the encoded
      // buffer and a Boolean for double-byte. For example, two runs give an eight-element array,
      // with the second run's byte count at index 5.
      Object ret[] = new Object[conv.length*4];
      int len = 0;
      for (int i = 0; i < conv.length; i++) {
	FontDescriptor fd = conv[i].fontDescriptor;
	CharacterEncoding charset = fd.fontCharset;

	// The buffer is sized for the worst case of the run's chars; the run counts as double-byte
	// when a single char can need more than one byte.
	int maxLen = charset.byteStreamMaxWrite (conv[i].length);
	boolean double_byte = (charset.byteStreamMaxWrite (1) > 1);
	byte[] buf = new byte[maxLen];
	try {
	  len = charset.charStreamConvert
	      (conv[i].charsetChars, conv[i].offset, buf, 0, conv[i].length);
	} catch (Exception e) {
	  System.err.println ("Conversion exception: "+e);
	  // A failed conversion gives the run a zero byte count, so that run adds no width and the
	  // rest of the string is still converted.
	  len = 0;
	}
	ret[i*4+0] = fd;
	ret[i*4+1] = new Integer(len);
	ret[i*4+2] = buf;
	ret[i*4+3] = new Boolean(double_byte);
      }
      return ret;
    }

    /**
     * The cache key is the font name when charsetName is "default" and the charset name otherwise,
     * so each font's default encoding is cached under its own key.
     */
    public CharacterEncoding getFontCharset (String charsetName, String fontName) {
      CharacterEncoding encoding;

      // get the encoding from the cache
      if (charsetName.equals("default"))
	encoding = (CharacterEncoding) charsetRegistry.get(fontName);
      else
	encoding = (CharacterEncoding) charsetRegistry.get(charsetName);
      if (encoding instanceof CharacterEncoding)
	return encoding;

      // try to instantiate new encoding, in order. if it fails,
      // continue to try with the next
      try {
	// When the cache has no entry, lookup tries the named converter first, then a class with the
	// name as given, then the same name under com.dratelio.io and then under sun.awt.windows; if
	// no class is found, the font's DefaultFontCharset is used.
	encoding = EncodingConverter.forName(charsetName);
      } catch (UnsupportedEncodingException uee) {
	Class charsetClass = null;
	try {
	  charsetClass = Class.forName(charsetName);
	} catch (java.lang.ClassNotFoundException cnfe) {
	  try {
	    charsetClass = Class.forName ("com.dratelio.io."+charsetName);
	  } catch (java.lang.ClassNotFoundException cnfe2) {
	    try {
	      charsetClass = Class.forName ("sun.awt.windows."+charsetName);
	    } catch (java.lang.ClassNotFoundException cnfe3) {
	      encoding = getDefaultFontCharset(fontName);
	    }
	  }
	}
	if (encoding == null) {
	  try {
	    // This runs only when a class was found. If the class cannot be instantiated, the default
	    // charset is returned without being cached.
	    encoding = (CharacterEncoding) charsetClass.newInstance();
	  } catch (InstantiationException ie) {
	    return getDefaultFontCharset(fontName);
	  } catch (IllegalAccessException iae) {
	    return getDefaultFontCharset(fontName);
	  }
	}
      }
        
      // store the encoding in the cache
      if (charsetName.equals("default"))
	charsetRegistry.put(fontName, encoding);
      else
	charsetRegistry.put(charsetName, encoding);
      
      return encoding;
    }

    private CharacterEncoding getDefaultFontCharset(String fontName) {
      return new DefaultFontCharset(fontName);
    }

    /****************************************************************
     * Support for the FontDescriptor delegations.  The Wind implementation
     * internally associates a FontDescriptor with its native font id,
     * using a hashtable.
     ****************************************************************/

     protected long getFontId(FontDescriptor fd) {
	 // A result of 0 means the font has not been opened yet; WindFontMetrics then calls initFont.
	 Long l = (Long)nativeFontData.get(fd);
	 return l==null?0L:l.longValue();

     }

     private void putFontId(long fid, FontDescriptor fd) {
		nativeFontData.put(fd, new Long(fid));
     }

}
