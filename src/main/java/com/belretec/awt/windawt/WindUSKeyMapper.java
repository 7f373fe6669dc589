package com.belretec.awt.windawt;

import java.awt.event.KeyEvent;

/**
 * Key mapper for the US keyboard: gives the virtual key code of the key that types a character.
 * Shifted characters give the code of their unshifted key, e.g. '!' gives VK_1 and '?' VK_SLASH.
 */
public class WindUSKeyMapper extends WindKeyMapper {

    /**
     * Punctuation keys, unshifted and shifted, in the order of punctuationCodes.
     */
    static final String punctuation        = "`-=[]\\;',./";
    static final String shiftedPunctuation = "~_+{}|:\"<>?";
    static final int punctuationCodes[] = {
        KeyEvent.VK_BACK_QUOTE, KeyEvent.VK_MINUS, KeyEvent.VK_EQUALS,
        KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_CLOSE_BRACKET, KeyEvent.VK_BACK_SLASH,
        KeyEvent.VK_SEMICOLON, KeyEvent.VK_QUOTE, KeyEvent.VK_COMMA, KeyEvent.VK_PERIOD,
        KeyEvent.VK_SLASH
    };
    /**
     * The shifted digit keys, from ')' on the 0 key to '(' on the 9 key.
     */
    static final String shiftedDigits = ")!@#$%^&*(";

    public WindUSKeyMapper() {
    }

    /**
     * The modifiers are not needed: the character already tells whether Shift was down. A
     * character no US key types gives VK_UNDEFINED.
     */
    public int mapUnicodeChar(int key, int modifiers) {
        switch (key) {
            case UNICODE_LINE_FEED:
            case UNICODE_CARRIAGE_RETURN:
                return KeyEvent.VK_ENTER;
            case UNICODE_HORIZONTAL_TABULATION:
                return KeyEvent.VK_TAB;
            case UNICODE_BACKSPACE:
                return KeyEvent.VK_BACK_SPACE;
            case UNICODE_ESCAPE:
                return KeyEvent.VK_ESCAPE;
            case UNICODE_DELETE:
                return KeyEvent.VK_DELETE;
            case UNICODE_SPACE:
                return KeyEvent.VK_SPACE;
        }
        if (key >= UNICODE_LATIN_SMALL_A && key <= UNICODE_LATIN_SMALL_Z) {
            return KeyEvent.VK_A + key - UNICODE_LATIN_SMALL_A;
        }
        if (key >= UNICODE_LATIN_CAPITAL_A && key <= UNICODE_LATIN_CAPITAL_Z) {
            return KeyEvent.VK_A + key - UNICODE_LATIN_CAPITAL_A;
        }
        if (key >= UNICODE_DIGIT_ZERO && key <= UNICODE_DIGIT_NINE) {
            return KeyEvent.VK_0 + key - UNICODE_DIGIT_ZERO;
        }
        int i = shiftedDigits.indexOf(key);
        if (i >= 0) {
            return KeyEvent.VK_0 + i;
        }
        i = punctuation.indexOf(key);
        if (i < 0) {
            i = shiftedPunctuation.indexOf(key);
        }
        if (i >= 0) {
            return punctuationCodes[i];
        }
        return KeyEvent.VK_UNDEFINED;
    }
}
