/*
 * Copies a fixed table of font name mappings into a Properties object supplied by the caller.
 */
package com.dratelio.props;

import java.util.Properties;

/**
 * Sets AWT Font properties.
 *
 */

public class font_properties {

    /**
     * Alternating keys and values; each key joins a logical or legacy family name, a style and a
     * ".0" suffix, and maps to a font name, plus one "default.char" entry.
     */
    private final static String[] fp = {
	"serif.plain.0", "Times Roman",
	"serif.italic.0", "Times Italic",
	"serif.bold.0", "Times Bold",
	"serif.bolditalic.0", "Times Bold Italic",
	"sansserif.plain.0", "Helvetica",
	"sansserif.italic.0", "Helvetica Oblique",
	"sansserif.bold.0", "Helvetica Bold",
	"sansserif.bolditalic.0", "Helvetica Bold Oblique",
	"monospaced.plain.0", "Courier",
	"monospaced.italic.0", "Courier Oblique",
	"monospaced.bold.0", "Courier Bold",
	"monospaced.bolditalic.0", "Courier Bold Oblique",
	"dialog.plain.0", "Helvetica",
	"dialog.italic.0", "Helvetica Oblique",
	"dialog.bold.0", "Helvetica Bold",
	"dialog.bolditalic.0", "Helvetica Bold Oblique",
	"dialoginput.plain.0", "Lucida Sans",
	"dialoginput.italic.0", "Lucida Sans Italic",
	"dialoginput.bold.0", "Lucida Sans Bold",
	"dialoginput.bolditalic.0", "Lucida Sans Bold Italic",
	"default.char", "274f",

	/*
	 * Legacy font name aliases.
	 */
	"timesroman.plain.0", "Times Roman",
	"timesroman.italic.0", "Times Italic",
	"timesroman.bold.0", "Times Bold",
	"timesroman.bolditalic.0", "Times Bold Italic",
	"helvetica.plain.0", "Helvetica",
	"helvetica.italic.0", "Helvetica Oblique",
	"helvetica.bold.0", "Helvetica Bold",
	"helvetica.bolditalic.0", "Helvetica Bold Oblique",
	"courier.plain.0", "Courier",
	"courier.italic.0", "Courier Oblique",
	"courier.bold.0", "Courier Bold",
	"courier.bolditalic.0", "Courier Bold Oblique"
    };


    /**
     * Set property values.
     */
    public static void initProps(Properties p) {
	// Holding p's lock during the whole fill keeps other threads from seeing the table half
	// copied.
	synchronized (p) {
	    int n = fp.length;

	    // Index i is the key and i + 1 its value, and existing keys are overwritten; an odd-length
	    // table would throw on the last step.
	    for (int i = 0; i < n; i += 2)
		p.put(fp[i], fp[i + 1]);
	}
    }
}
