package com.belretec.awt.virtualkeyboard;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds a ZipFile together with one of its entries.
 *
 */
class ZipEntryInfo {
	/**
	 * Both fields are public and stay null until assigned.
	 */
	public ZipFile zf = null;
	public ZipEntry ze = null;
}
//End of file
