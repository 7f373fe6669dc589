package com.belretec.awt.windawt;

import java.awt.Toolkit;
import java.lang.reflect.Field;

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
     * WindToolkit itself asked for.
     */
    public static WindToolkit install() throws Exception {
        Field field = Toolkit.class.getDeclaredField("toolkit");
        field.setAccessible(true);
        synchronized (Toolkit.class) {
            WindToolkit toolkit = new WindToolkit();
            if (field.get(null) != null) {
                throw new IllegalStateException("A default toolkit exists already: " + field.get(null));
            }
            field.set(null, toolkit);
            return toolkit;
        }
    }
}
