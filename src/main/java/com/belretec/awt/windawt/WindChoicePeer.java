/*
 * Draws and drives a native choice box: paintComponent shows the Choice's selected item clipped
 * before a small raised button, and handleWindowEvent turns a mouse press or the space key into a
 * WindChoiceMenu window. The peer and that menu share state. menu is set here and cleared by the
 * menu when it closes. showing decides whether mouse releases are passed on, and hasFocus, set by
 * focus events, tells both sides to draw the focus outline. Adding or removing items closes any
 * open menu, since it holds a copy of the item strings.
 */
package com.belretec.awt.windawt;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.peer.ChoicePeer;

class WindChoicePeer extends WindComponentPeer implements ChoicePeer
{

    /**
     * Open drop-down list or null; the menu also clears it when it closes.
     */
    WindChoiceMenu menu;

    boolean hasFocus = false;
    /**
     * Margin in pixels kept around the box for the focus outline; sizes and positions here and in
     * the menu add it in.
     */
    static int FOCUS_SIZE = 1;

    public WindChoicePeer(Choice target)
    {
        // attach to the parent's native window, or to the nearest native container
        if (WindToolkit.getPeer(target.getParent()) instanceof WindComponentPeer)
            winCreate( (WindComponentPeer) (WindToolkit.getPeer(target.getParent())));
        else
            winCreate( (WindComponentPeer) (WindToolkit.getPeer(WindToolkit.getNativeContainer(target))));

        init(target);
    }


    /**
     * Returns true if this component should get focus when tab
     * key is pressed.
     */
    public boolean isFocusTraversable()
    {
        return true;
    }



    public void setBounds(int x, int y, int width, int height)
    {
        Dimension d = getMinimumSize();

        // Height is capped at the minimum height while width is kept; a requested height of 100
        // with a minimum of 22 gives 22.
        if (height > d.height)
            super.setBounds(x, y, width, d.height);
        else
            super.setBounds(x, y, width, height);

    }

    /**
     * Returns minimum size of choice box.
     */
    public Dimension getMinimumSize()
    {
        FontMetrics fm = getFontMetrics(target.getFont());

        Choice choice = (Choice)target;

        int w = 0;
        int count = choice.countItems();
        while (count-- > 0)
            w = Math.max(fm.stringWidth(choice.getItem(count)), w);

        // Width is the widest item plus 8, plus 18 for the button column, plus the focus margin on
        // both sides: widest 50 gives 50+8+18+2=78, and no items give 28; height is one line of
        // text plus 6 and the margins.
        return new Dimension(w+8+18+2*FOCUS_SIZE, (fm.getMaxAscent()+fm.getMaxDescent()+6+2*FOCUS_SIZE));
    }


    void drawFocus()
    {

        Graphics g = new WindGraphics(this);

        try {
            // Outline of the whole component in the graphics' current colour.
            g.drawRect(0,0,width-1,height-1);

        } finally {
             g.dispose();
        }

    }


    /**
     * Perform painting of a choice component
     */
    public void paintComponent(Graphics g)
    {
        Choice choice = (Choice)target;

        Color GUIcolors[] = getGUIcolors();

        // whole back
        g.setColor(GUIcolors[BACKGROUND_COLOR]);
        g.fillRect(0,0,width,height);

        // text box
        draw3DRect(g, GUIcolors, FOCUS_SIZE, FOCUS_SIZE, width-1-2*FOCUS_SIZE, height-1-2*FOCUS_SIZE, true);

        // button
        draw3DRect(g, GUIcolors, width-18, height/2-3, 12, 6, true);
        g.setColor(GUIcolors[FOREGROUND_COLOR]);

        g.setFont(target.getFont());

        FontMetrics fm = g.getFontMetrics();

        String str = choice.getSelectedItem();
        if (str != null) {

            char text[] = str.toCharArray();

            int i = 0;
            // cw starts at the first character's width and the loop then adds widths until it
            // reaches width-18-5-FOCUS_SIZE or the text runs out; i is the number of characters
            // drawn, and width 100 gives a limit of 76 pixels.
            int cw = text.length > 0 ? fm.charWidth(text[0]) : 0;

            // count the characters that fit before the button
            while (cw < (width-18-5-FOCUS_SIZE) && i != text.length)
                cw += fm.charWidth(text[i++]);

            // draw text
            g.drawChars(text, 0, i, 5+FOCUS_SIZE, (height + fm.getMaxAscent()-fm.getMaxDescent())/2);
        }

        // let the component paint itself
        target.paint(g);

        // if focus around
        if (hasFocus)
            drawFocus();

    }

    /**
     * Deliver evt for a choice component.
     */
    public boolean handleWindowEvent(Event evt)
    {
        if (!target.isEnabled())
            return false;

        switch (evt.id) {

            case Event.MOUSE_UP:

                // A release goes to the list only once a drag or the space key has marked it
                // showing; a plain click leaves the list open and the release is consumed here.
                if (menu != null && menu.showing) {
                    // Map to list window
                    Point p = menu.toLocal(toGlobal(evt.x, evt.y));
                    // The coordinates were relative to this box and now are relative to the list
                    // window, after passing through screen coordinates.
                    evt.x = p.x;
                    evt.y = p.y;
                    return menu.handleWindowEvent(evt);
                }
                return true;

            case Event.MOUSE_DOWN:

                if (!hasFocus && isEnabled()) {
                    requestFocus();
                }

                // open drop down menu
                Choice choice = (Choice)target;
                int count = choice.countItems();
                // The list gets its own copy of the item strings, which is why adding or removing
                // items closes it.
                String items[] = new String[count];
                for (int i = 0; i < count; i++)
                    items[i] = choice.getItem(i);

                // convert 0,0 to global
                Point p = toGlobal(0,0);
                // Opened at the box's screen origin with the Choice's selected index; each row is
                // as tall as the box and the list is 20 pixels narrower than it.
                menu = new WindChoiceMenu(this,
                                          p.x, p.y,
                                          width-20,
                                          height,
                                          choice.getSelectedIndex(),
                                          items);

                menu.winShow();
                return true;


            case Event.MOUSE_DRAG:
                if (menu != null) {
                    // Map to list window
                    p = menu.toLocal(toGlobal(evt.x, evt.y));
                    evt.x = p.x;
                    evt.y = p.y;
                    // A drag marks the list showing so the later release in this box commits the
                    // row.
                    menu.showing = true;
                    return menu.handleWindowEvent(evt);
                }
                return true;

            case Event.KEY_PRESS:

                WindToolkit.convertAndPostEvent(evt);

                if (evt.key == KeyEvent.VK_SPACE) {
                    // popup dropdown menu
                    Choice choice1 = (Choice)target;
                    int count1 = choice1.countItems();
                    String items1[] = new String[count1];
                    for (int i = 0; i < count1; i++)
                        items1[i] = choice1.getItem(i);

                    // convert 0,0 to global
                    p = toGlobal(0,0);
                    menu = new WindChoiceMenu(this,
                                              p.x, p.y,
                                              width-20,
                                              height,
                                              choice1.getSelectedIndex(),
                                              items1);
                    menu.winShow();
                    menu.showing = true;

                }
                return true;

           case Event.KEY_ACTION:
                WindToolkit.convertAndPostEvent(evt);
                return true;


            case Event.KEY_RELEASE:

            case Event.KEY_ACTION_RELEASE:
                WindToolkit.convertAndPostEvent(evt);
                // Releases are posted but reported as unhandled, unlike presses.
                return false;


            case Event.GOT_FOCUS:
                WindToolkit.postEvent(new FocusEvent(target, evt.id));
                hasFocus = true;
                // draw also 'focus window'
                repaint();
                return true;

            case Event.LOST_FOCUS:
                // Guarded so a repeated LOST_FOCUS posts no second FocusEvent.
                if (hasFocus) {
                    WindToolkit.postEvent(new FocusEvent(target, evt.id));
                    hasFocus = false;
                    repaint();
                }
                return true;


        }
        return false;

    }


    /**
     * Requires a non-null menu; every caller here checks first.
     */
    void hideMenu()
    {
        menu.winHide();
        menu.showing = false;
        menu.winDispose();
        menu = null;
    }


    /**
     * Only repaints, since paintComponent reads the selected item from the Choice itself.
     */
    public void select(int item)
    {
        repaint();
    }


    public void add(String item, int index)
    {
        // hide menu
        if (menu != null)
            hideMenu();

        repaint();
    }


    public void removeAll()
    {
        // hide menu
        if (menu != null)
            hideMenu();

        repaint();
    }


    public void remove(int index)
    {
        // hide menu
        if (menu != null)
            hideMenu();

        // Repaints only when the removed index equals the Choice's selected index as read at this
        // call.
        if (((Choice)target).getSelectedIndex() == index)
            repaint();
    }


    public void requestFocus()
    {
        requestFocus(this);
    }


    /**
     * Older-named ChoicePeer method that delegates to getMinimumSize.
     */
    public Dimension minimumSize()
    {
        return getMinimumSize();
    }


    /**
     * Older-named ChoicePeer method that delegates to add.
     */
    public void addItem(String item, int index)
    {
        add(item, index);
    }


    public void dispose()
    {
        // Closes an open list before the peer's own window is released.
        if (menu != null) {
            menu.dispose();
            menu = null;
        }
        super.dispose();
    }



}
