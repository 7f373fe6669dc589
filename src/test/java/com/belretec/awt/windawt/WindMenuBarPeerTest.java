/*
 * Builds a menu bar with a short and a long menu, a checkbox item and a submenu, and drives it
 * through the device at bar points that onBar turns into screen points. It checks choosing by
 * press-drag-release, by two taps and by keys; that Left opens the previous menu at the same x it
 * had when opened by mouse; and that Right enters a submenu.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

import org.junit.jupiter.api.Test;

class WindMenuBarPeerTest extends DeviceTestSupport {
    /**
     * Set only once the frame shows the bar; onBar needs it.
     */
    WindMenuBarPeer barPeer;

    String onBar(int x, int y) {
        java.awt.Point p = barPeer.toGlobal(x, y);
        return p.x + " " + p.y;
    }

    @Test
    void menusFireByMouseAndKeysAndLeftOpensThePreviousMenuAtItsSlot() throws Exception {
        MenuBar bar = new MenuBar();
        Menu file = new Menu("F"), edit = new Menu("A much longer menu"), more = new Menu("More");
        CheckboxMenuItem wrap = new CheckboxMenuItem("Wrap");
        file.add(new MenuItem("Open"));
        edit.add(wrap);
        edit.add(more);
        more.add(new MenuItem("Deeper"));
        bar.add(file);
        bar.add(edit);
        for (Menu m : new Menu[] {file, edit, more}) {
            // The items themselves have no listener, so the expected actions show an item's action
            // reaching its menu's listener.
            m.addActionListener(e -> heard("action " + e.getActionCommand()));
        }
        wrap.addItemListener(e -> heard("item " + e.getItem() + " " + e.getStateChange()));
        show().setMenuBar(bar);
        settle();
        barPeer = WindToolkit.getPeer(bar);
        WindMenuPeer filePeer = WindToolkit.getPeer(file), editPeer = WindToolkit.getPeer(edit);

        // Press on the first title, drag into its first item just below the bar, release there to
        // choose Open.
        device("press " + onBar(5, 5), "drag " + onBar(10, barPeer.height + 5), "release " + onBar(10, barPeer.height + 5));
        assertEquals("action Open", next());
        device("tap " + onBar(5, 5), "tap " + onBar(10, barPeer.height + 5));
        assertEquals("action Open", next(), "chosen by two taps");
        // The title "F" is narrow, so x 40 falls on the long menu; Down then Enter turns Wrap on
        // (state 1).
        device("tap " + onBar(40, 5), "key Down", "key Enter");
        assertEquals("item Wrap 1", next());
        assertTrue(wrap.getState());

        device("tap " + onBar(5, 5));
        // The x each menu gets when opened by a tap, for comparison after Left.
        int fileX = filePeer.x;
        device("key Escape", "tap " + onBar(40, 5));
        int editX = editPeer.x;
        // From the long menu Left opens F; a second Left wraps round to the long menu, as there
        // are only two.
        device("key Left");
        assertTrue(filePeer.showing);
        assertEquals(fileX, filePeer.x);
        device("key Left");
        assertTrue(editPeer.showing);
        assertEquals(editX, editPeer.x);

        // Two Downs reach More below Wrap, Right opens its submenu and Enter chooses Deeper.
        device("key Down", "key Down", "key Right", "key Enter");
        assertEquals("action Deeper", next());
    }
}
