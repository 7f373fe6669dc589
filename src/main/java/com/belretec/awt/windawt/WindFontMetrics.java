/*
 * Supplies font metrics for a WindFont. The scalar fields are returned exactly as stored, and they
 * are filled by init, a native call made once in the constructor. A width is measured by
 * converting the text with the font's makeConvertedString and adding up the native byte widths of
 * each run, opening component fonts as they are needed.
 */
package com.belretec.awt.windawt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Hashtable;

import sun.awt.FontDescriptor;

/*
 * Font metrics for WindFont peers; the values are filled in natively.
 */
public class 	WindFontMetrics extends FontMetrics
{
		// The following number of objects depend upon which font the font
		// metrics describe.
		int[] widths;
    		int ascent;
    		int descent;
    		int leading;
    		int height;
    		int maxAscent;
    		int maxDescent;
    		int maxHeight;
    		int maxAdvance;
    		WindFont windFont; 
    		/**
    		 * Holds one metrics object per Font; getFontMetrics fills it while holding the class
    		 * lock.
    		 */
    		static Hashtable table = new Hashtable();
		

		// construct new FontMetrics instance
		public WindFontMetrics(Font font) {	
		  super(font);
    		  // The font's peer must be a WindFont or the cast fails; it is set before init runs.
    		  windFont = (WindFont)sun.font.FontAccess.getFontAccess().getFontPeer(font);
		  init();
  		}


		public int getLeading()
     		{
		    return leading;
    		}

    		public int getAscent()
    		{
		    return ascent;
    		}

    		public int getDescent()
    		{
		    return descent;
    		}

    		public int getHeight()
    		{
		    return height;
    		}

    		public int getMaxAscent()
    		{
		    return maxAscent;
    		}

    		public int getMaxDescent()
    		{
		    return maxDescent;
    		}

    		public int getMaxAdvance()
    		{
		    return maxAdvance;
    		}

		public int charWidth(char ch)
    		{
    		    return charsWidth(new char[]{ch}, 0, 1);
    		}

    		public int charWidth(int ch)
    		{
        	return charWidth((char)ch);
    		}

		public int stringWidth(String str)
    		{
        	return charsWidth(str.toCharArray(), 0, str.length());
    		}

    		public int charsWidth(char[] chars, int offset, int length)
    		{
		    Object[] objs = windFont.makeConvertedString(chars, offset, length); 
		    Integer byteCount;
		    int width = 0; 
		    long fid=0;
		    // Steps four slots at a time to match the layout from makeConvertedString. A zero id
		    // means the run's component font is not open yet, so initFont opens and caches it, and
		    // later calls find it through getFontId.
		    for (int i=0; i<objs.length; i+=4) {
			byteCount = (Integer)objs[i+1];
			if ((fid = windFont.getFontId((FontDescriptor)objs[i]))
			    != 0) {
			    width += bytesWidth((byte[])objs[i+2],
				0, byteCount.intValue(), fid, 
				((Boolean)objs[i+3]).booleanValue());
			} else {
			  fid = windFont.initFont((FontDescriptor)objs[i], 
			    font);
			  width += bytesWidth((byte[])objs[i+2],
				0, byteCount.intValue(), fid, 
				((Boolean)objs[i+3]).booleanValue());

			}
		    }
		    return width;
    		}

		private native int bytesWidth(byte[] data, int offset, int length, 
		    long id, boolean is_double_byte);
		

		public int bytesWidth(byte[] data, int offset, int length, 
		    boolean is_double_byte) {
		    // Measures with the cached id of the first component font, which is 0 if that font has
		    // not been opened yet.
		    return bytesWidth(data,offset, length, 
			windFont.getFontId(windFont.firstFontDescriptor), 
			is_double_byte);
		}



		public int[] getWidths()
    		{
	    	    return widths;
    		}

    		native void init();

		// Caches one metrics object per font.
		synchronized static FontMetrics getFontMetrics(Font font) {
		    // Repeated requests for an equal Font return the same cached object.
		    FontMetrics fontMetrics = (FontMetrics)table.get(font);
 		    if(fontMetrics == null) 
			table.put(font, fontMetrics = new WindFontMetrics(font));
		    return fontMetrics;
		}
    };
