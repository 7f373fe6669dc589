package com.belretec.awt.virtualkeyboard;

/**
 * Marker interface for components that use the virtual keyboard.
 */
public interface UseVirtualKeyboardInterface {
    
}
