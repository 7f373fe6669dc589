package com.belretec.awt.windawt;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

/**
 * Tells a ModalityListener that a modal dialog was pushed on or popped off the stack. Posted on
 * the event queue, which dispatches it by calling dispatch on the event thread.
 */
public class ModalityEvent extends AWTEvent implements ActiveEvent {
    public static final int MODALITY_PUSHED = 1300;
    public static final int MODALITY_POPPED = 1301;

    private ModalityListener listener;

    public ModalityEvent(Object source, ModalityListener listener, int id) {
	super(source, id);
	this.listener = listener;
    }

    public void dispatch() {
	if (id == MODALITY_PUSHED)
	    listener.modalityPushed(this);
	else if (id == MODALITY_POPPED)
	    listener.modalityPopped(this);
    }
}
