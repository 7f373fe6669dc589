package com.belretec.awt.windawt;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts WindToolkit once for the test JVM the way the launcher does, and drives the device
 * stand-in with its input commands. Listeners report what they hear with heard(...).
 */
public abstract class DeviceTestSupport {
    static final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    Frame frame;

    /** Installs the toolkit with WindLauncher, once for the test JVM. */
    @BeforeAll
    public static void startToolkit() throws Exception {
        Field field = Toolkit.class.getDeclaredField("toolkit");
        field.setAccessible(true);
        synchronized (Toolkit.class) {
            if (!(field.get(null) instanceof WindToolkit)) {
                WindLauncher.install();
            }
        }
    }

    /** Runs the commands, then waits until the device and the event thread are idle. */
    static void device(String... commands) throws Exception {
        for (String c : commands) {
            DeviceInput.command(c);
        }
        settle();
    }

    static void settle() throws Exception {
        DeviceInput.quiet();
    }

    static void heard(String what) {
        heard.add(what);
    }

    /** The next thing a listener heard, or null after two seconds of silence. */
    static String next() throws InterruptedException {
        return heard.poll(2, TimeUnit.SECONDS);
    }

    /** Shows a 400x300 frame at the screen's corner holding the components in a flow. */
    Frame show(Component... components) throws Exception {
        frame = new Frame("Test");
        frame.setLayout(new FlowLayout(FlowLayout.LEFT));
        for (Component c : components) {
            frame.add(c);
        }
        frame.setBounds(0, 0, 400, 300);
        frame.setVisible(true);
        settle();
        return frame;
    }

    /** The screen point at (dx, dy) inside the component, as a device command's "X Y". */
    static String at(Component c, int dx, int dy) {
        java.awt.Point p = c.getLocationOnScreen();
        return (p.x + dx) + " " + (p.y + dy);
    }

    @BeforeEach
    void clearHeard() {
        heard.clear();
    }

    @AfterEach
    void closeFrame() throws Exception {
        if (frame != null) {
            frame.dispose();
            settle();
        }
        heard.clear();
    }
}
