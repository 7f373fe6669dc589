package com.belretec.awt.windawt;

/**
 * Graphics for a single page of a PSPrintStream; disposing it ends the page.
 *
 */

class PageGraphics extends PSGraphics {
    boolean active = true;

    public PageGraphics(PSPrintStream stream, int pageno) {
        super(stream, pageno);
    }


	public void dispose() {
		// Ends the page only on the first dispose.
		if (active) {
			stream.endPage();
			super.dispose();
		}

		active = false;
	}
}
