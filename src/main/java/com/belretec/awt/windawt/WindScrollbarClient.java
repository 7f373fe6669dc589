/*
 * Callback a scrollbar model calls with itself, a type code and its new value.
 */
package com.belretec.awt.windawt;

 interface WindScrollbarClient {
    void notifyValue(Object obj, int type, int value);
}
