package com.belretec.awt.virtualkeyboard;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * Virtual keyboard that does nothing itself; events are passed on to the default
 * virtual keyboard when a command line virtual keyboard can be built.
 */
class NullVirtualKeyboard implements VirtualKeyboardInterface {

    /**
     * show and hide are no-ops; this keyboard never shows anything.
     */
    public void show(Component target) {
    }


    public void hide() {
    }


    public void vkProcessEvent(Component target, AWTEvent e) {
	// The event is dropped unless a command line keyboard can be built; then the default keyboard
	// handles it.
	if(VirtualKeyboardRuntime.buildCommandLineVK(target) == false)
	    return;
	VirtualKeyboardRuntime.getDefaultVirtualKeyboard().vkProcessEvent(target,e);
    }


    public void simulateKeyTyped(int modifiers, int code, char ch) {}

}
