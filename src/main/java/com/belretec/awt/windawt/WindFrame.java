package com.belretec.awt.windawt;

import java.awt.Image;
import java.awt.Insets;

/**
 * Frame decoration used by WindFramePeer, which picks either the built-in or the external window
 * manager implementation.
 */
abstract class WindFrame extends WindWindow
{
    abstract Insets insets();
    abstract void setCursor(int id);
    abstract void setTitle(String title);
    abstract void setResizable(boolean resizable);
    abstract void setMenuBar(WindMenuBarPeer containee );
    abstract void setIconImage(Image image);
    void winCreate(WindWindow parent, int afterWindowFd) {
	// Frames must be top-level, so any parent is rejected.
	if (parent !=null ) throw new RuntimeException("Frames with parents are not allowed");
	else super.winCreate(parent, afterWindowFd);

    }
    abstract void dispose();
}
