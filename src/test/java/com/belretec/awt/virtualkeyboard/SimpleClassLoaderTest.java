package com.belretec.awt.virtualkeyboard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

class SimpleClassLoaderTest {

    @Test
    void loadsAClassFromItsClassPathByNameOrFileName() throws Exception {
        File dir = Files.createTempDirectory("scl").toFile();
        File src = new File(dir, "Probe.java");
        Files.writeString(src.toPath(), "package vkt; public class Probe {}");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", dir.getPath(), src.getPath()));
        SimpleClassLoader loader = new SimpleClassLoader();
        loader.setClassPath(dir.getPath());
        assertEquals("vkt.Probe", loader.loadClass("vkt.Probe.class", true).getName());
        assertEquals("vkt.Probe", loader.loadClass("vkt.Probe", false).getName());
        assertNull(loader.loadClass("vkt.Missing", false));
    }
}
