/*
 * Keeps one process-wide map from string keys to objects, shared by every caller through the
 * static get and put; entries are never removed.
 */
package com.q1.mender.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide cache for storing and retrieving instances of Object.
 * <p/>
 */
public class ObjectCacheHelper {
    private static final Map<String, Object> mCache = new HashMap<String, Object>();

    /**
     * Get an instance of Object from the memory cache.
     *
     * @param key A unique identifying key from storing the value.
     * @return The object or null if it doesn't exist.
     */
    public static Object get(String key) {
        Object obj = null;
        if (mCache.containsKey(key)) {
            obj = mCache.get(key);
        }
        return obj;
    }

    /**
     * Store an instance of Object.
     * <p/>
     * Existing values can be overwritten by calling this method.
     *
     * @param key A key to retrieve the entry.
     * @param obj The instance of Object.
     */
    public static void put(String key, Object obj) {
        // Null values are ignored, so put(key, null) leaves any existing entry in place and get
        // returns null only for absent keys.
        if (obj != null) {
            mCache.put(key, obj);
        }
    }
}
