package com.belretec.awt.windawt;

import com.dratelio.io.EncodingConverter;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.security.AccessController;
import java.util.Vector;

import sun.awt.image.ImageRepresentation;
import sun.security.action.GetIntegerAction;

/*
** WindWinManagerFrames functions as top level window with a border and
** a title bar and corner buttons and stuff for our tiny little windows.
*/
class WindWinManagerFrame extends WindFrame {
    static final Vector allWindows = new Vector();

    /**
     * Heights in pixels added to the top inset when a menubar or a warning banner is present.
     */
    static final int MENU = 27;
    static final int WARN = 20;
    static final int TOP = getInset("awt.frame.topInset",36);
    static final int LEFT = getInset("awt.frame.leftInset",6);          
    static final int RIGHT = getInset("awt.frame.rightInset",6);         
    static final int BOTTOM = getInset("awt.frame.bottomInset",6);       
    
    // The insets can be overridden through a toolkit property
    // or an integer system property of the same name.
    private static int getInset(String insetName, int insetDefault){
	int insetValue;

	insetValue = insetDefault;
	// intialize the insetValue if and only
	// if there is a number set in the inset string
	try {
	 String insetString = Toolkit.getProperty(insetName,null);
	 if(insetString != null)
	   insetValue = Integer.parseInt(insetString);
	} catch (NumberFormatException e) {
	    //if the string was formatted incorrectly
	    // then we just use the old value for the inset
	}

	// allow the insetValue to be set when started on the command line
	return ((Integer) AccessController.doPrivileged(
	        new GetIntegerAction(insetName,
						 insetValue))).intValue();
    }

    static final Color frameLight = Color.lightGray;

    WindWinManagerFrame(WindWindowPeer content, String title,
			String warn, boolean resizable) {

	// Stays registered in allWindows until dispose.
	allWindows.addElement(this);

	this.content = content;
	this.resizable = resizable;

	if (content instanceof WindDialogPeer)
	    winCreate(null, NATIVEWINDOWMANAGER | DIALOGWINDOW);
	else
	    winCreate(null, NATIVEWINDOWMANAGER);

	winBackground(frameLight);

	setTitle(title);
	winSetResizable(resizable);

	// The content window is created as a child of this frame after the frame exists, then shown.
	content.winCreate(this, NATIVEWINDOWMANAGER);

	content.winShow();
	if (warn != null)
	    warning = new WindWinManagerFrameWarning(this, warn);
    }

    /**
     * Children are disposed and their fields nulled before the frame window itself goes.
     */
    void dispose() {
	allWindows.removeElement(this);

	super.dispose();
    }

    // this strange system results in the top level window that is a
    // sibling of the content window.  Thus the insets are actually
    // caused by the window's menubar and this window.
    public Insets insets() {
	Insets i = new Insets(0,0,0,0);
	i.top = TOP;
	i.bottom = BOTTOM;
	i.left = LEFT;
	i.right = RIGHT;
	if (menubar != null)
	    i.top += MENU;
	if (warning != null)
	    i.top += WARN;
	return i;
    }
   
    /**
     * Takes the outer bounds. This window covers only the area inside the border, and the content
     * is offset by (-LEFT, -TOP) so it spans the full outer size. E.g. width 200 with LEFT=RIGHT=6
     * gives fwidth 188. Ignored while handleReshape runs, so its own content reshape does not
     * re-enter.
     */
    public void winReshape(int x, int y, int width, int height) {

	int fwidth = width - (LEFT + RIGHT);
	int fheight = height - (TOP + BOTTOM);
	if (inreshape)
	    return;

	super.winReshape(x + LEFT, y + TOP, fwidth, fheight);
	content.winReshape(-LEFT, -TOP, width, height);
	this.x = x + LEFT;
	this.y = y + TOP;
	this.width = fwidth;
	this.height = fheight;
	int ypos = TOP;
	if (menubar != null) {
	    menubar.winReshape(LEFT, ypos, fwidth, MENU);
	    ypos += MENU;
	}
	if (warning != null)
	    warning.winReshape(0, ypos - TOP, fwidth, WARN);
    }

    /**
     * Takes the inner bounds from the window system and rebuilds the outer bounds from them. This
     * reverses winReshape.
     */
    void handleReshape( int x, int y, int width, int height ){
	inreshape = true;

	int fwidth = width + (LEFT + RIGHT);
	int fheight = height + (TOP + BOTTOM);

	content.winReshape(-LEFT, -TOP, fwidth, fheight);

	setTargetBounds(x - LEFT, y - TOP, fwidth, fheight);

	this.width = width;
	this.height = height;
	this.x = x;
	this.y = y;
        int ypos = TOP;
        if (menubar != null) {
            menubar.winReshape(LEFT, ypos, width, MENU);
            ypos += MENU;
        }
        if (warning != null)
            warning.winReshape(0, ypos - TOP, width, WARN);

	inreshape = false;
    }

    void setTitle(String title) {
	this.title = title;
	if (title != null) {
            boolean isUnicode;
            byte[] titleBytes = null;

            try {
                // Uses the toolkit's title charset. On any failure it falls back to the default
                // encoding, which is treated as Unicode when one char can need more than one byte.
                titleBytes = title.getBytes(WindToolkit.frameTitleCharsetName);
		isUnicode = WindToolkit.frameTitleCharsetIsUnicode;
            }  catch (Throwable e) {
                e.printStackTrace();

                // Fall back to the default encoding
                titleBytes = title.getBytes();
                isUnicode = (EncodingConverter.forDefault().byteStreamMaxWrite(1)
		      > 1);
            }
	    winSetTitle(titleBytes, isUnicode);
	}
	else
	    winSetTitle(null, false);
    }

    void setResizable(boolean resizable) {
	this.resizable = resizable;
	winSetResizable(resizable);
    }

    void setMenuBar(WindMenuBarPeer peer) {
      if (menubar != null)
	menubar.winDispose();
      menubar = peer;
      if (peer != null)
	peer.init(content);
      // Re-applies the current outer bounds so the new menubar gets laid out below TOP and the top
      // inset changes.
      winReshape(x - LEFT, y - TOP, width + (LEFT + RIGHT), height + (TOP + BOTTOM));
    }

  // scaled copy of the most recently set icon image
  private Image icon = null;

    public void setIconImage(Image image) {
	ImageRepresentation ir;
	
	((WindImage)image).getImageRep().reconstruct(ImageObserver.ALLBITS);
	// The pixel data is taken from the image representation,
	// which has to be reconstructed first.
	icon = image.getScaledInstance(image.getWidth(null),
				       image.getHeight(null),
				       Image.SCALE_DEFAULT);
	ir = ((WindImage)icon).getImageRep();
	ir.reconstruct(ImageObserver.ALLBITS);
	winSetIconImage(ir);
    }
}
