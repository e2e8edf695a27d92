/*
 * Lets a caller receive a Logger's lines by tag, with one method per Logcat level.
 */
package com.q1.common.log;

/**
 * Receives every line a Logger with this callback's tag writes, whatever its level.
 */
public interface Callback {

    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);
}
