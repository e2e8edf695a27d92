/*
 * Turns a response string into the type the callback is declared for, using one shared parser
 * instance. parse takes the first type argument of the callback's parameterized type, e.g. User
 * when that type is ResponseCallback<User>, and has GsonUtils build that type from data.
 */
package com.q1.common.http.parser.impl;

import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.http.parser.HttpParserAbs;
import com.q1.common.http.parser.IHttpParser;
import com.q1.common.util.GsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class DefaultHttpParser extends HttpParserAbs {

    private static IHttpParser sInstance = null;

    public static IHttpParser getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultHttpParser();
        }
        return sInstance;
    }

    @Override
    public <T> T parse(String data, ResponseCallback<T> callback) {
        ParameterizedType type = getParameterizedType(callback);
        Type actualType = type.getActualTypeArguments()[0];
        return GsonUtils.toBean(data, actualType);
    }

}
