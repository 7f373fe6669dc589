package com.belretec.awt.virtualkeyboard;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.security.AccessController;
import java.security.PrivilegedAction;

import sun.security.action.GetPropertyAction;

/**
 * This class contains Virtual keyboard specific fields
 * and method used to provide a virtual keyboard.
 *
 */
public class VirtualKeyboardRuntime{
	// -- Private Fields --------------------
	private static String[] trueStrings = {"true", "yes"}; // values of awt.vk that switch the keyboard on
	/**
	 * This is set once from awt.vk during class initialisation.
	 */
	static boolean useVirtualKeyboard = false; // set flag to indicate use of virtual keyboard
	/**
	 * The default is a do-nothing keyboard, so vka is never null.
	 */
	static VirtualKeyboardInterface vka = new NullVirtualKeyboard(); // the virtual keyboard implementation
	/**
	 * This is set only when awt.vk names a class with a public one-argument Frame constructor.
	 */
	static Constructor constructorForVK = null;	

	// -- Keyboard Conditional specific ---------------------------
	static Class scratchPadClass = null;
	static boolean tvtawt = false;

	/**
	 * Class loader
	 */

	static {
		// setTrueStrings checks again with the new strings.
		useVirtualKeyboard = checkUseOfVirtualKeyboard();
		SimpleClassLoader loader = (SimpleClassLoader) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run(){
				return new SimpleClassLoader();
			}
		});

		// -- Cheching if we have to load the tvt
		String awt = (String) AccessController.doPrivileged( new GetPropertyAction( "com.belretec.awt.name", "windawt" ));
		if ( awt.compareTo( "windawt" ) == 0 ){
			try {
				scratchPadClass = loader.loadClass("com.belretec.awt.windawt.WindScratchPadPeer");
			}catch( Exception e ){
				// A null class makes vkProcessEvent ignore every event.
				scratchPadClass = null;
			}
		}else{
			tvtawt = true;
			try {
				scratchPadClass = loader.loadClass("com.belretec.awt.virtualkeyboard.ScratchPad");
			}catch( Exception e ){
				scratchPadClass = null;
			}			
		}
	}

	/**
	 * 
	 * Look for a property named 'awt.vk' that is either true, yes or the 
	 * name of a class that implements the VirtualKeyboardInterface.
	 * @return boolean true if there is an active VirtualKeyboard
	 */
	protected static boolean checkUseOfVirtualKeyboard() {
		try {
			// Toolkit properties take precedence over system properties.
			String vk_name = Toolkit.getProperty("awt.vk", null); // look into toolkit properties for awt.vk		
			if(vk_name == null) { // if we didn't find it there look in System
				// Now check until we look in system properties
				vk_name = (String)AccessController.doPrivileged(new GetPropertyAction("awt.vk", null));
			}
			if(vk_name != null) {
				// setTrueStrings may have set this to null. In that case only a class name can
				// enable the keyboard.
				if(trueStrings != null) {
					for(int i=0;i<trueStrings.length;i++) { // is it true ?
						if(vk_name.equalsIgnoreCase(trueStrings[i])) return true;
					}
				}
				// not true - look for a Frame constructor of the named keyboard class
				try {			
					Constructor[] constructors = Class.forName( vk_name).getConstructors();
					for(int i=0; i < constructors.length; i++){
						Constructor constructor = constructors[i];
						Class[] ptypes = constructor.getParameterTypes();
						// Types are compared by name. If several constructors match, the last one
						// wins.
						if((ptypes.length == 1)	&& (ptypes[0].toString().equals("class java.awt.Frame")))
						constructorForVK = constructor;
					}
					// Any class that loads enables the keyboard, even when no Frame constructor
					// was found.
					return true;
				} catch(Exception ex) {
					System.out.println("error can't found usable " + vk_name + " virtual keyboard");
					// otherwise, couldn't find it
				}
			}
		} catch(Throwable ex) {
			// better fail to show a couple of stack traces rather
			// then a NoClassDefFoundError into the calling application
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * This allows the setting of the truestrings so that you can use a different string on the commandline to turn on
	 * the virtual keyboard rather than a 'true'.
	 * @param strings String[] the strings that should enable the keyboard
	 */
	public static void setTrueStrings(String[] strings ) {
		// Calling this triggers class initialisation first, so the startup check is made again.
		VirtualKeyboardRuntime.trueStrings = strings;
		useVirtualKeyboard = checkUseOfVirtualKeyboard();
	}
	/**
	 * Sets the new default keyboard. - The keyboard must implement the 
	 * com.belretec.awt.virtualkeyboard.VirtualKeyBoardInterface.
	 * @param vk VirtualKeyboardInterface the new keyboard
	 */
	public static void setVirtualKeyboard(VirtualKeyboardInterface vk) {
		// This is ignored unless awt.vk enabled the keyboard.
		if(useVirtualKeyboard == false) return; // try not to let people override keyboard
		if(VirtualKeyboardRuntime.vka instanceof VirtualKeyboardInterface) {
			VirtualKeyboardRuntime.vka = vk;
		}
	}

	/**
	 * Returns true if the user has requested use of the virtual keyboard.
	 */
	public static boolean useVirtualKeyboard() {
		// This is true only when enabled and a real keyboard is installed.
		if(useVirtualKeyboard == true	&&	!(vka instanceof NullVirtualKeyboard)) { // if it's not the null keyboard
			return true;
		}
		return false;			
	}

	/**
	 * Returns the currently active virtual keyboard.
	 */
	public static VirtualKeyboardInterface getDefaultVirtualKeyboard() {
		return vka;
	}
	/**
	 * Show the current default virtual keyboard.
	 */
	public static void show(Component c) {
		if(useVirtualKeyboard == false) return; // don't waste our time
		vka.show(c);
	}

	/**
	 * Hide the current keyboard.
	 */
	public static void hide() {
		if(useVirtualKeyboard == false) return; // don't waste our time	
		vka.hide();
	}

	/**
	 * Pass the current event to the vkProcessEvent() method
	 * of the Virtual Keyboard.
	 */
	public static void vkProcessEvent(Component c, AWTEvent evt) {
		if((useVirtualKeyboard == false) || (scratchPadClass == null)) return; // don't bother
		// Clicks on windows, including this dialog, never pop up the keyboard.
		if (evt instanceof MouseEvent) { // mouse events on windows must not pop up the keyboard
			if(c instanceof Window) return;
		}
		vka.vkProcessEvent(c, evt);
	}

	/**
	 * Tries to build a new VirtualKeyboard from the constructor found
	 * through the 'awt.vk' property, using the top level frame of the
	 * given component as owner.
	 */
	static boolean buildCommandLineVK(Component c) {
		// A keyboard is built at most once, while the do-nothing keyboard is still installed.
		if((vka instanceof NullVirtualKeyboard) && (constructorForVK != null)) {
			// find the topLevel component that holds this component, or is it
			Component parentComponent = c;
			// This walks up to the outermost ancestor (a window's parent is its owner), which
			// becomes the owner frame; an ownerless Dialog or Window gives no owner.
			while(parentComponent != null && parentComponent.getParent() != null) {
				parentComponent = parentComponent.getParent();
			}
			Frame frame = parentComponent instanceof Frame ? (Frame) parentComponent : null;
			try {
				// Assume the defined virtualKeyboard class constructor is appropriate
				Object[] args = new Object[1];
				args[0] = frame;
				vka = (VirtualKeyboardInterface)constructorForVK.newInstance(args);
			} catch(Exception ex) {
				System.out.println("error can't set virtual keyboard " + ex);
				// Clearing the constructor stops later calls from retrying it.
				constructorForVK = null;	// don't bother trying that again...
				return false;
			}
			return true;
		}
		return false;
	}
}
// End of File
