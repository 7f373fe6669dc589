package com.dratelio.io;

import java.nio.charset.StandardCharsets;

/**
 * ISO 8859-1 (Latin-1): one byte per char.
 */
public class CE_ISO8859_1 extends CharacterEncoding {

    public CE_ISO8859_1() {
	super("ISO8859_1", StandardCharsets.ISO_8859_1);
    }
}
