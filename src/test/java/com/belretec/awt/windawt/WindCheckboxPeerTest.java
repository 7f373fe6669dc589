package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.event.ItemListener;

import org.junit.jupiter.api.Test;

/**
 * Checks item events from a plain checkbox and from two radio buttons in one group, driven by taps
 * and Space.
 */
class WindCheckboxPeerTest extends DeviceTestSupport {

    @Test
    void checkboxToggles_andARadioButtonChangesOnlyWhenChosen() throws Exception {
        CheckboxGroup group = new CheckboxGroup();
        Checkbox check = new Checkbox("Check");
        Checkbox a = new Checkbox("A", group, true);
        Checkbox b = new Checkbox("B", group, false);
        ItemListener items = e -> heard(e.getItem() + " " + e.getStateChange());
        check.addItemListener(items);
        a.addItemListener(items);
        b.addItemListener(items);
        show(check, a, b);
        // Tap and Space toggle Check on then off; B is tapped twice and Space pressed, but only
        // the first choice of B gives an event; the tap on A chooses it again.
        device("tap " + at(check, 5, 5), "key Space", "tap " + at(b, 5, 5), "tap " + at(b, 5, 5), "key Space",
               "tap " + at(a, 5, 5));
        // getStateChange gives 1 for SELECTED and 2 for DESELECTED.
        assertEquals("Check 1", next());
        assertEquals("Check 2", next());
        assertEquals("B 1", next());
        assertEquals("A 1", next());
        assertTrue(a.getState());
        // Choosing A turns B off, and Check ends off after its two toggles.
        assertFalse(b.getState() || check.getState());
    }
}
