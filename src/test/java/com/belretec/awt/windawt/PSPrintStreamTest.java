/*
 * Tests the PostScript printing path: the text of a one-page PSPrintJob, page order when the last
 * page goes first, the paper size PSPrintControl saves after a job, and the print dialog driven
 * through the device. The first three write to memory or a temporary file and read the output
 * back; the last needs the toolkit DeviceTestSupport starts.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class PSPrintStreamTest extends DeviceTestSupport {

    @Test
    void onePageThroughPrintJob() {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	PSPrintJob job = new PSPrintJob(new PrintStream(bytes), "Test (1)", PSGraphics.Letter, 72);
	Graphics g = job.getGraphics();
	g.setFont(new Font("Serif", Font.BOLD, 20));
	// The parentheses inside the text must come out escaped as \( and \) in the PostScript string.
	g.drawString("Hello (world)", 72, 100);
	g.drawLine(72, 110, 300, 110);
	g.dispose();
	job.end();
	String ps = bytes.toString();
	assertTrue(ps.startsWith("%!PS-Adobe-3.0\n%%Title: Test (1)\n"), ps);
	assertTrue(ps.contains("%%BeginSetup\nmark {\n"), ps);
	assertTrue(ps.contains("%%Page: 1 1\n"), ps);
	// y 100 from the top of 792 points is 692 from the bottom
	assertTrue(ps.contains("/Times-Bold 20 F\n72 692 moveto (Hello \\(world\\)) show\n"), ps);
	// y 110 becomes 792 - 110 = 682 from the bottom; the line is drawn at 681.5, and x 72 at 72.5.
	assertTrue(ps.contains("72.5 681.5 300.5 681.5 L\n"), ps);
	assertTrue(ps.endsWith("showpage pgsave restore\n%%Trailer\n%%Pages: 1\n%%EOF\n"), ps);
    }

    @Test
    void lastPageFirst() {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	// The final true asks for the last page first: the checks below expect page 2 written as
	// %%Page: 2 1 before page 1 as %%Page: 1 2.
	PSPrintStream s = new PSPrintStream(null, new PrintStream(bytes), "t", PSGraphics.A4, true);
	s.sendProlog();
	for (int n = 1; n <= 2; n++) {
	    s.startPage(n);
	    new PSGraphics(s, n).drawString("page " + n, 0, 0);
	    s.endPage();
	}
	// close receives the page count, 2 here.
	s.close(2);
	String ps = bytes.toString();
	assertTrue(ps.indexOf("%%Page: 2 1\n") < ps.indexOf("(page 2)"), ps);
	assertTrue(ps.indexOf("(page 2)") < ps.indexOf("%%Page: 1 2\n"), ps);
	assertTrue(ps.indexOf("%%Page: 1 2\n") < ps.indexOf("(page 1)"), ps);
    }

    @Test
    void chosenPaperSizeIsSaved() throws Exception {
	File f = File.createTempFile("print", ".ps");
	// Deleting leaves a free file name for the job to print to.
	f.delete();
	PSPrintControl c = new PSPrintControl(null);
	c.createPrintJob(PrintControl.FILE, f.getPath(), "", "t", PrintControl.PAPER_A4,
			 PrintControl.PORTRAIT, 1).end();
	f.delete();
	// writeProps is private, so reflection calls it to see what the control would save.
	Method m = PSPrintControl.class.getDeclaredMethod("writeProps", Properties.class);
	m.setAccessible(true);
	Properties p = new Properties();
	m.invoke(c, p);
	// PAPER_A4 is saved as the text a4.
	assertEquals("a4", p.get(PSPrintControl.PAPERSIZE_PROP));
    }

    @Test
    void printDialogOffersCopiesAndThePrinter() throws Exception {
	UPrintDialog d = new UPrintDialog(show());
	// getPrintJob blocks while the dialog is up, so it runs on another thread; the loop waits at
	// most 500 times 20 ms, ten seconds, for the dialog to show.
	new Thread(() -> d.getPrintJob(null)).start();
	for (int i = 0; i < 500 && !d.isShowing(); i++)
	    Thread.sleep(20);
	settle();
	Field copies = UPrintDialog.class.getDeclaredField("copiesField");
	Field dest = UPrintDialog.class.getDeclaredField("destCB");
	copies.setAccessible(true);
	dest.setAccessible(true);
	assertTrue(((Component) copies.get(d)).isShowing());
	// Tapping the first destination box must choose the printer.
	device("tap " + at(((Checkbox[]) dest.get(d))[0], 5, 5));
	assertEquals(PrintControl.PRINTER, d.getDestType());
	d.setVisible(false);
    }
}
