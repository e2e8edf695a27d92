/*
 * Used as a chain: with or on binds the target, field or method looks up a member and stores it,
 * and then get, set or call acts on the stored member. Each field or method call replaces the
 * previous selection. get, set or call before any lookup fails in check with a ReflectedException.
 */
package com.q1.mender.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helper: finds fields and methods on the class or its superclasses (static ones too),
 * makes them accessible and reads, writes or calls them on the bound object.
 */
public class Reflector {

    protected Class<?> mType;
    /**
     * Null when bound through on(), so get, set and call then act only on static members.
     */
    protected Object mCaller;
    protected Field mField;
    protected Method mMethod;

    private Reflector(Class<?> type, Object caller) {
        mType = type;
        mCaller = caller;
    }

    /**
     * Binds to the object and its class.
     */
    public static Reflector with(Object caller) {
        // Uses the runtime class, so members declared in subclasses of the static type are found
        // too. A null caller throws NullPointerException unwrapped.
        return new Reflector(caller.getClass(), caller);
    }

    /**
     * Binds to the named class only, for static members.
     */
    public static Reflector on(String name, boolean initialize, ClassLoader loader) throws ReflectedException {
        try {
            // With initialize false the class is loaded without running its static initializers
            // until it is first used.
            return new Reflector(Class.forName(name, initialize, loader), null);
        } catch (Throwable e) {
            throw new ReflectedException("Oops!", e);
        }
    }

    public Reflector field(String name) throws ReflectedException {
        // Searches from mType up to Object, so the nearest declaration wins: a field in a subclass
        // hides a parent field of the same name.
        for (Class<?> type = mType; type != null; type = type.getSuperclass()) {
            try {
                // getDeclaredField sees private fields but only those of this exact class, which
                // is why the loop climbs.
                mField = type.getDeclaredField(name);
                mField.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignore) {
            } catch (Throwable e) {
                throw new ReflectedException("Oops!", e);
            }
        }
        throw new ReflectedException("Field " + name + " not found in " + mType, null);
    }

    public Object get() throws ReflectedException {
        check(mField, "Field");
        try {
            // With mCaller null this reads a static field. An instance field then fails, and the
            // error arrives wrapped.
            return mField.get(mCaller);
        } catch (Throwable e) {
            throw new ReflectedException("Oops!", e);
        }
    }

    public Reflector set(Object value) throws ReflectedException {
        check(mField, "Field");
        try {
            mField.set(mCaller, value);
            return this;
        } catch (Throwable e) {
            throw new ReflectedException("Oops!", e);
        }
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws ReflectedException {
        for (Class<?> type = mType; type != null; type = type.getSuperclass()) {
            try {
                // parameterTypes must match the declaration exactly, with no boxing: int.class and
                // Integer.class select different methods.
                mMethod = type.getDeclaredMethod(name, parameterTypes);
                mMethod.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignore) {
            } catch (Throwable e) {
                throw new ReflectedException("Oops!", e);
            }
        }
        throw new ReflectedException("Method " + name + " not found in " + mType, null);
    }

    public Object call(Object... args) throws ReflectedException {
        check(mMethod, "Method");
        try {
            // An exception thrown by the target method arrives wrapped twice:
            // InvocationTargetException inside ReflectedException.
            return mMethod.invoke(mCaller, args);
        } catch (Throwable e) {
            throw new ReflectedException("Oops!", e);
        }
    }

    private void check(Object member, String what) throws ReflectedException {
        if (member == null) {
            throw new ReflectedException(what + " is null!", null);
        }
    }

    /**
     * Checked, unlike MenderException, so every reflective step must be handled or declared by its
     * caller.
     */
    public static class ReflectedException extends Exception {

        public ReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
