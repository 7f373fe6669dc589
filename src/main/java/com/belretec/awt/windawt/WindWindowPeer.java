/*
 * Implements the host AWT window peer on top of a WindFrame. Construction creates the frame and
 * then runs init, which fills in a default font and colours and may post an activation event.
 * Visibility, stacking, bounds and insets are forwarded to the frame, and showing also gives focus
 * to the first eligible component, searched depth-first. Many of the host's peer hooks do nothing
 * here. dispose releases the frame before the panel peer.
 */
package com.belretec.awt.windawt;

class WindWindowPeer extends WindPanelPeer implements java.awt.peer.WindowPeer {
    /**
     * Set by the constructor and cleared by dispose; the forwarding methods use it without a null
     * check.
     */
    WindFrame   frame;

    /**
     * Leaves frame null, so it has to be assigned before any forwarding method runs.
     */
    WindWindowPeer() {}

    WindWindowPeer(java.awt.Window target) {
	frame = new WindWindowFrame(this, null, target.getWarningString(), false);
	init(target);
    }

    void init(java.awt.Window target) {
	super.init(target);

	if (target.getFont() == null) {
	    target.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
	}

	java.awt.Color	background = target.getBackground();
	// A missing background becomes light grey and is stored back on the target, so winBackground
	// and getBackground see the same colour.
	if (background == null) {
	    target.setBackground(background = java.awt.Color.lightGray);
	}
	winBackground(background);

	if (target.getForeground() == null) {
	    target.setForeground(java.awt.Color.black);
	}

	// a selected but not yet active manager frame gets a WINDOW_ACTIVATED event
	if (this.parent instanceof WindWinManagerFrame) {
	    if(((WindWinManagerFrame) this.parent).selected &&
	       !((WindWinManagerFrame) this.parent).active)
		WindToolkit.postEvent(new java.awt.event.WindowEvent(target, java.awt.event.WindowEvent.WINDOW_ACTIVATED));
	}
    }

    public void toFront() {
	frame.winFront();
    }

    public void toBack() {
	frame.winBack();
    }

    public java.awt.Insets getInsets() {
	return frame.insets();
    }


    public void setBounds(int x, int y, int width, int height) {
	reshape(x, y, width, height);
    }
    
    public void reshape(int x, int y, int width, int height) {
	frame.winReshape(x, y, width, height);
    }

    public void show() {
	frame.winShow();

	java.awt.Container target = (java.awt.Container)this.target;
	// The tree lock keeps the component tree steady while focusForward walks it.
	synchronized(target.getTreeLock()) {
	    focusForward(target);
	}
    }

    public void hide() {
	frame.winHide();
    }

    // The WindowPeer methods of the host's AWT.

    public void setVisible(boolean visible) {
	if (visible)
	    show();
	else
	    hide();
    }

    public void updateIconImages() {
    }

    public void setModalBlocked(java.awt.Dialog blocker, boolean blocked) {
    }

    public void updateAlwaysOnTopState() {
    }

    public void updateFocusableWindowState() {
    }

    public void updateMinimumSize() {
    }

    public void setOpacity(float opacity) {
    }

    public void setOpaque(boolean isOpaque) {
    }

    public void updateWindow() {
    }

    public void repositionSecurityWarning() {
    }

    public java.awt.Insets insets() {
	return getInsets();
    }

    private synchronized boolean focusForward(java.awt.Container target) {
	// Each child is tried first, then its descendants if it is a visible, enabled container, and
	// the first success ends the search. For example, if a panel holding a button cannot take
	// focus, the button is tried next.
	for (int i = 0; i < target.getComponentCount(); i++) {
	    java.awt.Component comp = target.getComponent(i);

	    if (assignFocus(comp))
		return true;

	    if (comp instanceof java.awt.Container) {
		if (comp.isVisible() && comp.isEnabled()) {
		    if(focusForward((java.awt.Container) comp))
			return true;
		}
	    }
	}

	return false;
    }

    protected boolean assignFocus(java.awt.Component target) {
	return assignFocus(target, true);
    }

    protected synchronized boolean canTakeFocus(java.awt.Component target, boolean checkTraversability) {
	if (!target.isVisible() || !target.isEnabled())
	    return false;

	// The host's Component.isFocusTraversable no longer asks the peer, so the peer is asked here.
	java.awt.peer.ComponentPeer peer = WindToolkit.getPeer(target);
	// A component with no peer cannot take focus when traversability is checked.
	if (checkTraversability && (peer == null || !peer.isFocusable()))
	    return false;

	return true;
    }

    protected synchronized boolean assignFocus(java.awt.Component target, boolean checkTraversability) {
	if (!canTakeFocus(target, checkTraversability))
	    return false;

	target.requestFocus();

	return true;
    }

    public void dispose() {
	if (frame != null) {
	    frame.dispose();
	    // Clearing the field makes a second dispose skip the frame.
	    frame = null;
	}

	super.dispose();
    }
}
