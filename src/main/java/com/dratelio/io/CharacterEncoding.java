package com.dratelio.io;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * A character encoding for converting chars to bytes, known by the name it was asked for.
 */
public class CharacterEncoding {

    private String name;
    private CharsetEncoder encoder;

    CharacterEncoding(String name, Charset charset) {
	this.name = name;
	encoder = charset.newEncoder();
	// Chars the encoding cannot hold become its replacement byte(s).
	encoder.onMalformedInput(CodingErrorAction.REPLACE);
	encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    /**
     * The most bytes the conversion of the given number of chars can write.
     */
    public int byteStreamMaxWrite(int chars) {
	return (int)Math.ceil(chars * encoder.maxBytesPerChar());
    }

    public synchronized boolean canConvert(char c) {
	return encoder.canEncode(c);
    }

    /**
     * Converts length chars of in from inOff into out from outOff and returns the number of bytes
     * written.
     */
    public synchronized int charStreamConvert(char[] in, int inOff, byte[] out, int outOff,
					      int length) {
	ByteBuffer bb = ByteBuffer.wrap(out, outOff, out.length - outOff);
	encoder.reset();
	encoder.encode(CharBuffer.wrap(in, inOff, length), bb, true);
	encoder.flush(bb);
	return bb.position() - outOff;
    }

    public String toString() {
	return name;
    }
}
