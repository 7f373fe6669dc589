package com.belretec.awt.windawt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.TextComponent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.im.InputMethodRequests;
import java.awt.peer.TextComponentPeer;

/**
 * What the TextField and TextArea peers share: the text, split into rows at line feeds, the
 * caret and the selection, editing by keys and mouse, and painting of the visible rows. The
 * selection runs from anchor to caret, in either order. topRow (in rows) and xOffset (in pixels)
 * say how far the text is scrolled.
 */
abstract class WindTextComponentPeer extends WindComponentPeer implements TextComponentPeer {

    String text;
    /**
     * Offset in text of the first character of each row.
     */
    int[] rows;
    int anchor;
    int caret;
    int topRow;
    int xOffset;
    boolean editable;
    boolean hasFocus = false;

    WindTextComponentPeer(TextComponent target) {
        Object parent = WindToolkit.getPeer(target.getParent());
        if (!(parent instanceof WindComponentPeer)) {
            parent = WindToolkit.getPeer(WindToolkit.getNativeContainer(target));
        }
        winCreateForKeyboardInput((WindWindow) parent);
        // The target has no peer yet, so these come from its own fields. They are set before init,
        // which may show the window.
        setRows(target.getText());
        anchor = Math.min(target.getSelectionStart(), text.length());
        caret = Math.min(target.getSelectionEnd(), text.length());
        editable = target.isEditable();
        init(target);
    }

    /**
     * The text as painted; the TextField peer puts its echo character in place of each one.
     */
    String display() {
        return text;
    }

    /**
     * Size of the framed text box; the TextArea peer leaves out its scrollbars.
     */
    int boxWidth() {
        return width;
    }

    int boxHeight() {
        return height;
    }

    int textTop() {
        return TEXT_YPAD / 2;
    }

    int visibleRows() {
        return Math.max(1, (boxHeight() - TEXT_YPAD) / metrics().getHeight());
    }

    /**
     * Enter: an ActionEvent for a TextField, a line break for a TextArea.
     */
    abstract void enter();

    FontMetrics metrics() {
        return getFontMetrics(target.getFont());
    }

    Dimension textSize(int rows, int columns) {
        FontMetrics fm = metrics();
        return new Dimension(columns * fm.charWidth('0') + TEXT_XPAD, rows * fm.getHeight() + TEXT_YPAD);
    }

    void setRows(String s) {
        int n = 1;
        for (int i = s.indexOf('\n'); i >= 0; i = s.indexOf('\n', i + 1)) {
            n++;
        }
        rows = new int[n];
        for (int i = 0, r = 1; r < n; r++) {
            rows[r] = i = s.indexOf('\n', i) + 1;
        }
        text = s;
    }

    int rowOf(int pos) {
        int r = rows.length - 1;
        while (rows[r] > pos) {
            r--;
        }
        return r;
    }

    /**
     * Offset of the line feed that ends the row, or the text length for the last row.
     */
    int rowEnd(int row) {
        return row + 1 < rows.length ? rows[row + 1] - 1 : text.length();
    }

    /**
     * Pixel x of pos from the start of its row.
     */
    int xOf(int pos) {
        return metrics().stringWidth(display().substring(rows[rowOf(pos)], pos));
    }

    /**
     * The position in the row nearest to pixel x from the start of the row. For example, with
     * characters 6 pixels wide, x = 8 gives the position after the first one.
     */
    int posInRow(int row, int x) {
        FontMetrics fm = metrics();
        String s = display();
        int p = rows[row];
        int end = rowEnd(row);
        while (p < end && fm.stringWidth(s.substring(rows[row], p + 1)) - fm.charWidth(s.charAt(p)) / 2 < x) {
            p++;
        }
        return p;
    }

    /**
     * Window point to text position. A point above or below the rows gives the row next to it
     * that exists.
     */
    synchronized int pointToPos(int x, int y) {
        int h = metrics().getHeight();
        int row = topRow + (y - textTop() + h) / h - 1;
        row = Math.max(0, Math.min(rows.length - 1, row));
        return posInRow(row, x - TEXT_XPAD / 2 + xOffset);
    }

    /**
     * Scrolls so that the caret row and the caret are shown. Going off the left edge shows half a
     * box of the text before the caret.
     */
    void showCaret() {
        int row = rowOf(caret);
        int n = visibleRows();
        topRow = Math.max(0, Math.min(topRow, rows.length - n));
        if (row < topRow) {
            topRow = row;
        } else if (row >= topRow + n) {
            topRow = row - n + 1;
        }
        int x = xOf(caret);
        int w = boxWidth() - TEXT_XPAD;
        if (x < xOffset) {
            xOffset = Math.max(0, x - w / 2);
        } else if (x >= xOffset + w) {
            xOffset = x - w + 1;
        }
    }

    /**
     * Moves the caret; without extend the selection becomes empty.
     */
    synchronized void moveCaret(int pos, boolean extend) {
        caret = Math.max(0, Math.min(pos, text.length()));
        if (!extend) {
            anchor = caret;
        }
        showCaret();
        refresh();
    }

    /**
     * Moves the caret n rows up (n < 0) or down, to the position nearest its pixel column.
     */
    synchronized void moveRows(int n, boolean extend) {
        int row = Math.max(0, Math.min(rows.length - 1, rowOf(caret) + n));
        moveCaret(posInRow(row, xOf(caret)), extend);
    }

    /**
     * Replaces start..end by str and posts TEXT_VALUE_CHANGED. Anchor and caret keep their place
     * in the text around it; inside the range they go to its end. For example, inserting "ab" at
     * the caret moves the caret 2 on.
     */
    synchronized void replace(int start, int end, String str) {
        int n = str.length() - (end - start);
        setRows(text.substring(0, start) + str + text.substring(end));
        anchor = anchor < start ? anchor : anchor >= end ? anchor + n : end + n;
        caret = caret < start ? caret : caret >= end ? caret + n : end + n;
        postEvent(new TextEvent(target, TextEvent.TEXT_VALUE_CHANGED));
    }

    /**
     * Typing: str takes the place of the selection, if the text is editable.
     */
    synchronized void type(String str) {
        if (editable) {
            replace(getSelectionStart(), getSelectionEnd(), str);
            moveCaret(caret, false);
        }
    }

    /**
     * Applies an editing or moving key, given as a KeyEvent key code. Shift with a moving key
     * extends the selection.
     */
    synchronized void key(int code, int modifiers) {
        boolean shift = (modifiers & InputEvent.SHIFT_MASK) != 0;
        int start = getSelectionStart();
        int end = getSelectionEnd();
        switch (code) {
            case KeyEvent.VK_LEFT:
                moveCaret(caret - 1, shift);
                break;
            case KeyEvent.VK_RIGHT:
                moveCaret(caret + 1, shift);
                break;
            case KeyEvent.VK_HOME:
                moveCaret(rows[rowOf(caret)], shift);
                break;
            case KeyEvent.VK_END:
                moveCaret(rowEnd(rowOf(caret)), shift);
                break;
            case KeyEvent.VK_UP:
                moveRows(-1, shift);
                break;
            case KeyEvent.VK_DOWN:
                moveRows(1, shift);
                break;
            case KeyEvent.VK_PAGE_UP:
                moveRows(-visibleRows(), shift);
                break;
            case KeyEvent.VK_PAGE_DOWN:
                moveRows(visibleRows(), shift);
                break;
            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_DELETE:
                // Without a selection, the character before (BackSpace) or after (Delete) the
                // caret goes.
                if (start == end) {
                    if (code == KeyEvent.VK_BACK_SPACE) {
                        start = Math.max(0, start - 1);
                    } else {
                        end = Math.min(text.length(), end + 1);
                    }
                }
                if (editable && start < end) {
                    replace(start, end, "");
                    moveCaret(caret, false);
                }
                break;
            case KeyEvent.VK_ENTER:
                enter();
                break;
        }
    }

    void refresh() {
        if (target == null) {
            return;
        }
        Graphics g = getGraphics();
        try {
            paintComponent(g);
        } finally {
            g.dispose();
        }
    }

    /**
     * Paints the box, then each visible row: its text, the selected part inverted, and the caret
     * while the peer has the focus.
     */
    public synchronized void paintComponent(Graphics g) {
        Color c[] = getGUIcolors();
        FontMetrics fm = metrics();
        int h = fm.getHeight();
        g.setColor(c[BACKGROUND_COLOR]);
        g.fillRect(0, 0, width, height);
        draw3DRect(g, c, 0, 0, boxWidth() - 1, boxHeight() - 1, false);
        Graphics r = g.create();
        try {
            r.clipRect(1, 1, boxWidth() - 2, boxHeight() - 2);
            r.setFont(target.getFont());
            String s = display();
            int x = TEXT_XPAD / 2 - xOffset;
            int start = getSelectionStart();
            int end = getSelectionEnd();
            // One row more than fit whole, for the partly shown row at the bottom.
            int last = Math.min(rows.length, topRow + visibleRows() + 1);
            for (int i = topRow; i < last; i++) {
                int y = textTop() + (i - topRow) * h;
                int a = rows[i];
                int b = rowEnd(i);
                r.setColor(c[FOREGROUND_COLOR]);
                r.drawString(s.substring(a, b), x, y + fm.getAscent());
                int sa = Math.max(start, a);
                int sb = Math.min(end, b);
                if (sa < sb) {
                    int sx = x + fm.stringWidth(s.substring(a, sa));
                    r.fillRect(sx, y, fm.stringWidth(s.substring(sa, sb)), h);
                    r.setColor(c[BACKGROUND_COLOR]);
                    r.drawString(s.substring(sa, sb), sx, y + fm.getAscent());
                }
                if (hasFocus && caret >= a && caret <= b) {
                    int cx = x + fm.stringWidth(s.substring(a, caret));
                    r.setColor(c[FOREGROUND_COLOR]);
                    r.drawLine(cx, y, cx, y + h - 1);
                }
            }
        } finally {
            r.dispose();
        }
    }

    /**
     * Edits on the KeyEvents that come back from the event queue, so the virtual keyboard and the
     * target's key listeners can consume them first.
     */
    public void handleEvent(AWTEvent e) {
        super.handleEvent(e);
        if (e instanceof KeyEvent && !((KeyEvent) e).isConsumed() && target != null) {
            KeyEvent k = (KeyEvent) e;
            char ch = k.getKeyChar();
            if (k.getID() == KeyEvent.KEY_PRESSED) {
                key(k.getKeyCode(), k.getModifiers());
            } else if (k.getID() == KeyEvent.KEY_TYPED && (ch >= ' ' || ch == '\t') && ch != WindKeyMapper.UNICODE_DELETE
                       && !k.isControlDown() && !k.isAltDown()) {
                type(String.valueOf(ch));
            }
        }
    }

    public boolean handleWindowEvent(Event evt) {
        // While disabled, Tab still reaches focus traversal and the focus loss is still handled.
        if (!isEnabled()) {
            if (evt.id == Event.KEY_PRESS && evt.key == Event.TAB) {
                WindToolkit.convertAndPostEvent(evt);
                return false;
            }
            if (evt.id != Event.LOST_FOCUS) {
                return false;
            }
        }
        switch (evt.id) {
            case Event.KEY_PRESS:
            case Event.KEY_RELEASE:
            case Event.KEY_ACTION:
            case Event.KEY_ACTION_RELEASE:
                WindToolkit.convertAndPostEvent(evt);
                return true;
            case Event.MOUSE_DOWN:
                if (!hasFocus) {
                    requestFocus();
                }
                moveCaret(pointToPos(evt.x, evt.y), false);
                return true;
            case Event.MOUSE_DRAG:
                moveCaret(pointToPos(evt.x, evt.y), true);
                return true;
            case Event.GOT_FOCUS:
                postEvent(new FocusEvent(target, evt.id));
                hasFocus = true;
                refresh();
                return true;
            case Event.LOST_FOCUS:
                // Posted only after a reported gain, so FocusEvents stay paired.
                if (hasFocus) {
                    postEvent(new FocusEvent(target, evt.id));
                    hasFocus = false;
                    refresh();
                }
                return true;
        }
        return false;
    }

    public boolean isFocusTraversable() {
        return true;
    }

    // TextComponentPeer

    public synchronized void setEditable(boolean editable) {
        this.editable = editable;
        refresh();
    }

    public synchronized String getText() {
        return text;
    }

    public synchronized void setText(String text) {
        replace(0, this.text.length(), text);
        moveCaret(0, false);
    }

    public synchronized int getSelectionStart() {
        return Math.min(anchor, caret);
    }

    public synchronized int getSelectionEnd() {
        return Math.max(anchor, caret);
    }

    public synchronized void select(int start, int end) {
        anchor = start;
        moveCaret(end, true);
    }

    public synchronized void setCaretPosition(int pos) {
        moveCaret(pos, false);
    }

    public synchronized int getCaretPosition() {
        return caret;
    }

    public InputMethodRequests getInputMethodRequests() {
        return null;
    }
}
