/*
 * Bridges an AWT Component to a native device window: it copies the component's colors, font,
 * bounds, cursor, enabled state and visibility into the window, and forwards device callbacks back
 * to the component as AWT events. Repaint requests are merged into one pending rectangle, and the
 * ScreenUpdater later hands it back through updateClient. That rectangle becomes an UPDATE
 * PaintEvent, and handleEvent paints it through a WindGraphics clipped to it. Cached colors and
 * font are refreshed from the target on each paint. Once dispose has run, target is null, and most
 * methods then return early or do nothing.
 */
package com.belretec.awt.windawt;

import com.belretec.awt.virtualkeyboard.UseVirtualKeyboardInterface;
import com.belretec.awt.virtualkeyboard.VirtualKeyboardRuntime;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.PaintEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.awt.peer.ContainerPeer;
import java.awt.peer.LightweightPeer;

import sun.awt.KeyboardFocusManagerPeerImpl;
import sun.awt.ScreenUpdater;
import sun.awt.UpdateClient;
import sun.java2d.pipe.Region;

/**
 * Abstract root class for all native component peers.
 */
abstract class WindComponentPeer extends WindWindow implements ComponentPeer, UpdateClient {
    /**
     * The component this peer draws for; set by init and cleared by dispose, which is why most
     * methods check it for null first.
     */
    Component target;
    /**
     * Pending area still to repaint, or null when none; only touched inside synchronized methods
     * so callers and the updater thread see one merged value.
     */
    Rectangle repaintRect;

    /**
     * Last colors and font taken from the target; paint, print, getGraphics and the paint-event
     * path refresh them before drawing.
     */
    Color curbg;
    Color curfg;
    Font curfont;

    /**
     * The peer's own enabled flag; ancestorsEnabled holds whether every ancestor is enabled, and
     * isEnabled needs both.
     */
    boolean enabled;
    boolean ancestorsEnabled;

    static final int TEXT_XPAD = 8;
    static final int TEXT_YPAD = 6;

    /**
     * Indices into the four-element array built by getGUIcolors and read by draw3DRect and
     * draw3DOval.
     */
    static final int BACKGROUND_COLOR = 0;
    static final int HIGHLIGHT_COLOR = 1;
    static final int SHADOW_COLOR = 2;
    static final int FOREGROUND_COLOR = 3;

    void init(Component component) {
        this.target = component;

        // Z order is set first, from the count of heavyweight siblings ahead of the target, so the
        // window is stacked before it is shown below.
        winSetZOrderPosition(getZOrderPosition());

        curbg = component.getBackground();
        // A null background leaves the native window's own background in place.
        if (curbg != null) {
            winBackground(curbg);
        }
        this.curfg = component.getForeground();
        this.curfont = component.getFont();

        Rectangle rectangle = component.getBounds();
        this.setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

        this.setCursor(component.getCursor());

        this.enabled = component.isEnabled();

        this.ancestorsEnabled = true;
        // Stops at the first disabled ancestor, so ancestorsEnabled ends false if any ancestor is
        // disabled.
        for (Component parent = component.getParent(); (parent != null) && ancestorsEnabled; parent = parent.getParent()) {
            ancestorsEnabled = parent.isEnabled();
        }
        boolean visible = component.isVisible();
        // Only lightweight ancestors are checked here, since they have no native window of their
        // own that could hide this one.
        for (Component parent = component.getParent(); visible && (parent != null); parent = parent.getParent()) {
            // here we have to obtain target component's parent
            // peer to verify its visible property.
            // even if we are a LightWeight.
            if (WindToolkit.getPeer(parent) instanceof LightweightPeer) {
                if (!parent.isVisible()) {
                    visible = false;
                }
            }
        }
        if (visible) this.setVisible(true);
    }

    /**
     * Takes the pending area and clears it in one synchronized step, so an area added at the same
     * time is kept for the next update.
     */
    synchronized Rectangle getRepaintRect() {
        Rectangle rectangle = this.repaintRect;
        this.repaintRect = null;
        return rectangle;
    }

    synchronized void addRepaintArea(int x, int y, int w, int h) {
        Rectangle rectangle = new Rectangle(x, y, w, h);
        if (repaintRect == null) {
            this.repaintRect = rectangle;
        } else {
            // Requests arriving before the updater runs are merged; for example (0,0,10,10) then
            // (20,5,5,5) become (0,0,25,10).
            this.repaintRect = repaintRect.union(rectangle);
        }
    }

    public int updatePriority() {
        return 5;
    }

    public void updateClient(Object arg) {
        if (target == null) {
            return;
        }
        // A null rectangle means another update already took the pending area.
        Rectangle rectangle = getRepaintRect();
        if (rectangle != null) {
            handleRepaint(rectangle.x, rectangle.y,
                    rectangle.width, rectangle.height);
        }
    }

    public void repaint(long tm, int x, int y, int width, int height) {
        addRepaintArea(x, y, width, height);
        // Without a ScreenUpdater the area stays pending until something else calls updateClient.
        if (ScreenUpdater.updater != null) {
            ScreenUpdater.updater.notify(this, tm);
        }
    }

    void repaint() {
        // Requests the whole window, using the width and height this window already holds, with no
        // delay.
        repaint(0, 0, 0, width, height);
    }

    public Color getWinBackground() {
        if (target != null) {
            // Also refreshes the cached background as a side effect.
            return this.curbg = target.getBackground();
        }
        return null;
    }

    public Color[] getGUIcolors() {
        final Color colors[] = new Color[4];

        colors[BACKGROUND_COLOR] = getWinBackground();
        if (colors[BACKGROUND_COLOR] == null) {
            // Missing colors fall back to light gray for the background and black for the
            // foreground.
            colors[BACKGROUND_COLOR] = Color.lightGray;
        }
        colors[HIGHLIGHT_COLOR] = colors[BACKGROUND_COLOR].brighter();
        colors[SHADOW_COLOR] = colors[BACKGROUND_COLOR].darker();
        if (target != null) {
            this.curfg = target.getForeground();
            colors[FOREGROUND_COLOR] = this.curfg;
        } else {
            this.curfg = null;
            colors[FOREGROUND_COLOR] = null;
        }
        if (colors[FOREGROUND_COLOR] == null) {
            colors[FOREGROUND_COLOR] = Color.black;
        }
        // When brighter() and darker() both leave the background unchanged, the shadow is built by
        // adding 75 to each channel and the highlight is brighter than that.
        if ((colors[BACKGROUND_COLOR].equals(colors[HIGHLIGHT_COLOR])) &&
                (colors[BACKGROUND_COLOR].equals(colors[SHADOW_COLOR]))) {
            colors[SHADOW_COLOR] =
                    new Color(colors[BACKGROUND_COLOR].getRed() + 75,
                    colors[BACKGROUND_COLOR].getGreen() + 75,
                            colors[BACKGROUND_COLOR].getBlue() + 75);
            colors[HIGHLIGHT_COLOR] = colors[SHADOW_COLOR].brighter();
        } else if (colors[BACKGROUND_COLOR].equals(colors[HIGHLIGHT_COLOR])) {
            colors[HIGHLIGHT_COLOR] = colors[SHADOW_COLOR];
            colors[SHADOW_COLOR] = colors[SHADOW_COLOR].darker();
        }
        if (!isEnabled()) { // disable foreground colour scheme.
            Color bg = colors[BACKGROUND_COLOR];
            // Weighted gray level of 0 to 25500 per color, from weights 30, 59 and 11.
            int bg_gray = bg.getRed() * 30 +
                    bg.getGreen() * 59 +
                    bg.getBlue() * 11;
            Color fg = colors[FOREGROUND_COLOR];
            int fg_gray = fg.getRed() * 30 +
                    fg.getGreen() * 59 +
                    fg.getBlue() * 11;
            // The sum of both gray levels over 51000 gives a factor from 0 to 1 that scales the
            // foreground. For a black foreground on light gray (192,192,192), bg_gray is 19200 and
            // w is about 0.376. Scaling black leaves it black, so the check below makes it a gray
            // of about 0.376 on each channel.
            float w = (float) ((fg_gray + bg_gray) / 51000.0);
            colors[FOREGROUND_COLOR] = new Color((int) (w * fg.getRed()),
                    (int) (w * fg.getGreen()),
                    (int) (w * fg.getBlue()));
            if (colors[FOREGROUND_COLOR].equals(fg)) {
                colors[FOREGROUND_COLOR] = new Color(w, w, w);
            }
        }
        return colors;
    }

    public void draw3DOval(Graphics g,
                           Color[] colors,
                           int x, int y, int w, int h,
                           boolean raised) {
        Color saved = g.getColor();

        /* Render the top left section of the oval */
        g.setColor(raised ? colors[HIGHLIGHT_COLOR] : colors[SHADOW_COLOR]);
        // Arcs from 45 to 225 degrees form the upper-left half; 225 plus 180 forms the lower-right
        // half.
        g.drawArc(x, y, w, h, 45, 180);

        /* Render the bottom right section of the oval */
        g.setColor(raised ? colors[SHADOW_COLOR] : colors[HIGHLIGHT_COLOR]);
        g.drawArc(x, y, w, h, 225, 180);

        g.setColor(saved);
    }

    public void draw3DRect(Graphics g,
                           Color[] colors,
                           int x, int y, int w, int h,
                           boolean raised) {
        Color saved = g.getColor();
        g.setColor(raised ? colors[HIGHLIGHT_COLOR] : colors[SHADOW_COLOR]);
        // Top and left edges take the highlight when raised; the outline runs from x to x+w and
        // from y to y+h inclusive.
        g.drawLine(x, y, x, y + h);
        g.drawLine(x + 1, y, x + w - 1, y);

        g.setColor(raised ? colors[SHADOW_COLOR] : colors[HIGHLIGHT_COLOR]);
        g.drawLine(x + 1, y + h, x + w, y + h);
        g.drawLine(x + w, y, x + w, y + h - 1);

        // The caller's Graphics color is put back, so these helpers can be called during painting
        // without side effects.
        g.setColor(saved);
    }

    void paintComponent(Graphics g) {
        if (target == null) {
            return;
        }
        g.setColor(curfg = target.getForeground());
        // One-pixel border in the foreground color, then the inside filled with the background
        // color.
        g.drawRect(0, 0, width - 1, height - 1);
        g.setColor(curbg = target.getBackground());
        g.fillRect(1, 1, width - 2, height - 2);
    }

    public void paint(Graphics g) {
        if (target == null) {
            return;
        }
        paintComponent(g);
        g.setColor(curfg = target.getForeground());
        g.setFont(curfont = target.getFont());
        // The peer's border and fill are drawn first, so the component's own paint draws over
        // them.
        target.paint(g);
    }

    public void update(Graphics g) {
        // Update does not clear first; it paints the same way paint does.
        paint(g);
    }

    public void print(Graphics g) {
        if (target == null) {
            return;
        }
        paintComponent(g);
        g.setColor(curfg = target.getForeground());
        g.setFont(curfont = target.getFont());
        target.print(g);
    }

    public Graphics getGraphics() {
        Graphics g = new WindGraphics(this);
        if (target != null) {
            g.setColor(curfg = target.getForeground());
            g.setFont(curfont = target.getFont());
        }
        return g;
    }

    public Point getLocationOnScreen() {
        return toGlobal(0, 0);
    }

    public void setBounds(int x, int y, int width, int height) {
        reshape(x, y, width, height);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            winShow();
        } else {
            winHide();
        }
    }

    public void setEnabled(boolean enabled) {
        final boolean wasEnabled = isEnabled();
        this.enabled = enabled;

        // Refreshes ancestorsEnabled from the ancestor components' states. The native child peers
        // below keep their own state and take the ancestors' state the same way.
        this.ancestorsEnabled = true;
        // Same ancestor walk as in init, because an ancestor's state may have changed since then.
        for (Component parent = (target != null) ? target.getParent() : null; (parent != null) && ancestorsEnabled; parent = parent.getParent()) {
            ancestorsEnabled = parent.isEnabled();
        }
        if (target instanceof Container) {
            Component components[] = ((Container) target).getComponents();
            for (int i = 0; i < components.length; ++i) {
                // Each child peer is given its component's own flag and recomputes its ancestors'
                // state the same way, so the change spreads down the whole tree.
                WindToolkit.<ComponentPeer>getPeer(components[i]).setEnabled(components[i].isEnabled());
            }
        }
        // Repaints only when the drawn state, own and ancestors' together, changed.
        if (wasEnabled != isEnabled()) {
            repaint();
        }
    }

    protected boolean isEnabled() {
        return enabled && ancestorsEnabled;
    }


    public void setFont(Font font) {
        // A null cached font counts as a change, so the first font set always repaints.
        final boolean changed = ((this.curfont == null) || !this.curfont.equals(font));
        this.curfont = font;
        if (changed) {
            repaint();
        }
    }

    public void setBackground(Color color) {
        final boolean changed = (this.curbg == null) || !this.curbg.equals(color);
        this.curbg = color;
        // The native window always gets the new color, even when the repaint is skipped.
        winBackground(color);
        if (changed) {
            repaint();
        }
    }

    public void setForeground(Color color) {
        this.curfg = color;
    }

    public void setCursor(Cursor cursor) {
        if (cursor == null) {
            // A null cursor falls back to the default cursor type.
            winSetCursor(Cursor.DEFAULT_CURSOR);
        } else {
            winSetCursor(cursor.getType());
        }
    }

    public Dimension getMinimumSize() {
        if (target != null) {
            // Minimum and preferred sizes are both the component's current size, so layout
            // managers keep components at their present size.
            return target.size();
        }
        return new Dimension();
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    public boolean isFocusTraversable() {
        return false;
    }

    public boolean isDoubleBuffered() {
        return false;
    }

    public ColorModel getColorModel() {
        return WindToolkit.getStaticColorModel();
    }

    public FontMetrics getFontMetrics(Font font) {
        return WindFontMetrics.getFontMetrics(font);
    }

    public Toolkit getToolkit() {
        return Toolkit.getDefaultToolkit();
    }

    public void dispose() {
        // The updater client, native window and toolkit mapping are removed under the AWT tree
        // lock so a layout pass cannot see them half torn down.
        synchronized (target.getTreeLock()) {
            ScreenUpdater.updater.removeClient(this);
            winDispose();
            WindToolkit.targetDisposedPeer(target, this);
        }
        // Cleared last; pending paint and event calls then find target null and return.
        target = null;
    }

    public String toString() {
        return getClass().getName() + "[" + target + "]";
    }

    // Event handling methods:
    // some to be redefined in specific peers.

    void postEvent(AWTEvent e) {
        WindToolkit.postEvent(e);
    }

    public void handleExpose(int x, int y, int width, int height) {
        // Device exposure becomes a PAINT event and an updater repaint becomes an UPDATE event;
        // both go through the toolkit queue to handleEvent.
        postEvent(new PaintEvent(target, PaintEvent.PAINT,
                new Rectangle(x, y, width, height)));
    }

    void handleRepaint(int x, int y, int width, int height) {
        postEvent(new PaintEvent(target, PaintEvent.UPDATE,
                new Rectangle(x, y, width, height)));
    }

    public boolean targetEvent(int id, Object what) {
        return targetEvent(new Event(target, id, what));
    }

    public boolean targetEvent(Event evt) {
        try {
            evt.target = target;
            if (target != null) {
                // Delivers through the old Event model; returns whether the component handled it.
                return target.postEvent(evt);
            }
        } catch (ThreadDeath t) {
            // ThreadDeath is rethrown so a stopped thread still ends; any other failure is printed
            // and reported as not handled.
            throw t;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    void handleFocusEvent(Event event) {
        if (event.target != null) {
            handleWindowEvent(event);
            targetEvent(event);
        }
    }

    boolean handleKeyEvent(Event event) {
        if (targetEvent(event)) {
            return true;
        }
        // A key event the component did not handle is retargeted to this peer and passed to the
        // window-level handler.
        event.target = this;
        return handleWindowEvent(event);
    }

    public boolean handleEvent(Event e) {
        return false;
    }

    public void handleEvent(AWTEvent event) {
        int eid = event.getID();

        if (target == null) {
            return;
        }

        switch (eid) {
            case PaintEvent.UPDATE:
            case PaintEvent.PAINT:
                Rectangle rectangle = ((PaintEvent) event).getUpdateRect();
                if (rectangle != null) {
                    Graphics graphics = new WindGraphics(this);
                    try {
                        // graphics state initialization
                        graphics.setColor(this.curfg = target.getForeground());
                        graphics.setFont(this.curfont = target.getFont());
                        // clip the appropriate update regions
                        // since we may have scheduled multiple repaints
                        graphics.clipRect(rectangle.x, rectangle.y,
                                rectangle.width, rectangle.height);

                        // activate the painting
                        if (eid == PaintEvent.PAINT) {
                            paint(graphics);
                        } else {
                            update(graphics);
                        }
                    } catch (NullPointerException ex) {
                        // throw null pointer exception iff
                        // it is not caused during shut down of
                        // a component peer.
                        if ((target != null) && (graphics != null)) {
                            throw ex;
                        }
                    } finally {
                        // The graphics is released even when painting fails.
                        graphics.dispose();
                    }
                }
                break;
            default:
        }
    }

    boolean invokeVirtualKeyboard(AWTEvent event) {
        Object source = null;
        if (event != null) {
            source = event.getSource();
        }
        if (source instanceof Component) {
            Component comp = (Component) event.getSource();

            // Text fields, text areas and components implementing UseVirtualKeyboardInterface get
            // the virtual keyboard; everything else returns false.
            boolean invokeIt = false;
            if (comp instanceof TextField) {
                invokeIt = true;
            } else if (comp instanceof TextArea) {
                invokeIt = true;
            }
            if (comp != null) {
                if (invokeIt || (comp instanceof UseVirtualKeyboardInterface)) {
                    VirtualKeyboardRuntime.vkProcessEvent(comp, event);
                    // The event must be an InputEvent here; whether the keyboard consumed it tells
                    // the caller to stop processing it.
                    return ((InputEvent) event).isConsumed();
                }
            }
        }
        return false;
    }

    public Image createImage(ImageProducer producer) {
        return new WindImage(producer);
    }

    public Image createImage(int width, int height) {
        // Offscreen images are tied to the target component, unlike images made from a producer.
        return new WindImage(target, width, height);
    }

    public boolean prepareImage(Image image, int width, int height, ImageObserver imageObserver) {
        return WindToolkit.prepareScrImage(image, width, height, imageObserver);
    }

    public int checkImage(Image image, int width, int height, ImageObserver imageObserver) {
        return WindToolkit.checkScrImage(image, width, height, imageObserver);
    }

    public void beginValidate() {
    }

    public void endValidate() {
    }

    public void beginLayout() {
    }

    public void endLayout() {
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    public void reshape(int x, int y, int w, int h) {
        winReshape(x, y, w, h);
    }

    public Dimension minimumSize() {
        return getMinimumSize();
    }

    public Dimension preferredSize() {
        return getPreferredSize();
    }

    // The ComponentPeer methods of the host's AWT, on the methods above or with the plain answer
    // where the device has no such feature.

    public void setBounds(int x, int y, int width, int height, int op) {
        setBounds(x, y, width, height);
    }

    public boolean requestFocus(Component lightweightChild, boolean temporary,
                                boolean focusedWindowChangeAllowed, long time,
                                FocusEvent.Cause cause) {
        // A transfer to a lightweight child that can be settled at once returns true without
        // asking the device.
        if (KeyboardFocusManagerPeerImpl.processSynchronousLightweightTransfer(target,
                lightweightChild, temporary, focusedWindowChangeAllowed, time)) {
            return true;
        }
        int result = KeyboardFocusManagerPeerImpl.shouldNativelyFocusHeavyweight(target,
                lightweightChild, temporary, focusedWindowChangeAllowed, time, cause);
        // The native request runs only on SUCCESS_PROCEED; any result except FAILURE, including
        // one already handled, counts as success.
        if (result == KeyboardFocusManagerPeerImpl.SNFH_SUCCESS_PROCEED) {
            requestFocus();
        }
        return result != KeyboardFocusManagerPeerImpl.SNFH_FAILURE;
    }

    public boolean isFocusable() {
        return isFocusTraversable();
    }

    public void updateCursorImmediately() {
        if (target != null) {
            setCursor(target.getCursor());
        }
    }

    public boolean isObscured() {
        return false;
    }

    public boolean canDetermineObscurity() {
        return false;
    }

    public void coalescePaintEvent(PaintEvent e) {
    }

    public VolatileImage createVolatileImage(int width, int height) {
        return null;
    }

    public GraphicsConfiguration getGraphicsConfiguration() {
        return null;
    }

    public boolean handlesWheelScrolling() {
        return false;
    }

    public void createBuffers(int numBuffers, BufferCapabilities caps) throws AWTException {
        // Buffer strategies are refused outright, so callers must fall back to plain painting.
        throw new AWTException("no buffer strategies on this device");
    }

    public Image getBackBuffer() {
        return null;
    }

    public void flip(int x1, int y1, int x2, int y2, BufferCapabilities.FlipContents flipAction) {
    }

    public void destroyBuffers() {
    }

    public void reparent(ContainerPeer newContainer) {
    }

    public boolean isReparentSupported() {
        return false;
    }

    public void layout() {
    }

    public void applyShape(Region shape) {
    }

    public void setZOrder(ComponentPeer above) {
    }

    public boolean updateGraphicsData(GraphicsConfiguration gc) {
        return false;
    }

    public int getZOrderPosition() {
        // Counts the heavyweight siblings before the target in its parent's order; lightweight
        // siblings and ones without a peer are skipped. With siblings heavy A, lightweight B, then
        // the target, the result is 1.
        int zOrderPosition = 0;
        Container parent = target.getParent();
        if (parent != null) {
            Component comps[] = parent.getComponents();
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] == target) {
                    return zOrderPosition;
                }
                Object siblingPeer = WindToolkit.targetToPeer(comps[i]);
                if (siblingPeer != null && !(siblingPeer instanceof LightweightPeer)) {
                    zOrderPosition++;
                }
            }
        }
        // Returns -1 when there is no parent or the target is not among its children.
        return -1;
    }
}
