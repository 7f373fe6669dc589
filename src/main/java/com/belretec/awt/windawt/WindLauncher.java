package com.belretec.awt.windawt;

import com.dratelio.props.awt_properties;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import sun.awt.AWTAccessor;

/**
 * Starts an AWT application with WindToolkit as the default toolkit:
 * WindLauncher ApplicationClass [arguments...]. The host reads no toolkit setting, so the
 * toolkit is put in place before any other AWT call.
 */
public class WindLauncher {

    public static void main(String[] args) throws Exception {
        install();
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) rest);
    }

    /**
     * Fails when a default toolkit exists already, including one that the construction of
     * WindToolkit itself asked for. Before the toolkit, the toolkit property table, the http
     * protocol handler (unless java.protocol.handler.pkgs is set) and the image content handlers
     * (unless java.content.handler.pkgs is set) are put in place; after it, Tab keys go to the tab
     * focus manager of their window.
     */
    public static void install() throws Exception {
        final Properties table = new Properties();
        awt_properties.initProps(table);
        AWTAccessor.getToolkitAccessor().setPlatformResources(new ResourceBundle() {
            protected Object handleGetObject(String key) {
                return table.get(key);
            }
            public Enumeration getKeys() {
                return table.keys();
            }
        });
        if (System.getProperty("java.protocol.handler.pkgs") == null) {
            System.setProperty("java.protocol.handler.pkgs", "com.dratelio.net.www.protocol");
        }
        if (System.getProperty("java.content.handler.pkgs") == null) {
            URLConnection.setContentHandlerFactory(new ContentHandlerFactory() {
                public ContentHandler createContentHandler(String type) {
                    try {
                        return (ContentHandler) Class.forName("com.dratelio.net.www.content."
                            + type.replace('/', '.').replace('-', '_')).newInstance();
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
        }
        Field field = Toolkit.class.getDeclaredField("toolkit");
        field.setAccessible(true);
        synchronized (Toolkit.class) {
            WindToolkit toolkit = new WindToolkit();
            if (field.get(null) != null) {
                throw new IllegalStateException("A default toolkit exists already: " + field.get(null));
            }
            field.set(null, toolkit);
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
                public boolean dispatchKeyEvent(KeyEvent e) {
                    return WindTabFocusManager.dispatchTab(e);
                }
            });
        }
    }
}
