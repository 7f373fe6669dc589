/*
 * Tests SimpleClassLoader against class paths built in temporary directories. One test uses a
 * class compiled there at test time; the other reads text resources placed in a zip archive and in
 * a plain folder.
 */
package com.belretec.awt.virtualkeyboard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

class SimpleClassLoaderTest {

    @Test
    void loadsAClassFromItsClassPathByNameOrFileName() throws Exception {
        File dir = Files.createTempDirectory("scl").toFile();
        File src = new File(dir, "Probe.java");
        Files.writeString(src.toPath(), "package vkt; public class Probe {}");
        // The JDK's compiler writes dir/vkt/Probe.class, and run returns 0 on success.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", dir.getPath(), src.getPath()));
        SimpleClassLoader loader = new SimpleClassLoader();
        loader.setClassPath(dir.getPath());
        // A name ending in .class still resolves to the class vkt.Probe.
        assertEquals("vkt.Probe", loader.loadClass("vkt.Probe.class", true).getName());
        assertEquals("vkt.Probe", loader.loadClass("vkt.Probe", false).getName());
        // An unknown class gives null rather than an exception.
        assertNull(loader.loadClass("vkt.Missing", false));
    }

    @Test
    void aResourceUrlReadsTheResourceInAnArchiveOrARelativeDirectory() throws Exception {
        File dir = Files.createTempDirectory("scl").toFile();
        Files.writeString(new File(dir, "vkt-dir.txt").toPath(), "in dir");
        File jar = new File(dir, "res.jar");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
            zip.putNextEntry(new ZipEntry("vkt-jar.txt"));
            zip.write("in jar".getBytes());
        }
        SimpleClassLoader loader = new SimpleClassLoader();
        // The archive comes first, then the folder as a path relative to the working directory, so
        // both kinds of class path element are searched.
        loader.setClassPath(jar.getPath() + File.pathSeparator + Paths.get("").toAbsolutePath().relativize(dir.toPath()));
        // Each resource exists in only one element, so the text read back shows which element
        // served it.
        assertEquals("in jar", new String(loader.getResource("vkt-jar.txt").openStream().readAllBytes()));
        assertEquals("in dir", new String(loader.getResource("vkt-dir.txt").openStream().readAllBytes()));
    }
}
