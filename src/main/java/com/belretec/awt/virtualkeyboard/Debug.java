package com.belretec.awt.virtualkeyboard;

/**
 * Debug output hook for the virtual keyboard package. Messages are discarded.
 */
class Debug {
    /**
     * Does nothing, but callers still build their message strings before calling.
     */
    public static void println(String message) {
    }
}
