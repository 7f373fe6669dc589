package com.belretec.awt.windawt;

import java.awt.Dimension;

/**
 * PSPaperSize describes a paper size for printing.
 *
 */ 

class PSPaperSize {
    /**
     * Name used in DSC comments and lowercased for the statusdict fallback; size is in points,
     * width by height.
     */
    String paperSizeName;
    Dimension paperSize;
    /**
     * Distance in points that either dimension may be off and still match at once in find(int,
     * int, int). Only the Executive entry sets it, to 36.
     */
    int tolerance;

   /**
    * Standard paper sizes.
    * <hr>
    * <table border=1 cellpadding=5 cellspacing=0 summary="standard paper sizes table describing the media and its width and height">
    * <tr><th>Media<th>Size(pt)
    * <tr><td>Letter<td>612 x 792
    * <tr><td>Legal<td>612 x 1008
    * <tr><td>Executive<td>540 x 720
    * <tr><td>A3<td>842 x 1191
    * <tr><td>A4<td>595 x 842
    * <tr><td>B4<td>729 x 1032
    * <tr><td>ISO B4<td>709 x 1001
    * <tr><td>Legal 13"<td>612 x 936
    * <tr><td>Tabloid<td>792 x 1224
    * <tr><td>Letter Small<td>612 x 792
    * <tr><td>A4 Small<td>595 x 842
    * </table>
    */
    static final PSPaperSize standardSizeTable[] = {
	new PSPaperSize("A3",           842, 1191),
	new PSPaperSize("A4",           595,  842),
	new PSPaperSize("B4",           729, 1032),
	new PSPaperSize("ISOB4",        709, 1001),
	new PSPaperSize("Legal13",      612,  936),
	new PSPaperSize("Letter",       612,  792),
	new PSPaperSize("Legal",        612, 1008),
	new PSPaperSize("Tabloid",      792, 1224),
	new PSPaperSize("A4Small",      595,  842),
	new PSPaperSize("LetterSmall",  612,  792),
	new PSPaperSize("Executive",     36,  540, 720)
    };


    /**
     * Paper size name such as "Letter".
     */
    public String name()
    {
	return paperSizeName;
    }


    /**
     * Obtain paper size in points.
     */
    public Dimension size()
    {
	return paperSize;
    }


    /**
     * Obtain the width of the paper.
     */
    public int width()
    {
	return paperSize.width;
    }


    /**
     * Obtain the height of the paper.
     */
    public int height()
    {
	return paperSize.height;
    }


    /**
     * Convert paper size to PostScript code.
     *
     * @param format 2 selects the short setpagedevice form, any other value
     * the form with statusdict fallbacks and a scaling check
     * @param manualFeed true if a manual feed should be used
     */
    public String toPostScriptCode(int format, boolean manualFeed)
    {


	// Format 2 wraps only the two setpagedevice calls in "mark { } stopped cleartomark", so a
	// device that rejects them drops the request and leaves the operand stack clean.
	if (format == 2)
	{
		String psCode;
		psCode = new StringBuffer()
			.append("mark {\n")
			.append("%%BeginFeature: ManualFeed ").append(manualFeed).append("\n")
			.append("<</ManualFeed ").append(manualFeed).append(">> setpagedevice\n")
			.append("%%EndFeature\n")
			.append("%%BeginFeature: PageSize *").append(paperSizeName).append("\n")
			.append("<< /PageSize [").append(width()).append(" ").append(height()).append("]\n")
			.append("   /ImagingBBox null\n")
			.append("   /Policies <</PageSize 3>>\n")
			.append(" >> setpagedevice\n")
			.append("%%EndFeature\n")
			.append("} stopped cleartomark").toString();

		return psCode;
	}


	String traySize;
	// The fallback operator is the lowercased name, with "tray" appended unless manual feed is
	// used, e.g. "A4" gives "a4tray", or "a4" with manual feed.
	traySize = paperSizeName.toLowerCase();
	if (!manualFeed)
		    traySize = new StringBuffer().append(traySize).append("tray").toString();

	String psCode;

	// Each feature first tries setpagedevice and falls back to statusdict if that is stopped. The
	// clip path is then compared with the paper. If either side is more than 36 points short (for
	// Letter, width under 576 or height under 756), the page is centered and shrunk uniformly by
	// the smaller ratio. The final translate uses integer halves, e.g. -297 for a width of 595.
	psCode = new StringBuffer()
		 .append("mark {\n")
		 .append("%%BeginFeature: ManualFeed ").append(manualFeed).append("\n")
		 .append("1 dict dup /ManualFeed ").append(manualFeed).append(" put setpagedevice\n")
		 .append("%%EndFeature\n")
		 .append("} stopped {\n")
		 .append("%%BeginFeature: *ManualFeed ").append(manualFeed).append("\n")
		 .append("  statusdict /manualfeed ").append(manualFeed).append(" put\n")
		 .append("%%EndFeature\n")
		 .append("} if cleartomark mark {\n")
		 .append("%%BeginFeature: PageSize *").append(paperSizeName).append("\n")
		 .append("3 dict begin\n")
		 .append("   /PageSize [").append(width()).append(" ").append(height()).append("] def\n")
		 .append("   /ImagingBBox null def\n")
		 .append("   /Policies 1 dict dup/PageSize 3 put def\n")
		 .append(" currentdict end setpagedevice\n")
		 .append("%%EndFeature\n")
		 .append("} stopped {\n")
		 .append("  cleartomark statusdict begin mark {\n")
		 .append("%%BeginFeature: *PageSize ").append(paperSizeName).append("\n")
		 .append("  ").append(traySize).append("\n")
		 .append("%%EndFeature\n")
		 .append("  } stopped end\n")
		 .append("} if cleartomark\n")
		 .append("% now make sure we got what we requested!\n")
		 .append("gsave initgraphics clippath pathbbox grestore\n")
		 .append("5 dict begin\n")
		 .append("  3 -1 roll /yoff exch def 3 -1 roll /xoff exch def\n")
		 .append("  yoff sub /h exch def xoff sub /w exch def\n")
		 .append("  w ").append(paperSize.width-36).append(" lt h ").append(paperSize.height-36).append(" lt or {\n")
		 .append("    w 2 div xoff add h 2 div yoff add translate\n")
		 .append("    w xoff 2 mul add ").append(paperSize.width).append(" div\n")
		 .append("    h yoff 2 mul add ").append(paperSize.height).append(" div\n")
		 .append("    2 copy gt {exch} if pop dup scale\n")
		 .append("    ").append(-paperSize.width/2).append(" ").append(-paperSize.height/2).append(" translate\n")
		 .append("  } if\n")
		 .append("end\n")
		 .toString();


	return psCode;
    }


    /**
     * Convert paper size to PostScript code using the default format.
     */
    public String toPostScriptCode()
    {

	// Full fallback form with automatic (tray) feed.
	return toPostScriptCode(1, false);
    }


    /**
     * Prepare a string describing the paper size.
     */
    public String toString()
    {

	return new StringBuffer()
            .append("PSPaperSize[").append(paperSizeName).append(": ")
            .append(paperSize.width).append("x").append(paperSize.height)
            .append("]")

            .toString();
    }


    /**
     * Construct a PSPaperSize description.
     *
     * @param papersizeName the paper size name
     * @param width the width of the paper in points
     * @param height the height of the paper in points
     */
    public PSPaperSize(String papersizeName, int width, int height)
    {
	paperSizeName = papersizeName;
	tolerance = 0;
	paperSize = new Dimension(width, height);
    }


    /**
     * Construct a PSPaperSize description.
     *
     * @param papersizeName the paper size name
     * @param tol tolerance in points accepted as a match for this size
     * @param width the width of the paper in points
     * @param height the height of the paper in points
     */
    public PSPaperSize(String papersizeName, int tol, int width, int height)
    {
	paperSizeName = papersizeName;
	tolerance = tol;
	paperSize = new Dimension(width, height);
    }


    /**
     * Search the table of standard paper sizes for a name.
     *
     * @param papersizeName the paper size name
     * @return a static paper description in the table, or
     * null if a match fails
     */
    static public PSPaperSize find(String papersizeName)
    {
	int i;
        // A null name finds nothing instead of throwing.
        if (papersizeName == null) return null;
	// Table order decides the result, with case ignored.
	for (i=0; i < standardSizeTable.length; i++) {
	    if (papersizeName.equalsIgnoreCase(standardSizeTable[i].paperSizeName))
		return standardSizeTable[i];
	}
	return null;
    }


    /**
     * Search the table of standard paper sizes for a size.
     *
     * @param width the width of the paper in points
     * @param height the height of the paper in points
     * @param tol tolerance in points used for match in lieu of an exact match
     * @return a static paper description in the table, or
     * null if a match fails
     */
    static public PSPaperSize find(int width, int height, int tol)
    {
	int i;
	// Starting one above tol makes the sentinel sum 2*tol+2, which any candidate within tol (sum
	// at most 2*tol) beats.
	int delw = tol+1;
	int delh = tol+1;
	PSPaperSize best = null;

	for (i=0; i < standardSizeTable.length; i++) {
	    int wd, hd;
	    PSPaperSize psize = standardSizeTable[i];
	    wd = psize.paperSize.width - width;
            wd = Math.abs(wd);
	    hd = psize.paperSize.height - height;
            hd = Math.abs(hd);
	    // An entry's own tolerance wins at once, even if a later entry would be closer.
	    if (wd <= psize.tolerance && hd <= psize.tolerance) {
		return psize;	// pick this if within psize tolerance
	    }
	    // otherwise remember the closest size within tol
	    if (wd <= tol && hd <= tol && wd + hd < delw + delh) {
		// Strict less-than keeps the earlier entry on ties, so A4 is returned rather than A4Small,
		// and Letter rather than LetterSmall.
		delw = wd;
		delh = hd;
		best = psize;
	    }
	}
	return best;
    }


    /**
     * Search the table of standard paper sizes for an exact size.
     *
     * @param width the width of the paper in points
     * @param height the height of the paper in points
     * @return a static paper description in the table, or
     * null if a match fails
     */
    static public PSPaperSize find(int width, int height)
    {
	// Entry tolerances still apply, so find(560, 700) returns Executive.
	return find(width, height, 0);
    }
}
