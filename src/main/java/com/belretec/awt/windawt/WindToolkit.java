/*
 * Implements an AWT toolkit: it creates a peer for each AWT component and menu component, records
 * it in peerMap, and hands screen, cursor, colour-model, beep and sync requests to native methods
 * from a library loaded when the class initialises. Native key events enter through
 * convertAndPostEvent, which turns codes into KeyEvent values with unmodify, mapActionKey and the
 * configured key mapper, then passes them to postEvent. postEvent drops input aimed at disabled
 * targets, posts the rest to theEventQueue, and builds MOUSE_CLICKED events from matching press
 * and release pairs using a remembered source. Cursor visibility is kept in the cursors array,
 * filled from awt.cursor.* properties by setupCursors and changed later through setCursorEnabled.
 * Key mapper, property snapshot and frame-title charset are static and fixed at class load, while
 * maxMenus is reset by every constructor.
 */
package com.belretec.awt.windawt;

import com.dratelio.io.CharacterEncoding;
import com.dratelio.io.EncodingConverter;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.awt.im.InputMethodHighlight;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.ComponentPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.KeyboardFocusManagerPeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.WindowPeer;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.awt.AWTAccessor;
import sun.awt.ComponentFactory;
import sun.awt.KeyboardFocusManagerPeerImpl;
import sun.awt.KeyboardFocusManagerPeerProvider;
import sun.awt.im.InputMethod;
import sun.awt.image.ImageRepresentation;
import sun.security.action.LoadLibraryAction;

/**
 * Besides extending SunToolkit, the class serves as the component factory and supplies the
 * keyboard focus manager peer returned by getKeyboardFocusManagerPeer.
 */
public class WindToolkit extends SunToolkit
    implements ComponentFactory, KeyboardFocusManagerPeerProvider {

    /**
     * Static and shared by all instances, so the most recently constructed toolkit's awt.maxMenus
     * value wins; 10 until a constructor runs.
     */
    static int maxMenus = 10;
 
    /**
     * Chosen once at class load from awt.keymap; unmodify uses it for every key that is not a
     * modifier-only or number-pad key.
     */
    static WindKeyMapper keyMapper;

    /**
     * Reference to the system properties obtained at class load; getProperty consults it before
     * the toolkit's own properties, so it must be assigned before any getProperty call in the
     * static block.
     */
    static Properties props;

    /**
     * Set by setDefaultCursorImage(Image, Point) before preparation, so it refers to the last
     * cursor built even when preparation then failed.
     */
    private WindCursor defaultCursor = null;
 
    // Character encoding used for the title of a frame.
    static String frameTitleCharsetName;

    // Character encoding used for the title of a frame.
    static CharacterEncoding frameTitleCharset;

    // Whether the character encoding for the title of a frame is unicode.
    static boolean frameTitleCharsetIsUnicode;

    // The model used for the whole screen
    static ColorModel screenmodel;

    /**
     * Created lazily on the first permitted getSystemClipboard call and reused afterwards.
     */
    Clipboard clipboard;

    static {
        // Load the native library.
        AccessController.doPrivileged(new LoadLibraryAction("evmawt")); 

        // Read inside doPrivileged so the lookup goes through under a security manager;
        // getProperty depends on this being done first.
        props =
            (Properties) AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    return System.getProperties();
                }
            });

        // A system property awt.keymap overrides the default US mapper class.
        String mapClass = getProperty("awt.keymap", 
                                      "com.belretec.awt.windawt.WindUSKeyMapper");

        try {
            // The named class is loaded reflectively and built through its no-argument
            // constructor; it must implement WindKeyMapper for the cast to succeed.
            keyMapper = (WindKeyMapper) Class.forName(mapClass).newInstance();
        } catch (ClassNotFoundException e)  {
            // An unknown class name, or one that cannot be instantiated, falls back to the US key
            // mapper.
            System.err.println("Warning couldn't load keymap class: "+mapClass+
                               " using default keymapper");
            keyMapper = new WindUSKeyMapper();
        } catch (InstantiationException e)  {
            // Instantiation and access failures fall back to the US mapper without printing the
            // warning given for an unknown class.
            keyMapper = new WindUSKeyMapper();
        } catch (IllegalAccessException e)  {
            keyMapper = new WindUSKeyMapper();
        }

        // Defaults to ISO8859_1 when neither the system nor the toolkit properties name a charset.
        frameTitleCharsetName = getProperty("awt.frameTitleCharset", "ISO8859_1");
        try {
            frameTitleCharset = EncodingConverter.forName(frameTitleCharsetName);
            // The charset counts as Unicode when encoding one character may need more than one
            // byte, according to byteStreamMaxWrite(1).
            frameTitleCharsetIsUnicode = frameTitleCharset.byteStreamMaxWrite(1) > 1;
        } catch (Throwable e) {
            // Any Throwable, including an unknown charset name, lands here; the name is then
            // replaced by the default charset's toString so that name, charset and Unicode flag
            // all describe the same encoding.
            e.printStackTrace();
            System.err.println("Warning: problem with awt.frameTitleCharset=" +
                               frameTitleCharsetName + '.');
            System.err.println("Using awt.frameTitleCharset=default charset.");
            frameTitleCharset = EncodingConverter.forDefault();
            frameTitleCharsetName = frameTitleCharset.toString();
            frameTitleCharsetIsUnicode = frameTitleCharset.byteStreamMaxWrite(1) > 1;
        }
    }

    // The cursor mask array. TRUE signifies that I
    // am to display the cursor, FALSE that it's to be 
    // hidden
    private boolean cursors[] = new boolean[14];

    /**
     * The native init runs before maxMenus is read. Since maxMenus is static, each constructed
     * toolkit resets it, and a non-numeric awt.maxMenus gives 10.
     */
    public WindToolkit() {
        init(new Object());
        // A missing property yields "10", and parse failure also yields 10, so maxMenus always
        // ends up holding an int.
        String maxMenusStr = getProperty("awt.maxMenus", "10");
        try {
            maxMenus = Integer.parseInt(maxMenusStr);
        } catch (NumberFormatException nfe) {
            maxMenus = 10;
        }
    }

    /**
     * System properties take precedence; only a key absent from them is looked up through
     * Toolkit.getProperty with the supplied default, which may itself be null.
     */
    public static String getProperty(final String key, final String def) {
       String ret = props.getProperty(key);
       if (ret == null)
           // not a system property, fall back to the toolkit properties
           return Toolkit.getProperty(key, def);
       else
           return ret;
    }

    /**
     * Native set-up, called first in the constructor, before any property parsing or cursor
     * configuration.
     */
    native public void init(Object o);

    // Exits the VM from a separate thread when the toolkit is shut down.
    public void handleForcedShutdown() {
        // The exit runs on a new thread named AWTShutdown, so this method returns at once;
        // System.exit is wrapped in doPrivileged so the permission check covers this class's code
        // rather than the caller's.
        new Thread("AWTShutdown") {
            public void run() {
                AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        System.err.println("VM shutdown triggered by AWT " + 
                                           "Toolkit shutdown");
                        System.exit(0);
                        return null;
                    }
                });                
            }
        }.start();
    }    

    /**
     * Order matters: the default cursor image is installed first, then each cursor type's
     * visibility is read from properties and applied.
     */
    void setupCursors() {

        // Examine properties and setup standard cursors
        setupDefaultCursor();
        setupAllCursors();
    }

    //=================== peer creation methods ===================
    public WindowPeer createWindow(Window target) {
        // Every create method follows this pattern: build the Wind peer for the target, record it
        // in peerMap keyed by that target so later lookups by target find it, and return it.
        WindowPeer r = new WindWindowPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public FramePeer createFrame(Frame target) {
        FramePeer r = new WindFramePeer(target);
        peerMap.put(target, r);
        return r;
    }

    public CanvasPeer createCanvas(Canvas target) {
        CanvasPeer r = new WindCanvasPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public PanelPeer createPanel(Panel target) {
        PanelPeer r = new WindPanelPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public ButtonPeer createButton(Button target) {
        ButtonPeer r = new WindButtonPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public TextFieldPeer createTextField(TextField target) {
        TextFieldPeer r = new WindTextFieldPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public ChoicePeer createChoice(Choice target) {
        ChoicePeer r = new WindChoicePeer(target);
        peerMap.put(target, r);
        return r;
    }

    public LabelPeer createLabel(Label target) {
        LabelPeer r = new WindLabelPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public ListPeer createList(List target) {
        ListPeer r = new WindListPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public CheckboxPeer createCheckbox(Checkbox target) {
        CheckboxPeer r = new WindCheckboxPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public ScrollbarPeer createScrollbar(Scrollbar target) {
        ScrollbarPeer r = new WindScrollbarPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public ScrollPanePeer createScrollPane(ScrollPane target) {
        ScrollPanePeer r = new WindScrollPanePeer(target);
        peerMap.put(target, r);
        return r;
    }

    public TextAreaPeer createTextArea(TextArea target) {
        TextAreaPeer r = new WindTextAreaPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public DialogPeer createDialog(Dialog target) {
        DialogPeer r = new WindDialogPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public FileDialogPeer createFileDialog(FileDialog target) {
        FileDialogPeer r = new WindFileDialogPeer(target);
        peerMap.put(target, r);
        return r;
    }

    /**
     * Menu peers are recorded in the same peerMap as component peers.
     */
    public MenuBarPeer createMenuBar(MenuBar target) {
        MenuBarPeer r = new WindMenuBarPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public MenuPeer createMenu(Menu target) {
        MenuPeer r = new WindMenuPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public PopupMenuPeer createPopupMenu(PopupMenu target) {
        PopupMenuPeer r = new WindPopupMenuPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public MenuItemPeer createMenuItem(MenuItem target) {
        MenuItemPeer r = new WindMenuItemPeer(target);
        peerMap.put(target, r);
        return r;
    }

    public CheckboxMenuItemPeer createCheckboxMenuItem(CheckboxMenuItem target) {
        CheckboxMenuItemPeer r = new WindCheckboxMenuItemPeer(target);
        peerMap.put(target, r);
        return r;
    }

	/**
	 * No bounds check here, so a type outside 0..13 throws ArrayIndexOutOfBoundsException, whereas
	 * setCursorEnabled silently ignores such a type.
	 */
	public synchronized boolean getCursorEnabled(int cursorType){
		return(cursors[cursorType]);
	}

	/**
	 * True as soon as any one of the 14 types is enabled; the array starts all false, so this
	 * reports false until setupAllCursors or setCursorEnabled turns a type on.
	 */
	public synchronized boolean getCursorEnabled(){
		for(int i=0;i<(cursors.length);i++){
			if (cursors[i]){
				return(true);
			}
		}
		return(false);
	}

	/**
	 * Types outside 0..13, the indices of the 14-element array, are ignored; native code is called
	 * only when the stored state actually changes, for example disabling an already disabled type
	 * returns without calling suppressCursor.
	 */
	public synchronized void setCursorEnabled(int cursorType, boolean state){
		if (cursorType < 0 || cursorType > 13){
			return;
		}
		if (state == false){
			if (cursors[cursorType] == false){
				return;
			}
			else{
				cursors[cursorType] = false;
				suppressCursor(cursorType);
				return;
			}
		}
		else{
			if (cursors[cursorType] == true){
				return;
			}
			else{
				cursors[cursorType] = true;
				restoreCursor(cursorType);
				return;
			}
		}
	}

	private native void restoreCursor(int cursorType);

	private native void suppressCursor(int cursorType);
    /**
     * Get the width and height of the best cursor available closest
     * to the suggested size.
     */
    public native Dimension getBestCursorSize(int width, int height);

    /**
     * Loads the image through the toolkit's getImage and delegates to the Image overload; a null
     * image prints a warning and returns false with the default cursor left unchanged.
     */
    public synchronized boolean setDefaultCursorImage(URL url, Point hotSpot) {
	Image i = getImage(url);
        if (i != null) {
            return setDefaultCursorImage(i, hotSpot);
        } else  {
            System.err.println("Warning: could not get image from: " + url +
                               ".  Default cursor not set.");
            return false;
        }
    }

    public synchronized boolean setDefaultCursorImage(String filename, 
                                         Point hotSpot) {
	Image i = getImage(filename);
        if (i != null) {
            return setDefaultCursorImage(i, hotSpot);
        } else  {
            System.err.println("Warning: could not get image from: " + filename +
                               ".  Default cursor not set.");
            return false;
        }
    }

    /**
     * Steps run in order: reject a null image, default the hot spot, construct a WindCursor,
     * prepare it, then hand its image representation, size and hot spot to native code, whose
     * result becomes the return value.
     */
    public synchronized boolean setDefaultCursorImage(Image i, Point hotSpot) {
	
        if (i == null) {
            System.err.println("Warning: supplied cursor image is null.  Default cursor not set.");
            return false;
        }
        // if hot spot point is null replace it with something sensible
        if (hotSpot == null) {
            // A missing hot spot becomes the image's top-left corner.
            hotSpot = new Point(0,0);
        }

        // Allocate and contruct the cursor.
        defaultCursor = new WindCursor(i, hotSpot);
        if (defaultCursor == null) {
            System.err.println("Warning: cursor construction failed.  Default cursor not set.");
            return false;
        }
        // If preparation fails, false is returned and native code is not told; defaultCursor still
        // holds the unprepared cursor.
        boolean cursorPrepared = defaultCursor.prepareCursor();
        if (!cursorPrepared) {
            System.err.println("Warning: cursor preparation failed.  Default cursor not set.");
            return false;
        }
        
        // Tell Evm about the default cursor
        return setDefaultCursorImage(defaultCursor.ir, defaultCursor.width, defaultCursor.height, 
                defaultCursor.hotSpotX, defaultCursor.hotSpotY);
    }

    /**
     * Receives the prepared cursor's pixel representation with its width, height and hot-spot
     * coordinates.
     */
    private native boolean setDefaultCursorImage(ImageRepresentation ir, int width, int height, 
                                  int hotSpotX, int hotSpotY);
    
    /**
     * A new WindFont is made for each call; nothing is cached here.
     */
    public FontPeer getFontPeer(String name, int style) {
	return new WindFont(name, style);
    }

    static native ColorModel makeColorModel();
    /**
     * The native colour model is built on the first request and then shared by every caller
     * through the static field.
     */
    static ColorModel getStaticColorModel() {
        if (screenmodel == null) {
            screenmodel = makeColorModel();
        }
        return screenmodel;
    }
    public ColorModel getColorModel() {
        return getStaticColorModel();
    }

    public native int getScreenResolution();
    protected native int getScreenWidth();
    protected native int getScreenHeight();

    public FontMetrics getFontMetrics(Font font) {
        return WindFontMetrics.getFontMetrics(font);
    }

    public native void sync();

    /**
     * Zero width or height means nothing needs preparing, so true is returned; otherwise img must
     * be a WindImage.
     */
    static boolean prepareScrImage(Image img, int w, int h,
                                   ImageObserver o) {
      if ((w != 0) && (h != 0)) {
        WindImage wimg = (WindImage) img;

        // A failed image notifies the observer, if any, with ERROR and ABORT and -1 for all
        // coordinates, and reports not prepared.
        if (wimg.hasError()) {
          if (o != null) o.imageUpdate(img, ImageObserver.ERROR|
					  ImageObserver.ABORT,
                                       -1, -1, -1, -1);
								return(false);
        } 
        // The observer is passed to the image representation, whose prepare result is returned
        // directly.
        return wimg.getImageRep().prepare(o);
      } else {
        return true;
      }
    }

    /**
     * Flags are combined with OR from two sources: the image representation's check, or ALLBITS
     * when w or h is zero, plus the WindImage's own check; for example, w = 0 gives ALLBITS |
     * wimg.check(o).
     */
    static int checkScrImage(Image img, int w, int h, ImageObserver o) {
        WindImage wimg = (WindImage) img;
        int ret = 0;

        if ((w != 0) && (h != 0)) ret = wimg.getImageRep().check(o);
		else ret = ImageObserver.ALLBITS;

		ret |= wimg.check(o);

		return(ret);
    }

    public int checkImage(Image img, int w, int h, ImageObserver o)  {
		return(checkScrImage(img, w, h, o));
    }

    public boolean prepareImage(Image img, int w, int h, ImageObserver o) {
		return(prepareScrImage(img, w, h, o));
    }

    /**
     * Each call wraps the producer in a new WindImage.
     */
    public Image createImage(ImageProducer producer) {
        return new WindImage(producer);
    }

    /**
     * Every request builds a new PSPrintControl for the frame and returns whatever initJob yields
     * for the title and properties.
     */
    public PrintJob getPrintJob(Frame frame, String jobtitle,
                                Properties props) {
        return (new PSPrintControl(frame)).initJob(jobtitle, props, 
						   true);
    } 

    public native void beep();

    /**
     * The accessClipboard permission is checked on every call when a security manager exists,
     * before the shared clipboard is returned or created.
     */
    public synchronized Clipboard getSystemClipboard() {
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            security.checkPermission(new java.awt.AWTPermission("accessClipboard"));
        }
        // Only one clipboard per toolkit, named System; synchronized so concurrent first calls
        // create just one.
        if (clipboard == null) {
            clipboard = new Clipboard("System");
        }
        return clipboard;
    }

    /**
     * Source of the last posted MOUSE_PRESSED event; cleared on drag and on release, and compared
     * on release to decide whether to synthesise a click. Static, so shared across toolkit
     * instances.
     */
    private static Object rememberedEventSource;

    private static void rememberEventSource(Object s)
    {
	rememberedEventSource = s;
    }

    private static void forgetEventSource()
    {
	rememberedEventSource = null;
    }

    private static Object recallEventSource()
    {
	return rememberedEventSource;
    }

    /**
     * Pairs of old Event action-key codes and their KeyEvent virtual key codes; mapActionKey
     * matches on the first column and returns the second.
     */
    private static final int actionKeyCodes [][] = {
	{ Event.HOME, 		KeyEvent.VK_HOME },
	{ Event.END, 		KeyEvent.VK_END },
	{ Event.PGUP, 		KeyEvent.VK_PAGE_UP },
	{ Event.PGDN, 		KeyEvent.VK_PAGE_DOWN },
	{ Event.UP, 		KeyEvent.VK_UP },
	{ Event.DOWN, 		KeyEvent.VK_DOWN },
	{ Event.LEFT, 		KeyEvent.VK_LEFT },
	{ Event.RIGHT,		KeyEvent.VK_RIGHT },
	{ Event.F1,		KeyEvent.VK_F1 },
	{ Event.F2,		KeyEvent.VK_F2 },
	{ Event.F3,		KeyEvent.VK_F3 },
	{ Event.F4,		KeyEvent.VK_F4 },
	{ Event.F5,		KeyEvent.VK_F5 },
	{ Event.F6,		KeyEvent.VK_F6 },
	{ Event.F7,		KeyEvent.VK_F7 },
	{ Event.F8,		KeyEvent.VK_F8 },
	{ Event.F9,		KeyEvent.VK_F9 },
	{ Event.F10,		KeyEvent.VK_F10 },
	{ Event.F11,		KeyEvent.VK_F11 },
	{ Event.F12,		KeyEvent.VK_F12 },
	{ Event.PRINT_SCREEN,	KeyEvent.VK_PRINTSCREEN },
	{ Event.SCROLL_LOCK,	KeyEvent.VK_SCROLL_LOCK },
	{ Event.CAPS_LOCK,	KeyEvent.VK_CAPS_LOCK },
	{ Event.NUM_LOCK,	KeyEvent.VK_NUM_LOCK },
	{ Event.PAUSE,		KeyEvent.VK_PAUSE },
	{ Event.INSERT,		KeyEvent.VK_INSERT }
    };

  // Routine to map special action keys onto AWT ones

    static int mapActionKey(int key) {
	// Linear search in table order; Event.HOME gives VK_HOME, and a code not in the table is
	// returned unchanged.
	for (int i=0 ; i<actionKeyCodes.length ; i++)
	    if (actionKeyCodes[i][0] == key)
		return actionKeyCodes[i][1];
	return key;
    }

  // Constants for deciding whether this is a numpad keystroke

    private static final int NUM_PAD_MODIFIER = 0x08000000;
    /**
     * Bits in the native flags word: NUM_PAD_MODIFIER marks a number-pad key, and EXT_MASK on a
     * shift-only event makes unmodify return -1 so the event is dropped.
     */
    private static final int EXT_MASK = 0x04000000;

  // Routine to remove shift, control and alt from KEY_PRESS events

    static int unmodify(int id, int mods, int flags) {

	// An id of zero is a modifier key alone; shift is checked before alt, and alt before control.
	// If none of those flags is set, zero falls through to the key mapper below.
	if (id == 0) {
	    if ((flags & Event.SHIFT_MASK) == Event.SHIFT_MASK)
		if ((flags & EXT_MASK) != EXT_MASK)
		    return KeyEvent.VK_SHIFT;
		else
		    return -1;
	    else if ((flags & Event.ALT_MASK) == Event.ALT_MASK)
		return KeyEvent.VK_ALT;
	    else if ((flags & Event.CTRL_MASK) == Event.CTRL_MASK)
		return KeyEvent.VK_CONTROL;
	}
	
	// Note that 0x30..0x39 for the number pad are VK_NUMPAD0..
	// Likewise 0x2a..0x2f for the rest are VK_MULTIPLY..
	//       0x0d are VK_SEPARATER

	if ((id >= '0') && (id <= '9') && ((flags & NUM_PAD_MODIFIER) == NUM_PAD_MODIFIER))
	    id += KeyEvent.VK_NUMPAD0 - '0';
	else if ((id >= WindKeyMapper.UNICODE_ASTERISK) && (id <= WindKeyMapper.UNICODE_SOLIDUS) && ((flags & NUM_PAD_MODIFIER) == NUM_PAD_MODIFIER))
	    id += KeyEvent.VK_MULTIPLY - WindKeyMapper.UNICODE_ASTERISK;
	else if (id == WindKeyMapper.UNICODE_CARRIAGE_RETURN && ((flags & NUM_PAD_MODIFIER) == NUM_PAD_MODIFIER))
	    id = KeyEvent.VK_SEPARATER;  
	// Delegate to keymapper to handle mapping of the keycode.
	else
	    id = keyMapper.mapUnicodeChar(id, mods);

	// Number-pad digits are shifted into the VK_NUMPAD range, for example '5' (0x35) + VK_NUMPAD0
	// - 0x30 gives VK_NUMPAD5; number-pad symbols from UNICODE_ASTERISK onward are shifted to
	// VK_MULTIPLY onward, and number-pad carriage return becomes VK_SEPARATER.
	return id;
    }

  // Routine to convert an internal Evm Event into the appropriate AWT Event(s)
  // One internal key press/release event may be translated into an AWT key press/release event plus a KEY_TYPED event

    static void convertAndPostEvent(Event evnt) {

        // Assigned in each switch branch that does not return, so it is always set when used
        // below.
        AWTEvent newEvnt;

        // Events coming from a WindScratchPadPeer are not forwarded.
        if (evnt.target instanceof WindScratchPadPeer) {
            return;
        }

	switch (evnt.id) {
	case Event.KEY_PRESS:
	case Event.KEY_RELEASE:
	    // The native flags travel in the event's arg and must be an Integer; a null arg throws
	    // NullPointerException when unboxed for unmodify.
	    Integer flags = (Integer) evnt.arg;
	    // A negative result, as for a shift key flagged with EXT_MASK, means no Java key event is
	    // produced.
	    int key = unmodify(evnt.key, evnt.modifiers, flags);

	    // Event.KEY_PRESS and KEY_RELEASE have the same numeric ids as KeyEvent.KEY_PRESSED and
	    // KEY_RELEASED, so evnt.id is passed through; the raw key is kept as the key character.
	    if (key >= 0)
		newEvnt = new KeyEvent(((WindComponentPeer) evnt.target).target, evnt.id, evnt.when,
				       evnt.modifiers, key, (char) evnt.key);
	    else
		return;

	    break;

	case Event.KEY_ACTION:
	case Event.KEY_ACTION_RELEASE:
	    // Action-key ids differ from the KeyEvent ids, so they are translated explicitly; action
	    // keys carry no character and use '\0'.
	    newEvnt = new KeyEvent(((WindComponentPeer) evnt.target).target,
			       evnt.id == Event.KEY_ACTION ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
			       evnt.when, evnt.modifiers, mapActionKey(evnt.key),
			       '\0');
	    break;

	default:
	    return;
	}

	// The peer's virtual keyboard gets the first chance to consume the event;
	// otherwise it is posted onto the Java event queue.
	WindComponentPeer peer = (WindComponentPeer) evnt.target;
	if (peer.invokeVirtualKeyboard(newEvnt))
	     return; // only deliver KEY_PRESS once
	// Goes through postEvent, so the disabled-component filtering applies to converted key events.
	WindToolkit.postEvent(newEvnt);

	// Only a KEY_PRESS with a nonzero character produces KEY_TYPED; releases and action keys never
	// do, and the typed event is posted after its press. A press consumed by the virtual keyboard
	// returns earlier and produces no typed event.
	if (evnt.id == Event.KEY_PRESS) {
	   // generate KEY_TYPED Event
	   if(evnt.key != 0) {
	       AWTEvent typedEvnt = new KeyEvent(((WindComponentPeer) evnt.target).target, 
					  KeyEvent.KEY_TYPED, 
					  evnt.when, 
					  evnt.modifiers,
					  KeyEvent.VK_UNDEFINED, 
					  (char) evnt.key);
	       if(peer.invokeVirtualKeyboard(typedEvnt))
	           return; // only deliver KEY_TYPED once
	       WindToolkit.postEvent(typedEvnt);
	   }
	}
   }
  
/** 
 * Posts the event onto the event queue, first checking whether the
 * event is a key, mouse or focus event whose component is disabled,
 * and if so does not dispatch it.
 */

    static void postEvent(AWTEvent theEvent)
    {
	// check whether the source of the event is disabled

	Object src = theEvent.getSource();

	// Sources that are neither Components nor MenuItems count as enabled.
	boolean enabled = true;

	if (src instanceof Component) {

		enabled = ((Component)src).isEnabled();

		// A component must be enabled both in AWT and, when its peer is a WindComponentPeer, in
		// that peer.
		ComponentPeer peer = getPeer(src);

		if (peer != null && peer instanceof WindComponentPeer){
			enabled = enabled && ((WindComponentPeer)peer).isEnabled();
		}
	}
	else if (src instanceof MenuItem) {

		enabled = ((MenuItem)src).isEnabled();
	}

	// Each of the three filters below returns early, which also skips the click bookkeeping at the
	// end.
	if (theEvent instanceof KeyEvent) {

		if (!enabled) {

		    // key events for the TAB key are still delivered
		    // when the component is disabled

			int keyCode = ((KeyEvent)theEvent).getKeyCode();

			// TAB key events are posted even for a disabled component; all other key events for it
			// are dropped.
			if (keyCode == KeyEvent.VK_TAB) {

			    theEventQueue.postEvent(theEvent);
			}
			return;
		}
	}
	else if (theEvent instanceof MouseEvent) {

		// Mouse events for a disabled target are dropped, so a press on a disabled component is
		// never remembered as a click source.
		if (!enabled) {

			return;
		}
	}
	else if (theEvent instanceof FocusEvent) {

		// mask out focus events if the component is not enabled,
		// except for FOCUS_LOST

		if (theEvent.getID() != FocusEvent.FOCUS_LOST && !enabled) {

			return;
		}
	}

	// Events of any other type are posted regardless of the enabled state.
	theEventQueue.postEvent(theEvent);

	// Click synthesis: a press remembers its source, a drag clears it, and a release on that same
	// non-null source adds a MOUSE_CLICKED. For example, press and release on button B gives a
	// click; press on B, drag, release gives none; press on B and release on C gives none.
	if (theEvent.getID() == MouseEvent.MOUSE_PRESSED) {

		rememberEventSource(theEvent.getSource());
	}
	if (theEvent.getID() == MouseEvent.MOUSE_DRAGGED) {

		forgetEventSource();
	}

	if (theEvent.getID() == MouseEvent.MOUSE_RELEASED) {

		/* A press followed by a release on the same component,
		 * with no drag in between, generates a click.
		 */
		if (recallEventSource() == theEvent.getSource() && theEvent.getSource() != null) {
			// The click copies the release's time, modifiers, position and click count, and is
			// never a popup trigger.
			MouseEvent rel = (MouseEvent) theEvent;
			
			MouseEvent fakeClick = new MouseEvent((Component)rel.getSource(),
				MouseEvent.MOUSE_CLICKED,
				rel.getWhen(),
				rel.getModifiers(),
				rel.getX(),
				rel.getY(),
				rel.getClickCount(),
				false);

			// The source's peer must be a WindComponentPeer; if its virtual keyboard consumes the
			// click, the method returns before forgetEventSource, so the remembered source stays
			// until the next press, drag or release replaces or clears it.
			if(((WindComponentPeer) getPeer(rel.getSource())).invokeVirtualKeyboard(fakeClick))
						return;
				 
			theEventQueue.postEvent(fakeClick);
	    }
	    // Every release clears the remembered source, whether or not a click was produced.
	    forgetEventSource();
	}
    }

  // Static methods to access SunToolkit implementations

    public static final Object targetToPeer(Object target) {
	// Public static pass-throughs so other classes can reach SunToolkit's lookup and disposal
	// hooks under this class name.
	return SunToolkit.targetToPeer(target);
    }

    public static final void targetDisposedPeer(Object target, Object peer) {
	SunToolkit.targetDisposedPeer(target, peer);
    }

    /**
     * No input method adapter is offered.
     */
    public InputMethod getInputMethodAdapter() {
	return null;
    }

    public static Container getNativeContainer(Component c) {
        return Toolkit.getNativeContainer(c);
    }

    /**
     * Valid only when this class is the default toolkit; otherwise the cast throws
     * ClassCastException.
     */
    public static WindToolkit getWindToolkit() {
        return (WindToolkit) Toolkit.getDefaultToolkit();
    }

    /**
     * The peer of a Component or MenuComponent, or null when it has none; JDK 17 keeps it
     * private to java.awt.
     */
    @SuppressWarnings("unchecked")
    static <T> T getPeer(Object target) {
        // MenuComponent is tested first because it is not a Component; null gives null, and any
        // other non-Component target throws ClassCastException at the cast.
        if (target instanceof MenuComponent) {
            return (T) AWTAccessor.getMenuComponentAccessor().getPeer((MenuComponent) target);
        }
        return target == null ? null : (T) AWTAccessor.getComponentAccessor().getPeer((Component) target);
    }

    /**
     * Holds the focus owner that the focus manager hands on; the focused window is the owner's.
     */
    static final KeyboardFocusManagerPeerImpl focusPeer = new KeyboardFocusManagerPeerImpl() {
        // Only the focus owner is stored; the focused window is derived from it on each query, and
        // setCurrentFocusedWindow is ignored.
        Component owner;
        public void setCurrentFocusedWindow(Window w) { }
        public Window getCurrentFocusedWindow() { return sun.awt.SunToolkit.getContainingWindow(owner); }
        public void setCurrentFocusOwner(Component c) { owner = c; }
        public Component getCurrentFocusOwner() { return owner; }
    };

    /**
     * The same static focus peer is returned by every toolkit instance.
     */
    public KeyboardFocusManagerPeer getKeyboardFocusManagerPeer() {
        return focusPeer;
    }

    /**
     * A modal dialog's window blocks input to every other window of the device, which serves each
     * modality type within one application.
     */
    public boolean isModalityTypeSupported(Dialog.ModalityType modalityType) {
        return true;
    }

    public boolean isModalExclusionTypeSupported(Dialog.ModalExclusionType exclusionType) {
        // Only NO_EXCLUDE is reported as supported, so no window can be excluded from modal
        // blocking.
        return exclusionType == Dialog.ModalExclusionType.NO_EXCLUDE;
    }

    /**
     * Extra mouse buttons are reported as unavailable.
     */
    public boolean areExtraMouseButtonsEnabled() {
        return false;
    }

    /**
     * No rendering attributes are provided for input method highlights.
     */
    public Map<TextAttribute, ?> mapInputMethodHighlight(InputMethodHighlight highlight) {
        return null;
    }
    
    /**
     * Does nothing when awt.defaultcursor is unset; otherwise it expects "image,x,y", and tokens
     * after the third are ignored.
     */
    private void setupDefaultCursor() {
        String defCursor = getProperty("awt.defaultcursor", null);
        if (defCursor == null) {
            return;
        }
        // A missing token or a non-numeric coordinate prints the syntax warning and leaves the
        // default cursor unchanged.
        StringTokenizer tok = new StringTokenizer(defCursor, ",");
        String img = null;
        String xStr = null;
        String yStr = null;
        int x; 
        int y;
        try {
            img = tok.nextToken();
            xStr = tok.nextToken();
            yStr = tok.nextToken();
            x = Integer.parseInt(xStr);
            y = Integer.parseInt(yStr);
        } catch (NoSuchElementException nsee) {
            System.err.println("Warning: awt.defaultcursor syntax: \"{image url or file name},{hot spot x},{hot spot y}\"");
            return;
        } catch (NumberFormatException nfex) {
            System.err.println("Warning: awt.defaultcursor syntax: \"{image url or file name},{hot spot x},{hot spot y}\"");
            return;
        }

        Point hotSpot = new Point(x, y);
        // The image is tried as a URL first; "arrow.gif,4,2" has no protocol, so new URL throws
        // MalformedURLException and the file-name overload loads arrow.gif with hot spot (4,2).
        try {
            setDefaultCursorImage(new URL(img), hotSpot);
        } catch (MalformedURLException e) {
            // assume that it was just a filename string passed in
            setDefaultCursorImage(img, hotSpot);
        } 
    }

    /**
     * Assigns all 14 indices 0..13, from DEFAULT_CURSOR to MOVE_CURSOR, so afterwards every entry
     * of the cursors array reflects the properties.
     */
    private void setupAllCursors() {
        // Initialse logic for hiding/showing the cursors.
        // The default behaviour of the cursors in EVM is to show them
        // The default value of each cursor property is assumed to be TRUE
        // This means that I am to display the cursor.
        // To hide a cursor, I set the property to exactly 
        // the String value "false". Any other data will result in
        // the default behaviour being used i.e. to display the cursor
        // 
        // Default cursor
        String default_cursor = getProperty("awt.cursor.DEFAULT_CURSOR", "true");
        // compareTo == 0 is exact, case-sensitive equality, so "False" or "no" keeps the cursor
        // shown; hidden types are recorded and passed to suppressCursor, while shown types are
        // only recorded.
        if ( (default_cursor != null) && (default_cursor.compareTo("false") == 0) ){
            cursors[Cursor.DEFAULT_CURSOR] = false;
            suppressCursor(Cursor.DEFAULT_CURSOR);
        } else {
            cursors[Cursor.DEFAULT_CURSOR] = true;
        }
        // Crosshair cursor
        String crosshair_cursor = getProperty("awt.cursor.CROSSHAIR_CURSOR", "true");
        if ( (crosshair_cursor != null) && (crosshair_cursor.compareTo("false") == 0) ){
            cursors[Cursor.CROSSHAIR_CURSOR] = false;
            suppressCursor(Cursor.CROSSHAIR_CURSOR);
        } else {
            cursors[Cursor.CROSSHAIR_CURSOR] = true;
        }
        // text cursor
        String text_cursor = getProperty("awt.cursor.TEXT_CURSOR", "true");
        if ( (text_cursor != null) && (text_cursor.compareTo("false") == 0) ){
            cursors[Cursor.TEXT_CURSOR] = false;
            suppressCursor(Cursor.TEXT_CURSOR);
        } else {
            cursors[Cursor.TEXT_CURSOR] = true;
        }
        // wait cursor
        String wait_cursor = getProperty("awt.cursor.WAIT_CURSOR", "true");
        if ( (wait_cursor != null) && (wait_cursor.compareTo("false") == 0) ){
            cursors[Cursor.WAIT_CURSOR] = false;
            suppressCursor(Cursor.WAIT_CURSOR);
        } else {
            cursors[Cursor.WAIT_CURSOR] = true;
        }
        // sw resize cursor
        String sw_resize_cursor = getProperty("awt.cursor.SW_RESIZE_CURSOR", "true");
        if ( (sw_resize_cursor != null) && (sw_resize_cursor.compareTo("false") == 0) ){
            cursors[Cursor.SW_RESIZE_CURSOR] = false;
            suppressCursor(Cursor.SW_RESIZE_CURSOR);
        } else {
            cursors[Cursor.SW_RESIZE_CURSOR] = true;
        }
        // se resize cursor
        String se_resize_cursor = getProperty("awt.cursor.SE_RESIZE_CURSOR", "true");
        if ( (se_resize_cursor != null) && (se_resize_cursor.compareTo("false") == 0) ){
            cursors[Cursor.SE_RESIZE_CURSOR] = false;
            suppressCursor(Cursor.SE_RESIZE_CURSOR);
        } else {
            cursors[Cursor.SE_RESIZE_CURSOR] = true;
        }
        // nw resize cursor
        String nw_resize_cursor = getProperty("awt.cursor.NW_RESIZE_CURSOR", "true");
        if ( (nw_resize_cursor != null) && (nw_resize_cursor.compareTo("false") == 0) ){
            cursors[Cursor.NW_RESIZE_CURSOR] = false;
            suppressCursor(Cursor.NW_RESIZE_CURSOR);
        } else {
            cursors[Cursor.NW_RESIZE_CURSOR] = true;
        }
        // ne resize cursor
        String ne_resize_cursor = getProperty("awt.cursor.NE_RESIZE_CURSOR", "true");
        if ( (ne_resize_cursor != null) && (ne_resize_cursor.compareTo("false") == 0) ){
            cursors[Cursor.NE_RESIZE_CURSOR] = false;
            suppressCursor(Cursor.NE_RESIZE_CURSOR);
        } else {
            cursors[Cursor.NE_RESIZE_CURSOR] = true;
        }
        // n resize cursor
        String n_resize_cursor = getProperty("awt.cursor.N_RESIZE_CURSOR", "true");
        if ( (n_resize_cursor != null) && (n_resize_cursor.compareTo("false") == 0) ){
            cursors[Cursor.N_RESIZE_CURSOR] = false;
            suppressCursor(Cursor.N_RESIZE_CURSOR);
            suppressCursor(Cursor.N_RESIZE_CURSOR);
        } else {
            cursors[Cursor.N_RESIZE_CURSOR] = true;
        }
        // s resize cursor
        String s_resize_cursor = getProperty("awt.cursor.S_RESIZE_CURSOR", "true");
        if ( (s_resize_cursor != null) && (s_resize_cursor.compareTo("false") == 0) ){
            cursors[Cursor.S_RESIZE_CURSOR] = false;
            suppressCursor(Cursor.S_RESIZE_CURSOR);
        } else {
            cursors[Cursor.S_RESIZE_CURSOR] = true;
        }
        // w resize cursor
        String w_resize_cursor = getProperty("awt.cursor.W_RESIZE_CURSOR", "true");
        if ( (w_resize_cursor != null) && (w_resize_cursor.compareTo("false") == 0) ){
            cursors[Cursor.W_RESIZE_CURSOR] = false;
            suppressCursor(Cursor.W_RESIZE_CURSOR);
        } else {
            cursors[Cursor.W_RESIZE_CURSOR] = true;
        }
        // e resize cursor
        String e_resize_cursor = getProperty("awt.cursor.E_RESIZE_CURSOR", "true");
        if ( (e_resize_cursor != null) && (e_resize_cursor.compareTo("false") == 0) ){
            cursors[Cursor.E_RESIZE_CURSOR] = false;
            suppressCursor(Cursor.E_RESIZE_CURSOR);
        } else {
            cursors[Cursor.E_RESIZE_CURSOR] = true;
        }
        // hand cursor
        String hand_cursor = getProperty("awt.cursor.HAND_CURSOR", "true");
        if ( (hand_cursor != null) && (hand_cursor.compareTo("false") == 0) ){
            cursors[Cursor.HAND_CURSOR] = false;
            suppressCursor(Cursor.HAND_CURSOR);
        } else {
            cursors[Cursor.HAND_CURSOR] = true;
        }
        // move cursor
        String move_cursor = getProperty("awt.cursor.MOVE_CURSOR", "true");
        if ( (move_cursor != null) && (move_cursor.compareTo("false") == 0) ){
            cursors[Cursor.MOVE_CURSOR] = false;
            suppressCursor(Cursor.MOVE_CURSOR);
        } else {
            cursors[Cursor.MOVE_CURSOR] = true;
        }
    }
    
    /**
     * Adds the specified modality listener to get notifications when a modal
     * Dialog is blocked or unblocked.
     *
     * @param listener the modality listener.
     *
     * @see ModalityListener
     * @see #removeModalityListener(ModalityListener)
     */

    public void addModalityListener(ModalityListener listener)
    {
	// Listeners are kept in insertion order; adding the same listener twice makes it receive each
	// notification twice.
	modalityListeners.add(listener);
    }

    /**
     * Removes the specified modality listener.
     *
     * @param listener the modality listener.
     *
     * @see ModalityListener
     * @see #addModalityListener(ModalityListener)
     */

    public void removeModalityListener(ModalityListener listener)
    {
	// Removes only the first matching entry, so a listener added twice stays registered once.
	modalityListeners.remove(listener);
    }

    /**
     * Created with the instance, so the add and remove methods can be used right after
     * construction.
     */
    private ModalityListenerList modalityListeners =
			new ModalityListenerList();

    final void notifyModalityChange(int type)
    {
	// The list itself is the event's listener, so every registered listener is reached through its
	// fan-out; the type value is passed through unchanged.
	ModalityEvent event =
		new ModalityEvent(this, modalityListeners, type);
	
	// Listeners run when the queue dispatches the event, not during this call.
	theEventQueue.postEvent(event);
    }

    /**
     * Receives modality notifications as one listener and forwards each to every registered
     * listener in the order they were added.
     */
    class ModalityListenerList implements ModalityListener
    {

	Vector listeners;

	ModalityListenerList()
	{
	    listeners = new Vector();
	}

	void add(ModalityListener listener)
	{
	    listeners.addElement(listener);
	}

	void remove(ModalityListener listener)
	{
	    listeners.removeElement(listener);
	}

	public void modalityPushed(ModalityEvent ev)
	{
	    // Each listener is called in registration order with the same event object.
	    for (Enumeration e = listeners.elements() ; e.hasMoreElements() ; ) {
	        ModalityListener l = (ModalityListener)e.nextElement();
		l.modalityPushed(ev);
	    }
	}

	public void modalityPopped(ModalityEvent ev)
	{
	    for (Enumeration e = listeners.elements() ; e.hasMoreElements() ; ) {
	        ModalityListener l = (ModalityListener)e.nextElement();
		l.modalityPopped(ev);
	    }
	}
    }
}
