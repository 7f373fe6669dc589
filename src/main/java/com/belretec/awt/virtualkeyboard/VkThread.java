package com.belretec.awt.virtualkeyboard;

/**
 * Thread that shows the virtual keyboard
 *
 */
class VkThread extends Thread {
	// -- Private Fields -------
	VirtualKeyboardAdapter vk;
	boolean wanted; // set by showKeyboard, taken by run

	/**
	 * New VkThread on given virtual keyboard
	 */
	VkThread(VirtualKeyboardAdapter vk){
		super("VkThread");
		this.vk = vk;
		// A daemon, so a waiting keyboard thread does not keep the JVM alive.
		setDaemon(true);
		// The thread starts here, and run() waits at once until the first showKeyboard.
		start();
	}
	/**
	 * Shows the keyboard each time showKeyboard is called
	 */
	public void run(){
		// Each request shows the keyboard once, then the thread waits again. A request made
		// before the thread waits is kept in wanted.
		while(true){ 
			synchronized (this) {
				while (!wanted) {
					try { wait(); } catch (InterruptedException e) { }
				}
				wanted = false;
			}
			vk.showMe();
		}	
	}

	synchronized void showKeyboard(){
		wanted = true;
		notify();
	}
}
// End of file
