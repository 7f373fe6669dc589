package com.belretec.awt.windawt;

import java.awt.Dimension;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.peer.TextFieldPeer;

/**
 * Peer for java.awt.TextField: one row, centred in the box, scrolled sideways to keep the caret
 * shown. With an echo character set, that character is painted in place of each one typed.
 */
class WindTextFieldPeer extends WindTextComponentPeer implements TextFieldPeer {

    WindTextFieldPeer(TextField target) {
        super(target);
    }

    /**
     * The echo character is read from the target, which sets it before calling setEchoChar.
     */
    String display() {
        char echo = ((TextField) target).getEchoChar();
        if (echo == 0) {
            return text;
        }
        char c[] = new char[text.length()];
        for (int i = 0; i < c.length; i++) {
            c[i] = echo;
        }
        return new String(c);
    }

    int textTop() {
        return (height - metrics().getHeight()) / 2;
    }

    int visibleRows() {
        return 1;
    }

    void enter() {
        postEvent(new ActionEvent(target, ActionEvent.ACTION_PERFORMED, text));
    }

    public void setEchoChar(char c) {
        refresh();
    }

    public Dimension getMinimumSize() {
        return minimumSize(((TextField) target).getColumns());
    }

    public Dimension getPreferredSize(int columns) {
        return preferredSize(columns);
    }

    public Dimension getMinimumSize(int columns) {
        return minimumSize(columns);
    }

    public Dimension preferredSize(int columns) {
        return minimumSize(columns);
    }

    public Dimension minimumSize(int columns) {
        return textSize(1, columns);
    }
}
