package com.belretec.awt.windawt;

import java.awt.Dialog;
import java.awt.peer.DialogPeer;

class WindDialogPeer extends WindWindowPeer implements DialogPeer {

    ModalLock modalLock = new ModalLock();

    WindDialogPeer() {
    }

    WindDialogPeer(Dialog dialog) {

        // A null title becomes "Dialog".
        String title = dialog.getTitle() == null ? "Dialog" : dialog.getTitle();

        if (useWindWindowManager()) {
            frame = new WindWindowFrame(this, title, dialog.getWarningString(), dialog.isResizable());
        } else {
            frame = new WindWinManagerFrame(this, title, dialog.getWarningString(), dialog.isResizable());
        }

        init(dialog);
    }

    public void setTitle(String title) {
        frame.setTitle(title);
    }

    public void setResizable(boolean resizable) {
        frame.setResizable(resizable);
    }

    public void dispose() {
        if (((Dialog) target).isModal()) {
            // modal dialog going away
            WindToolkit.getWindToolkit().notifyModalityChange(1301);
            modalLock.endModal();
        }
        frame.dispose();
    }

    public void show() {
        if (((Dialog) target).isModal()) {
            // Marked modal before showing. waitModal then blocks the calling thread until hide or
            // dispose calls endModal; an interrupt also ends the wait.
            frame.isModal = true;
            super.show();
            // modal dialog shown; block until it is hidden or disposed
            WindToolkit.getWindToolkit().notifyModalityChange(1300);
            modalLock.waitModal();
        } else {
            super.show();
        }
    }

    public void hide() {
        if (((Dialog) target).isModal()) {
            // For a modal dialog, it notifies the toolkit first, then hides, and only then
            // releases the thread blocked in show.
            WindToolkit.getWindToolkit().notifyModalityChange(1301);
            super.hide();
            modalLock.endModal();
        } else {
            super.hide();
        }
    }

    class ModalLock {

        synchronized void waitModal() {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }

        /**
         * Wakes every thread waiting in waitModal on this lock.
         */
        synchronized void endModal() {
            notifyAll();
        }
    }
}
