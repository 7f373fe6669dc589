package com.belretec.awt.windawt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Writes the PostScript document of a PSPrintJob: DSC comments, prolog, paper setup, and one page
 * per PageGraphics. Each drawing call takes colour, font, clip and origin from the PSGraphics
 * making it. AWT y runs down from the top of the page, PostScript's up from the bottom, so a point
 * x,y of g is written as g.adjustX + x, g.adjustY - y (the clip, held with the origin added, as
 * paperDim.height - y). Outlines are drawn 0.5 point right of and below their coordinates, so a
 * one point line covers the same cells a one pixel line covers on the screen.
 */
class PSPrintStream {
    PSPrintJob job;
    Dimension paperDim;
    Color paperColor = Color.white;

    private PrintStream out;		// the document
    private PrintStream ps;		// the current page: out, or pageBuf when lastFirst
    private ByteArrayOutputStream pageBuf;
    private Vector pages = new Vector();	// buffered pages, the last one first
    private String title;
    private boolean lastFirst;
    private boolean inPage = false;

    // State last written on the page. A clip change returns to the page's gsave, which also drops
    // the colour and font.
    private Rectangle curClip;
    private Color curColor;
    private String curFont;

    /**
     * Standard fonts: sans serif, serif and monospaced rows, each indexed by Font style.
     */
    private static final String fontNames[][] = {
	{"Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique"},
	{"Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic"},
	{"Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique"}
    };
    private static final String hex = "0123456789ABCDEF";

    /**
     * @param page page size in points; wider than high is landscape, printed turned on the paper
     * @param lastFirst true to put the pages out in reverse order
     */
    PSPrintStream(PSPrintJob job, PrintStream out, String title, Dimension page,
		  boolean lastFirst)
    {
	this.job = job;
	this.out = ps = out;
	this.title = title;
	paperDim = page;
	this.lastFirst = lastFirst;
    }

    /**
     * Header comments, procedures, and the setup of paper and fonts.
     */
    void sendProlog() {
	boolean landscape = paperDim.width > paperDim.height;
	int w = Math.min(paperDim.width, paperDim.height);
	int h = Math.max(paperDim.width, paperDim.height);
	// PSGraphics.A4 is one point shorter than the table's A4.
	PSPaperSize paper = PSPaperSize.find(w, h, 2);
	if (paper == null)
	    paper = new PSPaperSize("Custom", w, h);

	out.println("%!PS-Adobe-3.0");
	out.println("%%Title: " + title);
	out.println("%%LanguageLevel: 2");
	out.println("%%Pages: (atend)");
	out.println("%%PageOrder: " + (lastFirst ? "Descend" : "Ascend"));
	out.println("%%Orientation: " + (landscape ? "Landscape" : "Portrait"));
	out.println("%%EndComments");
	out.println("%%BeginProlog");
	out.println("/C {3 {255 div 3 1 roll} repeat setrgbcolor} bind def");
	out.println("/F {exch findfont exch scalefont setfont} bind def");
	out.println("/L {newpath moveto lineto stroke} bind def");
	// x y w h rx ry RR: path of a rectangle with elliptic corners; x y is its lower left.
	out.println("/RR {7 dict begin /ry exch def /rx exch def /h exch def /w exch def"
		    + " /y exch def /x exch def /m matrix currentmatrix def");
	out.println(" x y translate rx ry scale /w w rx div def /h h ry div def");
	out.println(" newpath w 2 div 0 moveto w 0 w h 1 arct w h 0 h 1 arct"
		    + " 0 h 0 0 1 arct 0 0 w 0 1 arct closepath m setmatrix end} bind def");
	out.println("%%EndProlog");
	out.println("%%BeginSetup");
	out.print(paper.toPostScriptCode());
	// The standard fonts, encoded ISO Latin-1 like the strings.
	out.print("[");
	for (int i = 0; i < fontNames.length; i++)
	    for (int j = 0; j < 4; j++)
		out.print("/" + fontNames[i][j] + " ");
	out.println("] {dup findfont dup length dict begin {1 index /FID ne {def} {pop pop} ifelse}"
		    + " forall /Encoding ISOLatin1Encoding def currentdict end definefont pop} forall");
	out.println("%%EndSetup");
    }

    /**
     * Begin page n (numbered from 1). A page still open is ended first.
     */
    void startPage(int n) {
	if (inPage)
	    endPage();
	if (lastFirst)
	    ps = new PrintStream(pageBuf = new ByteArrayOutputStream());
	else
	    ps.println("%%Page: " + n + " " + n);
	ps.println("/pgsave save def");
	if (paperDim.width > paperDim.height)
	    ps.println(paperDim.height + " 0 translate 90 rotate");
	ps.println("1 setlinewidth 2 setlinecap gsave");
	curClip = null;
	curColor = null;
	curFont = null;
	inPage = true;
    }

    void endPage() {
	ps.println("grestore showpage pgsave restore");
	if (lastFirst) {
	    ps.flush();
	    pages.insertElementAt(pageBuf.toByteArray(), 0);
	    ps = out;
	}
	inPage = false;
    }

    /**
     * End the document; buffered pages are written here, the last first.
     */
    void close(int pageCount) {
	if (inPage)
	    endPage();
	for (int i = 0; i < pages.size(); i++) {
	    byte b[] = (byte[]) pages.elementAt(i);
	    out.println("%%Page: " + (pages.size() - i) + " " + (i + 1));
	    out.write(b, 0, b.length);
	}
	out.println("%%Trailer");
	out.println("%%Pages: " + pageCount);
	out.println("%%EOF");
	out.flush();
    }

    ////////////////////////////////////////////////////////////////////
    // Drawing
    ////////////////////////////////////////////////////////////////////

    void sendLine(PSGraphics g, int x1, int y1, int x2, int y2) {
	state(g, g.foreground);
	ps.println(xy(g, x1 + .5, y1 + .5) + " " + xy(g, x2 + .5, y2 + .5) + " L");
    }

    void sendRect(PSGraphics g, int x, int y, int w, int h, boolean fill) {
	rect(g, x, y, w, h, g.foreground, fill);
    }

    /**
     * Fill with colour c, not g's; a null colour draws nothing.
     */
    void fillRect(PSGraphics g, int x, int y, int w, int h, Color c) {
	if (c != null)
	    rect(g, x, y, w, h, c, true);
    }

    private void rect(PSGraphics g, int x, int y, int w, int h, Color c, boolean fill) {
	if (w < 0 || h < 0)
	    return;
	state(g, c);
	if (fill)
	    ps.println(xy(g, x, y + h) + " " + w + " " + h + " rectfill");
	else
	    ps.println(xy(g, x + .5, y + h + .5) + " " + w + " " + h + " rectstroke");
    }

    /**
     * rx, ry are the corner radii; AWT limits them to half the sides.
     */
    void sendRoundRect(PSGraphics g, int x, int y, int w, int h, float rx, float ry,
		       boolean fill)
    {
	rx = Math.min(rx, w / 2f);
	ry = Math.min(ry, h / 2f);
	if (rx <= 0 || ry <= 0) {
	    rect(g, x, y, w, h, g.foreground, fill);
	    return;
	}
	state(g, g.foreground);
	double o = fill ? 0 : .5;
	ps.println(xy(g, x + o, y + h + o) + " " + w + " " + h + " " + num(rx) + " " + num(ry)
		   + " RR " + (fill ? "fill" : "stroke"));
    }

    /**
     * Arc of the ellipse at cx,cy with radii rx,ry from angle a1 to a2 (degrees, counterclockwise
     * from 3 o'clock; a2 below a1 runs clockwise). Filled, it is a pie slice.
     */
    void sendArc(PSGraphics g, int cx, int cy, int rx, int ry, int a1, int a2, boolean fill) {
	if (rx <= 0 || ry <= 0)
	    return;
	state(g, g.foreground);
	double o = fill ? 0 : .5;
	ps.println("matrix currentmatrix " + xy(g, cx + o, cy + o) + " translate " + rx + " " + ry
		   + " scale newpath " + (fill ? "0 0 moveto " : "") + "0 0 1 " + a1 + " " + a2
		   + (a2 < a1 ? " arcn " : " arc ") + (fill ? "closepath setmatrix fill" : "setmatrix stroke"));
    }

    void sendPolygon(PSGraphics g, int xs[], int ys[], int n, boolean close, boolean fill) {
	state(g, g.foreground);
	double o = fill ? 0 : .5;
	StringBuffer sb = new StringBuffer("newpath");
	for (int i = 0; i < n; i++)
	    sb.append(i % 6 == 5 ? "\n" : " ").append(xy(g, xs[i] + o, ys[i] + o))
	      .append(i == 0 ? " moveto" : " lineto");
	sb.append(close ? " closepath " : " ").append(fill ? "fill" : "stroke");
	ps.println(sb);
    }

    /**
     * x,y is the left end of the baseline.
     */
    void sendString(PSGraphics g, String s, int x, int y) {
	state(g, g.foreground);
	Font f = g.getFont();
	String n = f.getName().toLowerCase();
	int row = (n.startsWith("serif") || n.startsWith("times")) ? 1 :
		  (n.startsWith("monospaced") || n.startsWith("courier") || n.equals("dialoginput")) ? 2 : 0;
	String font = "/" + fontNames[row][f.getStyle() & 3] + " " + f.getSize() + " F";
	if (!font.equals(curFont))
	    ps.println(curFont = font);
	ps.println(xy(g, x, y) + " moveto (" + escape(s) + ") show");
    }

    /**
     * Draw the pixels (sx2 - sx1 by sy2 - sy1, from the source's sx1,sy1) onto the rectangle
     * dx1,dy1 to dx2,dy2; an end below its start mirrors them.
     */
    void sendPixels(PSGraphics g, byte pixels[], IndexColorModel cm,
		    int dx1, int dy1, int dx2, int dy2,
		    int sx1, int sy1, int sx2, int sy2, Color bg)
    {
	image(g, pixels, cm, dx1, dy1, dx2, dy2, sx2 - sx1, sy2 - sy1, bg);
    }

    void sendPixels(PSGraphics g, int pixels[], ColorModel cm,
		    int dx1, int dy1, int dx2, int dy2,
		    int sx1, int sy1, int sx2, int sy2, Color bg)
    {
	image(g, pixels, cm, dx1, dy1, dx2, dy2, sx2 - sx1, sy2 - sy1, bg);
    }

    /**
     * The pixels as hex RGB for colorimage. Transparent pixels take bg, or the paper colour.
     */
    private void image(PSGraphics g, Object pixels, ColorModel cm, int dx1, int dy1,
		       int dx2, int dy2, int w, int h, Color bg)
    {
	state(g, g.foreground);
	int bgRGB = (bg != null ? bg : paperColor).getRGB();
	ps.println("gsave " + xy(g, dx1, dy1) + " translate " + (dx2 - dx1) + " " + (dy1 - dy2)
		   + " scale /pic " + (w * 3) + " string def");
	ps.println(w + " " + h + " 8 [" + w + " 0 0 " + h + " 0 0]"
		   + " {currentfile pic readhexstring pop} false 3 colorimage");
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < w * h; i++) {
	    int p = (pixels instanceof byte[]) ? ((byte[]) pixels)[i] & 0xff : ((int[]) pixels)[i];
	    int rgb = (cm.getAlpha(p) < 128) ? bgRGB : cm.getRGB(p);
	    for (int k = 20; k >= 0; k -= 4)
		sb.append(hex.charAt((rgb >> k) & 15));
	    if (i % 32 == 31 || i == w * h - 1) {
		ps.println(sb);
		sb.setLength(0);
	    }
	}
	ps.println("grestore");
    }

    ////////////////////////////////////////////////////////////////////
    // Helpers
    ////////////////////////////////////////////////////////////////////

    /**
     * Bring clip and colour of the page to g's clip and colour c (null is black).
     */
    private void state(PSGraphics g, Color c) {
	Rectangle r = g.clipRect;
	if (r == null ? curClip != null : !r.equals(curClip)) {
	    ps.println("grestore gsave");
	    if (r != null)
		ps.println(r.x + " " + (paperDim.height - r.y - r.height) + " " + r.width + " "
			   + r.height + " rectclip");
	    curClip = r;
	    curColor = null;
	    curFont = null;
	}
	if (c == null)
	    c = Color.black;
	if (!c.equals(curColor)) {
	    ps.println(c.getRed() + " " + c.getGreen() + " " + c.getBlue() + " C");
	    curColor = c;
	}
    }

    private String xy(PSGraphics g, double x, double y) {
	return num(g.adjustX + x) + " " + num(g.adjustY - y);
    }

    private static String num(double d) {
	return (d == (int) d) ? String.valueOf((int) d) : String.valueOf(d);
    }

    /**
     * A PostScript string body: parentheses and backslash escaped, other characters outside
     * printable ASCII as three octal digits (ISO Latin-1), those beyond Latin-1 as '?'.
     */
    private static String escape(String s) {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (c == '(' || c == ')' || c == '\\')
		sb.append('\\').append(c);
	    else if (c >= ' ' && c < 127)
		sb.append(c);
	    else if (c < 256)
		// 01000 | c gives four octal digits; the last three are c's.
		sb.append('\\').append(Integer.toOctalString(01000 | c).substring(1));
	    else
		sb.append('?');
	}
	return sb.toString();
    }
}
