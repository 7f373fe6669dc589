package com.belretec.awt.windawt;

import com.dratelio.io.CE_ISO8859_1;

/**
 *  Default charset that carries the name of the default font.
 */
public class DefaultFontCharset extends CE_ISO8859_1 {
  /**
   * ISO 8859-1 charset that also records a font name; toString always reports the fixed name.
   */
  public DefaultFontCharset(String fontname) {
    defaultFontName = fontname;
  }

  public String toString() {
    return "DefaultFontCharset";
  }

  private String defaultFontName;
}
