/*
 * Types into a text field and a text area through the device and checks the text, the events, the
 * area's scrolling to the caret and that a plain Tab stays in the area; then feeds key presses to
 * a scratch pad peer directly.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class WindTextPeersTest extends DeviceTestSupport {

    @Test
    void textFieldTakesTypingEditingKeysAndEnter() throws Exception {
        TextField field = new TextField(12);
        field.addActionListener(e -> heard("action " + e.getActionCommand()));
        field.addTextListener(e -> heard("text"));
        show(field);
        // hello, BackSpace removes o, Home goes to the start and Delete removes h, leaving "ell";
        // Enter fires the action.
        device("tap " + at(field, 5, 5), "type hello", "key BackSpace", "key Home", "key Delete", "key Enter");
        assertEquals("ell", field.getText());
        assertEquals("text", next());
        // contains is used because more text events come before the action.
        assertTrue(heard.contains("action ell"));
        field.setEchoChar('*');
        // With an echo char set, End, shift+Left selects the last l and typing L replaces it.
        device("key End", "key shift+Left", "type L");
        assertEquals("elL", field.getText());
    }

    @Test
    void textAreaTakesLinesAndScrollsToTheCaret() throws Exception {
        // Only 4 rows, so the 10 typed lines force a scroll.
        TextArea area = new TextArea("", 4, 20, TextArea.SCROLLBARS_VERTICAL_ONLY);
        show(area);
        device("tap " + at(area, 5, 5));
        for (int i = 0; i < 10; i++) {
            device("type line" + i, "key Enter");
        }
        assertTrue(area.getText().startsWith("line0\nline1\n"));
        assertTrue(area.getText().endsWith("line9\n"));
        WindTextAreaPeer peer = WindToolkit.getPeer(area);
        assertTrue(peer.topRow > 5, "scrolled to the caret");
        // Three PgUps reach row 0, and the typed text and Tab go in at the start.
        device("key PgUp", "key PgUp", "key PgUp", "type top", "key Tab");
        assertEquals(0, peer.topRow);
        assertTrue(area.getText().startsWith("top\tline0"), "a plain Tab stays in the text area");
    }

    @Test
    void theScratchPadPassesAKeyWithNoCharacterByItsCode() throws Exception {
        WindScratchPadPeer pad = new WindScratchPadPeer();
        show(pad.getComponent());
        // The Shift press has no char and must not change the text; the next press with 'a' adds
        // "a".
        pad.keyPressed(new KeyEvent(pad.getComponent(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
        pad.keyPressed(new KeyEvent(pad.getComponent(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
        settle();
        assertEquals("a", pad.getText());
    }
}
