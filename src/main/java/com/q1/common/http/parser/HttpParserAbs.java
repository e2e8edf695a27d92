/*
 * Base for IHttpParser implementations. It gives them a reflective lookup of the ResponseCallback
 * type argument a callback class declares, which survives erasure because it is written into the
 * class's generic supertypes. A parser can use it to turn the body into T.
 */
package com.q1.common.http.parser;

import com.q1.common.http.callback.ResponseCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpParserAbs implements IHttpParser {

    /**
     * The parameterized ResponseCallback type the callback's class (or a superclass) declares, e.g.
     * BaseResponseCallback&lt;User&gt; for new BaseResponseCallback&lt;User&gt;() {}. Null if none is found.
     */
    protected ParameterizedType getParameterizedType(ResponseCallback<?> callback) {
        Class<?> clazz = callback.getClass();
        // Walks up from the runtime class, checking at each level the generic superclass, then the
        // generic interfaces. For an anonymous new StringResponseCallback(){}, the first level's
        // superclass is the plain class StringResponseCallback and is skipped. One level up, the
        // superclass BaseResponseCallback<String> matches and is returned.
        while (clazz != null && clazz != Object.class) {
            if (isCallbackType(clazz.getGenericSuperclass())) {
                return (ParameterizedType) clazz.getGenericSuperclass();
            }
            for (Type type : clazz.getGenericInterfaces()) {
                if (isCallbackType(type)) {
                    return (ParameterizedType) type;
                }
            }
            clazz = clazz.getSuperclass();
        }
        // Reached when no level names a ResponseCallback type with type arguments, for example a
        // raw implementation, so callers must handle null.
        return null;
    }

    private static boolean isCallbackType(Type type) {
        // Accepts any parameterized subtype of ResponseCallback, not only ResponseCallback itself.
        return type instanceof ParameterizedType
                && ResponseCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType());
    }
}
