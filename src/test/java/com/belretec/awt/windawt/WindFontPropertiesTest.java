package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import org.junit.jupiter.api.Test;

class WindFontPropertiesTest {

    @Test
    void logicalNamesMapToTheirFacesThroughTheFontTable() {
        WindFont f = new WindFont("Serif", Font.BOLD);
        assertEquals("Times Bold", f.firstFontDescriptor.nativeName);
        assertEquals("DefaultFontCharset", f.firstFontDescriptor.fontCharset.toString());
        assertEquals("Courier Oblique",
                     new WindFont("courier", Font.ITALIC).firstFontDescriptor.nativeName);
        // A name the table lacks stands for dialog
        assertEquals("Helvetica", new WindFont("NoSuchFont", Font.PLAIN).firstFontDescriptor.nativeName);
        // Text goes out in runs of bytes of the face's charset
        Object[] run = f.makeConvertedString("Ab\u00e9".toCharArray(), 0, 3);
        assertEquals(4, run.length);
        assertSame(f.firstFontDescriptor, run[0]);
        assertEquals(3, run[1]);
        assertArrayEquals(new byte[] { 'A', 'b', (byte) 0xe9 }, (byte[]) run[2]);
        assertEquals(Boolean.FALSE, run[3]);
        // A char no component charset holds goes out as the default char
        run = f.makeConvertedString("x\u20ac".toCharArray(), 0, 2);
        assertArrayEquals(new byte[] { 'x', '?' }, (byte[]) run[2]);
    }
}
