package com.belretec.awt.windawt;

import java.awt.Dialog;
import java.awt.peer.DialogPeer;

class WindDialogPeer extends WindWindowPeer implements DialogPeer {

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
        if (((Dialog) target).isModal() && target.isVisible()) {
            // modal dialog going away while shown; a hidden one was popped by hide
            WindToolkit.getWindToolkit().notifyModalityChange(ModalityEvent.MODALITY_POPPED);
        }
        frame.dispose();
    }

    public void show() {
        if (((Dialog) target).isModal()) {
            // Marked modal before showing, so the device keeps input from the other windows. The
            // host's Dialog.show blocks its caller until the dialog is hidden or disposed; the
            // peer is called under the tree lock and must not block.
            frame.isModal = true;
            super.show();
            WindToolkit.getWindToolkit().notifyModalityChange(ModalityEvent.MODALITY_PUSHED);
        } else {
            super.show();
        }
    }

    public void hide() {
        if (((Dialog) target).isModal()) {
            // For a modal dialog, it notifies the toolkit first, then hides.
            WindToolkit.getWindToolkit().notifyModalityChange(ModalityEvent.MODALITY_POPPED);
            super.hide();
        } else {
            super.hide();
        }
    }

    // The device blocks input to the other windows while a modal dialog's window is up.
    public void blockWindows(java.util.List<java.awt.Window> windows) {
    }
}
