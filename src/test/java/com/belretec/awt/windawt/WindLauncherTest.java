/*
 * Checks the toolkit's property table and image content handlers in this JVM, and starts small
 * apps in JVMs of their own through WindLauncher to check start-up properties and the virtual
 * keyboard. run starts java with the options from jvm.args, one -D property and the compiled
 * classes on the class path, and returns the merged output. Each app calls System.exit in the end
 * so the process stops before the 60-second wait runs out. The keyboard run pops the keyboard by a
 * tap on a field and by an F1 release, and the test looks for the action lines the field printed.
 */
package com.belretec.awt.windawt;

import static org.junit.jupiter.api.Assertions.*;

import com.belretec.awt.virtualkeyboard.VirtualKeyboardRuntime;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.ImageProducer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class WindLauncherTest extends DeviceTestSupport {

    @Test
    void theToolkitTableReachesTheHostAndASystemPropertyWins() {
        // The frame top inset comes from the toolkit's table.
        assertEquals("36", Toolkit.getProperty("awt.frame.topInset", null));
        assertEquals("com.belretec.awt.windawt.WindUSKeyMapper", WindToolkit.getProperty("awt.keymap", null));
        // A system property set here must win over the table value; it is cleared in finally so
        // later tests see the table again.
        System.setProperty("awt.keymap", "Other");
        try {
            assertEquals("Other", WindToolkit.getProperty("awt.keymap", null));
        } finally {
            System.clearProperty("awt.keymap");
        }
    }

    @Test
    void imageContentComesFromTheProjectsHandlers() throws Exception {
        // For each image type, a stub connection returns no bytes and reports that type;
        // getContent must still choose a handler that yields an ImageProducer.
        for (String type : new String[] {"image/gif", "image/jpeg", "image/x-xbitmap", "image/x-xpixmap"}) {
            String[] handler = new String[1];
            URLConnection connection = new URLConnection(new URL("file:/a")) {
                public void connect() {
                }
                public InputStream getInputStream() {
                    return new ByteArrayInputStream(new byte[0]);
                }
                public String getContentType() {
                    return type;
                }
                public URL getURL() {
                    // The handler calls getURL, so walking the stack here records the first frame
                    // in the handler package; its class name is built from the type with / made .
                    // and - made _, for example image/x-xbitmap ends in image.x_xbitmap.
                    handler[0] = StackWalker.getInstance().walk(s -> s.map(f -> f.getClassName())
                        .filter(n -> n.startsWith("com.dratelio")).findFirst().orElse(null));
                    return super.getURL();
                }
            };
            assertTrue(connection.getContent() instanceof ImageProducer);
            assertEquals("com.dratelio.net.www.content." + type.replace('/', '.').replace('-', '_'), handler[0]);
        }
    }

    /** Runs app through the launcher in a JVM of its own, with one property; what it printed. */
    static String run(String property, Class<?> app) throws Exception {
        File out = File.createTempFile("run", ".txt");
        // "@jvm.args" makes java read further options from that file in the working directory;
        // redirectErrorStream merges stderr into the output, so a failure in the child shows in
        // the returned text.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "@jvm.args", property,
            "-Devmawt.stdin=false", "-cp", "target/classes" + File.pathSeparator + "target/test-classes",
            WindLauncher.class.getName(), app.getName()).redirectErrorStream(true).redirectOutput(out).start();
        // Waits at most 60 seconds, then kills the process either way; the file holds whatever was
        // printed until then.
        p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly();
        return new String(Files.readAllBytes(out.toPath()));
    }

    public static class MaxMenus {
        public static void main(String[] args) {
            // Prints the toolkit's field so the test can match it against the -D value it passed.
            System.out.println("maxMenus " + WindToolkit.maxMenus);
            System.exit(0);
        }
    }

    @Test
    void theToolkitReadsMaxMenusUnderTheTablesName() throws Exception {
        assertTrue(run("-Dawt.maxMenus=3", MaxMenus.class).contains("maxMenus 3"));
    }

    /**
     * Taps a field of an ownerless dialog, then a, b, <-, c and OK on the example's keyboard; pops
     * it again by an F1 release as JDK events carry it (undefined char), then a and OK.
     */
    public static class KeyboardRun {
        public static void main(String[] args) throws Exception {
            try {
                Dialog dialog = new Dialog((Frame) null, "Input");
                TextField field = new TextField("x", 10);
                field.addActionListener(e -> System.out.println("action " + field.getText()));
                dialog.add(field, BorderLayout.NORTH);
                dialog.setBounds(0, 0, 300, 100);
                dialog.setVisible(true);
                settle();
                device("tap " + at(field, 5, 5));
                // The loop waits at most 250 × 20 ms = 5 seconds for the keyboard window to take
                // focus.
                Component keyboard = (Component) VirtualKeyboardRuntime.getDefaultVirtualKeyboard();
                for (int i = 0; i < 250 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow() != keyboard; i++) {
                    Thread.sleep(20);
                }
                settle();
                // The taps at y 180 hit the example keyboard's keys by their screen x; a, b, back,
                // c and OK turn the field's "x" into "xac".
                device("tap 55 180", "tap 155 180", "tap 455 180", "tap 255 180", "tap 555 180");
                // Passes an F1 release with an undefined char on the event thread, as AWT delivers
                // it, to pop the keyboard again.
                EventQueue.invokeAndWait(() -> VirtualKeyboardRuntime.vkProcessEvent(field,
                    new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
                for (int i = 0; i < 250 && !keyboard.isShowing(); i++) {
                    Thread.sleep(20);
                }
                settle();
                // a then OK turns "xac" into "xaca".
                device("tap 55 180", "tap 555 180");
            } finally {
                // Exiting in finally ends the child even when a step throws, so the parent gets
                // the output at once.
                System.exit(0);
            }
        }
    }

    @Test
    void theKeyboardPopsByTapOrF1TypesIntoThePadAndHidingHandsTheTextToTheField() throws Exception {
        String out = run("-Dawt.vk=example.Keyboard", KeyboardRun.class);
        // The output is passed as the message so a failure shows what the child printed.
        assertTrue(out.contains("action xac\n"), out);
        assertTrue(out.contains("action xaca\n"), out);
    }

    public static class TrueStringsRun {
        public static void main(String[] args) {
            // "on" is made a true word before the keyboard is set, so the -Dawt.vk=on given to
            // this run switches it on.
            VirtualKeyboardRuntime.setTrueStrings(new String[] {"on"});
            VirtualKeyboardRuntime.setVirtualKeyboard(new example.Keyboard(null));
            System.out.println("keyboard " + VirtualKeyboardRuntime.useVirtualKeyboard());
            System.exit(0);
        }
    }

    @Test
    void aWordGivenBySetTrueStringsSwitchesTheKeyboardOn() throws Exception {
        assertTrue(run("-Dawt.vk=on", TrueStringsRun.class).contains("keyboard true"));
    }
}
