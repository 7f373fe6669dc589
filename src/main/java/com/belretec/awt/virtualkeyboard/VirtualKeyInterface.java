package com.belretec.awt.virtualkeyboard;

import java.awt.Rectangle;

/**
 * This interface is implemented by each virtual key of the current keyboard.
 */
public interface VirtualKeyInterface {

    /**
     * return the bounds
     * @return the current bounds
     */
    public Rectangle getBounds();

    /**
     * return true if the current point inside this virtual key
     * @param x x location to find
     * @param y y location to find
     */
    public boolean contains(int x, int y);


    /**
     * return the special key state
     * @return the special state if any
     **/
    public boolean isSpecialKey();

    /**
     * return the key code or undefined if not predefined
     * @return the keycode or undefined
     **/
    public int getKeyCode();

    /**
     * return the char or undefined if not predefined
     * @return the char if defined
     **/
    public char getKeyChar();

    /**
     * return the string value or null
     * @return the string value if any
     **/
    public String getStringValue();

    /**
     * return the modifiers
     * @return the specific modifiers like alt-ctrl etc..
     **/
    public int getModifiers();

    /**
     * return the mask
     * @return the specific mask if any
     **/
    public int getMask();
}
