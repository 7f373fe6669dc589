package com.belretec.awt.virtualkeyboard;

/**
 * Thread that shows the virtual keyboard
 *
 */
class VkThread extends Thread {
	// -- Private Fields -------
	VirtualKeyboardAdapter vk;

	/**
	 * New VkThread on given virtual keyboard
	 */
	VkThread(VirtualKeyboardAdapter vk){
		super("VkThread");
		this.vk = vk;
		// The thread starts here, and run() suspends at once until the first resume.
		start();
	}
	/**
	 * Shows the keyboard each time the thread is resumed
	 */
	public void run(){
		// Each resume shows the keyboard once, then the thread suspends again.
		while(true){ 
			// Lock on the thread
			suspend();
			vk.showMe();
		}	
	}
}
// End of file
