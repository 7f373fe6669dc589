/*
 * Shows an AWT Menu as a drop-down or cascading window: it sizes the window from the item labels
 * and fonts, paints the items, keeps one highlighted index, and turns key and mouse events into
 * highlight moves, opened cascades and posted ActionEvent or ItemEvent objects. popup adds the
 * peer to the static menusShowing list on most paths, sizes the window and shows it, and popdown
 * or handleFocusOut hide it again and take it off that list. An open cascade is held in the menu
 * field, so popdown walks down the chain and focus loss walks up it. computeSize, paint, select
 * and getIndex all use the same layout rule: font height plus 6 for an item, hsep for a "-"
 * separator.
 */
package com.belretec.awt.windawt;

import java.awt.CheckboxMenuItem;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.peer.MenuComponentPeer;
import java.awt.peer.MenuPeer;
import java.util.Vector;

/**
 * Paints and positions itself through the WindWindow win* calls; the WindPopupMenuPeer checks add
 * a label row and a separator above the items when that subclass has labelSet.
 */
public class WindMenuPeer extends WindWindow implements MenuPeer
{
    // ----------------------------------------------------------------------
    static final int    hsep = 4; // separator height
    /**
     * While this is non-null, handleFocusOut leaves this menu open, and popdown passes the close
     * down to it instead of firing this menu's own selection.
     */
    WindMenuPeer        menu; // this is the cascading menu that is showing
    /**
     * Index into target's items of the highlighted entry, or -1 for none; select sets it, and
     * popdown and Escape clear it.
     */
    int                 selected = -1;
    Menu                target;
    /**
     * Written by getIndex as the running bottom edge of the last item it measured;
     * handleWindowEvent reads it right afterwards to place a cascade.
     */
    int                 runningH = 0;
    /**
     * Label row height for a labelled popup, font height plus 6 (a 15-pixel font gives 21), else
     * 0.
     */
    int                 hlabel = 0;
    /**
     * Height of the last item measured; each loop overwrites it, and paintItem returns and draws
     * with it, so callers set it for the item they paint.
     */
    int                 hitem;
    /**
     * Set once createMenu has made the native window; popup creates it lazily, and dispose clears
     * the flag so a later popup makes a new one.
     */
    boolean             created;
    /**
     * Scratch point for the toGlobal/toLocal conversions; each event handler overwrites it before
     * use.
     */
    protected Point     pt;
    // ----------------------------------------------------------------------
    // To know that we can draw or not. A menu that's not attached to any-
    // thing will be never showing.
    boolean             showing = false;
    // stayShowing signal the handleFocusOut from parent to not hide the menu.
    // We do that when a cascading menu is detected and instead its parent
    // is focused.
    boolean             stayShowing = false;
    // Keep track of menus that are showing
    static Vector       menusShowing = new Vector();
    // Keep the original popup x,y, for recalcs.
    int                 lastX, lastY;
    /**
     * Font the menu's own label was last measured with; repaintIfNeeded compares it by reference
     * to spot a font change.
     */
    Font                lastFont;
    // ----------------------------------------------------------------------

    public WindMenuPeer(Menu me)
    {
        target = me;
        created = false;
        pt = new Point(0, 0);

        // A null font falls back to the shared menu font, the same fallback every measuring method
        // uses.
        Font f = target.getFont();
        if (f == null) { f = WindMenuBarPeer.menuFont; }
        FontMetrics fm = WindFontMetrics.getFontMetrics(f);
        lastFont = f;
        // computeSize and paint set hlabel again from the current font, so this value only holds
        // until the first layout.
        if ((this instanceof WindPopupMenuPeer) &&
            (((WindPopupMenuPeer)this).labelSet == true)) {
            hlabel = fm.getHeight()+6;
        } else {
            hlabel = 0;
        }
    }

    // ----------------------------------------------------------------------
    
    public void handleFocusOut()	
    {
        // A hidden menu does nothing here apart from clearing stayShowing below.
        if (showing == true) {
            // A menu with an open cascade, or one told to stay by a cascade that just handed focus
            // back, stays open.
            if ((menu == null) && ! stayShowing) {
                winHide();
                menusShowing.removeElement(this);
                showing = false;
                if (target.getParent() instanceof MenuComponent) {
                    MenuComponent peerParent = 
                    (MenuComponent)target.getParent();
                    // The bar's active menu is cleared only if that menu is no longer showing, so
                    // a bar that has already moved to another open menu keeps it; the repaint
                    // drops the bar's highlight.
                    if (peerParent instanceof MenuBar) {
                        WindMenuBarPeer mbpp = getMenuBarPeer();
                        if ((mbpp.menu != null) && (mbpp.menu.showing == false) ) {
                            mbpp.menu = null;
                            mbpp.menuSelected = -1;
                            mbpp.paint();
                        }
                    } else {
                        // Parent is a menu: detach from it and let it close too
                        WindMenuPeer wmp = (WindMenuPeer)
                        WindToolkit.getPeer(peerParent);
                        // Clearing the parent's cascade link first lets the recursive call pass
                        // the null check and close the parent, and so on up the chain.
                        wmp.menu = null;
                        wmp.handleFocusOut();
                    }
                }
            }
        }
        // Reset on every call, so stayShowing protects the menu from only one focus loss.
        stayShowing = false;
    }

    // ----------------------------------------------------------------------
    
    void computeSize(int x, int y)
    {
        int      i, w, noItems;
        MenuItem mi;
        
        // The width starts at 40 and each label adds a 40-pixel margin, so a 70-pixel label gives
        // a width of 110.
        noItems = target.countItems();
        w = 40;
        int h = 0;
        Font f = target.getFont();
        if (f == null) { f = WindMenuBarPeer.menuFont; }
        FontMetrics fm = WindFontMetrics.getFontMetrics(f);
        lastFont = f;
        // A labelled popup reserves its label row plus one separator above the first item.
        if ((this instanceof WindPopupMenuPeer) &&
            (((WindPopupMenuPeer)this).labelSet == true)) {
            String s = target.getLabel();
            hlabel = fm.getHeight()+6;
            h += hlabel + hsep;
            w = Math.max(w, fm.stringWidth(s)+40);
        }
        for (i = 0; i < noItems; i++) {
            mi = target.getItem(i);
            MenuComponentPeer peer = (MenuComponentPeer)WindToolkit.getPeer(mi);
            String s = mi.getLabel();
            f = mi.getFont();
            if (f == null) { f = WindMenuBarPeer.menuFont; }
            fm = WindFontMetrics.getFontMetrics(f);
            // Recording the font on the item's peer lets repaintIfNeeded later tell whether the
            // item's font has changed.
            if ((peer != null) && (peer instanceof WindMenuItemPeer)) {
                ((WindMenuItemPeer)peer).lastFont = f;
            }
            hitem = fm.getHeight()+6;
            // Height adds up per item: two items 20 pixels high with one separator between them
            // come to 20 + 4 + 20, and the closing hsep makes 48.
            if (s.equals("-")) {
                h += hsep;
            } else {
                h += hitem;
            }
            w = Math.max(w, fm.stringWidth(s)+40);
        }
        h += hsep;
        // The position is kept so repaintIfNeeded can resize in place without the caller.
        lastX = x; lastY = y;
        winReshape(x, y, w, h);
    }

    // ----------------------------------------------------------------------
    
    void createMenu()
    {
        // Creates the native window and sets the light frame background; popup calls this only
        // when created is false.
        winCreate(null, 65);
        winBackground(WindWindowFrame.frameLight);
        created = true;
    }

    // ----------------------------------------------------------------------
    
    boolean popup(int x, int y)
    {
        MenuContainer parent = target.getParent();

        // Popup/PopupMenu handling
        if (parent != null && this instanceof WindPopupMenuPeer) {
            if (parent instanceof MenuComponent) {
                WindWindow ww = 
                    (WindWindow)WindToolkit.getPeer(parent);
                if (ww instanceof WindPopupMenuPeer) {
                    // A popup menu that is attached to a menu as a cascade	
                    // menu, will increment the counter, therefore get 1.	
                    if ((menusShowing.size()+1) > WindToolkit.maxMenus) {
                        System.err.println("Warning cannot show menu, " + 
                                           "number of menus showing will exceed maximum limit");
                        return false;
                    }
                    // This path shows the window and returns at once, skipping the shared steps
                    // below.
                    if (created == false) { createMenu(); }
                    menusShowing.addElement(this);
                    selected = -1;
                    computeSize(x, y);
                    winFront();
                    winShow(); showing = true; winFocus();
                    return true;
                }
            } else {
                // A popup menu that is on a frame or a panel, get 1.
                menusShowing.addElement(this);
            }
        }
        else
            // A normal menu that is attached on a menubar
            if (parent != null && parent instanceof MenuBar) {
                // Menus hanging from a menubar are added without the limit check.
                menusShowing.addElement(this);
            }
            else {
                // A normal menu that is attached as a cascade 
                // menu in another menu
                if ((menusShowing.size()+1) > WindToolkit.maxMenus) {
                    System.err.println("Warning cannot show menu, " + 
                                       "number of menus showing will exceed maximum limit");
                    return false;
                }
                menusShowing.addElement(this);
            }
        
        // The shared steps create the window if needed, clear the highlight, size the window at
        // x,y (callers pass global coordinates from toGlobal), bring it to the front, show it and
        // give it focus.
        if (created == false) createMenu();
        selected = -1;
        computeSize(x, y);
        winFront();
        winShow(); showing = true; winFocus();
        return true;
    }

    // ----------------------------------------------------------------------

    void popdown(Event evt, boolean fireItem)
    {
        // Returns early when hidden, so calling it again, or for a menu already closed, has no
        // effect.
        if (showing == false) { return; }
        winHide();
        showing = false;
        menusShowing.removeElement(this);
        // With a cascade open, only the deepest menu fires; this menu's highlighted entry is the
        // submenu item itself and fires nothing.
        if (menu!=null) { 
            menu.popdown(evt, fireItem);
            menu = null; 
        } else {
            // With fireItem false the menu closes without firing, as when the pointer leaves a
            // cascade.
            if (fireItem) {
                if (selected>=0) {
                    MenuItem mi = target.getItem(selected);
                    // The state flips first, then the event reports the new state: an item that
                    // was on becomes off and posts DESELECTED.
                    if (mi instanceof CheckboxMenuItem) {
                        CheckboxMenuItem cb = (CheckboxMenuItem)mi;
                        boolean s = cb.getState();
                        cb.setState(! cb.getState());
                        WindToolkit.postEvent(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED,
                                                            cb.getLabel(), // item
                                                            s ? ItemEvent.DESELECTED : ItemEvent.SELECTED));
                    }
                    // Submenu entries post nothing, and checkbox items post an ActionEvent after
                    // their ItemEvent.
                    if (!(mi instanceof Menu)) {
                        // Errors from posting the event are printed, so the menu still finishes
                        // closing; ThreadDeath is rethrown so the thread can still stop.
                        try {
                            WindToolkit.postEvent(new ActionEvent(mi,   
                                                                  ActionEvent.ACTION_PERFORMED, 
                                                                  mi.getActionCommand()));
                        } catch (ThreadDeath td) { throw td; 
                        } catch (Throwable te) {
                            te.printStackTrace();
                        }
                    }
                }
            }
        }
        // Cleared on every close, so the next popup starts with nothing highlighted.
        selected = -1;
    }
    
    // ----------------------------------------------------------------------
    
    int getSeparators(int pos)
    {
        // Counts the "-" entries before pos; for items A, -, B, - and pos 3 the count is 1.
        int i, no;
                
        no = 0;
        for (i = 0; i < pos; i++) {
            MenuItem mi = target.getItem(i);
            String s = mi.getLabel();
            if (s.equals("-")) { no++; }
        }
        return no;
    }

    // ----------------------------------------------------------------------

    int paintItem(Graphics g, FontMetrics fmm, int pos, int runningH, int hlabel) 
    {
        MenuItem mi = target.getItem(pos);
        getSeparators(pos);
        // Callers pass the height of the earlier items as runningH and the first item's top offset
        // as hlabel, so their sum is this item's top edge.
        int dy = runningH + hlabel;
        
        String s = mi.getLabel();
        // A separator is a light strip with a sunken one-pixel line, and its row is hsep high
        // rather than hitem.
        if (s.equals("-")) {
            g.setColor(WindWindowFrame.frameLight);
            g.fillRect(2, dy, width-4, hsep);
            g.draw3DRect(1, dy+1, width-3, 1, false);
            return hsep;
        }
        // The highlighted row gets a sunken frame with a medium fill, and any other row is
        // repainted flat, which is how select erases an old highlight.
        if (pos == selected) {
            g.setColor(WindWindowFrame.frameLight);
            g.draw3DRect(2, dy, width-5, hitem-1, false);
            g.setColor(WindWindowFrame.frameMedium);
            g.fillRect(3, dy+1, width-6, hitem-2);
        } else {
            g.setColor(WindWindowFrame.frameLight);
            g.fillRect(2, dy, width-4, hitem);
        }
        // Disabled items draw their label in the dark grey.
        g.setColor(mi.isEnabled() ? WindWindowFrame.frameBlack : WindWindowFrame.frameDark);
            
        // Centres the baseline in the row: hitem 20, ascent 12 and descent 3 give dy + (20 + 12 -
        // 3) / 2 = dy + 14.
        int ty = dy + (hitem + fmm.getMaxAscent() - fmm.getMaxDescent())/2;
        g.drawString(s, 20, ty);
        
        // The submenu arrow sits 15 pixels from the right edge, inside the 20-pixel strip where
        // mouse movement opens or enters a cascade.
        if (mi.isEnabled() && mi instanceof Menu) {
            int dx = width-15;
            g.setColor(WindWindowFrame.frameLight.darker());
            g.drawLine(dx, ty-2, dx+8, ty-6);
            g.setColor(WindWindowFrame.frameLight.brighter());
            g.drawLine(dx+8, ty-6, dx, ty-10);
            g.drawLine(dx, ty-10, dx, ty-2);
        } else if (mi instanceof CheckboxMenuItem) {
            g.setColor(WindWindowFrame.frameLight);
            boolean v = ((CheckboxMenuItem)mi).getState();
            g.draw3DRect(8, ty-8, 6, 6, !v);
            g.setColor(v ? WindWindowFrame.frameMedium : WindWindowFrame.frameLight);
            g.fillRect(9, ty-7, 5, 5);
        }
        // The row height comes from the caller's hitem, so it matches this item only if the caller
        // set hitem for it first.
        return hitem;
    }

    // ----------------------------------------------------------------------
    
    void paint(Graphics g)
    {
        // background, border and menu-label
        int runningH = 2;
        
        // Draws the bottom strip and a double raised border before any rows.
        g.setColor(WindWindowFrame.frameLight);
        g.fillRect(0, height-hsep, width, hsep);
        g.draw3DRect(0, 0, width-1, height-1, true);
        g.draw3DRect(1, 1, width-3, height-3, true);

        Font f = target.getFont();
        if (f == null) { f = WindMenuBarPeer.menuFont; }
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        lastFont = f;
                
        // Check to see if we have a label for the PopupMenu
        if ((this instanceof WindPopupMenuPeer) &&
            (((WindPopupMenuPeer)this).labelSet == true)) {
            hlabel = fm.getHeight()+6;
            int tY = runningH + (hlabel + fm.getMaxAscent() - 
                                 fm.getMaxDescent())/2;
            String s = target.getLabel();
            g.setColor(WindWindowFrame.frameLight);
            g.fillRect(2, 2, width-4, hlabel);
            g.setColor(WindWindowFrame.frameBlack);
            g.drawString(s, 20, tY);
            runningH += hlabel;
            
            g.setColor(WindWindowFrame.frameLight);
            g.fillRect(2, runningH, width-4, hsep);
            g.draw3DRect(1, runningH, width-3, 1, false);
            runningH = hlabel + hsep;
        }

        // items
        int i, noItems, dy;
        noItems = target.countItems();
        dy = 0;
        // Each item's own font sets hitem before paintItem, whose return value moves dy down to
        // the next row.
        for (i = 0; i < noItems; i++) {
            MenuItem mi = target.getItem(i);
            MenuComponentPeer peer = (MenuComponentPeer)WindToolkit.getPeer(mi);
            f = mi.getFont();
            if (f == null) { f = WindMenuBarPeer.menuFont; }
            g.setFont(f);
            FontMetrics fmm = g.getFontMetrics();
            if ((peer != null) && (peer instanceof WindMenuItemPeer)) {
                ((WindMenuItemPeer)peer).lastFont = f;
            }
            hitem = fmm.getHeight()+6;
            dy += paintItem(g, fmm, i, dy, runningH);
        }
    }
    
    // ----------------------------------------------------------------------
    
    void repaintIfNeeded()
    {
        int i;
        boolean dirty;
        MenuComponent mc;
        int noItems = target.countItems();

        Font f = target.getFont();
        if (f == null) { f = WindMenuBarPeer.menuFont; }
        // The fonts are compared by reference, so a different but equal Font object still counts
        // as a change.
        dirty = f != lastFont;
        for(i=0; dirty==false && i<noItems; i++) {
            mc = target.getItem(i);
            MenuComponentPeer peer = (MenuComponentPeer)WindToolkit.getPeer(mc);
            f = mc.getFont();
            if (f == null) { f = WindMenuBarPeer.menuFont; }
            // An item without a WindMenuItemPeer always counts as changed, so such a menu is
            // resized and repainted on every call.
            if ((peer == null) || !(peer instanceof WindMenuItemPeer) || 
                (f != ((WindMenuItemPeer)peer).lastFont)) {
                dirty = true;
            }
        }
        // A change resizes the window at its last position and repaints everything, because one
        // font affects every later row's position.
        if (dirty) {
            computeSize(lastX, lastY);
            Graphics g = new WindGraphics(this);
            try {
                paint(g);
            }
            finally {
                g.dispose();
            }
        }
    }
    
    // ----------------------------------------------------------------------

    boolean select(int i)
    {
        // Choosing the current index again does nothing and returns false.
        if (i==selected) { return false; }
        
        repaintIfNeeded();
        Graphics g = new WindGraphics(this);
        try {
            int runningH = 2;
            int dy;
            int j;
            Font f;
            
            f = target.getFont();
            if (f == null) { f = WindMenuBarPeer.menuFont; }
            g.setFont(f);
            FontMetrics fm = g.getFontMetrics();

            // Top offset of the first item, matching paint: hlabel + hsep with a label, 2 without.
            if ((this instanceof WindPopupMenuPeer) &&
                (((WindPopupMenuPeer)this).labelSet == true)) {
                hlabel = fm.getHeight()+6;
                runningH = hlabel + hsep;
            }
            
            g.setColor(WindWindowFrame.frameLight);
            // The old row's top is found by summing the heights before it, and selected is cleared
            // first so paintItem draws it without the highlight.
            if (selected>=0) {
                int last = selected;
                selected = -1;
                dy = 0;
                for (j=0; j<=last; j++) {
                    MenuItem mi = target.getItem(j); 
                    f = mi.getFont();
                    if (f == null) { f = WindMenuBarPeer.menuFont; }
                    FontMetrics fmm = WindFontMetrics.getFontMetrics(f);
                    hitem = fmm.getHeight()+6;
                    String s = mi.getLabel();
                    if (j<last) {
                        dy += s.equals("-") ? hsep : hitem;
                    } else {
                        g.setFont(f);
                        fmm = g.getFontMetrics();
                        dy += paintItem(g, fmm, j, dy, runningH);
                    }
                }
            }        
            // A negative index only removes the highlight.
            if (i<0) { return false; }
            
            if (target.countItems() == 0) { return false; }
            dy = 0;
            for (j=0; j<=i; j++) {
                MenuItem mi = target.getItem(j);
                f = mi.getFont();
                if (f == null) { f = WindMenuBarPeer.menuFont; }
                FontMetrics fmm = WindFontMetrics.getFontMetrics(f);
                hitem = fmm.getHeight()+6;
                String s = mi.getLabel();
                if (j<i) {
                    dy += s.equals("-") ? hsep : hitem;
                } else {
                    // Disabled items and separators cannot be highlighted; false lets the
                    // arrow-key loops try the next index.
                    if (!mi.isEnabled() || mi.getLabel().equals("-")) {
                        selected = -1;
                        return false;
                    }
                    g.setFont(f);
                    fmm = g.getFontMetrics();
                    // selected is set before painting so paintItem draws this row highlighted.
                    selected = j;
                    dy += paintItem(g, fmm, j, dy, runningH);
                }
            }
            return true;
        }
        finally {
            g.dispose();
        }
    }
    
    // ----------------------------------------------------------------------

    WindMenuBarPeer getMenuBarPeer()
    {
        // Walks up through parent menu peers to the menubar peer; any exception, such as a cast
        // failure when the parent is no MenuComponent, ends with null.
        try {
            MenuComponent mc = 
                (MenuComponent)target.getParent();
            if (mc != null) {
                WindWindow ww = (WindWindow)WindToolkit.getPeer(mc);
                if (ww instanceof WindMenuBarPeer) {
                    return ((WindMenuBarPeer)ww);
                } else {
                    return ((WindMenuPeer)ww).getMenuBarPeer();
                }
            }
        } catch(Exception wfe) {}
        return null;
    }
    
    // ----------------------------------------------------------------------
    
    int getIndex(int y, int noItems)
    {
        int i;
        
        // y is measured from the first item's top; runningH ends at the bottom edge of the
        // returned item.
        repaintIfNeeded();
        runningH = 0;
        for (i=0; i<noItems ;i++) {
            MenuItem mi = target.getItem(i);
            MenuComponentPeer peer = (MenuComponentPeer)WindToolkit.getPeer(mi);
            String s = mi.getLabel();
            Font f = mi.getFont();
            if (f == null) { f = WindMenuBarPeer.menuFont; }
            FontMetrics fm = WindFontMetrics.getFontMetrics(f);
            if ((peer != null) && (peer instanceof WindMenuItemPeer)) {
                ((WindMenuItemPeer)peer).lastFont = f;
            }
            hitem = fm.getHeight()+6;
            if (s.equals("-")) {
                runningH += hsep;
            } else {
                runningH += hitem;
            }
            // With heights 20, separator 4 and 20, y = 22 returns index 1, the separator, and
            // select then rejects it.
            if (runningH>y) { return i; }
        }
        // A y below the last item gives the last index, and an empty menu gives -1.
        return i-1;
    }
    
    // ----------------------------------------------------------------------
    
    boolean handleWindowEvent(Event evt)
    {
        MenuComponent mc;
        WindWindow ww;
        switch (evt.id) {
            case Event.KEY_PRESS:
                // Enter, carriage return or space acts only when an item is highlighted.
                if ((evt.key==Event.ENTER || evt.key==13 || evt.key==32) && selected>=0) {
                    MenuItem mi = target.getItem(selected);
                    if (mi instanceof CheckboxMenuItem) {
                        CheckboxMenuItem cb = (CheckboxMenuItem)mi;
                        boolean s = cb.getState();
                        cb.setState(! cb.getState());
                        WindToolkit.postEvent(new ItemEvent(cb,
                                                    ItemEvent.ITEM_STATE_CHANGED,
                                                    cb.getLabel(), // item
                                                    s ? ItemEvent.DESELECTED : ItemEvent.SELECTED));
                    } else {
                        // Enter or space on a checkbox item posts only the ItemEvent. popdown with
                        // fireItem posts the ActionEvent as well.
                        WindToolkit.postEvent(new ActionEvent(mi,
                                                              ActionEvent.ACTION_PERFORMED,
                                                              mi.getActionCommand()));
                    }
                    // After firing, the key becomes ESCAPE and goes to the parent peer in the
                    // parent's coordinates, so the parent starts closing the menus.
                    mc = (MenuComponent)target.getParent();
                    if (mc != null) {
                        ww = (WindWindow)WindToolkit.getPeer(mc);
                        pt.x = evt.x; pt.y = evt.y;
                        evt.key = Event.ESCAPE;
                        ww.toLocal(toGlobal(pt));
                        evt.x = pt.x; evt.y = pt.y;
                        return ww.handleWindowEvent(evt);
                    }
                }
                // Escape clears the highlight and passes up to the parent, which does the closing.
                if (evt.key == Event.ESCAPE) {
                    selected = -1;
                    mc = (MenuComponent)target.getParent();
                    if (mc != null) {
                        ww = (WindWindow)WindToolkit.getPeer(mc);
                        pt.x = evt.x; pt.y = evt.y;
                        ww.toLocal(toGlobal(pt));
                        evt.x = pt.x; evt.y = pt.y;
                        return ww.handleWindowEvent(evt);
                    }
                }
                // Key presses are always consumed.
                return true;
            case Event.KEY_ACTION:
                if (evt.key==Event.RIGHT) {
                    if (selected>=0) {
                        MenuItem mi = target.getItem(selected);
                        if (mi instanceof Menu && mi.isEnabled()) {
                            menu = (WindMenuPeer)WindToolkit.getPeer(mi);
                            // Passing selected as the count stops the walk before the highlighted
                            // item, so runningH ends at that item's top, unless height falls
                            // inside the earlier items.
                            getIndex(height, selected);
                            pt.x = width-20; pt.y = 2+runningH;
                            toGlobal(pt);
                            // The cascade opens at the right edge, level with its item, and is
                            // dropped if the menu limit refuses it.
                            if (menu.popup(pt.x, pt.y) == false) {
                                menu = null;
                                return true;
                            }
                            int i = 0;
                            int noItems = menu.target.countItems();
                            boolean ok = false;
                            // Highlights the cascade's first item that select accepts; it stays
                            // unhighlighted if none qualify.
                            for (i = 0; ok == false && i < noItems; i++) {
                                ok = menu.select(i);
                            }
                            return true;
                        }
                    }

                    // Otherwise Right goes to the menubar peer, focused first, with the
                    // coordinates converted to the bar's space.
                    WindMenuBarPeer mbp = getMenuBarPeer();
                    if (mbp != null) {
                        mbp.winFocus();
                        pt.x = evt.x; pt.y = evt.y;
                        mbp.toLocal(toGlobal(pt));
                        evt.x = pt.x; evt.y = pt.y;
                        return mbp.handleWindowEvent(evt);
                    }
                    return true;
                } else if (evt.key==Event.LEFT) {
                    // Left from a menu under a bar goes to the bar; from a cascade it hides this
                    // menu, unlinks it from the parent, and sets the parent's stayShowing so the
                    // parent survives the focus change.
                    mc = (MenuComponent)target.getParent();
                    if (mc != null) {
                        ww = (WindWindow)WindToolkit.getPeer(mc);
                        ww.winFocus();
                        if (ww instanceof WindMenuBarPeer) {
                            pt.x = evt.x; pt.y = evt.y;
                            ww.toLocal(toGlobal(pt));
                            evt.x = pt.x; evt.y = pt.y;
                            return ww.handleWindowEvent(evt);
                        } else {
                            ((WindMenuPeer)ww).menu = null;
                            winHide();
                            menusShowing.removeElement(this);
                            ((WindMenuPeer)ww).stayShowing = true; 
                        }
                    }
                    return true;
                } else if (evt.key==Event.DOWN) {
                    int noItems = target.countItems();
                    int ii;
                    // With nothing highlighted, the item under the pointer is tried first, with
                    // the label row and its separator (hlabel + 4) subtracted.
                    if (selected == -1) {
                        // Check to see if we have a label for the PopupMenu
                        if ((this instanceof WindPopupMenuPeer) &&
                            (((WindPopupMenuPeer)this).labelSet == true)) {
                            ii = getIndex(evt.y-2-hlabel-4, noItems);
                        } else {
                            ii = getIndex(evt.y-2, noItems);
                        }
                        if (select(ii)) { return true; }
                    } else {
                        ii = selected;
                    }
                    // step down (wrapping) until a selectable item is found
                    boolean ok = false;
		    int i = 0;
                    // Steps down at most noItems times, so a menu with nothing selectable ends the
                    // loop; with 3 items the step after index 2 wraps to 0.
                    for (i=noItems; ok == false && i>0; i--) {
                        if (ii+1 <= noItems-1) {
                            ii++;
                        } else {
                            ii = 0;
                        }
                        ok = select(ii);
                    }
                }
                // Up tries no item under the pointer first and steps straight up; the step below
                // index 0 wraps to noItems - 1.
                if (evt.key==Event.UP) {
                    int noItems = target.countItems();
                    int ii;
                    if (selected == -1) {
                        // Check to see if we have a label for the PopupMenu
                        if ((this instanceof WindPopupMenuPeer) &&
                            (((WindPopupMenuPeer)this).labelSet == true)) {
                            ii = getIndex(evt.y-2-hlabel-4, noItems);
                        } else {
                            ii = getIndex(evt.y-2, noItems);
                        }
                    } else {
                        ii = selected;
                    }
                    // step up (wrapping) until a selectable item is found
                    boolean ok = false;
		    int i = 0;
                    for (i=noItems; ok == false && i>0; i--) {
                        if (ii-1>=0) {
                            ii--;
                        } else {
                            ii = noItems-1;
                        }
                        ok = select(ii);
                    }
                }
                return true;
            case Event.MOUSE_MOVE:
            case Event.MOUSE_DRAG:
                // In the right 20-pixel strip, moves go to the open cascade in its coordinates;
                // anywhere else the cascade closes without firing and this menu takes focus back.
                if (menu!=null) {
                    if (evt.x>=width-20) {
                        pt.x = evt.x; pt.y = evt.y;
                        menu.toLocal(toGlobal(pt));
                        evt.x = pt.x; evt.y = pt.y;
                        return menu.handleWindowEvent(evt);
                    }
                    menu.popdown(evt, false);
                    menu = null;
                    winFocus();
                }
                // Inside the window the item under the pointer is highlighted, using the same
                // offset as the arrow keys.
                if (evt.x>=0 && evt.x<=width && evt.y>=0 && evt.y<=height) {
                    int noItems = target.countItems();
                    int ii;
                    // Check to see if we have a label for the PopupMenu
                    if ((this instanceof WindPopupMenuPeer) &&
                        (((WindPopupMenuPeer)this).labelSet == true)) {
                        ii = getIndex(evt.y-2-hlabel-4, noItems);
                    } else {
                        ii = getIndex(evt.y-2, noItems);
                    }
                    select(ii);
                    // In the right strip over an enabled submenu a cascade opens; getIndex left
                    // runningH at the item's bottom, and subtracting hitem puts the cascade level
                    // with the item's top.
                    if (evt.x>width-20 && selected>=0) {
                        MenuItem mi = target.getItem(selected);
                        if (mi instanceof Menu && mi.isEnabled()) {
                            menu = (WindMenuPeer)WindToolkit.getPeer(mi);
                            pt.x = width-20; pt.y = 2+runningH-hitem;
                            toGlobal(pt);
                            if (menu.popup(pt.x, pt.y) == false) {
                                menu = null;
                            }
                        }
                    }
                    return true;
                } else {
                    // Outside the window the highlight is removed.
                    select(-1);
                }
                return true;
            case Event.MOUSE_UP:
                // The release goes to the parent peer in the parent's coordinates.
                mc = (MenuComponent)target.getParent();
                if (mc != null) {
                    ww = (WindWindow)WindToolkit.getPeer(mc);
                    pt.x = evt.x; pt.y = evt.y;
                    ww.toLocal(toGlobal(pt));
                    evt.x = pt.x; evt.y = pt.y;
                    return ww.handleWindowEvent(evt);
                }
                return true;
        }
        // Event ids not handled here return false.
        return false;
    }

    // ----------------------------------------------------------------------
    // MenuPeer methods
    
    public void addSeparator()
    {
    }
    
    /**
     * Empty: sizing, painting and hit testing read the items from the target each time.
     */
    public void addItem(MenuItem item)
    {
    }
    
    public void delItem(int index)
    {
    }
    
    /**
     * Empty: paint reads the label from the target.
     */
    public void setLabel(String label)
    {
    }

    public void dispose()
    {
        // Does nothing unless the window exists; it also takes the menu off the showing list, and
        // clearing created lets a later popup build a new window.
        if (created) {
            winDispose();
            menusShowing.removeElement(this);
            created = false;
        }
    }

    public void setEnabled(boolean b)
    {
    }
    
    public void enable()
    {
    }
    
    public void disable()
    {
    }

    // The menu reads its font from the target when it draws.
    public void setFont(Font f) {
    }
}
