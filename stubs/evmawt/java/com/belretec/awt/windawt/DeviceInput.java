/*
 * Stand-in for the device's native window system (libevmawt), its input. One thread, started by
 * WindToolkit.init, makes every callback of the device, one at a time: the exposes and focus
 * changes the window calls queue, and the pointer and keys of the input commands, read from
 * standard input (unless -Devmawt.stdin=false; each line once all before it is done) or given by
 * tests to command(String):
 *   tap X Y [popup] | press X Y [popup] | release X Y [popup] | drag X Y | move X Y
 *   type TEXT | key [shift+][ctrl+][alt+]NAME | close | iconify | deiconify | wait MS | snap FILE.png
 * X Y are screen coordinates; the window hit is called in its own coordinates, and keeps the
 * pointer from press to release. Keys go to the window with the focus.
 */
package com.belretec.awt.windawt;

import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

public class DeviceInput implements Runnable
{
    /* queued work */
    static final int EXPOSE = 0, FOCUS = 1, REVERT = 2, COMMAND = 3;
    /* callbacks */
    static final int DOWN = 4, UP = 5, MOVE = 6, DRAG = 7, ENTER = 8, EXIT = 9, KEY = 10,
	KEYUP = 11, ACTION = 12, ACTIONUP = 13, FOCUSIN = 14, FOCUSOUT = 15, QUIT = 16,
	ICONIFY = 17, DEICONIFY = 18;

    static class Work {
	int what, a, b, c, d;
	Device.Win w;
	String line;
	boolean done;
    }

    static final Vector<Work> queue = new Vector<Work>();
    static volatile Thread thread;
    static volatile Device.Win focus;
    static final Vector<Device.Win> focusHistory = new Vector<Device.Win>();
    static Device.Win under, grab;
    static int px, py, buttons;

    static final String[] CHARS = { "Enter", "Tab", "Escape", "BackSpace", "Delete", "Space" };
    static final int[] CHAR_KEYS = { 10, 9, 27, 8, 127, 32 };
    static final String[] ACTIONS = { "Home", "End", "PgUp", "PgDn", "Up", "Down", "Left", "Right", "Insert" };
    static final int[] ACTION_KEYS = { Event.HOME, Event.END, Event.PGUP, Event.PGDN, Event.UP,
				       Event.DOWN, Event.LEFT, Event.RIGHT, Event.INSERT };
    static final String SHIFTED = "~!@#$%^&*()_+{}|:\"<>?";

    boolean reader;

    DeviceInput(boolean reader) {
	this.reader = reader;
    }

    /* Starts the input thread, and the reader of standard input; once. */
    static synchronized void start() {
	if (thread != null)
	    return;
	Thread t = new Thread(new DeviceInput(false), "evmawt input");
	t.setDaemon(true);
	t.start();
	thread = t;
	if (!"false".equals(System.getProperty("evmawt.stdin"))) {
	    t = new Thread(new DeviceInput(true), "evmawt stdin");
	    t.setDaemon(true);
	    t.start();
	}
    }

    static void post(Work w) {
	start();
	synchronized (queue) {
	    queue.addElement(w);
	    queue.notifyAll();
	}
    }

    static void post(int what, Device.Win w, int a, int b, int c, int d) {
	Work k = new Work();
	k.what = what;
	k.w = w;
	k.a = a;
	k.b = b;
	k.c = c;
	k.d = d;
	post(k);
    }

    public void run() {
	if (reader) {
	    try {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String l; (l = in.readLine()) != null; ) {
		    command(l);
		    quiet();
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    return;
	}
	for (;;) {
	    Work k;
	    synchronized (queue) {
		while (queue.isEmpty())
		    try {
			queue.wait();
		    } catch (InterruptedException e) {
		    }
		k = queue.firstElement();
	    }
	    try {
		switch (k.what) {
		case EXPOSE:
		    if (k.c > 0 && k.d > 0 && Device.viewable(k.w))
			call(k.w, EXPOSE, 0, k.a, k.b, k.c, k.d, 0);
		    break;
		case FOCUS:
		    setFocus(k.w);
		    break;
		case REVERT:
		    revertFocus();
		    break;
		case COMMAND:
		    execute(k.line);
		}
	    } catch (Throwable e) {
		e.printStackTrace();
	    }
	    synchronized (queue) {
		queue.removeElementAt(0);
		k.done = true;
		queue.notifyAll();
	    }
	}
    }

    /**
     * Runs one input command on the input thread and returns when it is done ("wait MS" just
     * sleeps on the calling thread).
     */
    public static void command(String line) throws InterruptedException {
	line = line.trim();
	if (line.length() == 0 || line.startsWith("#"))
	    return;
	if (line.startsWith("wait ")) {
	    Thread.sleep(Long.parseLong(line.substring(5).trim()));
	    return;
	}
	if (Thread.currentThread() == thread) {
	    execute(line);
	    return;
	}
	Work k = new Work();
	k.what = COMMAND;
	k.line = line;
	post(k);
	synchronized (queue) {
	    while (!k.done)
		queue.wait();
	}
    }

    /** Waits until the device has made every callback queued so far. */
    public static void idle() throws InterruptedException {
	if (Thread.currentThread() == thread)
	    return;
	synchronized (queue) {
	    while (!queue.isEmpty())
		queue.wait();
	}
    }

    /* One callback; what it throws is reported. None for a disposed window. */
    static void call(Device.Win w, int what, long when, int a, int b, int c, int d, int e) {
	if (w == null || w.disposed)
	    return;
	WindWindow j = w.jw;
	try {
	    switch (what) {
	    case EXPOSE:	j.handleExpose(a, b, c, d); break;
	    case DOWN:		j.handleMouseDown(when, a, b, c); break;
	    case UP:		j.handleMouseUp(when, a, b, c, d); break;
	    case MOVE:		j.handleMouseMove(when, a, b, c); break;
	    case DRAG:		j.handleMouseDrag(when, a, b, c); break;
	    case ENTER:		j.handleMouseEnter(when, a, b); break;
	    case EXIT:		j.handleMouseExit(when, a, b); break;
	    case KEY:		j.handleKeyPress(when, a, b, c, d, e); break;
	    case KEYUP:		j.handleKeyRelease(when, a, b, c, d, e); break;
	    case ACTION:	j.handleActionKey(when, a, b, c, d); break;
	    case ACTIONUP:	j.handleActionKeyRelease(when, a, b, c, d); break;
	    case FOCUSIN:	j.handleFocusIn(); break;
	    case FOCUSOUT:	j.handleFocusOut(); break;
	    case QUIT:		j.handleQuitWindow(); break;
	    case ICONIFY:	j.handleIconify(); break;
	    case DEICONIFY:	j.handleDeIconify(); break;
	    }
	} catch (Throwable t) {
	    System.err.println("evmawt: callback to " + j + " failed:");
	    t.printStackTrace();
	}
    }

    //=================== focus ===================

    static void setFocus(Device.Win w) {
	if (w == focus || !Device.viewable(w))
	    return;
	Device.Win old = focus;
	focus = w;
	focusHistory.removeElement(w);
	focusHistory.addElement(w);
	call(old, FOCUSOUT, 0, 0, 0, 0, 0, 0);
	call(w, FOCUSIN, 0, 0, 0, 0, 0, 0);
    }

    /* Called when windows are hidden or disposed: the focus may have to move. */
    static void lost() {
	Device.Win f = focus;
	if (f != null && !Device.viewable(f))
	    post(REVERT, null, 0, 0, 0, 0);
    }

    /* The focus window is gone: the focus returns to the last one before it still shown. */
    static void revertFocus() {
	Device.Win old = focus;
	if (old == null || Device.viewable(old))
	    return;
	focus = null;
	focusHistory.removeElement(old);
	call(old, FOCUSOUT, 0, 0, 0, 0, 0, 0);
	for (int i = focusHistory.size() - 1; i >= 0; i--) {
	    Device.Win w = focusHistory.elementAt(i);
	    if (Device.viewable(w)) {
		setFocus(w);
		return;
	    }
	    if (w.disposed)
		focusHistory.removeElementAt(i);
	}
    }

    /* The top-level window holding the focus. */
    static Device.Win focusRoot() {
	Device.Win w = focus;
	while (w != null && w.parent != Device.screen)
	    w = w.parent;
	return w;
    }

    //=================== commands ===================

    static long now() {
	return System.currentTimeMillis();
    }

    static Point local(Device.Win w, int x, int y) {
	Point a = Device.abs(w);
	return new Point(x - a.x, y - a.y);
    }

    /* The pointer goes to x,y: exit and enter as it crosses windows. */
    static void pointer(int x, int y) {
	px = x;
	py = y;
	Device.Win h = Device.hit(x, y);
	if (h == under)
	    return;
	Point l = under == null ? null : local(under, x, y);
	if (l != null)
	    call(under, EXIT, now(), l.x, l.y, 0, 0, 0);
	under = h;
	l = h == null ? null : local(h, x, y);
	if (l != null)
	    call(h, ENTER, now(), l.x, l.y, 0, 0, 0);
    }

    /* A real pointer moves to a point before it presses or releases there. */
    static void press(int x, int y, boolean popup) {
	if (x != px || y != py)
	    motion(x, y);
	pointer(x, y);
	if (under == null || Device.blocked(under))
	    return;
	grab = under;
	buttons = popup ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
	Point l = local(grab, x, y);
	call(grab, DOWN, now(), l.x, l.y, buttons, 0, 0);
    }

    static void release(int x, int y, boolean popup) {
	if (x != px || y != py)
	    motion(x, y);
	Device.Win w = grab;
	grab = null;
	if (w != null) {
	    Point l = local(w, x, y);
	    call(w, UP, now(), l.x, l.y, buttons, popup ? 1 : 0, 0);
	}
	pointer(x, y);
    }

    static void motion(int x, int y) {
	if (grab != null && !grab.disposed) {
	    px = x;
	    py = y;
	    Point l = local(grab, x, y);
	    call(grab, DRAG, now(), l.x, l.y, buttons, 0, 0);
	    return;
	}
	pointer(x, y);
	if (under != null) {
	    Point l = local(under, x, y);
	    call(under, MOVE, now(), l.x, l.y, 0, 0, 0);
	}
    }

    /* A key pressed and released, given to the focus window. */
    static void key(int key, int modifiers, boolean action) {
	Device.Win w = focus;
	if (w == null || Device.blocked(w))
	    return;
	Point l = local(w, px, py);
	call(w, action ? ACTION : KEY, now(), l.x, l.y, key, modifiers, 0);
	call(w, action ? ACTIONUP : KEYUP, now(), l.x, l.y, key, modifiers, 0);
    }

    static void key(String name) {
	int mods = 0, p;
	while ((p = name.indexOf('+')) > 0 && p < name.length() - 1) {
	    String m = name.substring(0, p).toLowerCase();
	    if (m.equals("shift"))
		mods |= Event.SHIFT_MASK;
	    else if (m.equals("ctrl"))
		mods |= Event.CTRL_MASK;
	    else if (m.equals("alt"))
		mods |= Event.ALT_MASK;
	    else
		break;
	    name = name.substring(p + 1);
	}
	for (int i = 0; i < CHARS.length; i++)
	    if (CHARS[i].equalsIgnoreCase(name)) {
		key(CHAR_KEYS[i], mods, false);
		return;
	    }
	for (int i = 0; i < ACTIONS.length; i++)
	    if (ACTIONS[i].equalsIgnoreCase(name)) {
		key(ACTION_KEYS[i], mods, true);
		return;
	    }
	if (name.matches("[Ff]([1-9]|1[0-2])"))
	    key(Event.F1 + Integer.parseInt(name.substring(1)) - 1, mods, true);
	else if (name.length() == 1)
	    key((mods & Event.CTRL_MASK) != 0 && Character.isLetter(name.charAt(0)) ?
		name.charAt(0) & 0x1f : name.charAt(0), mods, false);
	else
	    System.err.println("evmawt: unknown key " + name);
    }

    /* The frame holding the focus, else the topmost one. */
    static Device.Win frame() {
	Device.Win w = focusRoot();
	return w != null && w.jw instanceof WindFrame ? w : Device.topFrame();
    }

    /* Lets the event dispatch thread handle what is queued (2 s at most). */
    static void settle() throws InterruptedException {
	final boolean[] done = new boolean[1];
	EventQueue.invokeLater(new Runnable() {
	    public void run() {
		synchronized (done) {
		    done[0] = true;
		    done.notifyAll();
		}
	    }
	});
	long end = now() + 2000;
	synchronized (done) {
	    while (!done[0] && now() < end)
		done.wait(50);
	}
    }

    /*
     * Waits until the device and the event dispatch thread are idle, and what they cause (the
     * screen updater's repaints, the focus changes these bring) is done.
     */
    static void quiet() throws InterruptedException {
	for (int i = 0; i < 3; i++) {
	    idle();
	    settle();
	    Thread.sleep(30);
	}
    }

    static void execute(String line) {
	String[] a = line.trim().split("\\s+", 2);
	String c = a[0], rest = a.length > 1 ? a[1] : "";
	String[] n = rest.split("\\s+");
	try {
	    int x = n.length > 1 && n[0].matches("-?\\d+") ? Integer.parseInt(n[0]) : 0;
	    int y = n.length > 1 && n[1].matches("-?\\d+") ? Integer.parseInt(n[1]) : 0;
	    boolean popup = n.length > 2 && n[2].equals("popup");
	    if (c.equals("tap")) {
		press(x, y, popup);
		release(x, y, popup);
	    } else if (c.equals("press"))
		press(x, y, popup);
	    else if (c.equals("release"))
		release(x, y, popup);
	    else if (c.equals("drag") || c.equals("move"))
		motion(x, y);
	    else if (c.equals("type"))
		for (int i = 0; i < rest.length(); i++) {
		    char ch = rest.charAt(i);
		    key(ch, Character.isUpperCase(ch) || SHIFTED.indexOf(ch) >= 0 ? Event.SHIFT_MASK : 0, false);
		}
	    else if (c.equals("key"))
		key(rest);
	    else if (c.equals("close"))
		call(frame(), QUIT, 0, 0, 0, 0, 0, 0);
	    else if (c.equals("iconify"))
		call(frame(), ICONIFY, 0, 0, 0, 0, 0, 0);
	    else if (c.equals("deiconify"))
		call(frame(), DEICONIFY, 0, 0, 0, 0, 0, 0);
	    else if (c.equals("snap")) {
		settle();
		Device.snap(rest);
	    } else
		System.err.println("evmawt: unknown command: " + line);
	} catch (Exception e) {
	    System.err.println("evmawt: command failed: " + line);
	    e.printStackTrace();
	}
    }
}
