package com.belretec.awt.windawt;

import java.awt.Font;
import java.awt.MenuItem;
import java.awt.peer.MenuItemPeer;

/**
 * Every peer method is empty, so enable, label and dispose requests change nothing here.
 */
class WindMenuItemPeer implements MenuItemPeer {

	MenuItem target;

	Font lastFont;

	WindMenuItemPeer() {}

	WindMenuItemPeer(MenuItem target) {
		this.target = target;
	}

	// java.awt.peer.MenuItemPeer methods..

	public void setEnabled(boolean b) {
	}
	
	public void enable() {
	}
	
	public void disable() {
	}

	public void dispose() {
	}
	
	public void setLabel(String label) {
	}


	// The menu reads the item's font from the target when it draws.
	public void setFont(Font f) {
	}

}
