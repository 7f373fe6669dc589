/*
 * Shows a small pop-up window with four fixed labels (Restore, Minimize, Maximize, Close) beside a
 * parent frame and reports the chosen label back to that parent. popup clears the selection,
 * creates the window, sizes it through computeSize and shows it. Mouse drags turn a y coordinate
 * into a row through y2index, and select repaints only the rows that change. popdown hides and
 * disposes the window and posts the selected label to the parent. The shared field selected is -1
 * when no row is chosen.
 */
package com.belretec.awt.windawt;

import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

class WindMenuWindow extends WindWindow
{
	static final int MARGIN = 3;
	static final int BORDER = 2;

	int selected;
	Vector items;
	WindWindow parent;

	WindMenuWindow(WindWindowFrame parent)
	{
		this.parent = parent;

		items = new Vector();

		items.addElement("Restore");
		items.addElement("Minimize");
		items.addElement("Maximize");
		items.addElement("Close");
	}

	void computeSize(int x, int y)
	{
		FontMetrics fm = WindFontMetrics.getFontMetrics(WindMenuBarPeer.menuFont);

		int size = items.size();
		// Row height is the font height less leading, plus a margin above and below; e.g. height
		// 16 and leading 2 give 14 + 6 = 20, so four rows make a window 80 + 4 = 84 high.
		int itemHeight = fm.getHeight() - fm.getLeading();

		itemHeight += 2 * MARGIN;

		int width = 40;

		for (int i = 0; i < size; i++)
		{
			// The widest label plus margins, borders and 30 pixels of slack sets the width, which
			// never drops below 40.
			width = Math.max(width,fm.stringWidth((String)items.elementAt(i)) + (2 * MARGIN + 2 * BORDER + 30));
		}


		winReshape(x,y,width,itemHeight * size + BORDER * 2);

	}

	void popup()
	{
		// Cleared before showing so that a reopened menu starts with no row highlighted.
		selected = -1;

		int offset = 6;

		int titleHeight = 19;

		winCreate(null, 1);
		computeSize(parent.x + offset,parent.y + offset + titleHeight);
		winShow();
		winFront();
	}

	void popdown(Event e)
	{
		winHide();
		winDispose();
		// The window is gone before the event is posted, and nothing is posted when the drag ended
		// outside every row.
		if (selected != -1)
		{
			String s = (String)items.elementAt(selected);
			parent.postEvent(e.when,Event.ACTION_EVENT,0,0,0,e.modifiers,s);
		}
	}

	void paint(Graphics gc)
	{
		gc.setColor(WindWindowFrame.frameLight);
		gc.fillRect(0,0,width,height);
		gc.draw3DRect(0, 0, width -1, height - 1, true);
		gc.draw3DRect(1, 1, width -3, height - 3, true);
		paintItems(gc);
	}

	boolean handleWindowEvent(Event e)
	{
		switch (e.id)
		{
			case Event.MOUSE_DRAG:
				select(y2index(e.y));
			break;
		}
		return false;
	}

	int y2index(int y)
	{
		if (y < 0 || y > height)
		{
			return -1;
		}

		FontMetrics fm = WindFontMetrics.getFontMetrics(WindMenuBarPeer.menuFont);

		int itemHeight = fm.getHeight() - fm.getLeading();
		itemHeight += 2 * MARGIN;
		// Rows are measured from the top border; with 20-pixel rows, y from 0 to 21 gives row 0
		// and 22 to 41 gives row 1, while a y past the last row gives -1.
		int rowBottom = BORDER + itemHeight;

		for (int i = 0; i < items.size(); i++)
		{
			if (y < rowBottom)
				return i;
			rowBottom += itemHeight;

		}

		return -1;
	}

	int index2y(int index)
	{
		if (index == -1)
		{
			return 0;
		}

		FontMetrics fm = WindFontMetrics.getFontMetrics(WindMenuBarPeer.menuFont);

		int itemHeight = fm.getHeight() - fm.getLeading();
		itemHeight += 2 * MARGIN;
		// Gives the top of a row's text, inset by border and margin; paintItem steps back by
		// MARGIN to fill the whole row.
		return BORDER + WindMenuWindow.MARGIN  + index * itemHeight;
	}

	void paintItem(Graphics gc,int index)
	{
		int y = index2y(index);
		int x = BORDER + MARGIN;
		int w = width - 2 * BORDER;

		if (index == -1)
			return;
		FontMetrics fm = WindFontMetrics.getFontMetrics(WindMenuBarPeer.menuFont);

		gc.setFont(WindMenuBarPeer.menuFont);

		int h = fm.getHeight() - fm.getLeading();
		h += 2 * MARGIN;

		if (index == selected)
		{
			gc.setColor(WindWindowFrame.frameSelect);
			gc.fillRect(x - MARGIN, y - MARGIN, w , h);
			gc.setColor(WindWindowFrame.frameLight);
			gc.draw3DRect(x - MARGIN, y - MARGIN, w - 1, h - 1, false);
		}
		else
		{
			gc.setColor(WindWindowFrame.frameLight);
			gc.fillRect(x - MARGIN, y - MARGIN, w , h);
		}
		gc.setColor(WindWindowFrame.frameBlack);
		gc.drawString((String)items.elementAt(index),x,y + fm.getAscent());
	}

	void select(int which)
	{
		if (which == selected)
		{
			return;
		}
		int old = selected;
		selected = which;

		// Only the old and new rows are redrawn, and the graphics object is disposed in finally
		// even if painting throws.
		WindGraphics gc = new WindGraphics(this);
		try
		{
			if (old != -1)
			{
				paintItem(gc,old);
			}
			paintItem(gc,selected);

		}
		finally
		{
			gc.dispose();
		}

	}

	void paintItems(Graphics gc)
	{

		for (int i = 0; i < items.size(); i++)
		{
			paintItem(gc,i);
		}
	}

}
