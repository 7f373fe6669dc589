package com.belretec.awt.virtualkeyboard;

import com.belretec.awt.virtualkeyboard.event.VirtualKeyboardEvent;
import com.belretec.awt.virtualkeyboard.event.VirtualKeyboardListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * Base dialog for a virtual keyboard: a scratch pad at the top and the
 * keyboard area below it.
 */
public abstract class VirtualKeyboardAdapter extends Dialog implements VirtualKeyboardInterface, VirtualKeyboardListener, MouseListener {

	/* ============================================================
	 * Fields
	 * =========================================================== */

	// -- Public Fields -----------------------------------------

	public static final int SCREEN_WIDTH = Toolkit.getDefaultToolkit().getScreenSize().width;
	public static final int SCREEN_HEIGHT = Toolkit.getDefaultToolkit().getScreenSize().height;
	/**
	 * Reference resolution that rescale() maps from. Both are static, so setMaxSize() on any
	 * keyboard changes the result of rescale() for all of them.
	 */
	public static int MAX_SCREEN_WIDTH = 640;
	public static int MAX_SCREEN_HEIGHT = 480;

	// -- Protected Fields --------------------------------------

	protected ScratchPadInterface scratchPad;
	protected Rectangle keyboardBounds;
	protected boolean inputModal;

	// -- Private Fields ----------------------------------------

	private VkThread vkThread; // Thread for showing
	private InputEvent currentInputEvent;  // this is the Event that caused us to pop up
	private Component currentComponent; // this is the container that caused us to pop up	
	private Vector vklisteners = new Vector(); // VirtualKeyboardEvent listeners

	/**
	 * The two percentages split the height left after TOP_INSET, BOTTOM_INSET and PAD_INSET, so
	 * keep their sum at 100.
	 */
	private int scratchPadPercentHeight = 25; // percentage of keyboard height used on scratch pad
	private int keyboardPercentHeight = 75; // percentage of keyboard height used on keyboard

	// -- Some constants -----------------------------------------

	static final int TOP_INSET = 30;
	static final int BOTTOM_INSET = 10;
	static final int PAD_INSET = 10;
	static final int LEFT_INSET = 10;
	static final int RIGHT_INSET = 10;

	/* ============================================================
	 * Constructors
	 * =========================================================== */

	public VirtualKeyboardAdapter(Frame owner) {
		this(owner, true);
	}

	public VirtualKeyboardAdapter(Frame owner, boolean modal) {
		this(owner, modal, null);
	}

	public VirtualKeyboardAdapter(Frame owner, boolean modal, ScratchPadInterface scrp) {
		super(owner, modal);

		// The keyboard is its own first listener, so its abstract callbacks run before any
		// listener added later.
		addVirtualKeyboardListener(this);
		addMouseListener(this);
		setResizable(false);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		setLayout(null);
		// Setup scratchpad here
		if(scrp == null) {
			// A null scratchPadClass also ends up in this catch, because calling newInstance on
			// null throws.
			try{
				scratchPad = (ScratchPadInterface)VirtualKeyboardRuntime.scratchPadClass.newInstance();
			} catch(Exception e){
				System.out.println("Could not create a new instance of " + VirtualKeyboardRuntime.scratchPadClass + " class");
				super.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
				return;
			}
			add(scratchPad.getComponent());
		} else {
			scratchPad = scrp;
			add(scratchPad.getComponent());
		}
		// Sizing must come after the scratch pad is added, because setSize() calls relayout(),
		// which positions the pad.
		setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
		// The thread starts at once and waits until show() asks it to show the dialog.
		vkThread = new VkThread(this);
	}

	/* ============================================================
	 * Public methods
	 * =========================================================== */

	public void relayout() {

		// Heights come from the screen, widths from the dialog. For a 480 high screen:
		// 480-30-10-10 = 430, so the pad gets 107, the keyboard gets 322, and the keyboard top is
		// 30+107+10 = 147.
		int height = SCREEN_HEIGHT;

		// Insets
		height -= TOP_INSET;  // Top
		height -= BOTTOM_INSET; // Bottom
		height -= PAD_INSET; // Between scratchpad and keyboard

		// Calculate the heights of the components
		int pad_height = (int)(height * (scratchPadPercentHeight / 100f));
		int keyboard_height = (int)(height * (keyboardPercentHeight / 100f));

		// Setup scratchpad size height
		Rectangle padBounds = new Rectangle(LEFT_INSET, TOP_INSET, getSize().width - LEFT_INSET - RIGHT_INSET, pad_height);		
		scratchPad.getComponent().setBounds(padBounds);

		// Setup keyboard
		int padY = scratchPad.getComponent().getBounds().y;
		int padActualHeight = scratchPad.getComponent().getSize().height;

		// remember the keyboard bounds
		keyboardBounds = new Rectangle(LEFT_INSET, padY + padActualHeight + PAD_INSET, getSize().width - LEFT_INSET - RIGHT_INSET, keyboard_height);
	}

	/**
	 * The size is clamped to the screen and the layout is redone on every resize, including the
	 * one in the constructor.
	 */
	public void setSize(int width, int height) {
		if(width > SCREEN_WIDTH) width = SCREEN_WIDTH;
		if(height > SCREEN_HEIGHT) height = SCREEN_HEIGHT;
		super.setSize(width, height);
		relayout();
	}

	/**
	 * Adds the specified VirtualKeyboard listener to receive VKEvent's
	 * from this component.
	 * @param l the VirtualKeyboard listener
	 * @see VirtualKeyboardEvent
	 * @see #removeVirtualKeyboardListener
	 */
	public synchronized void addVirtualKeyboardListener(VirtualKeyboardListener l) {
		// A duplicate registration is ignored, so each listener gets an event only once.
		if(vklisteners.contains(l)) return;
		vklisteners.addElement(l);
	}

	/**
	 * Removes the specified VirtualKeyboard listener so that it no longer
	 * receives virtual keyboard events from this keyboard.
	 * This method performs no function, nor does it throw an exception,
	 * if the listener specified by the argument was not previously added
	 * to this component.
	 * @param l the virtual keyboard listener
	 * @see VirtualKeyboardEvent
	 * @see #addVirtualKeyboardListener
	 */
	public synchronized void removeVirtualKeyboardListener(VirtualKeyboardListener l) {
		if (!vklisteners.contains(l)) return;
		vklisteners.removeElement(l);
	}

	/**
	 * Processes VirtualKeyboardEvents occurring on this virtual
	 * keyboard by dispatching them to any registered
	 * <code>VirtualKeyboardListener</code> objects.
	 * @param e The virtual keyboard event
	 * @see VirtualKeyboardEvent
	 * @see VirtualKeyboardListener
	 * @see #addVirtualKeyboardListener
	 */
	protected void processVirtualKeyboardEvent(VirtualKeyboardEvent e) {

		if(vklisteners == null) return;

		// A copy is iterated, so a listener that adds or removes listeners during dispatch changes
		// the next event, not this one.
		Vector listeners = (Vector)vklisteners.clone();
		for(int i = 0; i < listeners.size(); i++) {
			VirtualKeyboardListener l;
			l = (VirtualKeyboardListener)listeners.elementAt(i);
			// IDs 100-102 are real key events, 103-105 are virtual key events from the mouse, and
			// 106/107 are shown/hidden. Any other ID reaches no listener.
			switch(e.getID()) {
			case VirtualKeyboardEvent.VK_REAL_KEY_PRESSED:
				l.realKeyPressed(e);
				break;
			case VirtualKeyboardEvent.VK_REAL_KEY_RELEASED:
				l.realKeyReleased(e);
				break;
			case VirtualKeyboardEvent.VK_REAL_KEY_TYPED:
				l.realKeyTyped(e);
				break;
			case VirtualKeyboardEvent.VK_VIRTUAL_KEY_PRESSED:
				l.virtualKeyPressed(e);
				break;
			case VirtualKeyboardEvent.VK_VIRTUAL_KEY_RELEASED:
				l.virtualKeyReleased(e);
				break;
			case VirtualKeyboardEvent.VK_VIRTUAL_KEY_TYPED:
				l.virtualKeyTyped(e);
				break;
			case VirtualKeyboardEvent.VK_SHOWN:
				l.virtualKeyboardShown(e);
				break;
			case VirtualKeyboardEvent.VK_HIDDEN:
				l.virtualKeyboardHidden(e);
				break;
			}
		}
	}

	/**
	 * Rescales a size
	 * @param width of a point to scale
	 * @param height of a point to scale
	 *
	 * This method will scale width and height parameters 
	 * to the current SCREEN_WIDTH and SCREEN_HEIGHT.
	 */
	public static Dimension rescale(int width, int height) {
		// For an 800 wide screen with the 640 reference, a width of 64 becomes 64*1.25 = 80. The
		// result is truncated.
		int swidth = (int)(width * ((float)SCREEN_WIDTH / (float)MAX_SCREEN_WIDTH));
		int sheight = (int)(height * ((float)SCREEN_HEIGHT / (float)MAX_SCREEN_HEIGHT));
		return new Dimension(swidth, sheight);
	}

	/**
	 * Focus returns to the scratch pad on every repaint.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		drawKeyboard(g);
		// Request focus on scratchpad
		scratchPad.getComponent().requestFocus();
	}

	/**
	 * Tells whether the key event that popped up the keyboard is dropped.
	 * When false is returned the keyboard replays that first keypress into
	 * the scratch pad when it is shown.
	 * @return if the first keypress is lost (skip first event)
	 */
	public boolean firstKeyPressedIsLost() {
		return false;
	}


	// Popup the dialog on the screen. this will also make sure that we get a
	// keypress that caused this popup - we do this only when not currently
	// showing - otherwise we risk sending this component an infinite number
	// of keypress events, if, for instance it is a textfield.

	private void show(Component c, InputEvent e) {

		// While visible, the call does nothing, so the first target and event are kept.
		if(isVisible()) return;

		// preset the current component
		if(c != scratchPad.getComponent()) {
			currentComponent = c;
		}
		// Under tvtawt the event may come from a child of the TextArea,
		// so use the TextArea itself as the current component
		if(VirtualKeyboardRuntime.tvtawt){
			// Under tvtawt a child of a TextArea is replaced by the TextArea, so its text is read
			// and written.
			Container tmp = currentComponent.getParent();
			if(tmp != null && (Object)tmp instanceof TextArea){
				currentComponent = tmp;
			}
		}

		currentInputEvent = e;

		// Show the keyboard on screen and force focus to scratch pad
		show();
	}

	protected void showMe(){
		super.show();
	}

	/**
	 * The order is: notify listeners, hide, copy the pad text to the target, return focus, then
	 * send Enter. This way the target already holds the new text when it sees Enter.
	 */
	public void hide() {
		// Notify listeners that the keyboard is hidden
		processVirtualKeyboardEvent(new VirtualKeyboardEvent(this, VirtualKeyboardEvent.VK_HIDDEN));
		// backs out the window on hide
		super.hide();

		// Set text on target component
		setTextOnTarget(scratchPad.getText());

		if(currentComponent != null) {
			currentComponent.requestFocus();
		}

		// Special case for TextField as defined by Java API, TextField should process a '\n'
		// to get an action event
		if(currentComponent instanceof TextField) {
			// A synthetic Enter press and release lets a TextField raise its action event after
			// editing.
			KeyEvent keye = new KeyEvent(getTargetComponent(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');							
			getTargetComponent().dispatchEvent(keye);
			keye = new KeyEvent(getTargetComponent(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');							
			getTargetComponent().dispatchEvent(keye);
		}
	}

	/**
	 * Only TextField and TextArea targets receive text. Any other target is left unchanged.
	 */
	private void setTextOnTarget(String text) {
		// Set text on proper target
		if(currentComponent instanceof TextField){
			((TextField)currentComponent).setText(text);
		} else if(currentComponent instanceof TextArea) {
			((TextArea)currentComponent).setText(text);
		}
	}

	/**
	 * The target's current text is copied into the pad. A key that popped the keyboard up is then
	 * replayed as a real key press.
	 */
	public void show(){
		// if not mouse show first character
		if(currentComponent != null) {
			if(currentComponent instanceof TextField || currentComponent instanceof TextArea){
				String value = ((TextComponent)currentComponent).getText();
				scratchPad.setText(value);
			}

			if(currentInputEvent instanceof KeyEvent) {
				if(!firstKeyPressedIsLost()) {
					KeyEvent currentKeyEvent = (KeyEvent)currentInputEvent;
					int mod = currentKeyEvent.getModifiers();
					int c = currentKeyEvent.getKeyCode();
					char ch = currentKeyEvent.getKeyChar();

					KeyEvent pressedEvent = new KeyEvent(this, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), mod, c, ch);
					// real key pressed
					VirtualKeyboardEvent vke = new VirtualKeyboardEvent(this, VirtualKeyboardEvent.VK_REAL_KEY_PRESSED, pressedEvent);
					processVirtualKeyboardEvent(vke);

					// If no listener consumed the replayed key, it is typed into the pad, so the
					// popup key is not lost.
					if(!vke.isConsumed()) { // The event was not consumed simulate a keyTyped when appropriate
						simulateKeyTyped(mod, c, ch);
					}
					pressedEvent.consume();
				}
			}
		}

		// This is cleared so that a later show() without a new event does not replay the old key.
		currentInputEvent = null;
		// Notify listeners that the keyboard is shown
		processVirtualKeyboardEvent(new VirtualKeyboardEvent(this, VirtualKeyboardEvent.VK_SHOWN));
		// END is sent after the pad text is set, so the pad sees END with the target's text
		// already in place.
		KeyEvent keye = new KeyEvent(scratchPad.getComponent(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_END, '\0');
		scratchPad.keyPressed(keye);
		
		// The dialog is shown from VkThread. A modal Dialog's show blocks until hidden, and this
		// keeps the caller's thread free.
		if(!super.isShowing()){
			// Let the keyboard thread show the dialog
			vkThread.showKeyboard();
		}
	}

	public void show(Component c) {
		show(c, null);
	}

	public boolean isInputModal() {
		return inputModal;
	}

	public void setInputModal(boolean modal) {
		inputModal = modal;
	}

	// Process an <code>AWTEvent</code>.  These are handed over by
	// <code>VirtualKeyboardRuntime.vkProcessEvent()</code> to the keyboard for processing.
	// The keyboard then can decide what to do with the events and if they're consumed or not.
	public void vkProcessEvent(Component comp, AWTEvent ae) {

		// Only key events and mouse clicks are handled. All other events pass through untouched.
		switch(ae.getID()) {
		// KeyEvent posted to given 'component'
		case KeyEvent.KEY_PRESSED:
		case KeyEvent.KEY_TYPED:
		case KeyEvent.KEY_RELEASED:
			vkProcessKeyEvent(comp, (KeyEvent)ae);
			break;
			// MouseEvent posted to given 'component'
		case MouseEvent.MOUSE_CLICKED:
			vkProcessMouseEvent(comp, (MouseEvent)ae);
			break;
		}
	}

	// This method is called from vkProcessEvent.
	// It's primary function is to say if the keyboard should pop up on the mouseClick on the
	// given component, or leave it alone.

	protected void vkProcessMouseEvent(Component c, MouseEvent evt) {
		// bail out for non-editable TextComponents
		if(c instanceof TextComponent) {
			// Clicks on read-only text components never pop up the keyboard.
			if(!((TextComponent)c).isEditable()) return;
		}
		show(c, evt);
	}

	protected void vkProcessKeyEvent(Component comp, KeyEvent evt) {

		// If this key event is from the keyboard as it popped up, bail
		if(evt.getSource() == this) return;

		// if this is a keyTyped and we're not showing - this means *this* is only
		// a system generated keyTyped that we already dealt with while processing the
		// keyPressed - bail out
		if(!isVisible() && evt.getID() == KeyEvent.KEY_TYPED) return;

		// if *this* keyboard is visible
		if(isVisible()) {

			// if we get events back from the current component, just consume
			// if in inputmodal state
			if(evt.getSource() == currentComponent) {
				// Keys reaching the target while the keyboard is up are swallowed only in
				// input-modal mode.
				if(isInputModal()) {
					// if this is an inputModal keyboard we don't want to penetrate
					evt.consume();
				}
				return;
			}

			// Ignore tab key on TextFields in popup mode
			if(evt.getKeyCode() == KeyEvent.VK_TAB && currentComponent instanceof TextField) {
				// TAB would move focus away from a TextField target, so it is consumed.
				evt.consume();
				return;
			}

			// If we get here we want to process keyboard events

			int evtType = 0;					// Get virtual event_id
			int mod = evt.getModifiers();		// Get modifiers

			switch(evt.getID()) {
			case KeyEvent.KEY_PRESSED:
				evtType = VirtualKeyboardEvent.VK_REAL_KEY_PRESSED; // real key pressed
				break;
			case KeyEvent.KEY_RELEASED:
				evtType = VirtualKeyboardEvent.VK_REAL_KEY_RELEASED; // real key released
				// Released events go to the target listeners without modifiers.
				mod = 0;
				break;
			case KeyEvent.KEY_TYPED:
				evtType = VirtualKeyboardEvent.VK_REAL_KEY_TYPED; // real key typed
				break;
			}

			VirtualKeyboardEvent vke = new VirtualKeyboardEvent(this, evtType, evt);
			processVirtualKeyboardEvent(vke);
			
			int code = evt.getKeyCode();
			char ch = evt.getKeyChar();
			// Target listeners get the event with its original AWT ID and the target as source.
			dispatchTargetListeners(evt.getID(), mod, code, ch);

			// Did the keyboard interpret this event ? ... and maybe pop down
			if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
				// Enter is kept from the TextField while the keyboard is up. hide() sends its own
				// Enter afterwards.
				if(currentComponent instanceof TextField) {
					evt.consume();
				}
			}
			// Consume the event if the virtualKeyboard consumed the event
			if(vke.isConsumed()) {
				evt.consume();
			}
			return; // THAT's IT!
		}

		// If we get until here, we're not visible, and the event was a keyPressed or a keyReleased
		int modifiers = evt.getModifiers();

		// bail out for alt or cntrl
		if(modifiers != InputEvent.SHIFT_MASK 
				&& modifiers !=0) return;

		// bail out if the keyboard should not pop up on a key press
		if(popUpOnKeyPressed() == false) return;

		// TAB and DELETE never pop the keyboard up.
		switch(evt.getKeyCode()) {
		case KeyEvent.VK_TAB:
		case KeyEvent.VK_DELETE:
			return;
		}

		// now see if we're inputable
		if(comp instanceof TextComponent) {
			if(!((TextComponent)comp).isEditable()) return;
		}

		// check to see if we handle any of the effects of pressing special keys

		switch(evt.getKeyCode()) {
		// Enter on a TextField is left to the field, so its action event still fires without the
		// keyboard.
		case KeyEvent.VK_ENTER:
			if(comp instanceof TextField) return; //we want the software to work for TextField !
			break;
		// ESC on a hidden keyboard clears a TextField and is consumed without popping up.
		case KeyEvent.VK_ESCAPE:
			if(comp instanceof TextField) {
				((TextField)comp).setText("");
			}
			evt.consume();
			return;
		}

		// pop up the component
		// if this is on RealKeyPressed , just return, with the later keyReleased we'll display -
		// otherwise we'll pop up (and consume etc.) and not get the release of the pressed key.
		// in the result keyPressed get "lost" or masked
		// NOT this is not a "real Java" event - Java always runs a keyPressed with a keyTyped
		// and in general this makes the implementation on the client (this) side easier, but
		// hey - we want to act like the application-user !

		if(evt.getID() == KeyEvent.KEY_PRESSED) return;
		// Only KEY_RELEASED gets this far, so the keyboard opens after the whole press and
		// release.
		show(comp, evt);
	}

	/**
	 * The order is pressed, then released, then typed. Editing and navigation keys, and a char of
	 * 0 or an undefined char, produce no typed event.
	 */
	public void simulateKeyTyped(int modifiers, int code, char ch){
		keyPressed(modifiers, code, ch);
		keyReleased(modifiers, code, ch);
		switch(code) {
		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_BACK_SPACE:
		case KeyEvent.VK_TAB:
		case KeyEvent.VK_DELETE:
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_CAPS_LOCK:
		case KeyEvent.VK_HOME:
		case KeyEvent.VK_END:
		case KeyEvent.VK_PAGE_UP:
		case KeyEvent.VK_PAGE_DOWN:
			/*
			 * don't generate key typed events in these cases
			 */
			break;
		default:
			if(ch > 0 && ch != KeyEvent.CHAR_UNDEFINED) {
				// The key code is 0 because KEY_TYPED events carry only the character.
				keyTyped(modifiers, 0, ch);
			}
		}
	}

	/**
	 * By overriding this method, a keyboard method can return false to 
	 * signal that pressing the first key down should not pop up the keyboard.
	 * @return boolean If the virtual keyboard should show on a keyPress
	 */
	public boolean popUpOnKeyPressed() {
		return true;
	}

	public void mouseClicked(MouseEvent evt) {

	}

	public void mousePressed(MouseEvent evt) {
		// Coordinates are made relative to the keyboard area. With bounds at (10,147), a press at
		// (50,200) becomes (40,53).
		Rectangle keyRect = getKeyboardBounds();
		Point p = new Point(evt.getX() - keyRect.x, evt.getY() - keyRect.y);
		// virtual key pressed
		processVirtualKeyboardEvent(new VirtualKeyboardEvent(this, VirtualKeyboardEvent.VK_VIRTUAL_KEY_PRESSED, p));
	}

	public void mouseReleased(MouseEvent evt) {
		Rectangle keyRect = getKeyboardBounds();
		Point p = new Point(evt.getX() - keyRect.x, evt.getY() - keyRect.y);
		// virtual key released, then virtual key typed
		processVirtualKeyboardEvent(new VirtualKeyboardEvent(this, VirtualKeyboardEvent.VK_VIRTUAL_KEY_RELEASED, p));
		// One click thus yields virtual pressed, released and typed, in that order.
		processVirtualKeyboardEvent(new VirtualKeyboardEvent(this, VirtualKeyboardEvent.VK_VIRTUAL_KEY_TYPED, p));
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	/*
	 * Private methods to handle event dispatch to the target component
	 */
	private void dispatchTargetListeners(int which, int mods, int code, char ch) {
		// The event's source is the target component, not this dialog.
		KeyEvent keye = new KeyEvent(currentComponent, which, System.currentTimeMillis(), mods, code, ch);
		scratchPad.dispatchTargetListeners(keye);
	}

	private void keyPressed(int mods, int code, char ch){	
		KeyEvent keye = new KeyEvent(this, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), mods, code, ch);
		// Target listeners see the key before the pad does. The pad gets no released event.
		dispatchTargetListeners(KeyEvent.KEY_PRESSED, mods, code, ch);
		scratchPad.keyPressed(keye);
	}

	private void keyReleased(int mods, int code, char ch){
		dispatchTargetListeners(KeyEvent.KEY_RELEASED, mods, code, ch);
	}

	private void keyTyped(int mods, int code, char ch){
		KeyEvent keye = new KeyEvent(this, KeyEvent.KEY_TYPED, System.currentTimeMillis(), mods, code, ch);
		dispatchTargetListeners(KeyEvent.KEY_TYPED, mods, code, ch);
		scratchPad.keyTyped(keye);
	}

	/* ============================================================
	 * Accessor methods 
	 * =========================================================== */

	// -- Keyboard Bounds ---------------------------------------

	public Rectangle getKeyboardBounds() {
		return keyboardBounds;
	}

	public void setKeyboardBounds(Rectangle value) {
		keyboardBounds = value;
	}

	// -- ScratchPadInterface methods ---------------------------

	public ScratchPadInterface getScratchPad() {
		return scratchPad;
	}

	public void setScratchPad(ScratchPadInterface value) {
		scratchPad = value;
	}

	// -- Target Component (read only) --------------------------

	public Component getTargetComponent() {
		return currentComponent;
	}

	// -- User Defined Dimension --------------------------------

    public void setMaxSize(Dimension dim){
		// A null argument is ignored. A zero width or height makes rescale() divide by zero.
		if(dim == null) return;
		MAX_SCREEN_WIDTH = dim.width;
		MAX_SCREEN_HEIGHT = dim.height;
    }
	
	/* ============================================================
	 * Abstract methods 
	 * =========================================================== */

	public abstract void virtualKeyPressed(VirtualKeyboardEvent event);
	public abstract void virtualKeyReleased(VirtualKeyboardEvent event);
	public abstract void virtualKeyTyped(VirtualKeyboardEvent event);
	public abstract void realKeyPressed(VirtualKeyboardEvent event);
	public abstract void realKeyReleased(VirtualKeyboardEvent event);
	public abstract void realKeyTyped(VirtualKeyboardEvent event);
	public abstract void virtualKeyboardShown(VirtualKeyboardEvent event);
	public abstract void virtualKeyboardHidden(VirtualKeyboardEvent event);
	public abstract void drawKeyboard(Graphics g);
}
// End of file
