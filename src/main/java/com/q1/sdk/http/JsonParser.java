/*
 * parse converts result back into a JSON tree with Gson and then reads that tree as the type
 * resultType finds. For example, a map parsed from {"code":1} becomes an OrderEntity with code 1
 * for a callback that implements InnerCallback<OrderEntity>.
 */
package com.q1.sdk.http;

import com.google.gson.Gson;
import com.q1.sdk.callback.InnerCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns the "result" of a server answer into the type the callback takes: the T of the
 * InnerCallback&lt;T&gt; the callback class implements. A callback whose T can't be read (a raw
 * InnerCallback) gets the result as it was parsed.
 */
public class JsonParser {
    private static final JsonParser INSTANCE = new JsonParser();

    private final Gson gson = new Gson();

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    public Object parse(Object result, Class<? extends InnerCallback> callbackClass) {
        Type type = resultType(callbackClass);
        if (result == null || type == null) {
            return result;
        }
        return gson.fromJson(gson.toJsonTree(result), type);
    }

    private static Type resultType(Class<?> callbackClass) {
        // Walks up the superclasses and checks only each class's directly declared interfaces; the
        // first InnerCallback found decides, even when its argument can't be used.
        for (Class<?> c = callbackClass; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType
                        && ((ParameterizedType) t).getRawType() == InnerCallback.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    // A type variable or wildcard isn't used as a Gson target, so it yields null
                    // and parse returns the result unchanged.
                    if (arg instanceof Class || arg instanceof ParameterizedType) {
                        return arg;
                    }
                    return null;
                }
            }
        }
        return null;
    }
}
