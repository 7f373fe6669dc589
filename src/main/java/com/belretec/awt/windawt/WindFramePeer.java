/*
 * Connects a java.awt.Frame to a WindFrame and forwards the title, resizability, icon, menu bar
 * and cursor to it. The frame is a WindWindowFrame when useWindWindowManager returns true and a
 * WindWinManagerFrame otherwise. Window state and maximized bounds are ignored, and the state
 * always reads NORMAL.
 */
package com.belretec.awt.windawt;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuBar;
import java.awt.peer.FramePeer;

class WindFramePeer extends WindWindowPeer implements FramePeer
{
    WindFramePeer(Frame frame)
    {
        if( useWindWindowManager() ) { // use hand crafted window manager
	    this.frame = new WindWindowFrame(this, frame.getTitle(),
					     frame.getWarningString(), frame.isResizable());
	} else  { // use the external window manager
	    this.frame = new  WindWinManagerFrame(this, frame.getTitle(),
						  frame.getWarningString(), frame.isResizable());
	}
        Image image= frame.getIconImage();
	if (image!= null) setIconImage(image);

	
	init(frame);
    }
    public void setTitle(String title)
    {
	frame.setTitle(title);
    }
    public void setResizable(boolean resizable)
    {
	frame.setResizable(resizable);
    }
    public void setIconImage(Image im)
    {
	frame.setIconImage(im);
    }
    public void setMenuBar(MenuBar mb)
    {
	// A null menu bar clears it; otherwise the peer registered for that menu bar is passed.
	frame.setMenuBar(mb==null?null:(WindMenuBarPeer)WindToolkit.getPeer(mb));
    }
    public void updateIconImages()
    {
	java.util.List<Image> images = ((Frame)target).getIconImages();
	// Only the first icon is used; an empty list leaves the current icon in place.
	if (!images.isEmpty()) setIconImage(images.get(0));
    }
    public void setState(int state)
    {
    }
    public int getState()
    {
	return Frame.NORMAL;
    }
    public void setMaximizedBounds(java.awt.Rectangle bounds)
    {
    }
    public void setBoundsPrivate(int x, int y, int width, int height)
    {
	setBounds(x, y, width, height);
    }
    public java.awt.Rectangle getBoundsPrivate()
    {
	return ((Frame)target).getBounds();
    }
    public void emulateActivation(boolean activate)
    {
    }
    public void setCursor(int cursorType)
    {
	frame.setCursor(cursorType);
    }
    public void dispose()
    {
	// The peer is unregistered from its target before the frame's native windows are released.
	WindToolkit.targetDisposedPeer(target, this);
	frame.dispose();
    }
}
