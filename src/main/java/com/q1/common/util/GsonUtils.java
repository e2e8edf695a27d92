/*
 * Shares one Gson instance for turning objects into JSON and back.
 */
package com.q1.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    private static final Gson sGson = new Gson();

    public static String toJson(Object obj) {
        return sGson.toJson(obj);
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    /**
     * This overload serves generic targets such as a list of beans, which a Class object can't
     * express.
     */
    public static <T> T toBean(String json, Type type) {
        return sGson.fromJson(json, type);
    }
}
