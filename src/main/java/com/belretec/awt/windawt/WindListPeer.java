/*
 * Draws and drives a single- or multi-select list without a native list control. The peer keeps
 * its own copy of the item strings and of the selected indexes, and paints the rows, a focus
 * rectangle and up to two scrollbars. It turns native key, mouse and focus events into selection
 * changes and posts ItemEvent, ActionEvent and FocusEvent objects. paintComponent computes the
 * scrollbar ranges, and the row math, hit tests and event routing all read those values, so the
 * layout follows the most recent full paint. Mouse presses only record a pending select or
 * deselect index, and the matching ItemEvent is posted on release. Scrollbar value changes come
 * back through notifyValue, which shifts pixels with copyArea and repaints only the exposed rows.
 */
package com.belretec.awt.windawt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.peer.ListPeer;
import java.util.Vector;

/**
 * The peer is registered as the client of both scrollbars, so their value changes arrive in
 * notifyValue with the scrollbar itself as caller.
 */
class WindListPeer extends WindComponentPeer implements ListPeer, WindScrollbarClient {

    /**
     * Pixel padding around rows; it is also added to each row's height, so one row spans
     * fontHeight - fontLeading + MARGIN pixels.
     */
    public static final int MARGIN = 4;
    /**
     * Small pixel gap; rows start at x = SPACE * 3 and the focus rectangle is inset by it.
     */
    public static final int SPACE = 2;
    /**
     * Thickness in pixels of the strip reserved for a scrollbar along the right or bottom edge.
     */
    public static final int SCROLLBAR = 17;
    /**
     * Means "no index" for the index fields and "no gesture" for active.
     */
    public static final int NONE = -1;
    /**
     * WINDOW, VERSCROLLBAR and HORSCROLLBAR are the values of active; they name the region where
     * the current mouse or key gesture began, so later drag and release events are routed to that
     * same region.
     */
    public static final int WINDOW = 0;
    public static final int VERSCROLLBAR = 1;
    public static final int HORSCROLLBAR = 2;

   // The two Scrollbars

    WindVerticalScrollbar vsb   = null;
    /**
     * Both scrollbars are created at the end of the constructor; until then paintComponent returns
     * right after setting up the graphics.
     */
    WindHorizontalScrollbar hsb = null;

   /**
    * The Items that are shown as Text
    */
    Vector items;

   /* Is multiple Selections possible in this List ?
    */
    boolean multipleSelections;
    /*
     * Is this Lists currently got the Focus ?
     */
    boolean hasFocus       = false;

    /**
     * Row that carries the focus rectangle, or NONE; updateFocus and paintComponent keep it in
     * step with what is drawn.
     */
    int focusIdx           = NONE;
    /**
     * One of NONE, WINDOW, VERSCROLLBAR or HORSCROLLBAR; reset to NONE whenever a gesture ends or
     * the pointer moves without a button.
     */
    int active             = NONE;

    // certain attributes of the target need to be buffered
    // so that the peer can "handle" whatever the programmer
    // does...

    /* This Array holds all selected Items
     */
    int[] selected;

    /**
     * Cached from the target font by initFontMetrics or setFont; every row height is derived as
     * fontHeight - fontLeading + MARGIN.
     */
    int fontHeight;
    int fontAscent;
    int fontLeading;
    /**
     * Last index passed to select or deselect; reset to -1 when items are added, deleted or
     * cleared, which stops the Enter and double-click action events until a row is picked again.
     */
    int currentIndex    = NONE;
    /**
     * Pending row changes recorded by a mouse press or a single-select drag; the mouse-up handler
     * posts one ItemEvent for them and sets them back to NONE, with a pending deselect taking
     * precedence.
     */
    int deselectIndex   = NONE;
    int selectIndex     = NONE;
    /**
     * Set by select; paintComponent uses it to place the focus rectangle when the focused row is
     * not among the selected ones.
     */
    int lastSelectedIndex = NONE;
    /**
     * Pixel width of the widest item; horizontal scrolling is needed only when it exceeds the
     * visible text width.
     */
    int maxWidth;
    long mouseUpTime;
    /**
     * Set true when select is asked for a row that is already selected, and false otherwise.
     */
    boolean do_action   = false;
    /**
     * True while the pointer is outside the content area and the cursor has been forced to the
     * default one; checkCursor uses it so the cursor is switched only when the pointer crosses the
     * boundary.
     */
    boolean cursorModified = false;

    /**
     * Creates the native window under the parent's peer when that peer is a WindComponentPeer, and
     * otherwise under the peer of the enclosing native container.
     */
    WindListPeer(List target) {
        if (WindToolkit.getPeer(target.getParent()) instanceof WindComponentPeer) {
            winCreate((WindComponentPeer)WindToolkit.getPeer(target.getParent()));
        } else {
            winCreate((WindComponentPeer)
                      WindToolkit.getPeer(WindToolkit.getNativeContainer(target)));
        }
        init(target);
        initFontMetrics();

        // make a copy of the necessary
        items = new Vector();
        // The items are copied so that later add and delete calls edit only the peer's own vector.
        for (int i=0; i < target.countItems(); i++) {
            items.addElement(target.getItem(i));
        }
        // Must follow the copy, because maxLength measures the vector that was just filled.
        maxWidth = maxLength();
        // Copied into a new array owned by the peer; select, deselect and delItems later replace
        // this array.
        int[] tmp = target.getSelectedIndexes();
        selected = new int[tmp.length];
        for (int i=0; i < tmp.length; i++) {
            selected[i] = tmp[i];
        }
        multipleSelections = target.allowsMultipleSelections();
        // Created last; paintComponent returns early while either scrollbar is still null.
        createHorScrollbar();
        createVerScrollbar();
    }

    /**
     * Refreshes the cached metrics from the new font, recomputes the widest item through
     * maxLength, and repaints at once with a fresh Graphics that is disposed afterwards.
     */
    public void setFont(Font newFont) {
        FontMetrics tmp = getFontMetrics(newFont);
        fontHeight      = tmp.getHeight();
        fontAscent      = tmp.getAscent();
        fontLeading     = tmp.getLeading();

        super.setFont(newFont);
        maxWidth = maxLength();

        Graphics g = getGraphics();
        paintComponent(g);
        g.dispose();
    }

    /**
     * The vertical scrollbar counts in whole rows with a step of one; its vis, page and max are
     * set on every paint from the number of rows that fit.
     */
    void createVerScrollbar() {
        vsb = new WindVerticalScrollbar();
        vsb.client = this;
        vsb.line = 1;
        vsb.min  = 0;
    }

    /**
     * The horizontal scrollbar counts in pixels, stepping 1 per line and 10 per page; its vis and
     * max are set on every paint from the text width.
     */
    void createHorScrollbar() {
        hsb      = new WindHorizontalScrollbar();
        hsb.client = this;
        hsb.line = 1;
        hsb.page = 10;
        hsb.min  = 0;
    }

   // ListPeer Interface

    public void add(String item, int index) {
        addItem(item, index);
    }

    public void removeAll() {
        clear();
    }

    public void setMultipleMode(boolean m) {
        setMultipleSelections(m);
    }

    /**
     * Preferred and minimum size are the same value, computed by minimumSize(int).
     */
    public Dimension getPreferredSize(int size) {
        return preferredSize(size);
    }

    public Dimension getMinimumSize(int size) {
        return minimumSize(size);
    }

    /**
     * Defaults to room for four rows.
     */
    public Dimension minimumSize() {
        return minimumSize(4);
    }

    public Dimension preferredSize(int linesToShow) {
        return minimumSize(linesToShow);
    }

    /**
     * Width is 20 plus the width of a fixed 15-character sample; height is the row height times
     * the requested rows, plus a scrollbar strip and 8 pixels. With fontHeight 16, leading 2 and 4
     * rows this gives (16 - 2 + 4) * 4 + 17 + 8 = 97. It also refreshes the cached font metrics as
     * a side effect.
     */
    public Dimension minimumSize(int linesToShow) {
        FontMetrics tmp = getFontMetrics(target.getFont());
        initFontMetrics();
        return new Dimension(20 + tmp.stringWidth("0123456789abcde"),
              (fontHeight - fontLeading + MARGIN) * linesToShow + SCROLLBAR + 8);
    }

    void initFontMetrics() {
        FontMetrics tmp = getFontMetrics(target.getFont());
        fontHeight      = tmp.getHeight();
        fontAscent      = tmp.getAscent();
        fontLeading     = tmp.getLeading();
    }

    /**
     * Returns the widest item in pixels under the target font, or 0 for an empty list.
     */
    int maxLength() {
        FontMetrics fm = getFontMetrics(target.getFont());
        int max = 0;
        int size = items.size();
        for (int i=0; i < size; i++) {
            max = Math.max(max, fm.stringWidth((String)items.elementAt(i)));
        }
        return max;
    }

    int stringLength(String str) {
        return (getFontMetrics(target.getFont()).stringWidth(str));
    }

    /**
     * Paints the bottom strip. When the vertical scrollbar is shown, its width is removed so the
     * corner square stays empty. The scrollbar draws into a translated copy of g so it can paint
     * from its own origin, and the copy is disposed in finally even if painting throws.
     */
    void paintHorScrollbar(Graphics g, Color[] GUIcolors) {
        int w = width - (vsb.max == 0 ? 0 : SCROLLBAR);
        Graphics r = g.create();
        g.setColor(GUIcolors[BACKGROUND_COLOR]);
        g.fillRect(1, height - (SCROLLBAR - 3), w - 2, SCROLLBAR - 4);
        try {
            r.translate(0, height - (SCROLLBAR - 2));
            hsb.paint(r, GUIcolors, w + 2, SCROLLBAR - 2);
        }
        finally {
            r.dispose();
        }
    }

    /**
     * Works like paintHorScrollbar for the right-hand strip, whose height drops by SCROLLBAR when
     * the horizontal scrollbar is shown.
     */
    void paintVerScrollbar(Graphics g, Color[] GUIcolors) {
        int h = height - (hsb.max == 0 ? 0 : SCROLLBAR);
        Graphics r = g.create();
        g.setColor(GUIcolors[BACKGROUND_COLOR]);
        g.fillRect(width - (SCROLLBAR - 3), 1, SCROLLBAR - 4, h + 2);
        try {
            r.translate(width - (SCROLLBAR - 2), 0);
            vsb.paint(r, GUIcolors, SCROLLBAR - 2, h);
        }
        finally {
            r.dispose();
        }
    }

    /**
     * Repaints everything: it decides which scrollbars are needed, then draws the border, the
     * scrollbars, the focus rectangle and the visible rows.
     */
    public synchronized void paintComponent(Graphics g) {
        List l = (List)target;
        initFontMetrics();

        int s;
        int w;
        int h;


        Color GUIcolors[] = getGUIcolors();

        g.setFont(l.getFont());
        g.setColor(GUIcolors[BACKGROUND_COLOR]);

        // The scrollbars are created at the end of the constructor, so a paint before that draws
        // nothing.
        if (vsb == null || hsb == null)
           return;
        // The first guess assumes a horizontal scrollbar is present. With height 100 and a row
        // height of 18, (100 - 25) / 18 = 4 rows fit; with 10 items vsb.max = 6, and the text
        // width is then reduced by the vertical strip.
        vsb.vis   = itemsInWindow(true);
        vsb.max   = Math.max(items.size() - vsb.vis, 0);
        h         = height - (SCROLLBAR);
        if (vsb.max != 0)
        {
          w         = width - (SCROLLBAR);
          hsb.vis   = w - SPACE * 6;
          hsb.max   = Math.max(maxWidth - hsb.vis, 0);
        }
        else
        {
          w         = width;
          hsb.vis   = w - SPACE * 6;
          hsb.max   = Math.max(maxWidth - hsb.vis, 0);
        }
        // If the text fits, the bottom strip is given back to rows: (100 - 8) / 18 = 5 rows, so
        // vsb.max drops to 5 in the example.
        if (hsb.max == 0)
        {
          h = height;
          vsb.vis   = itemsInWindow(false);
          vsb.max   = Math.max(items.size() - vsb.vis, 0);
        }
        // If all rows now fit, the text width is recomputed without the vertical strip, which may
        // in turn make horizontal scrolling unnecessary.
        if (vsb.max == 0)
        {
          w = width;
          hsb.vis   = w - SPACE * 6;
          hsb.max   = Math.max(maxWidth - hsb.vis, 0);
        }
        // One page of vertical scrolling is one window of rows.
        vsb.page  = vsb.vis;

        g.fillRect(0, 0, width, height);
        // w and h cover only the content area, so the border leaves out any scrollbar strip that
        // is shown.
        draw3DRect(g, GUIcolors, 0, 0, w - 1, h - 1, false);
        if (hsb.max != 0) {
            paintHorScrollbar(g, GUIcolors);
        }
        if (vsb.max != 0) {
            paintVerScrollbar(g, GUIcolors);
        }
        // Picks the focus row: the focused row if it is selected; otherwise lastSelectedIndex, or
        // the last selected index found. With nothing selected, it picks the focused row or row 0.
        if (hasFocus) {
            if ( items.size() > 0 ) {
                // Reads the selection from the target rather than from the peer's own array.
                int[] sel = l.getSelectedIndexes();
                s = sel.length;
                if (s > 0)
                   for (int i=0; i < sel.length; i++) {
                       if (sel[i] == focusIdx) {
                           s = focusIdx;
                           break;
                       }
                       else {
                           if( lastSelectedIndex != NONE )
                                s = lastSelectedIndex;
                           else
                                s = sel[i];
                       }
                   }
                else {
                    if( focusIdx != NONE )
                        s = focusIdx;
                    else
                        s = 0;
                }
                w = width - (SPACE * 4 + (vsb.max == 0 ? 0 : SCROLLBAR) );
                h = fontHeight - fontLeading;

                // index2y gives the unscrolled position; subtracting vsb.val rows converts it to
                // window coordinates.
                int y  = index2y(s);
                y -= vsb.val * (h  + MARGIN);
                int x  = SPACE * 3;
                // Uses the highlight colour when anything is selected and the shadow colour
                // otherwise, the same choice updateFocus makes.
                if( sel.length > 0 )
                    g.setColor(GUIcolors[HIGHLIGHT_COLOR]);
                else
                    g.setColor(GUIcolors[SHADOW_COLOR]);
                g.drawRect(x - 2, y - 2, w - 1, h + 3);

                // Records the chosen row so that later updateFocus calls erase the right
                // rectangle.
                focusIdx = s;
            }
            else {
                // An empty list with focus gets a rectangle just inside the border, sized from the
                // content area computed above.
                g.setColor(GUIcolors[FOREGROUND_COLOR]);
                g.drawRect(2, 2, w  - 4, h - 4);
            }
        }
        if( items.size() > 0 ) {
            int s1 = itemsInWindow();
            // Last visible row, clamped to the last item: with vsb.val 3, 5 rows and 6 items, rows
            // 3 through 5 are painted.
            s = Math.min(items.size() - 1, vsb.val + s1 - 1);
            paintItems(g, GUIcolors, vsb.val, s);
        }
    }

    /**
     * Erases the previous focus rectangle by redrawing it in the background colour, then draws the
     * new one in the highlight or shadow colour depending on selected. Passing NONE for either
     * index skips that half; focusIdx ends as idx, or NONE when only erasing.
     */
    void updateFocus(Graphics g, Color GUIcolors[],
                     int lastFocusIdx, int idx, boolean selected ) {
        int w, h, x, y;

        w = width - (SPACE * 4 + (vsb.max == 0 ? 0 : SCROLLBAR));
        h = fontHeight - fontLeading;
        y = h + MARGIN;
        x = SPACE * 3;

        if (lastFocusIdx != NONE) {
            int paintY = index2y(lastFocusIdx);
            paintY  -= vsb.val * y;
            g.setColor(GUIcolors[BACKGROUND_COLOR]);
            g.drawRect(x - 2, paintY - 2, w - 1, h + 3);
            focusIdx = NONE;
        }
        if (idx != NONE) {
            int paintY = index2y(idx);
            paintY -= vsb.val * y;
            if( !selected ){
                g.setColor(GUIcolors[SHADOW_COLOR]);
                g.drawRect(x - 2, paintY - 2, w - 1, h + 3);
            }
            else {
                g.setColor(GUIcolors[HIGHLIGHT_COLOR]);
                g.drawRect(x - 2, paintY - 2, w - 1, h + 3);
            }
            focusIdx = idx;
        }
    }

    /**
     * Paints one row in place, using the current scroll position.
     */
    void paintItem(Graphics g, Color[] GUIcolors, int i) {
        // Rows above or below the window are skipped. This includes NONE, so callers may pass a
        // currentIndex of -1.
        if (i < vsb.val || i >= vsb.val + itemsInWindow())
            return;

        int w, h, x, y;

        w = width - (SPACE * 4 + (vsb.max == 0 ? 0 : SCROLLBAR));
        h = fontHeight - fontLeading;
        y = index2y(i);
        y -= vsb.val * (h + MARGIN);
        x  = SPACE * 3;

        Graphics r = g.create();
        // An index past the last item only clears its row area, which covers rows freed by
        // deletion.
        if ( i > items.size() - 1) {
            r.setColor(GUIcolors[BACKGROUND_COLOR]);
            r.fillRect(x - 2, y - 2, w, h + MARGIN );
        }
        else {
            if (isSelected(i)) {
                r.setColor(GUIcolors[FOREGROUND_COLOR]);
                r.fillRect(x - 1, y - 1, w - 2, h + 2);
            }
            else {
                r.setColor(GUIcolors[BACKGROUND_COLOR]);
                r.fillRect(x - 1, y - 1, w - 2, h + 2);
            }
            if (i == currentIndex) {
                r.setColor(GUIcolors[FOREGROUND_COLOR]);
            }
            else {
                r.setColor(GUIcolors[BACKGROUND_COLOR]);
            }

            // The focus rectangle is drawn only while the list holds focus; otherwise it is
            // overdrawn in the background colour.
            if (hasFocus && focusIdx == i) {
                if (isSelected(i)) {
                    r.setColor(GUIcolors[HIGHLIGHT_COLOR]);
                }
                else {
                    r.setColor(GUIcolors[SHADOW_COLOR]);
                }
                r.drawRect(x - 2, y - 2, w - 1, h + 3);
            } else {
                r.setColor(GUIcolors[BACKGROUND_COLOR]);
                r.drawRect(x - 2, y - 2, w - 1, h + 3);
            }

            r.setColor(GUIcolors[FOREGROUND_COLOR]);
            String text = (String)items.elementAt(i);
            // Clipping keeps long text inside the row, and the text x is shifted left by hsb.val
            // pixels to apply horizontal scrolling.
            r.clipRect(x, y, w - SPACE * 2, h);
            // Selected rows use inverted colors: foreground fill with background text.
            if (isSelected(i)) {
                r.setColor(GUIcolors[BACKGROUND_COLOR]);
            }
            else {
                r.setColor(GUIcolors[FOREGROUND_COLOR]);
            }
            r.drawString(text, (x - hsb.val), y +  fontAscent);
            r.dispose();
        }
    }

    /**
     * Paints rows frm through to, inclusive; paintItem ignores rows outside the window.
     */
    void paintItems(Graphics g, Color[] GUIcolors, int frm, int to) {
        for (int i = frm; i <= to; i++) {
            paintItem(g, GUIcolors, i);
        }
    }

   /**
    * Handles the native window events of this list and posts
    * the matching AWT events.
    *  KEY_PRESS: 401, KEY_RELEASE: 402, KEY_ACTION: 403, KEY_ACTION_RELEASE 404
    */
    public boolean handleWindowEvent(Event evt) {
        //
        // When disabled, only Tab key presses are forwarded and
        // the loss of focus is still handled.
        //
        if (!isEnabled()) {
            // A disabled Tab press is still posted so focus traversal works, but false is returned
            // to report it as unhandled.
            if ((evt.id == Event.KEY_PRESS) && (evt.key == Event.TAB)) {
                WindToolkit.convertAndPostEvent(evt);
                return false;
            }
            if (evt.id != Event.LOST_FOCUS) return false;
        }
        // handle event normally
        //
        switch (evt.id) {
            case Event.KEY_PRESS:
            {
                // post the needed Key* Events which match Win-AWT
                WindToolkit.convertAndPostEvent(evt);
                // now let's handle all RETURN + SPACE Events
                if (evt.key == Event.ENTER || evt.key == 13 || evt.key == 32) {
                    // In multiple mode the return and space keys toggle the focused row; in single
                    // mode they select it. The ItemEvent is posted here directly, and the pending
                    // mouse index is cleared so the next mouse release does not post it again.
                    if (multipleSelections) {
                        active = WINDOW;
                        List l = (List) target;
                        if (isSelected(focusIdx)) {
                            deselect(focusIdx);
                            WindToolkit.postEvent(new
                                    ItemEvent(l,ItemEvent.ITEM_STATE_CHANGED,
                                    new Integer(focusIdx),ItemEvent.DESELECTED));
                            deselectIndex = NONE;
                        } else {
                            select(focusIdx);
                            WindToolkit.postEvent(new
                                    ItemEvent(l,ItemEvent.ITEM_STATE_CHANGED,
                                    new Integer(focusIdx),ItemEvent.SELECTED));
                            selectIndex = NONE;
                        }
                    } else {
                        if (!isSelected(focusIdx)) {
                            List l = (List) target;
                            active = WINDOW;
                            select(focusIdx);
                            WindToolkit.postEvent(new
                                    ItemEvent(l,ItemEvent.ITEM_STATE_CHANGED,
                                    new Integer(focusIdx),ItemEvent.SELECTED));
                            selectIndex = NONE;
                        }
                    }
                }
                //
                // if the return was pressed, then an Action Event should be posted.
                //
                if (evt.key == Event.ENTER || evt.key == 13) {
                    // The ActionEvent carries the text of the focused row.
                    if (currentIndex >= 0) {
                        List l = (List) target;
                        WindToolkit.postEvent(new ActionEvent(target,
                                              ActionEvent.ACTION_PERFORMED,
                                              l.getItem(focusIdx)));
                    }
                }
                return true;
            }
            case Event.KEY_RELEASE:
            {
                WindToolkit.convertAndPostEvent(evt);
                return true;
            }
            case Event.KEY_ACTION:
            {
                // Key events are posted before they are acted on, and active is reset so that only
                // a horizontal arrow starts a gesture.
                WindToolkit.convertAndPostEvent(evt);
                active = NONE;
                //
                // First the Arrow Key Handling sections
                //
                if ((evt.key == Event.RIGHT) || (evt.key == Event.LEFT)) {
                   // Left and right arrows go to the horizontal scrollbar, with y moved into its
                   // coordinate space and its size passed along; the gesture ends on
                   // KEY_ACTION_RELEASE.
                   active = HORSCROLLBAR;
                   evt.y -= (height - SCROLLBAR);
                   int w = vsb.max == 0 ? width : width - SCROLLBAR;
                   hsb.handleWindowEvent(evt, w, SCROLLBAR - 2);
                   return true;
                }
                if (evt.key == Event.DOWN) {
                    List l = (List) target;
                    int size = l.getItemCount();
                    // Nothing happens on the last row.
                    if (focusIdx < size - 1) {
                        Graphics g  = getGraphics();
                        Color [] GUIcolors = getGUIcolors();
                        int[] sel   = l.getSelectedIndexes();
                        boolean wasSelected = false;
                        // Scrolls the target so the next row is visible before the focus is
                        // redrawn.
                        l.makeVisible(focusIdx + 1);
                        int lastFocusIdx;
                        // When scrolling made the new row the top row, the erase is aimed at
                        // focusIdx + itemsInWindow() instead of focusIdx.
                        if( focusIdx + 1 == vsb.val )
                            lastFocusIdx = focusIdx + itemsInWindow();
                        else
                            lastFocusIdx = focusIdx;
                        for (int i=0; i < sel.length; i++){
                            if( sel[i] == focusIdx + 1)
                                wasSelected = true;
                        }
                        // In multiple mode the arrow moves only the focus; in single mode it also
                        // selects the new row.
                        if( multipleSelections ){
                            updateFocus(g, GUIcolors,
                                        lastFocusIdx, focusIdx + 1, wasSelected);
                        }
                        else {
                            // Kept because updateFocus with NONE resets focusIdx; select then
                            // moves focusIdx onto saved, so the posted event names the new row.
                            int saved = focusIdx + 1;
                            updateFocus(g, GUIcolors, lastFocusIdx, NONE, wasSelected);
                            select(saved);
                            WindToolkit.postEvent(new
                                         ItemEvent(l,
                                         ItemEvent.ITEM_STATE_CHANGED,
                                         new Integer(focusIdx),ItemEvent.SELECTED));
                            selectIndex = NONE;
                        }

                        // The scrollbar is repainted so its thumb follows any scrolling.
                        if (vsb.max != 0)
                            paintVerScrollbar(g, GUIcolors);
                        g.dispose();
                        return true;
                    }
                    return true;
                }
                if (evt.key == Event.UP) {
                    List l = (List) target;
                    l.getItemCount();
                    // Nothing happens on the first row.
                    if (focusIdx > 0) {
                        Graphics g  = getGraphics();
                        Color [] GUIcolors = getGUIcolors();
                        int[] sel   = l.getSelectedIndexes();
                        boolean wasSelected = false;
                        for (int i=0; i < sel.length; i++){
                            if( sel[i] == focusIdx - 1)
                                wasSelected = true;
                        }
                        makeVisible(focusIdx - 1);
                        if( multipleSelections ){
                            updateFocus(g, GUIcolors,
                                        focusIdx, focusIdx - 1, wasSelected);
                        }
                        else {
                            // select moves focusIdx to the new row through updateFocus, so the
                            // event below reports the row just selected.
                            select(focusIdx - 1);
                            WindToolkit.postEvent(new
                                         ItemEvent(l,
                                         ItemEvent.ITEM_STATE_CHANGED,
                                         new Integer(focusIdx), ItemEvent.SELECTED));
                            selectIndex = NONE;
                        }
                        if (vsb.max != 0)
                            paintVerScrollbar(g, GUIcolors);
                        g.dispose();
                        return true;
                    }
                    return true;
                }
                return false;
            }
            case Event.KEY_ACTION_RELEASE:
            {
                WindToolkit.convertAndPostEvent(evt);
                // Ends a horizontal scrollbar key gesture; other key releases are reported as
                // unhandled.
                if (active == HORSCROLLBAR) {
                    boolean r = hsb.handleWindowEvent(evt, 0, 0);
                    active = NONE;
                    checkCursor(evt.x, evt.y);
                    return r;
                }
                return false;
            }
            case Event.MOUSE_DOWN:
            {
                // A click on an unfocused, enabled list also asks for focus.
                if (!hasFocus && isEnabled()) {
                  requestFocus();
                }
                active = NONE;
                // Updates the cursor for the region under the pointer.
                checkCursor(evt.x, evt.y);
                if( inWindow(evt.x, evt.y) )
                {
                  active = WINDOW;
                  // y2index returns -1 only for an empty list.
                  int sel = y2index(evt.y);

                  if( sel >= 0 ) {
                     // In multiple mode, clicking a selected row deselects it; otherwise the row
                     // is selected. The index is recorded so the mouse-up handler posts the
                     // ItemEvent.
                     if (isSelected(sel) && multipleSelections) {
                        deselect(sel);
                        deselectIndex = sel;
                        return true;
                     }
                     if( sel >= 0 ) {
                       select(sel);
                       selectIndex = sel;
                       return true;
                     }
                   }
                }
                else if( inVerticalScrollbar(evt.x, evt.y) )
                {
                 active = VERSCROLLBAR;
                 // The x coordinate is made relative to the scrollbar strip, and the scrollbar
                 // gets the strip size, which is shorter when the horizontal strip is shown.
                 evt.x -= (width - SCROLLBAR);
                 int h = hsb.max == 0 ? height : height - SCROLLBAR;
                 return vsb.handleWindowEvent(evt, SCROLLBAR - 2, h);
                }
                else if( inHorizontalScrollbar(evt.x, evt.y) )
                {
                 active = HORSCROLLBAR;
                 // Likewise for the bottom strip, which is narrower when the vertical strip is
                 // shown.
                 evt.y -= (height - SCROLLBAR);
                 int w = vsb.max == 0 ? width : width - SCROLLBAR;
                 return hsb.handleWindowEvent(evt, w, SCROLLBAR - 2);
                }
                return false;
            }
            case Event.MOUSE_UP:
            {
                // A release that ends a scrollbar gesture goes to that scrollbar with a zero size,
                // and the cursor is then re-evaluated.
                if (active == VERSCROLLBAR) {
                    boolean r = vsb.handleWindowEvent(evt, 0, 0);
                    active = NONE;
                    checkCursor(evt.x, evt.y);
                    return r;
                }
                if (active == HORSCROLLBAR) {
                    boolean r = hsb.handleWindowEvent(evt, 0, 0);
                    active = NONE;
                    checkCursor(evt.x, evt.y);
                    return r;
                }
                // this is double click or something else ??
                if( currentIndex >= 0 && evt.clickCount==2) {
                    // A second click posts an ActionEvent for the focused row, but only when
                    // currentIndex shows that a row has been picked since the last change to the
                    // items.
                    List l = (List) target;
                    WindToolkit.postEvent(new ActionEvent(target,
                                          ActionEvent.ACTION_PERFORMED,
                                          l.getItem(focusIdx)));
                }
                // The item change of the press is posted for a double click too.
                {
                    // Only gestures begun in the content area post item changes, and a pending
                    // deselect wins over a pending select.
                    if (active == WINDOW) {
                      List l = (List) target;
                      if( deselectIndex >= 0 ){
                          WindToolkit.postEvent(new
                                    ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED,
                                    new Integer(deselectIndex), ItemEvent.DESELECTED));
                          deselectIndex = NONE;
                      }
                      else
                      if( selectIndex >= 0 ) {
                          WindToolkit.postEvent(new
                                      ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED,
                                      new Integer(selectIndex), ItemEvent.SELECTED));
                          selectIndex = NONE;
                      }
                    }
                }
                mouseUpTime = evt.when;
                // Every release ends the gesture.
                active = NONE;
                checkCursor(evt.x, evt.y);
                return true;
            }
            case Event.MOUSE_MOVE:
            case Event.MOUSE_ENTER:
            case Event.MOUSE_EXIT:
            {
                // Moving without a button cancels any gesture and only updates the cursor.
                active = NONE;
                checkCursor(evt.x, evt.y);
                return true;
            }
            case Event.MOUSE_DRAG:
            {
                // Drags continue in the region where the press landed, with coordinates translated
                // as they were for the press.
                if (active == VERSCROLLBAR) {
                    evt.x -= (width - SCROLLBAR);
                    int h = hsb.max == 0 ? height : height - SCROLLBAR;
                    return vsb.handleWindowEvent(evt, SCROLLBAR - 2, h);
                }

                if (active == HORSCROLLBAR) {
                    evt.y -= (height - SCROLLBAR);
                    int w = vsb.max == 0 ? width : width - SCROLLBAR;
                    return hsb.handleWindowEvent(evt, w, SCROLLBAR - 2);
                }

                // In single mode, dragging changes the selection; in multiple mode, drags in the
                // content area do nothing.
                if (active == WINDOW && !multipleSelections) {
                    int sel = y2index(evt.y);

                    List l = (List) target;
                    int size = l.getItemCount();
                    // Dragging below the content area selects the next row and scrolls it into
                    // view, one row per drag event.
                    if( evt.y > height - SCROLLBAR )
                    {
                       if (focusIdx < size - 1) {
                         Graphics g  = getGraphics();
                         Color [] GUIcolors = getGUIcolors();
                         sel = focusIdx + 1;
                         if( focusIdx + 1 == itemsInWindow()) {
                            updateFocus(g, GUIcolors, focusIdx, NONE, false);
                         }
                         l.makeVisible(sel);
                         select(sel);
                         selectIndex = sel;
                         paintVerScrollbar(g, GUIcolors);
                         g.dispose();
                       }
                    }
                    else
                    if( evt.y < 0 ) {
                       // Dragging above the list selects the previous row; select moves focusIdx
                       // onto it, so selectIndex records that new row.
                       if (focusIdx > 0) {
                         Graphics g  = getGraphics();
                         Color [] GUIcolors = getGUIcolors();
                         makeVisible(focusIdx - 1);
                         select(focusIdx - 1);
                         selectIndex = focusIdx;
                         paintVerScrollbar(g, GUIcolors);
                         g.dispose();
                       }
                    }
                    else
                    if( evt.x >= 0 && evt.x <= width - SCROLLBAR )
                    {
                        // Inside the content area, the row under the pointer is selected unless it
                        // is already selected or lies past the last item.
                        if ( sel >= 0 && !isSelected(sel) && sel < items.size()) {
                            select(sel);
                            selectIndex = sel;
                        }
                    }
                    else
                    {
                        // Any other x position hands the drag to the horizontal scrollbar.
                        evt.y -= (height - SCROLLBAR);
                        int w = vsb.max == 0 ? width : width - SCROLLBAR;
                        hsb.handleWindowEvent(evt, w, SCROLLBAR - 2);
                    }
                }
                return true;
            }
            case Event.GOT_FOCUS:
            {
                // The old Event ids GOT_FOCUS and LOST_FOCUS have the same values as
                // FocusEvent.FOCUS_GAINED and FOCUS_LOST, so evt.id is passed through unchanged.
                WindToolkit.postEvent(new
                FocusEvent(target, evt.id));
                hasFocus = true;
                // The repaint draws the focus rectangle, which paintComponent shows only while
                // hasFocus is set.
                repaint();
                return true;
            }
            case Event.LOST_FOCUS:
            {
                // A second LOST_FOCUS without a GOT_FOCUS in between posts nothing.
                if (hasFocus) {
                  WindToolkit.postEvent(new
                  FocusEvent(target, evt.id));
                  hasFocus = false;
                  repaint();
                }
                return true;
            }
        }
        return false;
    }

    public boolean isFocusTraversable() {
        return true;
    }

    public void requestFocus() {
        requestFocus(this);
    }

    /**
     * Restores the target's cursor, or the default one, on entry, then lets checkCursor switch to
     * the default when the pointer enters over a scrollbar strip.
     */
    public void handleMouseEnter(long when, int x, int y) {
        active = NONE;
        if (target != null && target.getCursor() != null) {
            winSetCursor(target.getCursor().getType());
        }
        else {
            winSetCursor(Cursor.DEFAULT_CURSOR);
        }
        cursorModified = false;
        checkCursor(x, y);
        super.handleMouseEnter(when, x, y);
    }

    /**
     * On exit the target's cursor is restored and the modified flag is cleared, so the next entry
     * starts fresh.
     */
    public void handleMouseExit(long when, int x, int y) {
        active = NONE;
        if (target != null && target.getCursor() != null) {
            winSetCursor(target.getCursor().getType());
        }
        else {
            winSetCursor(Cursor.DEFAULT_CURSOR);
        }
        cursorModified = false;
        super.handleMouseExit(when, x, y);
    }

    /**
     * Called by the scrollbars with the new value. For the vertical bar, scrollVertical receives
     * the row delta and updates vsb.val itself; for the horizontal bar, the value is stored first
     * and scrollHorizontal only moves pixels. In both cases the scrollbar strip is repainted to
     * move its thumb.
     */
    public void notifyValue(Object caller, int state, int value) {
        if (caller == vsb) {
            scrollVertical(value - vsb.val);
            Graphics g = getGraphics();
            paintVerScrollbar(g, getGUIcolors());
            g.dispose();
        }
        else if (caller == hsb) {
            int old = hsb.val;
            hsb.val = value;
            scrollHorizontal(value - old);
            Graphics g = getGraphics();
            paintHorScrollbar(g, getGUIcolors());
            g.dispose();
        }
    }

    /**
     * Only the flag changes; the current selection is kept as it is.
     */
    public void setMultipleSelections(boolean b) {
        multipleSelections = b;
    }

    public void addItem(String item, int index) {
        // Indexes outside 0..size-1, including size itself, append at the end.
        if (index < 0 || index >= items.size()) {
            index = -1;
        }
        if (index != -1) {
            items.insertElementAt(item, index);
            // Selected indexes at or after the insert point shift up by one: with selected {2, 5},
            // inserting at 3 gives {2, 6}.
            for (int i=0; i < selected.length; i++) {
                if (selected[i] >= index) {
                    selected[i]++;
                }
            }
        } else {
            items.addElement(item);
        }

        // Reset so that Enter and double click post nothing until a row is picked again.
        currentIndex = -1;

        // Adding can only widen the list, so maxWidth grows without remeasuring every item.
        maxWidth = Math.max(stringLength(item), maxWidth);

        Graphics g = getGraphics();
        paintComponent(g);
        g.dispose();
    }


    /**
     * Deletes the inclusive range index..index2, clamped to the list; an empty list returns at
     * once.
     */
    public void delItems(int index, int index2) {
        if (items.size() == 0) return;
        if (index < 0) {
            index = 0;
        }
        if (index2 >= items.size()) {
            index2 = items.size() - 1;
        }

        for (int i = index; i <= index2; i++) {
            // following items shift down, so always remove at the start of the range
            items.removeElementAt(index);
            // posInSel is given the original index i, so each deleted row's entry is removed from
            // the selection.
            int idx = posInSel(i);
            if (idx != -1) {
                int[] tmp = new int[selected.length - 1];
                System.arraycopy(selected, 0, tmp, 0, idx);
                System.arraycopy(selected, idx + 1, tmp, idx,
                                 selected.length - (idx + 1));
                selected = tmp;
            }
        }

        // Remaining selections after the range move down by its length: with items 0..9 and
        // selected {1, 4, 8}, deleting 3..5 removes 4 and turns 8 into 5, giving {1, 5}.
        int size = index2 - index + 1;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] > index2) {
                selected[i] = selected[i] - size;
            }
        }

        currentIndex = -1;

        // Deleting may narrow the list, so the widest item is measured again.
        maxWidth = maxLength();

        Graphics g = getGraphics();
        paintComponent(g);
        g.dispose();
    }

    /**
     * Selects one row and repaints only what changed; an already selected row returns at once with
     * nothing drawn.
     */
    public void select(int index) {
        if (isSelected(index)) {
            do_action = true;
            return;
        }
        do_action = false;

        Color [] GUIcolors = getGUIcolors();
        Graphics g = getGraphics();

        // Single mode replaces the selection with this row and repaints each previously selected
        // row except this one and currentIndex, which are both repainted just below.
        if (!multipleSelections) {
            int[] lastSelected = selected;
            selected = new int[1];
            selected[0] = index;
            for (int i = 0; i < lastSelected.length; i++) {
                if (lastSelected[i] != index && lastSelected[i] != currentIndex) {
                    paintItem(g, GUIcolors, lastSelected[i]);
                }
            }
        } else {
            // Multiple mode appends the row to the array, so indexes are kept in selection order
            // rather than sorted.
            int[] tmp = new int[selected.length + 1];
            System.arraycopy(selected, 0, tmp, 0, selected.length);
            tmp[selected.length] = index;
            selected = tmp;
        }

        // The previous current row is repainted to drop its current state before the new one is
        // drawn.
        int lastIndex = currentIndex;
        currentIndex = index;
        if (lastIndex != index) {
            paintItem(g, GUIcolors, lastIndex);
        }
        paintItem(g, GUIcolors, index);
        // Focus follows the new selection and is drawn in the highlight colour.
        if( focusIdx != index)
            updateFocus(g, GUIcolors, focusIdx, index, true);
        lastSelectedIndex = currentIndex;
        g.dispose();
    }

    /**
     * Removes one row from the selection; a row that is not selected is left alone and nothing is
     * drawn.
     */
    public void deselect(int index) {
        if (!isSelected(index)) {
            return;
        }

        Graphics g = getGraphics();
        Color [] GUIcolors = getGUIcolors();

        // In single mode the whole selection is dropped.
        if (!multipleSelections) {
            int[] lastSelected = selected;
            selected = new int[0];
            for (int i = 0; i < lastSelected.length; i++) {
                if (lastSelected[i] != index && lastSelected[i] != currentIndex) {
                    paintItem(g, GUIcolors, lastSelected[i]);
                }
            }
        } else {

            // idx is always found here, because isSelected has already confirmed the row is
            // present.
            int idx = posInSel(index);
            int[] tmp = new int[selected.length - 1];
            System.arraycopy(selected, 0, tmp, 0, idx);
            System.arraycopy(selected, idx + 1, tmp, idx,
                             selected.length - (idx + 1));
            selected = tmp;

        }

        int lastIndex = currentIndex;
        currentIndex = index;
        if (lastIndex != index) {
            paintItem(g, GUIcolors, lastIndex);
        }
        paintItem(g, GUIcolors, index);
        // Focus moves to the deselected row and is drawn in the shadow colour.
        updateFocus(g, GUIcolors, focusIdx, index, false);
        g.dispose();
    }

    /**
     * Scrolls only when the row lies outside the window; out-of-range indexes are ignored.
     */
    public void makeVisible(int index) {
        int size = items.size();
        if (index < 0 || index >= size) {
            return;
        }

        if (index < vsb.val || index >= vsb.val + itemsInWindow()) {
            Graphics g = getGraphics();
            int h;
            // Near the end of the list, the row becomes the bottom row so the window stays full:
            // with 20 items and 5 rows, index 18 gives vsb.val 14 and shows rows 14 to 18.
            // Otherwise the row becomes the top row.
            if (index + itemsInWindow() > size) {
                vsb.val = (index - itemsInWindow()) + 1;
                h = vsb.val + itemsInWindow() - 1;
            } else {
                vsb.val = index;
                h = vsb.val + itemsInWindow() - 1;
            }
            // Only the rows are repainted; callers redraw the scrollbar if they need its thumb
            // moved.
            paintItems(g, getGUIcolors(), vsb.val, h);
            g.dispose();
        }
    }

    /**
     * Empties the items and the selection, scrolls back to the top and clears the focus; the
     * redraw is requested through repaint rather than drawn here.
     */
    public void clear() {
        selected = new int[0];

        items = new Vector();
        currentIndex = -1;
        vsb.val = 0;
        maxWidth = 0;
        focusIdx = NONE;
        repaint();
    }

    /**
     * Returns the peer's own array.
     */
    public int[] getSelectedIndexes() {
        return selected;
    }

    /**
     * Top y of a row before scrolling; with fontHeight 16 and leading 2, row 3 starts at 4 + 3 *
     * 18 + 2 = 60.
     */
    int index2y(int index) {
        return MARGIN + (index * (fontHeight - fontLeading + MARGIN)) + SPACE;
    }

    /**
     * Position of index i within selected, or -1 when it is not selected.
     */
    int posInSel(int i) {
        for (int k=0; k < selected.length; k++) {
            if (i == selected[k]) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Scrolls by v rows, positive towards later rows: pixels of rows that stay visible are moved
     * with copyArea, and only the uncovered rows are painted.
     */
    void scrollVertical(int v) {
        int itemsInWin = itemsInWindow();
        int h          = fontHeight - fontLeading + MARGIN;
        int s;
        int y;
        Graphics g     = getGraphics();
        Color [] GUIcolors = getGUIcolors();
        // The pixel distance is taken from the requested v, before v is clamped below.
        s              = v * h;
        // Clamps so that vsb.val never goes below 0.
        if (vsb.val < -v)
            v = -vsb.val;
        vsb.val += v;
        if (v > 0) {
            // When v is at least a window of rows, nothing is copied and every visible row is
            // repainted.
            if (v < itemsInWin) {
                y = MARGIN + s;
                g.copyArea(MARGIN, y, width - SCROLLBAR, h * (itemsInWin - v), 0, -s);
            }
            // With 5 rows, v of 2 and vsb.val moving from 3 to 5, rows 5 to 7 are shifted up and
            // rows 8 and 9 are painted.
            y = vsb.val + (itemsInWin - v);
            paintItems(g, GUIcolors, y, vsb.val + itemsInWin - 1);
        }
        else if (v < 0) {
            if (v + itemsInWindow() > 0) {
                g.copyArea(MARGIN, MARGIN, width - SCROLLBAR, h * (itemsInWin + v), 0, -s);
            }
            // Rows from the new top through vsb.val - v are painted, clamped to the last item.
            y = Math.min(items.size() - 1, vsb.val + -v);
            paintItems(g, GUIcolors, vsb.val, y);
        }
        g.dispose();
    }

    /**
     * Scrolls the text by v pixels, positive when hsb.val grows. copyArea shifts the visible text,
     * and the clip limits the repaint to the exposed strip at the left or right edge, although all
     * visible rows are passed to paintItems.
     */
    void scrollHorizontal(int v) {
        int w = width - (vsb.max == 0 ? 0 : SCROLLBAR);
               // w and h describe the text area inside the margins and inside any scrollbar strip
               // that is shown.
               w -= MARGIN * 3;
        int h = height - (hsb.max == 0 ? 0 : SCROLLBAR);
               h -= MARGIN * 2;
        Graphics g = getGraphics();
        Color [] GUIcolors = getGUIcolors();
        if (v < 0) {
            g.copyArea(SPACE * 3, MARGIN, w + v,  h, -v, 0);
            g.clipRect(SPACE * 3, MARGIN, -v, h);
            int h1 = itemsInWindow();
            int h2 = Math.min(items.size() - 1, vsb.val + h1 - 1);
            paintItems(g, GUIcolors, vsb.val, h2);
        } else if (v > 0) {
            g.copyArea(SPACE * 3 + v, MARGIN, w - v, h, -v, 0);
            g.clipRect(SPACE * 3  + w - v, MARGIN, v, h);
            int h1 = itemsInWindow();
            int h2 = Math.min(items.size() - 1, vsb.val + h1 - 1);
            paintItems(g, GUIcolors, vsb.val, h2);
        }
        g.dispose();
    }

    /**
     * Maps a window y to an item index. A y at or above the bottom of the first row gives vsb.val,
     * and each further row height adds one; beyond the last visible row, that row is returned,
     * clamped to the last item. With a row height of 18, y = 30 passes 22 once and gives vsb.val +
     * 1.
     */
    int y2index(int y) {
        // Returns -1 for an empty list, which callers treat as no row.
        if ( items.size() == 0 )
            return -1;

        int idx = vsb.val;
        int b = fontHeight - fontLeading + MARGIN;
        int start = MARGIN + b;
        int last = itemsInWindow() - 1;
        if (y > start + (last * b)) {
            return Math.min(idx + last, items.size() - 1);
        }
        while (y > start && idx < items.size() - 1) {
            start += b;
            idx++;
        }
        return idx;
    }

    /**
     * Linear scan of the selection array.
     */
    boolean isSelected(int index) {
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Number of whole rows that fit between the margins, minus the bottom strip when horScrollbar
     * is true; integer division drops any partial row.
     */
    int itemsInWindow(boolean horScrollbar) {
        int h;
        if( horScrollbar )
          h = (height - (MARGIN * 2 + SCROLLBAR)) / (fontHeight - fontLeading + MARGIN);
        else
          h = (height - (MARGIN * 2)) / (fontHeight - fontLeading + MARGIN);
        return h;
    }

    /**
     * Reads hsb.max as left by the last paint.
     */
    int itemsInWindow() {
        return itemsInWindow(hsb.max != 0 );
    }

    /**
     * The hit tests use the scrollbar ranges from the last paint, so a strip counts only while its
     * scrollbar is shown; the content area includes its right and bottom edge lines.
     */
    boolean inHorizontalScrollbar(int x, int y){
        int maxX = vsb.max == 0 ? width : width - SCROLLBAR;
        int maxY = hsb.max == 0 ? height : height - SCROLLBAR;
        if( hsb.max != 0 && x>=0 && x<=maxX && y>maxY )
            return true;
        return false;
    }

    boolean inVerticalScrollbar(int x, int y){
        int maxX = vsb.max == 0 ? width : width - SCROLLBAR;
        int maxY = hsb.max == 0 ? height : height - SCROLLBAR;
        if( vsb.max!=0 && x>maxX && y>=0 && y<=maxY)
            return true;
        return false;
    }

    boolean inWindow(int x, int y){
        int maxX = vsb.max == 0 ? width : width - SCROLLBAR;
        int maxY = hsb.max == 0 ? height : height - SCROLLBAR;
        if( x>=0 && x<=maxX && y>=0 && y<=maxY )
            return true;
        return false;
    }

    /**
     * Inside the content area, restores the target's cursor once after it had been forced;
     * outside, forces the default cursor once. cursorModified records which state is current, so
     * the native cursor is set only when the pointer crosses the boundary.
     */
    void checkCursor(int x, int y){
        if( inWindow(x, y) ){
          if( cursorModified ){
            if (target != null && target.getCursor() != null) {
                 winSetCursor(target.getCursor().getType());
              }
            else {
              winSetCursor(Cursor.DEFAULT_CURSOR);
            }
           }
           cursorModified = false;
        }
        else {
           if( !cursorModified )
             winSetCursor(Cursor.DEFAULT_CURSOR);
           cursorModified = true;
         }
    }

}
