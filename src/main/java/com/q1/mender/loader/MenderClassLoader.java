/*
 * Loads classes and resources from the dex paths given at construction, with the system class
 * loader as parent and a second, separately held loader as fallback. Class lookup tries the dex
 * paths first and then the fallback. Single-resource lookup tries the loader of Object, then the
 * dex paths, then the fallback. Multi-resource lookup chains all three sources in that order,
 * through an enumeration that walks them one after another.
 */
package com.q1.mender.loader;

import android.annotation.SuppressLint;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * manage load class and resource, falling back to the origin app classloader
 */

@SuppressLint("NewApi")
public final class MenderClassLoader extends BaseDexClassLoader {
	
    /**
     * Kept outside the parent chain, so it is consulted only by the overrides below and never by
     * the inherited delegation to the system class loader.
     */
    private final ClassLoader mOriginAppClassLoader; // used to find class from origin classloader

    /**
     * @param dexPath
     * @param optimizedDirectory
     * @param libraryPath
     * @param originAppClassLoader
     */
    public MenderClassLoader(String dexPath, File optimizedDirectory, String libraryPath, ClassLoader originAppClassLoader) {
        // With the system class loader as parent, inherited loadClass asks the system loader first
        // and reaches findClass here only on a miss.
        super(dexPath, optimizedDirectory, libraryPath, ClassLoader.getSystemClassLoader());
        mOriginAppClassLoader = originAppClassLoader;
    }

    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException{
        Class<?> clazz = null;
        try {
            // A miss in the dex paths is swallowed so the fallback gets a turn; if the fallback
            // also misses, its ClassNotFoundException propagates to the caller.
            clazz = super.findClass(className);
        } catch (ClassNotFoundException e) {
        }

        if (clazz == null) {
            clazz = mOriginAppClassLoader.loadClass(className);
        }
        return clazz;
    }

    @Override
    public URL getResource(String name) {

        // Object's loader is asked first, so a resource it knows is always returned ahead of one
        // with the same name in the dex paths or the fallback.
        URL resource = Object.class.getClassLoader().getResource(name);
        if (resource == null) {
            URL wResource = this.findResource(name);
            if (wResource == null) {
                wResource = mOriginAppClassLoader.getResource(name);
            }
            return wResource;
        }
        return resource;
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        @SuppressWarnings("unchecked")
        Enumeration<URL> tmp[] = new Enumeration[] { Object.class.getClassLoader().getResources(name), findResources(name),
                mOriginAppClassLoader.getResources(name)
        };
        return new CompoundEnumeration<URL>(tmp);
    }

    /**
     * Steps through the given enumerations in array order, skipping null and exhausted ones; index
     * only grows, so a source once passed is never revisited.
     */
    class CompoundEnumeration<E> implements Enumeration<E> {

        private Enumeration<E>[] enums = null;
        private int index = 0;

        public CompoundEnumeration(Enumeration<E>[] enums) {
            this.enums = enums;
        }

        public boolean hasMoreElements() {
            while (index < enums.length) {
                if (enums[index] == null || !enums[index].hasMoreElements()) {
                    index++;
                } else {
                    return true;
                }
            }

            return false;
        }

        public E nextElement() {
            // Calling hasMoreElements first also moves index past empty or null sources, so
            // enums[index] below always has an element to return.
            if (!hasMoreElements()) {
                throw new NoSuchElementException();
            } else {
                return enums[index].nextElement();
            }
        }
    }


}
