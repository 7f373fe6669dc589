package com.belretec.awt.virtualkeyboard;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * Virtual keyboard interface definition.
 *
 */
public interface VirtualKeyboardInterface{
	/**
	 * Show the virtual keyboard and record the component
	 * that will be notified of keyboard input.
	 */
	public void show(Component c);

	/**
	 * Hide the keyboard.
	 */
	public void hide();

	/**
	 * Let the virtual keyboard process events from the system event queue.
	 */
	public void vkProcessEvent(Component c, AWTEvent e);

	/**
	 * Send the sequence PRESSED, RELEASED, TYPED for virtual keys.
	 */
	public void simulateKeyTyped(int modifiers, int code, char ch);	
}
