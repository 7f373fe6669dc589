/*
 * Declares one callback for each of the eight VirtualKeyboardEvent ids: pressed, released and
 * typed for virtual and real keys, plus shown and hidden.
 */
package com.belretec.awt.virtualkeyboard.event;

public interface VirtualKeyboardListener {
	void virtualKeyPressed(VirtualKeyboardEvent vke);
	void virtualKeyReleased(VirtualKeyboardEvent vke);
	void virtualKeyTyped(VirtualKeyboardEvent vke);
	void realKeyPressed(VirtualKeyboardEvent vke);
	void realKeyReleased(VirtualKeyboardEvent vke);
	void realKeyTyped(VirtualKeyboardEvent vke);
	void virtualKeyboardShown(VirtualKeyboardEvent vke);
	void virtualKeyboardHidden(VirtualKeyboardEvent vke);
}
