/*
 * Draws a horizontal menu bar in its own window and tracks which of its menus is open. Each menu
 * takes a slot of GAP + label width + GAP pixels laid out from x=0, and construction, addMenu,
 * delMenu, hit testing, keyboard stepping and drawing all recompute those widths the same way.
 * Mouse and arrow-key events reach handleWindowEvent, which calls selectMenu or selectNextMenu to
 * pop menu peers down, or up below their slot. The fields menu and menuSelected hold the open peer
 * and its index, and they are reset to null and -1 when a menu closes.
 */
package com.belretec.awt.windawt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.peer.MenuBarPeer;
import java.util.Vector;

public class WindMenuBarPeer extends WindWindow implements MenuBarPeer {
		
	MenuBar target;
	WindFramePeer frame;
	/**
	 * Peer of the open or highlighted menu, or null when none is.
	 */
	WindMenuPeer menu;
	/**
	 * Index in menus of the highlighted slot, or -1 for none.
	 */
	int menuSelected = -1;
	/**
	 * Right edge of the last slot, the sum of GAP+width+GAP over all menus; labels 30 and 40 px
	 * wide give 10+30+10+10+40+10 = 110.
	 */
	int lastMenux;
	/**
	 * Holds the menus in slot order, kept in step with the target by addMenu and delMenu; slot
	 * positions come from this order.
	 */
	Vector menus = new Vector();
	
	static final int GAP = 10;
	
	static final Color menuBlack = WindWindowFrame.frameBlack;
	static final Color menuDark = WindWindowFrame.frameDark;
	static final Color menuMedium = WindWindowFrame.frameMedium;
	static final Color menuLight = WindWindowFrame.frameLight;
	static final Color menuWhite = WindWindowFrame.frameWhite;
	static final Font menuFont = new Font("Dialog", Font.PLAIN, 12);

	public WindMenuBarPeer (MenuBar target) {
		this.target = target;

		// Copies the target's menus and sums their slot widths into lastMenux.
		int count = target.countMenus();
		for (int index = 0; index < count;  index++) {
			menus.addElement(target.getMenu(index));
			Menu menu = (Menu)menus.elementAt(index);
			String label = menu.getLabel();
			Font font = menu.getFont();
			if (font == null) font = menuFont;			
			int width = WindFontMetrics.getFontMetrics(font).stringWidth(label);
			lastMenux += GAP + width + GAP;
		}
	}
	
	/**
	 * Creates the bar window under the parent, sets its background and shows it.
	 */
	void init (WindWindow parent) {
		winCreate (parent);
		winBackground(menuLight);
		winShow ();
	}

	// java.awt.peer.MenuBarPeer methods...

	public void addMenu(Menu m) {
		String label = m.getLabel();
		Font font = m.getFont();
		if (font == null) font = menuFont;
		int width = WindFontMetrics.getFontMetrics(font).stringWidth(label);
		// The new slot is appended at the right end, so the total only grows by its width.
		lastMenux += GAP + width + GAP;
		menus.addElement(m);
		
		paint();
	}
	
	public void delMenu(int index) {
		Menu m = (Menu)menus.elementAt(index);
		String label = m.getLabel();
		Font font = m.getFont();
		if (font == null) font = menuFont;
		int width = WindFontMetrics.getFontMetrics(font).stringWidth(label);
		// Subtracts the width from the menu's current label and font, so the total matches only
		// while those are unchanged since the menu was added.
		lastMenux -= GAP + width + GAP;
		menus.removeElementAt(index);
	
		paint();
	}
	
	public void addHelpMenu(Menu m) {
		// The help menu is not put in menus, so it gets no slot here.
		paint();
	}
	
	public void dispose() {
	}	

	// menu bar private methods..

	boolean selectNextMenu(Event e, boolean next) {
		// Walks the slots, keeping slotX (left edge of this slot) and previous (width of the slot
		// before), until the open peer is found. It closes that peer and opens its neighbour,
		// wrapping at both ends. It returns true after opening; otherwise it returns whether a
		// menu is still open.
		int count = menus.size();

		int slotX = 0, previous = 0;
		for (int index = 0; index < count;  index++) {
			Menu menu = (Menu)menus.elementAt(index);
			String label = menu.getLabel();
			Font font = menu.getFont();
			if (font == null) font = menuFont;
			FontMetrics fontMetrics = WindFontMetrics.getFontMetrics(font);
			int width = fontMetrics.stringWidth(label);
			if (WindToolkit.getPeer(menu) == this.menu) {
				this.menu.popdown(e, false);
				int x;
				if (next) {
					// From the last slot it wraps to the first at x=0; with a single menu,
					// stepping either way just closes it.
					if (index+1 == count && index > 0) {
						this.menu = (WindMenuPeer)WindToolkit.getPeer(menus.elementAt(0));
						menuSelected = 0;
						x = 0;
					} else if (index+1 == count && index == 0) {
						this.menu = null;
						menuSelected = -1;
						paint();
						break;
					} else {
						this.menu = (WindMenuPeer)WindToolkit.getPeer(menus.elementAt(index+1));
						menuSelected = index+1;
						// Left edge of the next slot: slotX 50 with label width 30 gives
						// 50+10+30+10 = 100.
						x = slotX+GAP+width+GAP;
					}
				} else {
					if (index-1 == -1 && count > 1) {
						this.menu = (WindMenuPeer)WindToolkit.getPeer(menus.elementAt(count-1));
						menuSelected = count-1;
						menu = (Menu)menus.elementAt(count-1);
						font = menu.getFont();
						if (font == null) font = menuFont;
						// The last slot's left edge is lastMenux minus that slot's own width.
						x = lastMenux-GAP-WindFontMetrics.getFontMetrics(font).stringWidth(menu.getLabel())-GAP;
					} else if (index-1 == -1 && count == 1) {
						this.menu = null;
						menuSelected = -1;
						paint();
						break;
					} else {
						this.menu = (WindMenuPeer)WindToolkit.getPeer(menus.elementAt(index-1));
						menuSelected = index-1;
						x = slotX-previous;
					}
				}
				// Anchors the popup one pixel right of the slot edge and three above the bar's
				// bottom, in screen coordinates.
				Point p = toGlobal(x+1, height-3);
				this.menu.popup(p.x, p.y);
				this.menu.winFocus();
				paint();
				return true;
			}
			// Records this slot's width as previous for the next pass, while advancing slotX.
			slotX += previous = GAP + width + GAP;
		}
		return this.menu != null;
	}

	boolean selectMenu(Event e, int x, int y) {
		// A point below the bar changes nothing; the result only reports whether a menu is open.
		if (y > height) return this.menu != null;

		int count = menus.size();

		int slotX = 0;
		for (int index = 0; index < count;  index++) {
			Menu menu = (Menu)menus.elementAt(index);
			String label = menu.getLabel();
			Font font = menu.getFont();
			if (font == null) font = menuFont;
			FontMetrics fontMetrics = WindFontMetrics.getFontMetrics(font);
			int width = fontMetrics.stringWidth(label);
			// A disabled menu keeps its slot width but can never be hit.
			if (!menu.isEnabled()) {
				slotX += GAP+width+GAP;
				continue;
			}
			// The left edge is excluded and the right edge included: for a first slot spanning
			// 0..50, x=0 misses and x=50 hits.
			if (x > slotX && x <= slotX+GAP+width+GAP) {
				WindMenuPeer menuPeer = (WindMenuPeer)WindToolkit.getPeer(menu);
				// A second click on the open menu's label closes it and reports false.
				if (this.menu != null && this.menu == menuPeer && this.menu.showing && e.id != Event.MOUSE_DRAG) {
					this.menu.popdown(e, false);
					this.menu = null;
					menuSelected = -1;
					paint();
					return false;
				} 
				if (this.menu != null && this.menu == menuPeer && this.menu.showing && e.id == Event.MOUSE_DRAG) {
					return false;
				}
				if (this.menu != null && this.menu.showing) {
					this.menu.popdown(e, false);
				}
				Point p = toGlobal(slotX+1, height-3);
				this.menu = menuPeer;
				// A menu with no items is highlighted but not popped up.
				if (menu.countItems() > 0) this.menu.popup(p.x, p.y);
				menuSelected = index;
				paint();
				return true;
			}
			slotX += GAP + width + GAP;
		}
		return this.menu != null;
	}

	// menu bar drawing..
	
	void paint(Graphics graphics) {
		graphics.setColor(menuMedium);
		graphics.fillRect(1, 1, width-2, height-2);
		graphics.setColor(menuWhite);
		graphics.drawLine(0, 0, width-1, 0);
		graphics.drawLine(0, 0, 0, height-1);
		graphics.setColor(menuDark);
		graphics.drawLine(width-1, 0, width-1, height-1);
		graphics.drawLine(0, height-1, width-1, height-1);
		Font font = target.getFont();
		if (font == null) font = menuFont;
		graphics.setFont(font);
		FontMetrics fontMetrics = graphics.getFontMetrics();
		// Centres the text vertically: height 20, ascent 12, descent 3 gives (20+12-3)/2 = 14.
		int baseline = (height+fontMetrics.getAscent()-fontMetrics.getDescent())/2;
		int x = GAP;
		int count = menus.size();
		for (int index = 0; index < count; index++) {
			Menu menu = (Menu)menus.elementAt(index);
			String label = menu.getLabel();
			Font menuFont = menu.getFont();
			if (menuFont == null) menuFont = WindMenuBarPeer.menuFont;
			graphics.setFont(menuFont);
			FontMetrics menuFontMetrics = graphics.getFontMetrics();
			int labelWidth = menuFontMetrics.stringWidth(label);
			int menuWidth = GAP+labelWidth+GAP;
			if (index == menuSelected) {
				graphics.setColor(menuLight);
				// x-GAP is the slot's left edge; the selected slot is drawn as a sunken box.
				graphics.draw3DRect(x-GAP+1, 3, menuWidth-2, height-7, false);
				graphics.setColor(menuMedium);
				graphics.fillRect(x-GAP+2, 4, menuWidth-4, height-9);
			}
			graphics.setColor(menu.isEnabled() ? menuBlack : menuDark);
			graphics.drawString(label, x, baseline);						
			x += menuWidth;
			// Labels that would start past the bar's width are not drawn.
			if (x >= width) break;
		}
	}
	
	void paint () {
		// Clears the bar with the light colour before drawing it, and disposes the graphics even
		// if drawing throws.
		Graphics graphics = new WindGraphics(this);
		try {
			graphics.setColor(menuLight);
			graphics.fillRect(1, 1, width-2, height-2);
			paint(graphics);
		} finally {
			graphics.dispose();
		}
	}

	// window geometry..

	public void winReshape(int x, int y, int width, int height) {
		super.winReshape(x, y, width, height);
		// Redraws because the bevel and the label cut-off depend on width and height.
		paint();
	}

	// window event handling..
	
	boolean handleWindowEvent(Event e) {	
		// Returns true for the five event kinds handled here and false for all others.
		switch (e.id) {
			case Event.KEY_ACTION:
				if (e.key == Event.RIGHT) {
					if (menu != null) {
						selectNextMenu(e, true);
					} else {
						selectMenu(e, e.x, e.y);
					}
					
				}
				if (e.key == Event.LEFT) {
					if (menu != null) {
						selectNextMenu(e, false);
					} else {
						selectMenu(e, e.x, e.y);
					}
				}
				return true;
			case Event.KEY_PRESS:
				// Escape closes the menu without choosing and gives focus back to the parent
				// window.
				if (e.key == Event.ESCAPE && menu != null) {
					menu.popdown(e, false);
					menu = null;
					menuSelected = -1;
					paint();
					parent.requestFocus();
				}
				// Enter, Return or space over a highlighted item passes true to popdown, as a
				// mouse-up on an item does.
				if ((e.key == '\n' || e.key == '\r' || e.key == ' ') && menu != null && menu.selected != -1) {
					// @@@ What about a KeyEvent?
					menu.popdown(e, true);
					menu = null;
					menuSelected = -1;
					paint();
					parent.requestFocus();
				}
				return true;
			case Event.MOUSE_DOWN:
				selectMenu(e, e.x, e.y);
return true;
			case Event.MOUSE_DRAG:
				// While a drag keeps a menu open, the point is converted to that menu window's
				// coordinates and forwarded, so the menu can follow the item under the pointer.
				if (selectMenu(e, e.x, e.y)) {
					Point p = menu.toLocal(toGlobal(e.x, e.y));
					e.x = p.x;
					e.y = p.y;
					return menu.handleWindowEvent(e);
				}
				return true;
			case Event.MOUSE_UP:
				if (menu != null && menu.selected != -1) {
					menu.popdown(e, true);
					menu = null;
					menuSelected = -1;
					paint();
					parent.requestFocus();
					return true;
				}
				// A release right of the last slot or below the bar closes any open menu.
				if (e.x > lastMenux || e.y > height) {
					if (menu != null) {
						menu.popdown(e, true);
						menu = null;
						menuSelected = -1;
						paint();
						parent.requestFocus();
						return true;
					}
				}
				if (menu != null && menu.target.countItems() == 0) {
					// menu without items, so we reset the selection
					// @@@ [ todo?] test for clicking in the menu
					// ?beyond the one menu item.
					menuSelected = -1;
					paint();
				}
				return true;
		}
		return false;
	}


	// The bar reads its font from the target when it draws.
	public void setFont(Font f) {
	}
}
