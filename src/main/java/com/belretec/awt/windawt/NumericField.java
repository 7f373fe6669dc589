package com.belretec.awt.windawt;

import java.awt.Event;
import java.awt.TextField;
import java.awt.Toolkit;

/**
 * A text field that only accepts digits and backspace.
 *
 */

class NumericField extends TextField {
  public NumericField(int leadingChars) {
    super(leadingChars);
  }

  /*
   * Tests to see if the key typed is a number or backspace.
   * If it is not, it beeps and swallows the key.
   */
  public boolean keyDown(Event ev, int key) {
    // Key code 8 is backspace. Returning true marks the event handled, so the rejected character
    // never reaches the field.
    if (!Character.isDigit((char) key) && key != Event.BACK_SPACE) {
      Toolkit.getDefaultToolkit().beep();
      return true;
    }

    return false;
  }

  /** set a value */
  public void setValue(int val) {
    Integer integer = new Integer(val);
    String s = integer.toString();
    setText(s);
  }

  /** return the value in the field */
  public int getValue() throws NumberFormatException {
    String s = getText();
    // Empty text throws NumberFormatException, and so does a number outside int range. Typing
    // cannot enter '-', but setValue can.
    Integer integer = new Integer(s);
    return integer.intValue();
  }
}
