/*
 * Loads classes and resources by asking the system class loader first and then searching its own
 * list of directories and jar or zip archives. The list is the string given to setClassPath, or
 * the java.class.path system property read on first use, split on the platform path separator and
 * tried in order; the first entry that yields data wins. loadClass turns a class name into a
 * resource path and defines the class from the bytes that loadClassByte finds, while getResource
 * and getResourceAsStream return a URL or a stream found by the same kind of search. Archives are
 * opened through a cache that every lookup shares, so an archive that opens is reused by later
 * lookups.
 */
package com.belretec.awt.virtualkeyboard;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import sun.security.action.GetPropertyAction;

/**
 * An implementation of the classloader class
 */
public class SimpleClassLoader extends ClassLoader {
    
    /**
     * Search path whose entries are joined by the platform path separator; null until setClassPath
     * is called or a lookup fills it from java.class.path.
     */
    private String classPath;
    /**
     * ZipFile objects opened so far, matched by the name that was passed to the ZipFile
     * constructor; entries are only ever added.
     */
    private Vector zips = new Vector();
    
    /**
     * Sets the path for later lookups; null makes the next lookup read java.class.path again.
     */
    public void setClassPath(String cp)
    {
        classPath = cp;
        
    }
    
    /**
     * Load resource that represented by the name
     */
    public URL getResource(String name) {
        // Debug.println discards its message, so these trace calls have no effect on results.
        Debug.println("Called getResource(" + name + ")");
        
        // Because the system class loader is asked first, a resource it can see shadows any copy
        // on this loader's own path.
        URL url = ClassLoader.getSystemResource(name);
        if(url!= null)
        {
            Debug.println("getSystemResource return true for " + name);
            return url;
        }
        
        byte result[] = null;
        
        if(classPath == null)
        {
            // Filled only while the field is null; later calls reuse the stored value even if the
            // system property changes.
            classPath = (String) AccessController.doPrivileged(new GetPropertyAction("java.class.path"));
        }
        
        Debug.println("loadClassByte with classpath=" + classPath);
        
        // StringTokenizer skips empty tokens, so "a.jar::res" gives two entries; with name
        // "img/x.gif" and path "lib/x.jar:res", entry img/x.gif is tried in lib/x.jar, then file
        // res/img/x.gif.
        StringTokenizer st = new StringTokenizer(classPath, (String)AccessController.doPrivileged(new GetPropertyAction("path.separator")), false);
        while(st.hasMoreTokens())
        {
            
            String token = st.nextToken();
            
            // Only the ending of the entry decides whether it is read as an archive; anything else
            // is treated as a directory.
            if(token.endsWith(".jar") || token.endsWith(".zip"))
            {
                // A found entry is read in full only to confirm it has bytes; a zero-size or
                // unreadable entry gives null and is not returned.
                ZipEntryInfo zi = loadZipFile(token, name);
                
                if(zi!=null)
                    result = readZipEntry(zi);
                
                
                if(result != null)
                {
                    try
                    {
                        // The returned URL names the entry inside the archive file.
                        return new URL("jar:" + new File(token).toURI().toURL() + "!/" + name);
                    }
                    catch(MalformedURLException e)
                    {
                        // After a malformed URL the trace is printed and the search goes on with
                        // the next entry.
                        e.printStackTrace();
                    }
                }
                
            }
            else
            {
                // Directory entries are joined with "/", and the file is read into memory only to
                // check that it exists and can be read.
                token += "/" + name;
                result = loadFile(token);
                if(result != null)
                {
                    try
                    {
                        // A relative path is made absolute by toURI, so the URL depends on the
                        // working directory.
                        return new File(token).toURI().toURL();
                    }
                    catch(MalformedURLException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null when neither the system loader nor any path entry has the resource.
        return null;
    }
    
    /**
     * Retrieves a resource of a given name as an InputStream
     */
    public InputStream getResourceAsStream(String name) {
        Debug.println("Called getResourceAsStream(" + name + ")");
        // Unlike getResource, this searches only this loader's path and never asks the system
        // loader.
        InputStream is = getResourceInputStream(name);
        Debug.println("getResourceAsStream is=" + is);
        return is;
        
    }
    
    /**
     * Load the class represented by the name
     */
    
    public synchronized Class loadClass(String className, boolean resolveIt) {
        // The method is synchronized on the loader, so two threads calling it for one name cannot
        // both reach defineClass for it.
        byte result[];
        
        Class clazz = null;
        
        Debug.println("[- Try to load " + className + "]"
                              + " resolve=" + resolveIt);
        
        
        try        {
            Debug.println("Try to use findLoadedClass for " + className);
            
            // First check if it's already loaded
            clazz = findLoadedClass(className);
            if(clazz != null)
            {
                Debug.println("[* Loaded " + className + " from cache]");
                
                return clazz;
            }
            
            Debug.println("Try to use findSystemClass for " + className);
            
            try
            {
                // A ClassNotFoundException from the system loader is swallowed so that the search
                // continues on this loader's path.
                clazz = findSystemClass(className);
            }
            catch(ClassNotFoundException e)
            {
            }
            
            if(clazz == null)
            {
                Debug.println("Try to use loadClassByte for " + className);
                
                // '#' holds the extension dot while the other dots become '/'. Example: "a.b.C"
                // or "a.b.C.class" becomes "a.b.C#class", then "a/b/C#class", then "a/b/C.class".
                if(!className.trim().endsWith(".class"))
                    className = className.trim() + "#" + "class";
                else
                    className = className.trim().substring(0, className.trim().length() - 6) + "#class";
                
                
                className = className.replace('.', '/');
                className = className.replace('#', '.');
                
                result = loadClassByte(className);
                
                Debug.println("data=" + result);
                // A class found nowhere gives null instead of a ClassNotFoundException.
                if(result == null)
                {
                    Debug.println("Can't load " + className);
                    return null;
                }
                // With a null name, defineClass takes the name from the class bytes, so the class
                // defined is whatever class the file holds.
                clazz = defineClass(null, result, 0, result.length);
                
            }
            else
            {
                Debug.println("[* Loaded " + className + " from system]");
                
            }
        }
        catch(Exception ex)        {
            // Any Exception during the lookup is printed and turned into a null return.
            ex.printStackTrace();
            return null;
        }
        
        try
        {
            // The class is linked only when asked; a ClassFormatError from linking also gives
            // null.
            if(resolveIt)
                resolveClass(clazz);
        }
        catch(ClassFormatError ex)
        {
            ex.printStackTrace();
            return null;
        }
        
        
        if(clazz == null)
            return null;
        
        return clazz;
    }
    
    
    /**
     * Load the class represented by the name
     */
    public byte[] loadClassByte(String name) {
        // Returns the bytes of the first path entry that holds the resource path, such as
        // "a/b/C.class", or null if none does.
        byte result[] = null;
        
        if(classPath == null)
        {
            classPath = (String) AccessController.doPrivileged(new GetPropertyAction("java.class.path"));
        }
        
        Debug.println("loadClassByte with classpath=" + classPath);
        
        StringTokenizer st = new StringTokenizer(classPath, (String)AccessController.doPrivileged(new GetPropertyAction("path.separator")), false);
        while(st.hasMoreTokens())
        {
            
            String token = st.nextToken();
            
            if(token.endsWith(".jar") || token.endsWith(".zip"))
            {
                ZipEntryInfo zi = loadZipFile(token, name);
                
                if(zi!=null)
                    result = readZipEntry(zi);
            }
            else
            {
                // Directory entries are joined with File.separator, while the name keeps its own
                // '/' separators.
                token += File.separator + name;
                result = loadFile(token);
            }
            
            // The search stops at the first entry that yielded bytes; a zero-size archive entry
            // gives null, so later entries are still tried.
            if(result != null)
                break;
        }
        
        return result;
    }
    
    
    /**
     * Retrieves a resource of a given name as an InputStream
     */
    public InputStream getResourceInputStream(String name)     {
        // The caller owns the returned stream and must close it; the result is null if no entry
        // has the name.
        InputStream is = null;
        
        
        if(classPath == null)
        {
            classPath = (String) AccessController.doPrivileged(new GetPropertyAction("java.class.path"));
        }
        
        Debug.println("getResourceInputStream with classpath=" + classPath);
        
        StringTokenizer st = new StringTokenizer(classPath, (String)AccessController.doPrivileged(new GetPropertyAction("path.separator")), false);
        while(st.hasMoreTokens())
        {
            
            String token = st.nextToken();
            
            if(token.endsWith(".jar") || token.endsWith(".zip"))
            {
                ZipEntryInfo zi = loadZipFile(token, name);
                
                try
                {
                    // An archive stream reads from the cached ZipFile, which stays in the cache
                    // after the stream is closed; a failure to open it is ignored.
                    if(zi!=null)
                        is = zi.zf.getInputStream(zi.ze);
                }
                catch(Exception ex)
                {}
            }
            else
            {
                token += File.separator + name;
                
                // A missing or unreadable file throws, and the exception is ignored, so is stays
                // null and the loop moves on.
                try
                {
                    is = new FileInputStream(token);
                    
                }
                catch(Exception ex)
                {
                }
            }
            
            if(is != null)
                return is;
        }
        
        // Reached only when every entry failed, so the value here is null.
        return is;
    }
    
    /**
     * Loads a file into a byte array
     */
    private byte[] loadFile(String name) {
        Debug.println("loadFile for filename=" + name);
        
        byte b[] = null;
        
        try
        {
            FileInputStream fi = new FileInputStream(name);
            // The buffer is sized by available(), and a read that returns fewer bytes counts as
            // failure; an empty file gives an empty array, since read of length 0 returns 0.
            int avail = fi.available();
            b = new byte[avail];
            int ret = fi.read(b, 0, avail);
            fi.close();
            
            if(ret != avail)
                throw new Exception();
        }
        
        catch(Exception e)
        {
            // Any failure, including a missing file, is turned into null.
            return null;
        }
        
        return b;
        
    }
    
    /**
     * Load zip file entries, returns an instance of ZipEntryInfo
     */
    private ZipEntryInfo loadZipFile(String name, String file) {
        
        Debug.println("loadZipFile in " + name + " for " + file);
        
        try
        {
            // The archive comes from the cache when this exact path was opened before.
            ZipFile zip = getZipFile(name);
            
            if(zip == null)
            {
                Debug.println("No zip file " + name);
                
                return null;
            }
            
            // The entry name is matched exactly as given, so it must use the '/' separators stored
            // in the archive.
            ZipEntry entry = zip.getEntry(file);
            
            if(entry == null)
            {
                Debug.println("No entry for " + file + " in " + name);
                return null;
            }
            
            // Holds the archive together with the found entry so that its bytes or a stream can be
            // read later.
            ZipEntryInfo zi = new ZipEntryInfo();
            zi.zf = zip;
            zi.ze = entry;
            
            return zi;
        }
        catch(Throwable e)
        {
            // Throwable is caught, so even an Error while looking up the entry gives null.
            Debug.println("ERROR: " + e.toString());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Reads zip entries to byte array, returns byte array
     */
    private byte[] readZipEntry(ZipEntryInfo zi) {
        byte b[] = null;
        
        ZipEntry entry = zi.ze;
        ZipFile zip = zi.zf;
        
        try
        {
            // Entries of unknown size (-1) or size zero give null, as does a failed read. Sizes are
            // cast to int.
            long size = entry.getSize();
            if((int)size <= 0)
                return null;
            
            b = new byte[(int)size];
            DataInputStream is = new DataInputStream(zip.getInputStream(entry));
            try
            {
                // readFully fills the whole buffer or throws EOFException, which the catch below
                // turns into null.
                is.readFully(b);
            }
            finally
            {
                // The entry stream is closed even when the read fails.
                is.close();
            }
        }
        catch(Throwable e)
        {
            Debug.println("ERROR: " + e.toString());
            
            e.printStackTrace();
            return null;
        }
        
        return b;
    }
    
    
    /**
     * Retrives a zip file, checks if the zip file is in the cache
     */
    private ZipFile getZipFile(String name) {
        
        // A linear scan by name, so one file reached through two spellings of its path, such as
        // "lib/x.jar" and "./lib/x.jar", is opened twice.
        for(int i = 0; i < zips.size(); i++)
        {
            ZipFile zf = (ZipFile) zips.elementAt(i);
            
            if(zf.getName().equals(name))
            {
                return zf;
            }
        }
        
        Debug.println("Don't found zip:" + name + " in cache");
        
        ZipFile zf = null;
        
        try
        {
            zf = new ZipFile(name);
        }
        catch(Exception ex)
        {
            // An archive that fails to open is not cached, so each later lookup tries to open it
            // again.
            return null;
        }
        
        Debug.println("New zipFile:" + zf);
        
        // Only archives that opened are added, and this class never removes or closes them.
        zips.addElement(zf);
        
        return zf;
    }
    
}
