/*
 * Declares what a scratch pad must offer: its component, reading and replacing its text, and
 * handling of pressed, typed and dispatched key events.
 */
package com.belretec.awt.virtualkeyboard;

import java.awt.Component;
import java.awt.event.KeyEvent;

public interface ScratchPadInterface {

    Component getComponent();
    String getText();
    void setText(String str);
    public void keyPressed(KeyEvent e);
    public void keyTyped(KeyEvent e);
    public void dispatchTargetListeners(KeyEvent e);

}
