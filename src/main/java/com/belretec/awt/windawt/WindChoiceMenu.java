/*
 * Shows the open drop-down list of a choice box as its own native window, lined up so the
 * highlighted row lies over the box, and tracks that one highlighted row in selected. The peer
 * builds it from a copy of the item strings and stores it in its menu field. Mouse and arrow
 * events move the highlight. A mouse release, the space key or loss of focus writes the row back
 * into the Choice and closes the window. Those closing paths hide and dispose the window, then set
 * peer.menu to null so the peer builds a new list next time.
 */
package com.belretec.awt.windawt;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

class WindChoiceMenu extends WindWindow
{

    /**
     * Set by the peer once a drag or the space key opens the list; the peer passes mouse releases
     * on to this list only while it is true.
     */
    boolean showing = false;
    WindChoicePeer peer;
    String[] items;
    /**
     * Row index of the highlighted item, or -1 when the Choice had no selection; it is copied to
     * the Choice only when the list closes with a commit.
     */
    int selected;
    /**
     * Height of one row in pixels, taken from the height of the closed choice box.
     */
    int h;

    WindChoiceMenu(WindChoicePeer peer,
                   int x, int y, int w, int h, int selected, String[] items)
    {
        this.h = h;
        this.peer = peer;
        this.items = items;
        this.selected = selected;

        winCreateForReferer(peer, 65);

        winFront();

        winBackground(peer.target.getBackground());

        // Moves the window up by selected rows and out by the 2-pixel border, so the highlighted
        // row covers the box; for example selected=3 and h=20 opened at y=100 give a top edge of
        // 100-2-60=38 and a height of items.length*20+4.
        winReshape(x-2, y-2-selected*h, w+4, items.length*h+4);

    }


    public void dispose()
    {
        winHide();
        showing = false;
        winDispose();
    }


    /**
     * Losing focus commits the highlighted row to the Choice but posts no ItemEvent, unlike a
     * mouse release or the space key.
     */
    public void handleFocusOut()
    {

        if (selected > -1)
            ((Choice)peer.target).select(selected);
        winHide();
        showing = false;
        winDispose();
        peer.menu = null;
    }


    public void paint(Graphics g)
    {

        Color GUIcolors[] = peer.getGUIcolors();
        Color prevcolor = g.getColor();

        g.setColor(GUIcolors[WindComponentPeer.BACKGROUND_COLOR]);
        g.fillRect(0,0,width,height);
        g.setColor(prevcolor);

        peer.draw3DRect(g, GUIcolors, 0, 0, width-1, height-1, true);
        peer.draw3DRect(g, GUIcolors, 1, 1, width-3, height-3, true);

        peer.draw3DRect(g, GUIcolors, 2, 2+selected*h, width-5, h-1, false);

        g.setFont(peer.target.getFont());

        FontMetrics fm = g.getFontMetrics();

        g.setColor(peer.target.getForeground());

        // Baseline of row 0, centred in its row; row i is drawn at this value plus i*h, at x=7.
        int y = 2 + (h+fm.getMaxAscent()-fm.getMaxDescent())/2;

        for (int i = 0; i < items.length; i++, y += h)
            g.drawString(items[i], 1+4+2, y);


    }


    boolean handleWindowEvent(Event evt)
    {

        // A disabled Choice leaves every event but LOST_FOCUS unhandled; LOST_FOCUS has no case
        // below, so it also ends at return false.
        if (!peer.target.isEnabled() && evt.id != Event.LOST_FOCUS)
            return false;

        switch (evt.id) {

            case Event.MOUSE_MOVE:

            case Event.MOUSE_DOWN:

            case Event.MOUSE_DRAG:

                int newSelected = selected;

                // The pointer row is (evt.y-2)/h, clamped to the item range, and -1 with no items.
                // For example, evt.y=45 with h=20 gives row 2. Outside the window the highlight
                // falls back to the Choice's current selection.
                if ((evt.x >= 0) && (evt.x <= width) && (evt.y >= 0) && (evt.y <= height))
                    // inside the menu
                    newSelected = Math.min(items.length-1, Math.max(0, (evt.y-2)/h));
                else
                    newSelected = ((Choice)peer.target).getSelectedIndex();

                // Only a change of row repaints: the old row is cleared and drawn again as plain
                // text, then the sunken box is drawn at the new row, so no full paint is needed
                // while the pointer moves.
                if (selected != newSelected) {

                    Graphics g = new WindGraphics(this);
                    Color GUIcolors[] = peer.getGUIcolors();

                    try {

                        // deactivate selected
                        g.setColor(GUIcolors[WindComponentPeer.BACKGROUND_COLOR]);

                        String olditem = ((Choice)peer.target).getItem(selected);

                        // The fill is FOCUS_SIZE wider than the sunken box so its right edge is
                        // wiped as well.
                        g.fillRect(2, 2+selected*h, width-5+peer.FOCUS_SIZE, h);

                        g.setColor(GUIcolors[WindComponentPeer.FOREGROUND_COLOR]);

                        g.setFont(peer.target.getFont());

                        FontMetrics fm = g.getFontMetrics();

                        g.drawString(olditem, 2+5, 2+(h+fm.getMaxAscent()-fm.getMaxDescent())/2 + selected*h);

                        selected = newSelected;
                        // activate selected
                        peer.draw3DRect(g, GUIcolors, 2, 2+selected*h, width-5, h-1, false);

                        // drawFocus paints on the peer's own window, redrawing the outline of the
                        // closed box while the list is open.
                        if (peer.hasFocus)
                            peer.drawFocus();

                    } finally {
                        // Disposed in finally so the graphics is released even if drawing fails.
                        g.dispose();
                    }
                }
                return true;


            case Event.MOUSE_UP:

                Choice choice = (Choice)peer.target;
                choice.countItems();
                int itemSelected = selected;
                // Selecting before the window closes and before the ItemEvent is posted means
                // listeners read the new selection; with -1 nothing is selected and no event is
                // posted.
                if (itemSelected > -1)
                    choice.select(itemSelected);
                winHide();
                showing = false;
                winDispose();
                // Clearing the peer's reference makes its next MOUSE_DOWN build a new list.
                peer.menu = null;
                peer.requestFocus();

                if (itemSelected > -1)
                    WindToolkit.postEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, choice.getItem(itemSelected), ItemEvent.SELECTED));
                return true;


            case Event.KEY_PRESS:
              {
                // Tab returns here before the retargeting below, so it is neither posted to the
                // peer nor acted on.
                if (evt.key == KeyEvent.VK_TAB) {
                    // tab is swallowed
                    return true;
                } else {

                    // Every other key is retargeted to the peer and posted through the toolkit
                    // before it is acted on here.
                    evt.target = peer;
                    WindToolkit.convertAndPostEvent(evt);

                    if (evt.key == KeyEvent.VK_SPACE) {
                        // perform selection
                        peer.hasFocus = true;
                        Choice choice1 = (Choice)peer.target;
                        choice1.countItems();
                        int itemSelected1 = selected;
                        if (itemSelected1 > -1)
                            choice1.select(itemSelected1);
                        winHide();
                        showing = false;
                        winDispose();
                        peer.menu = null;
                        peer.requestFocus();

                        if (itemSelected1 > -1)
                            WindToolkit.postEvent(new ItemEvent(choice1, ItemEvent.ITEM_STATE_CHANGED, choice1.getItem(itemSelected1), ItemEvent.SELECTED));

                    }
                    // Enter, also checked as the raw code 13, and Escape close the list without
                    // selecting the highlighted row in this branch; showing is left as it was.
                    if ((evt.key == KeyEvent.VK_ENTER) ||
                        (evt.key == 13) ||
                        (evt.key == KeyEvent.VK_ESCAPE) ) {
                        // close the drop down
                        winHide();
                        winDispose();
                        peer.menu = null;
                        peer.requestFocus();
                    }

                }

                return true;
              }


            case Event.KEY_ACTION:
            {
                evt.target = peer;
                WindToolkit.convertAndPostEvent(evt);

                // Arrow keys move only the highlight; the Choice changes when the list is later
                // committed.
                if (evt.key == Event.DOWN) {
                    // select next
                    Point p = toGlobal(evt.x, evt.y);
                    p = toLocal(p);
                    evt.x = p.x;
                    evt.y = p.y;
                    selectNext(true);
                }

                if (evt.key == Event.UP) {
                    // select previous
                    Point p = toGlobal(evt.x, evt.y);
                    p = toLocal(p);
                    evt.x = p.x;
                    evt.y = p.y;
                    selectNext(false);
                }

                return true;
            }


            case Event.KEY_RELEASE:

            case Event.KEY_ACTION_RELEASE:
                // Releases are only retargeted and posted for the peer, then reported as handled.
                evt.target = peer;
                WindToolkit.convertAndPostEvent(evt);
                return true;

        }

        // Event kinds with no case above, focus events among them, are reported as unhandled.
        return false;
    }


    /**
     * Moves the highlight one row down (next) or up, wrapping at both ends. For example, with 5
     * items, row 4 goes to 0 and row 0 goes to 4. With no highlighted row, counting starts from 0,
     * so DOWN lands on row 1 and UP on the last row. An empty list has no row to move to.
     */
    void selectNext(boolean next)
    {
        if (items.length == 0)
            return;

        int newSelected = selected;

        if (this.selected == -1) {
            newSelected = 0;
        }

        if (next) {
            newSelected++;
            if (newSelected == items.length)
                newSelected = 0;
        } else {
            newSelected--;
            if (newSelected == -1)
                newSelected = items.length-1;
        }

        Graphics g = new WindGraphics(this);
        Color GUIcolors[] = peer.getGUIcolors();
        try {

            // deactivate selected
            g.setColor(GUIcolors[WindComponentPeer.BACKGROUND_COLOR]);

            // As in the mouse path, the old row is repainted plain with the Choice's own item text
            // before the highlight moves.
            String olditem = ((Choice)peer.target).getItem(this.selected);

            g.fillRect(2, 2+this.selected*h, width-5+peer.FOCUS_SIZE, h);

            g.setColor(GUIcolors[WindComponentPeer.FOREGROUND_COLOR]);

            g.setFont(peer.target.getFont());

            FontMetrics fm = g.getFontMetrics();

            g.drawString(olditem, 2+5, 2+(h+fm.getMaxAscent()-fm.getMaxDescent())/2 + this.selected*h);

            this.selected = newSelected;
            // activate selected
            peer.draw3DRect(g, GUIcolors, 2, 2+this.selected*h, width-5, h-1, false);

            if (peer.hasFocus)
                peer.drawFocus();

        } finally {
            g.dispose();
        }

    }


}
