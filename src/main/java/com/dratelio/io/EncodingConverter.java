package com.dratelio.io;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Finds character encodings by name.
 */
public class EncodingConverter {

    /**
     * The encoding of the given name, e.g. "ISO8859_1" or "UTF8"; its toString gives that name.
     */
    public static CharacterEncoding forName(String name)
	throws UnsupportedEncodingException
    {
	// java.nio knows "default" as another name of US-ASCII; here it names no encoding, so that
	// a font without a charset of its own gets its default font charset.
	if (name.equals("default")) {
	    throw new UnsupportedEncodingException(name);
	}
	try {
	    return new CharacterEncoding(name, Charset.forName(name));
	} catch (IllegalArgumentException e) {
	    // Covers both an unknown and an illegal name.
	    throw new UnsupportedEncodingException(name);
	}
    }

    /**
     * The platform's default encoding.
     */
    public static CharacterEncoding forDefault() {
	Charset cs = Charset.defaultCharset();
	return new CharacterEncoding(cs.name(), cs);
    }
}
