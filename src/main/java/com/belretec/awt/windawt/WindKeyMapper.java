/*
 * Names the Unicode code points 0x0008 to 0x007F, a handful of control characters and the full
 * printable range, as int constants, and leaves one abstract mapping method to subclasses. Each
 * value equals the char it names, so UNICODE_LATIN_CAPITAL_A == 'A' holds and the constants
 * compare directly with chars.
 */
package com.belretec.awt.windawt;

public abstract class WindKeyMapper {
    /*
     * Control characters
     */
    public static final int UNICODE_BACKSPACE           = 0x0008;
    /**
     * The control group is not continuous: only backspace, tab, line feed, carriage return,
     * cancel, escape and the delete below have names, and codes such as 0x000B and 0x000C have
     * none.
     */
    public static final int UNICODE_HORIZONTAL_TABULATION
					= 0x0009;
    public static final int UNICODE_LINE_FEED           = 0x000A;
    public static final int UNICODE_CARRIAGE_RETURN     = 0x000D;
    public static final int UNICODE_CANCEL              = 0x0018;
    public static final int UNICODE_ESCAPE              = 0x001B;

    /*
     * US-ASCII printable characters (*)
     */
    public static final int UNICODE_SPACE               = 0x0020;
    /**
     * From UNICODE_SPACE at 0x0020 to UNICODE_TILDE at 0x007E, every code has a constant, 95 in
     * all, in order with no gaps.
     */
    public static final int UNICODE_EXCLAMATION_MARK    = 0x0021;	/* (*) */
    public static final int UNICODE_QUOTATION_MARK      = 0x0022;	/* (*) */
    public static final int UNICODE_NUMBER_SIGN         = 0x0023;	/* (*) */
    public static final int UNICODE_DOLLAR_SIGN         = 0x0024;	/* (*) */
    public static final int UNICODE_PERCENT_SIGN        = 0x0025;	/* (*) */
    public static final int UNICODE_AMPERSAND           = 0x0026;	/* (*) */
    public static final int UNICODE_APOSTROPHE          = 0x0027;	/* (*) */
    public static final int UNICODE_LEFT_PARENTHESES    = 0x0028;	/* (*) */
    public static final int UNICODE_RIGHT_PARENTHESES   = 0x0029;	/* (*) */
    public static final int UNICODE_ASTERISK            = 0x002A;	/* (*) */
    public static final int UNICODE_PLUS_SIGN           = 0x002B;	/* (*) */
    public static final int UNICODE_COMMA               = 0x002C;	/* (*) */
    public static final int UNICODE_HYPHEN_MINUS        = 0x002D;	/* (*) */
    public static final int UNICODE_FULL_STOP           = 0x002E;	/* (*) */
    public static final int UNICODE_SOLIDUS             = 0x002F;	/* (*) */
    /**
     * The digits run without gaps, so a digit's value is its code minus UNICODE_DIGIT_ZERO: 0x0037
     * - 0x0030 = 7.
     */
    public static final int UNICODE_DIGIT_ZERO          = 0x0030;	/* (*) */
    public static final int UNICODE_DIGIT_ONE           = 0x0031;	/* (*) */
    public static final int UNICODE_DIGIT_TWO           = 0x0032;	/* (*) */
    public static final int UNICODE_DIGIT_THREE         = 0x0033;	/* (*) */
    public static final int UNICODE_DIGIT_FOUR          = 0x0034;	/* (*) */
    public static final int UNICODE_DIGIT_FIVE          = 0x0035;	/* (*) */
    public static final int UNICODE_DIGIT_SIX           = 0x0036;	/* (*) */
    public static final int UNICODE_DIGIT_SEVEN         = 0x0037;	/* (*) */
    public static final int UNICODE_DIGIT_EIGHT         = 0x0038;	/* (*) */
    public static final int UNICODE_DIGIT_NINE          = 0x0039;	/* (*) */
    public static final int UNICODE_COLON               = 0x003A;	/* (*) */
    public static final int UNICODE_SEMICOLON           = 0x003B;	/* (*) */
    public static final int UNICODE_LESS_THAN           = 0x003C;	/* (*) */
    public static final int UNICODE_EQUALS             = 0x003D;    /* (*) */
    public static final int UNICODE_GREATER_THAN        = 0x003E;	/* (*) */
    public static final int UNICODE_QUESTION_MARK       = 0x003F;	/* (*) */
    public static final int UNICODE_COMMERCIAL_AT       = 0x0040;
    /**
     * Capitals run without gaps from 0x0041 to 0x005A, so a letter's index is its code minus
     * UNICODE_LATIN_CAPITAL_A, which gives 0 to 25.
     */
    public static final int UNICODE_LATIN_CAPITAL_A     = 0x0041;
    public static final int UNICODE_LATIN_CAPITAL_B     = 0x0042;
    public static final int UNICODE_LATIN_CAPITAL_C     = 0x0043;
    public static final int UNICODE_LATIN_CAPITAL_D     = 0x0044;
    public static final int UNICODE_LATIN_CAPITAL_E     = 0x0045;
    public static final int UNICODE_LATIN_CAPITAL_F     = 0x0046;
    public static final int UNICODE_LATIN_CAPITAL_G     = 0x0047;
    public static final int UNICODE_LATIN_CAPITAL_H     = 0x0048;
    public static final int UNICODE_LATIN_CAPITAL_I     = 0x0049;
    public static final int UNICODE_LATIN_CAPITAL_J     = 0x004A;
    public static final int UNICODE_LATIN_CAPITAL_K     = 0x004B;
    public static final int UNICODE_LATIN_CAPITAL_L     = 0x004C;
    public static final int UNICODE_LATIN_CAPITAL_M     = 0x004D;
    public static final int UNICODE_LATIN_CAPITAL_N     = 0x004E;
    public static final int UNICODE_LATIN_CAPITAL_O     = 0x004F;
    public static final int UNICODE_LATIN_CAPITAL_P     = 0x0050;
    public static final int UNICODE_LATIN_CAPITAL_Q     = 0x0051;
    public static final int UNICODE_LATIN_CAPITAL_R     = 0x0052;
    public static final int UNICODE_LATIN_CAPITAL_S     = 0x0053;
    public static final int UNICODE_LATIN_CAPITAL_T     = 0x0054;
    public static final int UNICODE_LATIN_CAPITAL_U     = 0x0055;
    public static final int UNICODE_LATIN_CAPITAL_V     = 0x0056;
    public static final int UNICODE_LATIN_CAPITAL_W     = 0x0057;
    public static final int UNICODE_LATIN_CAPITAL_X     = 0x0058;
    public static final int UNICODE_LATIN_CAPITAL_Y     = 0x0059;
    public static final int UNICODE_LATIN_CAPITAL_Z     = 0x005A;
    /**
     * Six punctuation codes, 0x005B to 0x0060, lie between the two letter ranges, so one range
     * test from A to z would wrongly take them in.
     */
    public static final int UNICODE_LEFT_SQUARE_BRACKET = 0x005B;
    public static final int UNICODE_REVERSE_SOLIDUS     = 0x005C;
    public static final int UNICODE_RIGHT_SQUARE_BRACKET
					= 0x005D;
    public static final int UNICODE_CIRCUMFLEX_ACCENT   = 0x005E;
    public static final int UNICODE_LOWLINE             = 0x005F;
    public static final int UNICODE_GRAVE_ACCENT        = 0x0060;
    /**
     * Each small letter is its capital plus 0x20: 0x0071 for q minus 0x20 is 0x0051 for Q.
     */
    public static final int UNICODE_LATIN_SMALL_A       = 0x0061;
    public static final int UNICODE_LATIN_SMALL_B       = 0x0062;
    public static final int UNICODE_LATIN_SMALL_C       = 0x0063;
    public static final int UNICODE_LATIN_SMALL_D       = 0x0064;
    public static final int UNICODE_LATIN_SMALL_E       = 0x0065;
    public static final int UNICODE_LATIN_SMALL_F       = 0x0066;
    public static final int UNICODE_LATIN_SMALL_G       = 0x0067;
    public static final int UNICODE_LATIN_SMALL_H       = 0x0068;
    public static final int UNICODE_LATIN_SMALL_I       = 0x0069;
    public static final int UNICODE_LATIN_SMALL_J       = 0x006A;
    public static final int UNICODE_LATIN_SMALL_K       = 0x006B;
    public static final int UNICODE_LATIN_SMALL_L       = 0x006C;
    public static final int UNICODE_LATIN_SMALL_M       = 0x006D;
    public static final int UNICODE_LATIN_SMALL_N       = 0x006E;
    public static final int UNICODE_LATIN_SMALL_O       = 0x006F;
    public static final int UNICODE_LATIN_SMALL_P       = 0x0070;
    public static final int UNICODE_LATIN_SMALL_Q       = 0x0071;
    public static final int UNICODE_LATIN_SMALL_R       = 0x0072;
    public static final int UNICODE_LATIN_SMALL_S       = 0x0073;
    public static final int UNICODE_LATIN_SMALL_T       = 0x0074;
    public static final int UNICODE_LATIN_SMALL_U       = 0x0075;
    public static final int UNICODE_LATIN_SMALL_V       = 0x0076;
    public static final int UNICODE_LATIN_SMALL_W       = 0x0077;
    public static final int UNICODE_LATIN_SMALL_X       = 0x0078;
    public static final int UNICODE_LATIN_SMALL_Y       = 0x0079;
    public static final int UNICODE_LATIN_SMALL_Z       = 0x007A;
    public static final int UNICODE_LEFT_CURLY_BRACKET  = 0x007B;
    public static final int UNICODE_VERTICAL_LINE       = 0x007C;
    public static final int UNICODE_RIGHT_CURLY_BRACKET = 0x007D;
    public static final int UNICODE_TILDE               = 0x007E;
    /*
     * Control character
     */
    public static final int UNICODE_DELETE              = 0x007F;

    /**
     * The only abstract member, so a concrete mapper supplies just this; the constants give names
     * for results it can compare against or return.
     */
    public abstract int mapUnicodeChar(int key, int state);

}
