/*
 * Copies a fixed table of default AWT settings, covering key names, cursor flags, frame insets,
 * the key mapper class and key input timing, into a Properties object supplied by the caller.
 */
package com.dratelio.props;

import java.util.Properties;

/**
 * Properties class that initializes the given properties with the AWT peers
 * properties.
 */
public class awt_properties {

    /**
     * Flat array of alternating keys and values, so its length must stay even; index 2k is a key
     * and index 2k+1 is its value, for example index 0 "AWT.shift" with index 1 "Shift".
     */
    private final static String[] awtPairs = {

	"AWT.shift", "Shift",
	"AWT.control", "Ctrl",
	"AWT.alt", "Alt",
	"AWT.meta", "Meta",
	"AWT.enter", "Enter",
	"AWT.backSpace", "Backspace",
	"AWT.tab", "Tab",
	"AWT.clear", "Clear",
	"AWT.pause", "Pause",
	"AWT.capsLock", "Caps Lock",
	"AWT.escape", "Escape",
	"AWT.space", "Space",
	"AWT.home", "Home",
	"AWT.end", "End",
	"AWT.pgup", "Page Up",
	"AWT.pgdn", "Page Down",
	"AWT.up", "Up",
	"AWT.down", "Down",
	"AWT.left", "Left",
	"AWT.right", "Right",
	"AWT.f1", "F1",
	"AWT.f2", "F2",
	"AWT.f3", "F3",
	"AWT.f4", "F4",
	"AWT.f5", "F5",
	"AWT.f6", "F6",
	"AWT.f7", "F7",
	"AWT.f8", "F8",
	"AWT.f9", "F9",
	"AWT.f10", "F10",
	"AWT.f11", "F11",
	"AWT.f12", "F12",
	"AWT.multiply", "NumPad *",
	"AWT.add", "NumPad +",
	"AWT.separater", "NumPad ,",
	"AWT.subtract", "NumPad -",
	"AWT.decimal", "NumPad .",
	"AWT.divide", "NumPad /",
	"AWT.printScreen", "Print Screen",
	"AWT.scrollLock", "Scroll Lock",
	"AWT.numLock", "Num Lock",
	"AWT.insert", "Insert",
	"AWT.delete", "Delete",
	"AWT.help", "Help",
	"AWT.backQuote", "Back Quote",
	"AWT.quote", "Quote",
	"AWT.final", "Final",
	"AWT.convert", "Convert",
	"AWT.noconvert", "No Convert",
	"AWT.accept", "Accept",
	"AWT.modechange", "Mode Change",
	"AWT.kana", "Kana",
	"AWT.kanji", "Kanji",

	"awt.cursor.DEFAULT_CURSOR", "true",
	"awt.cursor.CROSSHAIR_CURSOR", "true",
	"awt.cursor.TEXT_CURSOR", "true",
	"awt.cursor.WAIT_CURSOR", "true",
	"awt.cursor.SW_RESIZE_CURSOR", "true",
	"awt.cursor.SE_RESIZE_CURSOR", "true",
	"awt.cursor.NW_RESIZE_CURSOR", "true",
	"awt.cursor.NE_RESIZE_CURSOR", "true",
	"awt.cursor.N_RESIZE_CURSOR", "true",
	"awt.cursor.S_RESIZE_CURSOR", "true",
	"awt.cursor.W_RESIZE_CURSOR", "true",
	"awt.cursor.E_RESIZE_CURSOR", "true",
	"awt.cursor.HAND_CURSOR", "true",
	"awt.cursor.MOVE_CURSOR", "true",
	"awt.maxMenus", "10",
	"awt.keymap", "com.belretec.awt.windawt.WindUSKeyMapper",

	// Properties for outside border
	"awt.frame.topInset", "36",
	"awt.frame.leftInset", "6",
	"awt.frame.rightInset", "6",
	"awt.frame.bottomInset", "6",
	"awt.frameTitleCharset", "ISO8859_1",

	// Keyboard input timing
	"AWT.trackerInterval", "250",
	"AWT.trackerSleep", "100"
    };


    /**
     * Each pair is put into p, replacing any value already stored under that key, while keys not
     * in the table are left as they were.
     */
    public static void initProps(Properties p) {

	// Properties methods lock the object itself, so holding p's lock for the whole loop makes
	// other threads see all of these pairs or none of them.
	synchronized (p) {
	    int n = awtPairs.length;

	    // Steps by two from key to key; with n = 4 it puts pairs (0,1) and (2,3), and an odd
	    // length would make the last awtPairs[i + 1] throw ArrayIndexOutOfBoundsException.
	    for (int i = 0; i < n; i += 2)
		p.put(awtPairs[i], awtPairs[i + 1]);
	}
    }
}
