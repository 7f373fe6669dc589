/*
 * Pop-up menu peer that opens at a screen position taken from an event and drives keyboard
 * navigation. show turns the event's component-local point into screen coordinates and calls
 * popup. handleWindowEvent moves the selection with the arrow keys and fires the selected item on
 * Enter or space. Right opens a cascading submenu and Left returns to the parent popup. Escape and
 * mouse release close this menu, and popdownAllMenus then closes every enclosing popup menu peer
 * above it.
 */
package com.belretec.awt.windawt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Menu;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.peer.PopupMenuPeer;

public class WindPopupMenuPeer extends WindMenuPeer implements PopupMenuPeer
{
public WindPopupMenuPeer(PopupMenu target) {
    super(target);
    	if (target.getLabel() != null){
    		this.labelSet = true;
    	}
}

/**
 * The initializer runs before the constructor body, so the constructor's true assignment for a
 * labelled menu is kept. The flag decides whether the label height is subtracted when the pointer
 * is mapped to a row.
 */
boolean labelSet = false;


public void show(Event e) {
	
	Component c = (Component)e.target;
	
	// A null peer means c has no native window, so the locations are summed up to the native
	// container, stopping before it, and the native container's screen position is added.
	WindComponentPeer peer = (WindComponentPeer)WindToolkit.targetToPeer(c);
	int x = e.x;
	int y = e.y;
	
	//window actually gives us the mouse point local not global
	// convert to global point here
	if(peer == null) {
		Container parent = WindToolkit.getNativeContainer(c);
		WindComponentPeer p  = (WindComponentPeer)WindToolkit.targetToPeer(parent);
		for(Component parent2 = c ; parent2 != parent;parent2 = parent2.getParent()) {
			Point parentLocation = parent2.getLocation();
			x += parentLocation.x;
			y += parentLocation.y;
		}	
		Point parentLocation = p.getLocationOnScreen();
		x += parentLocation.x;
		y += parentLocation.y;
	}else {
		// c has its own peer, so its own screen location converts the point directly.
		Point parentLocation = c.getLocationOnScreen();
		x += parentLocation.x;
		y += parentLocation.y;
	}

	this.popup(x,y);
}

void popdownAllMenus(Event e)
{
	MenuContainer m = target.getParent();
	
	// Climbs one parent level per call and stops at the first parent whose peer is not a popup
	// menu peer.
	if (m != null && m instanceof MenuComponent){
		
		WindWindow w = (WindWindow)WindToolkit.getPeer(m);
		if (w instanceof WindPopupMenuPeer){
			((WindPopupMenuPeer)w).popdown(e,false);
			((WindPopupMenuPeer)w).popdownAllMenus(e);
		}
	}
}

boolean handleWindowEvent(Event e){


	boolean isSelected = false;
	switch (e.id) {
		case Event.KEY_PRESS:
			if (e.key == Event.ESCAPE){
				popdown(e,false);
				popdownAllMenus(e);
			}
			
			//hit actions on enter or space key
			if (e.key == Event.ENTER || e.key == '\r' || e.key == ' ') {
				// With no selection, Enter or space only closes the menus and fires nothing.
				if (selected >= 0){
					
					MenuItem item = target.getItem(selected);

					WindToolkit.postEvent (new ActionEvent(item,ActionEvent.ACTION_PERFORMED,item.getActionCommand()));
				}
				
				popdown(e,false);
				popdownAllMenus(e);
			}
			return true;
		case Event.KEY_ACTION:
			
			if ((e.key == Event.DOWN)){
				int itemCount = target.countItems();
				int curSelected = this.selected;
				//Handle empty select state
				if (curSelected == -1){
					//Handle popdown window with no labels
					if (labelSet){
						curSelected = getIndex(e.y - 2 - hlabel  - 4,itemCount);
					}else 
						curSelected = getIndex(e.y - 2 ,itemCount);
					// With no selection, the row under the pointer is tried first, after removing
					// the top inset and, when labelSet, the label height. If that row can be
					// selected, the key is handled.
					boolean selectedUnderPointer = select(curSelected);
					if (selectedUnderPointer){
						return true;
					}
				}else 
					curSelected = this.selected;
					
				// Steps forward with wrap-around until select succeeds, for at most itemCount
				// tries, so a menu with nothing selectable cannot loop forever; e.g. with 3 items
				// and row 2 selected, it tries 0 and then 1.
				int triesLeft = itemCount;
				boolean isFound = false;
				while(!isFound && triesLeft > 0){
					if (curSelected + 1 <= itemCount - 1)
						curSelected++;
					else
						curSelected = 0;
					isFound = select(curSelected);
					triesLeft--;
				}
			}
			
			if ((e.key == Event.UP)){
				int itemCount = target.countItems();
				int curSelected = this.selected;
				//Handle empty select state
				if (curSelected == -1){
					//Handle popdown window with no labels
					if (labelSet){
						// Unlike Down, Up does not stop on the row under the pointer but steps
						// upward from it.
						curSelected = getIndex(e.y - 2 - hlabel  - 4,itemCount);
					}else 
						curSelected = getIndex(e.y - 2 ,itemCount);
				}else 
					curSelected = this.selected;

				boolean isFound = false;
				int triesLeft = itemCount;

				while(!isFound && triesLeft > 0){
					if (curSelected -1  >= 0)
						curSelected--;
					else
						curSelected = itemCount - 1;
					
					
					isFound = select(curSelected);
					triesLeft--;
				}
			}
				
		// Up and Down do not return, so control in the KEY_ACTION case reaches these Left and
		// Right checks as well.
		if ((e.key == Event.LEFT)){
			MenuContainer m = target.getParent();
			
			if (m instanceof PopupMenu){
				
				// Left acts only on a submenu of another popup menu: it closes this menu, clears
				// the parent's menu link and gives the parent focus.
				WindWindow w = (WindWindow)WindToolkit.getPeer(m);
				popdown(e,false);
				((WindMenuPeer)w).menu = null;
				w.winFocus();
			}
		}	
		if ((e.key == Event.RIGHT) && selected >= 0){
			
			MenuItem item = target.getItem(selected);
			if ((item instanceof Menu) || (item instanceof PopupMenu)){
				if (item.isEnabled()){
					menu = (WindMenuPeer)WindToolkit.getPeer(item);
				}else {
					return true;
				}
			}else {
				return true;
			}
			
			// runningH, read after this call, gives the selected row's offset, so the submenu
			// opens beside that row near this menu's right edge.
			getIndex(height,selected);
			pt.x = width - 20;
			pt.y = 2 + runningH;
			toGlobal(pt);
			boolean wasPopped = menu.popup(pt.x,pt.y);
			if (!wasPopped){
				return true;
			}
			
			//Select first item in list.
			
			int index = 0;
			int cascadeItemCount = menu.target.countItems();
			isSelected = false;
			// Once a cascade opens, its first item that can be selected is highlighted.
			while(!isSelected && (index < cascadeItemCount)){
				isSelected = menu.select(index);
				index++;
			}
		}
			
		return true;
		case Event.MOUSE_UP:
			// A mouse release closes this menu and then its popup ancestors.
			popdown(e,true);
			popdownAllMenus(e);
			return true;
		
		default:
			return super.handleWindowEvent(e);
	}
}

}
