/*
 * Represents an event raised by a virtual keyboard, carrying an optional screen location and an
 * optional wrapped KeyEvent. Ids 100 to 107 separate real-key, virtual-key and shown/hidden
 * events. The shorter constructors delegate to the four-argument one and pass null for whatever
 * they omit. Listeners mark the event handled through consume(), and isConsumed() reads back this
 * class's own flag.
 */
package com.belretec.awt.virtualkeyboard.event;

import com.belretec.awt.virtualkeyboard.VirtualKeyboardInterface;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.KeyEvent;

public class VirtualKeyboardEvent extends AWTEvent {

	/**
	 * VK_FIRST and VK_LAST bound the id range 100 to 107 and equal the first and last type ids
	 * below.
	 */
	public static final int VK_FIRST = 100;

	public static final int VK_REAL_KEY_PRESSED = 100;
	public static final int VK_REAL_KEY_RELEASED = 101;
	public static final int VK_REAL_KEY_TYPED = 102;

	public static final int VK_VIRTUAL_KEY_PRESSED = 103;
	public static final int VK_VIRTUAL_KEY_RELEASED = 104;
	public static final int VK_VIRTUAL_KEY_TYPED = 105;

	public static final int VK_SHOWN = 106;
	public static final int VK_HIDDEN = 107;

	public static final int VK_LAST = 107;

	protected boolean consumed = false;
	Point location;
	KeyEvent ke;

	/**
	 * Either loc or ke may be null, and the getters return them unchanged.
	 */
	public VirtualKeyboardEvent(VirtualKeyboardInterface vk, int id, Point loc, KeyEvent ke) {
		super(vk, id);
		this.location = loc;
		this.ke = ke;
	}

	public VirtualKeyboardEvent(VirtualKeyboardInterface vk, int id, Point loc) {
		this(vk, id, loc, null);
	}

	public VirtualKeyboardEvent(VirtualKeyboardInterface vk, int id, KeyEvent ke) {
		this(vk, id, null, ke);
	}

	public VirtualKeyboardEvent(VirtualKeyboardInterface vk, int id) {
		this(vk, id, null, null);
	}

	public VirtualKeyboardInterface getVirtualKeyboard() {
		// source is the vk passed to super, so this cast holds for events built by these
		// constructors.
		return (VirtualKeyboardInterface) source;
	}

	public Point getLocation() {
		return location;
	}

	public KeyEvent getKeyEvent() {
		return ke;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public void consume() {
		consumed = true;
	}

	public String paramString() {
		String typeStr;
		switch (id) {
			case VK_REAL_KEY_PRESSED :
				typeStr = "VK_REAL_KEY_PRESSED";
				break;
			case VK_REAL_KEY_RELEASED :
				typeStr = "VK_REAL_KEY_RELEASED";
				break;
			case VK_REAL_KEY_TYPED :
				typeStr = "VK_REAL_KEY_TYPED";
				break;
			case VK_VIRTUAL_KEY_PRESSED :
				typeStr = "VK_VIRTUAL_KEY_PRESSED";
				break;
			case VK_VIRTUAL_KEY_RELEASED :
				typeStr = "VK_VIRTUAL_KEY_RELEASED";
				break;
			case VK_VIRTUAL_KEY_TYPED :
				typeStr = "VK_VIRTUAL_KEY_TYPED";
				break;
			case VK_SHOWN :
				typeStr = "VK_SHOWN";
				break;
			case VK_HIDDEN :
				typeStr = "VK_HIDDEN";
				break;
			default :
				typeStr = "unknown type";
		}
		// An id outside 100 to 107 yields "unknown type", and a null ke prints as "null", so a
		// VK_SHOWN event gives "VK_SHOWN null".
		return typeStr + " " + ke;
	}
}
