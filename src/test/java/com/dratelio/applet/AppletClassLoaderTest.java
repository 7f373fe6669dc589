/*
 * Compiles p.Hello into a temporary code base, serves it with res.txt over a local HTTP server,
 * and checks that AppletClassLoader loads code and resources from http and file code bases. It
 * also checks that a redirect to the same host is followed, that one to another host name is
 * refused, and that defineClassFromBytes defines a class that loadClass returns.
 */
package com.dratelio.applet;

import static org.junit.jupiter.api.Assertions.*;

import com.belretec.awt.windawt.DeviceTestSupport;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.ImageProducer;
import java.io.FilePermission;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketPermission;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppletClassLoaderTest {
    @TempDir static Path dir;
    static Path base;
    static HttpServer server;

    @BeforeAll static void serve() throws Exception {
	DeviceTestSupport.startToolkit();
	base = Files.createDirectories(dir.resolve("base"));
	Path src = Files.writeString(dir.resolve("Hello.java"), "package p; public class Hello {}");
	// A result of 0 means compilation succeeded, leaving base/p/Hello.class.
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", base.toString(), src.toString()));
	Files.writeString(base.resolve("res.txt"), "resource");
	// Port 0 takes a free port, which port() reads back.
	server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
	server.createContext("/", x -> {
	    String p = x.getRequestURI().getPath();
	    if (p.startsWith("/same/") || p.startsWith("/away/")) {
		String host = p.startsWith("/same/") ? "127.0.0.1" : "localhost";
		x.getResponseHeaders().add("Location", "http://" + host + ":" + port() + p.substring(5));
		x.sendResponseHeaders(302, -1);
	    } else if (Files.isRegularFile(base.resolve(p.substring(1)))) {
		byte[] b = Files.readAllBytes(base.resolve(p.substring(1)));
		x.sendResponseHeaders(200, b.length);
		x.getResponseBody().write(b);
	    } else {
		x.sendResponseHeaders(404, -1);
	    }
	    x.close();
	});
	server.start();
    }

    @AfterAll static void stop() { server.stop(0); }

    static int port() { return server.getAddress().getPort(); }

    /** An http code base, whose connections are the loader's own through the launcher's handler. */
    static URL http(String path) throws Exception {
	URL u = new URL("http://127.0.0.1:" + port() + path);
	// Makes sure the connection comes from the dratelio handler, not the JDK's own, so the tests
	// go through the loader's HTTP code.
	assertTrue(u.openConnection() instanceof com.dratelio.net.www.protocol.http.HttpURLConnection);
	return u;
    }

    /**
     * Shared by both code-base tests: granted is the permission the loaded class's protection
     * domain must imply.
     */
    static void check(AppletClassLoader l, Permission granted) throws Exception {
	Class c = l.loadCode("p.Hello");
	assertSame(l, c.getClassLoader());
	// A second load must return the class already defined, not define it again.
	assertSame(c, l.loadClass("p.Hello"));
	assertEquals(l.getCodeBase(), c.getProtectionDomain().getCodeSource().getLocation());
	assertTrue(c.getProtectionDomain().getPermissions().implies(granted));
	assertEquals("resource", new String(l.getResourceAsStream("res.txt").readAllBytes()));
	try (InputStream in = l.getResource("res.txt").openStream()) {
	    assertEquals("resource", new String(in.readAllBytes()));
	}
	assertNull(l.getResource("none.txt"));
	assertNull(l.getResourceAsStream("none.txt"));
	assertThrows(ClassNotFoundException.class, () -> l.loadClass("p.Missing"));
	assertThrows(ClassNotFoundException.class, () -> l.loadCode("p.Missing"));
    }

    @Test void http() throws Exception {
	// Code from an http code base must be allowed to connect back to its own host and port.
	check(new AppletClassLoader(http("/")), new SocketPermission("127.0.0.1:" + port(), "connect"));
	assertNotNull(new AppletClassLoader(http("/same/")).loadClass("p.Hello"));
	// The class is found at localhost, but a redirect to that other host name must make loading
	// fail.
	assertThrows(ClassNotFoundException.class, () -> new AppletClassLoader(http("/away/")).loadClass("p.Hello"));
	assertNull(AppletResourceLoader.getLocalResource(http("/res.txt")));
    }

    @Test void file() throws Exception {
	URL u = base.toUri().toURL();
	AppletClassLoader first = new AppletClassLoader(u);
	// The second loader reuses the first one's resource loader and must still pass every check.
	check(new AppletClassLoader(u, first.getResourceLoader()), new FilePermission(base.resolve("res.txt").toString(), "read"));
	// A local resource that exists comes back as an ImageProducer, even for this text file; a
	// missing one gives null.
	assertTrue(AppletResourceLoader.getLocalResource(new URL(u, "res.txt")) instanceof ImageProducer);
	assertNull(AppletResourceLoader.getLocalResource(new URL(u, "none.txt")));
	// Bytes held from an archive are defined on first request.
	AppletClassLoader empty = new AppletClassLoader(dir.toUri().toURL());
	byte[] b = Files.readAllBytes(base.resolve("p/Hello.class"));
	empty.defineClassFromBytes("p.Hello", b, 0, b.length, null);
	assertSame(empty, empty.loadClass("p.Hello").getClassLoader());
    }
}
