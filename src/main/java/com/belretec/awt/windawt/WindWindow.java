/*
 * Java side of a natively backed window: it creates and drives the native window through its
 * native methods, keeps its position relative to a parent chain, and turns native input callbacks
 * into AWT events. Creation goes through winCreate or winCreateForReferer, which combine a window
 * manager type with window type flags and pass them to winCreate0. Key callbacks climb the parent
 * chain, adding each window's offset, and are posted only at the top window. Mouse callbacks post
 * an old-style Event to handleWindowEvent; for component peers other than panels and canvases,
 * they also post a MouseEvent to the target component. Click counting uses static state shared by
 * every window: handleMouseDown writes it, and the up and drag handlers read it.
 */
package com.belretec.awt.windawt;

public class WindWindow
{
    /**
     * Set to true in the finally block of the first winCreate, so cursor setup is not retried even
     * if it threw.
     */
    private static boolean cursorsSetUp = false;

    /*
     * Window manager types
     */
    public static final int NATIVEWINDOWMANAGER = 0x00;
    public static final int WINDWINDOWMANAGER   = 0x01;

    /*
     * Window types
     */
    public static final int DIALOGWINDOW        = 0x10;
    /**
     * The window type flags are OR-ed with a window manager type; for example,
     * winCreateForKeyboardInput passes WINDWINDOWMANAGER | KBDINPUTWINDOW, which is 0x21.
     */
    public static final int KBDINPUTWINDOW      = 0x20;
    public static final int DROPDOWNWINDOW      = 0x40;

    private int xid;
    WindWindowPeer content;
    WindWindow parent;
    /**
     * The x and y offsets are relative to the parent window, and toGlobal and toLocal sum them
     * over the whole parent chain.
     */
    int x;
    int y;
    int width;
    int height;
    boolean isModal;

    int actualX;
    int actualY;
    int actualWidth;
    int actualHeight;

    /*
     * Dealing with multiple mouse clicks
     */
    static final int MULTICLICK_TIME      = 500;
    /**
     * A release on the same window at least this many milliseconds after the press, and within
     * MOUSE_MOVE_LIMIT pixels on each axis, is marked as a popup trigger.
     */
    static final int MOUSE_TRIGGER_TIME   = 1500;
    static final int MOUSE_MOVE_LIMIT     = 5;

    /**
     * Shared by all windows and written only in handleMouseDown, so a click on another window
     * restarts the count.
     */
    static int clickCount = 0;
    static int lastX, lastY;
    static long lastTime;
    static WindWindow lastWindow;

    /**
     * Cached value of the passClassNames property; null means it has not been read yet.
     */
    private static Boolean passNames = null;

    /**
     * The type is passed through unchanged here, so the caller must include the window manager
     * flag itself.
     */
    synchronized void winCreateForReferer(WindWindow referer, int type)
    {
	// Unlike winCreate, this path does not set up cursors and passes the referer instead of a
	// parent.
	if (passClassNamesToWinCreate0())
	    winCreate0(null, referer, getClass().getName(), type);
	else
	     winCreate0(null, referer, null, type);
    }

    synchronized void winCreate(WindWindow parent, int type)
    {
	// The toolkit is cast to WindToolkit, so a different default toolkit makes this throw; the
	// exception is printed and creation continues.
	if (! cursorsSetUp)
	{
	    try
	    {
		((WindToolkit)java.awt.Toolkit.getDefaultToolkit()).setupCursors();
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	    finally
	    {
		cursorsSetUp = true;
	    }
	}

	// The runtime class name goes to native code only when the passClassNames property is true;
	// otherwise null is passed.
	if (passClassNamesToWinCreate0())
	    winCreate0(parent, null, getClass().getName(), type);
	else
	    winCreate0(parent, null, null, type);
    }

    native void winCreate0(WindWindow parent, WindWindow referer, String className, int type);
    native void winSetZOrderPosition(int position);
    native void winReshape(int x, int y, int width, int height);
    native void winDispose();
    native void winShow();
    native void winHide();
    native void winFront();
    native void winBack();

    native void winBackground(java.awt.Color c);
    native void winFocus();
    native void winSetCursor(int type);
    native void winSetIconImage(sun.awt.image.ImageRepresentation ir);
    native void winSetTitle(byte[] titleBytes, boolean unicode);
    native void winSetResizable(boolean resizable);

    /*
     * Reads the "useWindWindowManager" system property.
     */
    boolean useWindWindowManager()
    {
	// The property is read inside a privileged action so that the read works under a security
	// manager; a missing property yields false.
	return ((Boolean)java.security.AccessController.doPrivileged
		(new sun.security.action.GetBooleanAction("useWindWindowManager"))).booleanValue();
    }

    private boolean passClassNamesToWinCreate0()
    {
	// The property is read at most once per successful lookup, and later changes to the property
	// are ignored.
	if (passNames == null)
	    passNames = (Boolean)java.security.AccessController.doPrivileged
		(new sun.security.action.GetBooleanAction("passClassNames"));
	return passNames.booleanValue();
    }

    /**
     * The base class returns itself as the window to create children under; the winCreate
     * overloads ask the parent for this window.
     */
    WindWindow getParentSubwindow()
    {
	return this;
    }

    void winCreate(WindWindow parent)
    {
	winCreate(parent ==  null ? null : parent.getParentSubwindow(), WINDWINDOWMANAGER);
    }

    void winCreateForKeyboardInput(WindWindow parent)
    {
	winCreate(parent == null ? null : parent.getParentSubwindow(), WINDWINDOWMANAGER | KBDINPUTWINDOW);
    }

    /*
     * Translate relative coordinates to global coordinates
     */
    java.awt.Point toGlobal(java.awt.Point point)
    {
	// Mutates and returns the same Point. For example, a child at (10,5) inside a top window at
	// (100,50) maps the local point (3,4) to (113,59).
	for (WindWindow w = this; w != null; w = w.parent)
	{
	    point.translate(w.x, w.y);
	}

	return point;
    }

    java.awt.Point toGlobal(int x, int y)
    {
	return toGlobal(new java.awt.Point(x, y));
    }

    /*
     * Translate global coordinates to relative coordinates
     */
    java.awt.Point toLocal(java.awt.Point point)
    {
	// This is the inverse of toGlobal: it subtracts every offset in the chain, so (113,59) maps
	// back to (3,4).
	for (WindWindow w = this; w != null; w = w.parent)
	{
	    point.translate(-w.x, -w.y);
	}

	return point;
    }

    java.awt.Point toLocal(int x, int y)
    {
	return toLocal(new java.awt.Point(x, y));
    }

    void paint(java.awt.Graphics gc)
    {
	gc.setColor(java.awt.Color.black);
	// Width minus 1 keeps the one-pixel frame inside the window, and the fill covers only the
	// interior.
	gc.drawRect(0, 0, width - 1, height - 1);
	gc.setColor(java.awt.Color.lightGray);
	gc.fillRect(1, 1, width - 2, height - 2);
    }

    public void handleExpose(int x, int y, int width, int height)
    {
	java.awt.Graphics gc;

	// Painting is clipped to the exposed rectangle, and the graphics object is disposed in finally
	// even if paint throws.
	gc = new WindGraphics(this);
	try
	{
	    gc.clipRect(x, y, width, height);
	    paint(gc);
	}
	finally
	{
	    gc.dispose();
	}
    }

    void postEvent(long when, int id, int x, int y, int key, int modifiers, Object arg)
    {
	// Wraps the arguments in an old-style Event whose target is this window.
	handleWindowEvent(new java.awt.Event(this, when, id, x, y, key, modifiers, arg));
    }

    void postEvent(java.awt.Event evt)
    {
	handleWindowEvent(evt);
    }


    /*
     * Default event handlers; subclasses override these to process
     * window events.
     */
    boolean handleWindowEvent(java.awt.Event evt)
    {
	return false;
    }

    boolean handleKeyEvent(java.awt.Event evt)
    {
	return handleWindowEvent(evt);
    }

    void handleFocusEvent(java.awt.Event evt)
    {
	handleWindowEvent(evt);
    }

    public void handleKeyPress(long when, int x, int y, int key, int modifiers, int keyChar)
    {
	// Coordinates become parent-relative at each level. For example, a press at (2,3) in a child
	// at (10,5) reaches the parent as (12,8).
	if (parent != null)
	    parent.handleKeyPress(when, x + this.x, y + this.y, key, modifiers, keyChar);
	else
	    postEvent(when, java.awt.Event.KEY_PRESS, x, y, key, modifiers, new Integer(keyChar));
    }

    public void handleKeyRelease(long when, int x, int y, int key, int modifiers, int keyChar)
    {
	if (parent != null)
	    parent.handleKeyRelease(when, x + this.x, y + this.y, key, modifiers, keyChar);
	else
	    postEvent(when, java.awt.Event.KEY_RELEASE, x, y, key, modifiers, new Integer(keyChar));
    }

    public void handleActionKey(long when, int x, int y, int key, int modifiers)
    {
	if (parent != null)
	    parent.handleActionKey(when, x + this.x, y + this.y, key, modifiers);
	else
	    postEvent(when, java.awt.Event.KEY_ACTION, x, y, key, modifiers, null);
    }

    public void handleActionKeyRelease(long when, int x, int y, int key, int modifiers)
    {
	if (parent != null)
	    parent.handleActionKeyRelease(when, x + this.x, y + this.y, key, modifiers);
	else
	    postEvent(when, java.awt.Event.KEY_ACTION_RELEASE, x, y, key, modifiers, null);
    }

    public void handleMouseEnter(long when, int x, int y)
    {
	/*
	 * Components other than panels and canvases also get an AWT
	 * MouseEvent posted to their target.
	 */
	postEvent(when, java.awt.Event.MOUSE_ENTER, x, y, 0, 0, null);
	// Panels and canvases get only the old-style event; other component peers also get a
	// MouseEvent posted when their target is non-null.
	if (this instanceof WindComponentPeer)
	{
	    if (this instanceof WindPanelPeer)
		; /* Do nothing */
	    else if (this instanceof WindCanvasPeer)
		; /* do nothing */
	    else
	    {
		java.awt.Component comp = ((WindComponentPeer)this).target;
		if (comp != null)
		{
		    WindToolkit.postEvent(new java.awt.event.MouseEvent
			(comp, java.awt.Event.MOUSE_ENTER, when, 0, x, y, 0, false));
		}
	    }
	}
    }

    public void handleMouseExit(long when, int x, int y)
    {
	postEvent(when, java.awt.Event.MOUSE_EXIT, x, y, 0, 0, null);
	if (this instanceof WindComponentPeer)
	{
	    if (this instanceof WindPanelPeer)
		; /* Do nothing */
	    else if (this instanceof WindCanvasPeer)
		; /* do nothing */
	    else
	    {
		java.awt.Component comp = ((WindComponentPeer)this).target;
		if (comp != null)
		{
		    WindToolkit.postEvent(new java.awt.event.MouseEvent
			(comp, java.awt.Event.MOUSE_EXIT, when, 0, x, y, 0, false));
		}
	    }
	}
    }

    public void handleMouseDown(long when, int x, int y, int mouseKeys)
    {
	java.awt.Event evt = new java.awt.Event(this, when, java.awt.Event.MOUSE_DOWN, x, y, 0,
					   mouseKeys, null);

	/*
	 * If we are exiting a menubar, turn off the menu selection.
	 */
	if (lastWindow instanceof WindMenuBarPeer && this!= lastWindow)
	{
	    ((WindMenuBarPeer)lastWindow).menuSelected = -1;
	    ((WindMenuBarPeer)lastWindow).paint();
	}

	// Two presses on the same window 300 ms apart give 2, presses 600 ms apart give 1, and a press
	// on a different window gives 1.
	if (lastWindow != this)
	    clickCount = 1;
	else if (when - lastTime < MULTICLICK_TIME)
	    clickCount++;
	else
	    clickCount = 1;

	// Records the press for the next press and for the trigger test in handleMouseUp.
	lastTime = when;
	lastWindow = this;
	lastX = x;
	lastY = y;

	evt.clickCount = clickCount;
	postEvent(evt);
	if (this instanceof WindComponentPeer)
	{
	    if (this instanceof WindPanelPeer)
		; /* Do nothing */
	    else if (this instanceof WindCanvasPeer)
		; /* do nothing */
	    else
	    {
		java.awt.Component comp = ((WindComponentPeer)this).target;
		if (comp != null)
		{
		    WindToolkit.postEvent(new java.awt.event.MouseEvent
			(comp, java.awt.Event.MOUSE_DOWN, when, mouseKeys, x, y, clickCount, false));
		}
	    }
	}
    }

    /**
     * Uses strict less-than, so a move of 4 pixels passes and a move of 5 pixels fails on that
     * axis.
     */
    boolean mouseEventWithinTrigger(int x1, int x2, int y1, int y2)
    {
	boolean xok = false;
	boolean yok = false;

	if (x1 > x2)
	{
	    if (x1 - x2 < MOUSE_MOVE_LIMIT)
		xok = true;
	}
	else
	{
	    if (x2 - x1 < MOUSE_MOVE_LIMIT)
		xok = true;
	}
	if (y1 > y2)
	{
	    if (y1 - y2 < MOUSE_MOVE_LIMIT)
		yok = true;
	}
	else if (y2 - y1 < MOUSE_MOVE_LIMIT)
	    yok = true;

	if (xok && yok)
	    return true;
	else
	    return false;
    }

    public void handleMouseUp(long when, int x, int y, int mouseKeys, int button)
    {
	java.awt.Event evt = new java.awt.Event(this, when, java.awt.Event.MOUSE_UP, x, y, button, mouseKeys, null);

	evt.clickCount = clickCount;
	// For example, a press at (20,20) at time 0 and a release at (23,18) at time 1600 sets key to
	// 1. The MouseEvent posted below then has popupTrigger set to true.
	if (lastWindow == this && when - lastTime >= MOUSE_TRIGGER_TIME &&
	    mouseEventWithinTrigger(x, lastX, y, lastY))
	    evt.key = 1;

	postEvent(evt);

	if (this instanceof WindComponentPeer)
	{
	    if (this instanceof WindPanelPeer)
		; /* Do nothing */
	    else if (this instanceof WindCanvasPeer)
		; /* do nothing */
	    else
	    {
		java.awt.Component comp = ((WindComponentPeer)this).target;
		if (comp != null)
		{
		    WindToolkit.postEvent(new java.awt.event.MouseEvent
			(comp, java.awt.Event.MOUSE_UP, when, mouseKeys, x, y, clickCount, evt.key == 1));
		}
	    }
	}
    }

    public void handleMouseMove(long when, int x, int y, int mouseKeys)
    {
	java.awt.Event evt = new java.awt.Event(this, when, java.awt.Event.MOUSE_MOVE, x, y, 0,
					   mouseKeys, null);

	// Moves always report 0 clicks. Drags report the shared count in the old-style Event, but 0 in
	// the MouseEvent.
	evt.clickCount = 0;
	postEvent(evt);
	if (this instanceof WindComponentPeer)
	{
	    if (this instanceof WindPanelPeer)
		; /* Do nothing */
	    else if (this instanceof WindCanvasPeer)
		; /* do nothing */
	    else
	    {
		java.awt.Component comp = ((WindComponentPeer)this).target;
		if (comp != null)
		{
		    WindToolkit.postEvent(new java.awt.event.MouseEvent
			(comp, java.awt.Event.MOUSE_MOVE, when, mouseKeys, x, y, 0, false));
		}
	    }
	}
    }

    public void handleMouseDrag(long when, int x, int y, int mouseKeys)
    {
	java.awt.Event evt = new java.awt.Event(this, when, java.awt.Event.MOUSE_DRAG, x, y, 0,
					   mouseKeys, null);

	evt.clickCount = clickCount;
	postEvent(evt);
	if (this instanceof WindComponentPeer)
	{
	    if (this instanceof WindPanelPeer)
		; /* Do nothing */
	    else if (this instanceof WindCanvasPeer)
		; /* do nothing */
	    else
	    {
		java.awt.Component comp = ((WindComponentPeer)this).target;
		if (comp != null)
		    WindToolkit.postEvent(new java.awt.event.MouseEvent
			(comp, java.awt.Event.MOUSE_DRAG, when, mouseKeys, x, y, 0, false));
	    }
	}
    }

    /**
     * These are empty hooks that subclasses override to react to focus, reshape, quit and iconify
     * notifications.
     */
    public void handleFocusIn()
    {
    }

    public void handleFocusOut()
    {
    }

    void handleReshape(int x, int y, int width, int height)
    {
    }

    void handleQuitWindow()
    {
    }

    void handleDeIconify()
    {
    }

    void handleIconify()
    {
    }

    public void requestFocus()
    {
	requestFocus(this);
    }

    /**
     * The request climbs to the top window while carrying the original requester; the base top
     * window ignores it.
     */
    void requestFocus(WindWindow win)
    {
	if (parent != null)
	    parent.requestFocus(win);
    }

    boolean hasFocus()
    {
	return hasFocus(this);
    }

    boolean hasFocus(WindWindow win)
    {
	// In the base class, a top window reports false for any window, so the result depends on an
	// override at the root.
	return parent == null ? false : parent.hasFocus(win);
    }

    void dispose()
    {
	winDispose();
    }

    /**
     * Releases the native window through dispose when the object is collected.
     */
    protected void finalize()
    {
	dispose();
    }

    public boolean isResizable()
    {
	return true;
    }

    public String toStr()
    {
	// Produces text such as com.belretec.awt.windawt.WindWindow[10,5,200x100], which uses the
	// parent-relative position.
	return getClass().getName() + "[" + x + "," + y + "," + width + "x" + height + "]";
    }
}
