package com.dratelio.applet;

import java.security.CodeSource;

/**
 * The raw bytes of a class read from an archive, held by the
 * AppletClassLoader until the class is first asked for.
 */
public class AppletClassEntry {

    byte[] classBuf;
    int start;
    int len;
    String name;
    CodeSource cs;

    AppletClassEntry(byte[] classBuf, int start, int len, String name, CodeSource cs) {
	this.classBuf = classBuf;
	this.start = start;
	this.len = len;
	this.name = name;
	this.cs = cs;
    }
}
