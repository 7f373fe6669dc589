package com.belretec.awt.virtualkeyboard;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

/**
 * Basic virtual key implementation. You can extend it when creating complex
 * virtual keys.
 */
public class VirtualKeyAdapter implements VirtualKeyInterface{
    char keyChar = '\0';
    String stringValue = null;
    int keyCode = KeyEvent.VK_UNDEFINED;
    int mask = 0;
    int modifiers = 0;
    boolean specialKey = false; // if true => no press & release => each key is a virtual event (example: OPEN, CLOSE...)
    Rectangle bounds = null;

    /**
     * Full constructor; the shorter ones default modifiers and mask to 0.
     */
    public VirtualKeyAdapter(char keyChar, String stringValue, int keyCode, int modifiers, int mask, boolean specialKey, Rectangle bounds)
    {
        this.keyChar = keyChar;
        this.stringValue = stringValue;
        this.keyCode = keyCode;
        this.modifiers = modifiers;
        this.mask = mask;
        this.specialKey = specialKey;
        this.bounds = bounds;
    }

    public VirtualKeyAdapter(char keyChar, int keyCode, Rectangle bounds)
    {
        this(keyChar,null,keyCode,0,0,false,bounds);
    }

    public VirtualKeyAdapter(char keyChar, int keyCode, boolean specialKey, Rectangle bounds)
    {
        this(keyChar,null,keyCode,0,0,specialKey,bounds);
    }

    public VirtualKeyAdapter(String stringValue, int keyCode, boolean specialKey, Rectangle bounds)
    {
        this('\0',stringValue,keyCode,0,0,specialKey,bounds);
    }

    /**
     * Leaves bounds null; setBounds must be called before contains.
     */
    public VirtualKeyAdapter()
    {}

    /**
     * return the virtual key object at x,y location - null if not found
     * @param x x component location to find
     * @param y y component location to find
     * @return the virtualkey or null if not found
     */
    public static VirtualKeyInterface getVirtualKeyByLocation(VirtualKeyInterface vk[], int x, int y)
    {
        // Returns the first key in array order whose bounds contain the point, so earlier keys win
        // where bounds overlap.
        for(int i=0;i<vk.length;i++){
            if(vk[i].contains(x,y))
                return vk[i];
        }
        return null;
    }

    /**
     * return the virtual key object that looks like keycode or char - null if not found
     * @param keyChar key char to find
     * @param code code to find
     * @return the virtualkey or null if not found
     */
    public static VirtualKeyInterface getVirtualKeyByCodeAndChar(VirtualKeyInterface vk[], char keyChar, int code)
    {
        // Compares by the first char of the upper-cased string, so 'a' matches 'A'. 'ß'
        // upper-cases to "SS" and so matches 'S'.
        String upperCaseChar = new Character(keyChar).toString().toUpperCase();
        upperCaseChar = upperCaseChar.toUpperCase();
        char keycharToFind = upperCaseChar.charAt(0);

        // '\0' means no char was given: the search is by key code alone, and otherwise the code is
        // ignored.
        if((keyChar == '\0') || (keyChar == '\0'))
        {
            for(int i=0;i<vk.length;i++){
                if(vk[i].getKeyCode() == code)
                    return vk[i];
            }
        }
        else
        {
            for(int i=0;i<vk.length;i++)
            {
                upperCaseChar = new Character(vk[i].getKeyChar()).toString().toUpperCase();
                upperCaseChar = upperCaseChar.toUpperCase();
                char keycharDefined = upperCaseChar.charAt(0);
                if(keycharToFind == keycharDefined)
                    return vk[i];
            }
        }
        return null;
    }

    /**
     * return true if point x,y is in the vk
     * @param x x component to find
     * @param y y component to find
     */
    public boolean contains(int x, int y)
    {
        // bounds must be non-null here.
        return bounds.contains(x,y);
    }

    /**
     * return the bounds
     * @return the current bounds
     */
    public Rectangle getBounds()
    {
        return bounds;
    }

    /**
     * set the bounds
     * @param bounds set the bounds
     */
    public void setBounds(Rectangle bounds)
    {
        this.bounds = bounds;
    }

    /**
     * return the special key state
     * @return the special state if any
     **/
    public boolean isSpecialKey()
    {
        return specialKey;
    }

    /**
     * return the key code or undefined if not predefined
     * @return the keycode or undefined
     **/
    public int getKeyCode()
    {
        return keyCode;
    }

    /**
     * return the modifiers
     * @return the specific modifiers like alt-ctrl etc..
     **/
    public int getModifiers()
    {
        return modifiers;
    }

    /**
     * return the mask
     * @return the specific mask if any
     **/
    public int getMask()
    {
        return mask;
    }

    /**
     * return the char or undefined if not predefined
     * @return the char if defined
     **/
    public char getKeyChar()
    {
        return keyChar;
    }

    /**
     * return the string value or null
     * @return the string value if any
     **/
    public String getStringValue()
    {
        return stringValue;
    }

    /**
     * return the string built with all the members of this object
     **/
    public String toString()
    {
        return super.toString()
                + " special=" + isSpecialKey()
                + " code=" + getKeyCode()
                + " char=" + getKeyChar()
                + " mask=" + getMask()
                + " modifiers=" + getModifiers()
                + " stringValue=" + getStringValue()
                + " bounds=" + getBounds();
    }
}
