/*
 * Supplies a virtual keyboard of six keys: a, b, c, space, backspace and Enter. Each key is
 * described by a label, a character and a key code at the same index of three parallel arrays. The
 * constructor builds one key per index, and drawKeyboard outlines and labels the keys inside the
 * keyboard bounds. virtualKeyTyped maps a touch to a key and either hides the keyboard or sends
 * the key on.
 */
package example;

import com.belretec.awt.virtualkeyboard.VirtualKeyAdapter;
import com.belretec.awt.virtualkeyboard.VirtualKeyInterface;
import com.belretec.awt.virtualkeyboard.VirtualKeyboardAdapter;
import com.belretec.awt.virtualkeyboard.event.VirtualKeyboardEvent;

import java.awt.*;
import java.awt.event.KeyEvent;

/**
 * The application's virtual keyboard (run with -Dawt.vk=example.Keyboard): one row of keys below
 * the scratch pad; OK hides it and hands the pad's text to the field.
 */
public class Keyboard extends VirtualKeyboardAdapter {
    /**
     * LABELS, CHARS and CODES must keep the same length and order; index i of each describes key
     * i.
     */
    static final String[] LABELS = {"a", "b", "c", "Space", "<-", "OK"};
    static final char[] CHARS = {'a', 'b', 'c', ' ', '\b', '\n'};
    static final int[] CODES = {KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_C, KeyEvent.VK_SPACE,
        KeyEvent.VK_BACK_SPACE, KeyEvent.VK_ENTER};
    VirtualKeyInterface[] keys = new VirtualKeyInterface[LABELS.length];

    public Keyboard(Frame owner) {
        super(owner);
        for (int i = 0; i < keys.length; i++) {
            // Key i is 90 by 60 at x = i * 100, leaving a 10 pixel gap, so the six keys span 590
            // pixels; these bounds are relative to the keyboard, whose origin drawKeyboard adds.
            keys[i] = new VirtualKeyAdapter(CHARS[i], CODES[i], new Rectangle(i * 100, 0, 90, 60));
        }
    }

    public void drawKeyboard(Graphics g) {
        Rectangle r = getKeyboardBounds();
        for (int i = 0; i < keys.length; i++) {
            Rectangle k = keys[i].getBounds();
            g.drawRect(r.x + k.x, r.y + k.y, k.width, k.height);
            g.drawString(LABELS[i], r.x + k.x + 10, r.y + k.y + 35);
        }
    }

    public void virtualKeyTyped(VirtualKeyboardEvent e) {
        VirtualKeyInterface k = VirtualKeyAdapter.getVirtualKeyByLocation(keys, e.getLocation().x, e.getLocation().y);
        // A touch on no key gives null and does nothing; Enter hides the keyboard instead of being
        // typed.
        if (k != null && k.getKeyCode() == KeyEvent.VK_ENTER) {
            hide();
        } else if (k != null) {
            simulateKeyTyped(0, k.getKeyCode(), k.getKeyChar());
        }
    }

    /**
     * The remaining keyboard and key events need no handling here.
     */
    public void virtualKeyPressed(VirtualKeyboardEvent e) { }
    public void virtualKeyReleased(VirtualKeyboardEvent e) { }
    public void realKeyPressed(VirtualKeyboardEvent e) { }
    public void realKeyReleased(VirtualKeyboardEvent e) { }
    public void realKeyTyped(VirtualKeyboardEvent e) { }
    public void virtualKeyboardShown(VirtualKeyboardEvent e) { }
    public void virtualKeyboardHidden(VirtualKeyboardEvent e) { }
}
