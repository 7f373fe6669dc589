/*
 * Shows the warning string as a black banner with red bold text, as a child of the given window.
 * It is shown as soon as it is built, and paint centres the text vertically.
 */
package com.belretec.awt.windawt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/*
** Banner window that shows the frame's warning string.
*/
class WindWinManagerFrameWarning extends WindWindow {
    String warning;

    static final Color warnBack = Color.black;
    static final Color warnFore = Color.red;
    static final Font warnFont = new Font("Dialog", Font.BOLD, 10);

    WindWinManagerFrameWarning(WindWindow parent, String warning) {
        this.warning = warning;
        winCreate(parent, NATIVEWINDOWMANAGER);
	winBackground(warnBack);
	winShow();
    }

    void paint(Graphics g) {
	g.setFont(warnFont);
	g.setColor(warnFore);
        FontMetrics fm = g.getFontMetrics();
	// The baseline is centred by the text's cap height: height 20, ascent 10 and descent 3 give
	// ypos 13.
	int ypos = (height + fm.getAscent() - fm.getDescent()) / 2;
        g.drawString(warning, 5, ypos);
    }
}
