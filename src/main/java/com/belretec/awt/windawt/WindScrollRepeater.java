/*
 * Background thread that repeats scrolling while the static WindVerticalScrollbar.scrolling flag
 * is set, calling sb.scroll every repeatPause ms after a beginPause delay for each new scrollbar;
 * otherwise it waits on SCROLL_LOCK.
 */
package com.belretec.awt.windawt;

 class WindScrollRepeater extends Thread {
    static int beginPause = 500;
    static int repeatPause = 100;
    WindVerticalScrollbar	sb;
    boolean			newScroll;

    WindScrollRepeater(WindVerticalScrollbar sb) {
	super("WindScrollRepeater thread");
	setScrollbar(sb);
	newScroll = true;
    }

    synchronized public void setScrollbar(WindVerticalScrollbar sb) {
	this.sb = sb;
	newScroll = true;
    }

    public void run() {
	while (true)
	{
	    if (newScroll)
	    {  try { sleep(beginPause); } catch(InterruptedException e) {}
	       newScroll = false; }
	    boolean scrolling = false;
	    synchronized(WindVerticalScrollbar.SCROLL_LOCK)
	    {
		scrolling = WindVerticalScrollbar.scrolling;
	    }
	    if (scrolling)
	    {
	       sb.scroll();
	       try { sleep(repeatPause); } catch(InterruptedException e) {}
	    }
	    else
	    {
	       try {
		  // The flag is checked again inside the lock, so the thread waits only while scrolling is
		  // false.
		  synchronized(WindVerticalScrollbar.SCROLL_LOCK)
		  {  if (!WindVerticalScrollbar.scrolling) WindVerticalScrollbar.SCROLL_LOCK.wait(); }
		  }catch(InterruptedException e) {}
	    }
	}
    }
}
