package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Choice;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Tests the Choice peer's drop-down: choosing by tap, by press-drag-release and by keys. It also
 * checks that an empty Choice opens and closes without leaving a menu open or printing to
 * System.err.
 */
class WindChoicePeerTest extends DeviceTestSupport {

    @Test
    void itemsAreChosenByTapDragAndKeys() throws Exception {
        Choice choice = new Choice();
        choice.add("One");
        choice.add("Two");
        choice.add("Three");
        choice.addItemListener(e -> heard(e.getItem() + " " + choice.getSelectedIndex()));
        show(choice);
        int h = choice.getHeight();
        // The drop-down puts the selected row over the box: row i is at (i - selected) rows.
        device("tap " + at(choice, 5, 5), "tap " + at(choice, 5, 2 * h + h / 2));
        // With One selected, the second tap lands 2.5 rows below the box top, in row 2, so Three
        // at index 2 is chosen.
        assertEquals("Three 2", next());
        // Three now sits over the box, so half a row above the box is row 1, Two.
        device("press " + at(choice, 5, 5), "drag " + at(choice, 5, -h / 2), "release " + at(choice, 5, -h / 2));
        assertEquals("Two 1", next());
        // Space opens the list at Two, Up moves to One and Space chooses it.
        device("key Space", "key Up", "key Space");
        assertEquals("One 0", next());
    }

    @Test
    void anEmptyChoiceOpensAndClosesByKeysAndDrag() throws Exception {
        Choice choice = new Choice();
        show(choice);
        WindChoicePeer peer = WindToolkit.getPeer(choice);
        int h = choice.getHeight();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // System.err is captured so the final check can require that nothing was printed during
        // these steps.
        System.setErr(new PrintStream(err, true));
        try {
            // The empty list is a strip just below the box.
            device("tap " + at(choice, 5, 5), "move " + at(choice, 5, h + 1), "key Down", "key Space");
            // After each sequence the peer must hold no menu.
            assertNull(peer.menu);
            device("press " + at(choice, 5, 5), "drag " + at(choice, 5, h + 1), "release " + at(choice, 5, h + 1));
            assertNull(peer.menu);
        } finally {
            System.setErr(old);
        }
        assertEquals("", err.toString(), "no callback failed");
    }
}
