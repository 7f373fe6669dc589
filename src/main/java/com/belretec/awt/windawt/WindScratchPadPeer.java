/*
 * Turns key presses from a scratch-pad component into old-style events for the text area peer that
 * owns that component. keyPressed hands each event to handleOneEvent, which maps navigation keys
 * to key-action codes and forwards other keys by key code or by character to the owner's
 * handleWindowEvent. dispatchTargetListeners sends key events back to their source component.
 */
package com.belretec.awt.windawt;

import com.belretec.awt.virtualkeyboard.WindScratchPad;

import java.awt.Component;
import java.awt.Event;
import java.awt.event.KeyEvent;

public class WindScratchPadPeer extends WindScratchPad  {

/**
 * Convert into TextAreaPeer and call handleWindowEvent in response to the consumer
 * of this KeyEvent.
 *
 * This has a significant deficit in that it does not account for uncommited multiple
 * mapping keys common in Japanese and other non western languages.
 *
 *
 */
	public void keyPressed(KeyEvent event) {
		handleOneEvent(event);
		
	}

	private void handleOneEvent(KeyEvent event) {
		// Processing stops for a consumed event, a missing owner peer or a hidden component.
		if (!event.isConsumed()){
			WindTextAreaPeer owner = (WindTextAreaPeer)WindToolkit.targetToPeer(this.getComponent());
			
			if (owner == null || !this.getComponent().isShowing())
				return;
			int key = event.getKeyCode();
			
			// VK_PAGE_UP through VK_DOWN is the contiguous navigation block of page keys, End,
			// Home and the four arrows. Each of these becomes Event.KEY_ACTION with the matching
			// legacy key constant.
			if ((key >= KeyEvent.VK_PAGE_UP) && (key <= KeyEvent.VK_DOWN)){
				
				//Make a key action thing happen
				int eventId = 0;
				switch(key){
					case KeyEvent.VK_UP:
						eventId = Event.KEY_ACTION;
						key = Event.UP;
					break;
					case KeyEvent.VK_DOWN:
						eventId = Event.KEY_ACTION;
						key = Event.DOWN;
					break;
					case KeyEvent.VK_LEFT:
						eventId = Event.KEY_ACTION;
						key = Event.LEFT;
					break;
					case KeyEvent.VK_RIGHT:
						eventId = Event.KEY_ACTION;
						key = Event.RIGHT;	
					break;
					case KeyEvent.VK_PAGE_DOWN:
						eventId = Event.KEY_ACTION;
						key = Event.PGDN;	
					break;
					case KeyEvent.VK_PAGE_UP:
						eventId = Event.KEY_ACTION;
						key = Event.PGUP;
					break;
					case KeyEvent.VK_HOME:
						eventId = Event.KEY_ACTION;
						key = Event.HOME;
					break;
					case KeyEvent.VK_END:
						eventId = Event.KEY_ACTION;
						key = Event.END;
					break;
					default:
					return;
				}
				
				Event e = new Event(this,event.getWhen(), eventId,0,0,key,event.getModifiers());
				owner.handleWindowEvent(e);
			}else if (event.getKeyChar() == '\0' || event.getKeyChar() == KeyEvent.CHAR_UNDEFINED){
				// Keys with no character are forwarded by key code, unless the code is undefined.
				if (event.getKeyCode() != KeyEvent.VK_UNDEFINED){
					Event e2 = new Event(this,event.getWhen(), event.getID(),0,0,event.getKeyCode(),event.getModifiers());
					owner.handleWindowEvent(e2);
				}
			}else {
				// Keys that have a character are forwarded with that character as the key.
				Event e2 = new Event(this,event.getWhen(), event.getID(),0,0,event.getKeyChar(),event.getModifiers());
				owner.handleWindowEvent(e2);
			}
		}
	}

	/**
	 * Left empty, so characters reach the owner only through keyPressed.
	 */
	public void keyTyped(KeyEvent event) {
	}

	public void dispatchTargetListeners(KeyEvent e) {
		Object source = e.getSource();

		if (source != null) {
			Component c = (Component)source;
			// Enter and keys with a null character are not re-dispatched to the source.
			if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == '\0' ){
				return;
			}
			
			c.dispatchEvent(e);
		}
		
	}

}
