/*
 * Funnels the five level methods of Callback into formatMsg. The level is lost, and a subclass
 * sees only the tag, the calling thread's name and the message.
 */
package com.q1.common.log;

/**
 * Sends lines of every level to one method, with the name of the thread that logged them.
 */
public abstract class SingleCallback implements Callback {

    public abstract void formatMsg(String tag, String threadName, String msg);

    @Override
    public void d(String tag, String msg) {
        // The name is read here, on the logging thread. A subclass that hands the line to another
        // thread still gets the name of the thread that logged it.
        formatMsg(tag, Thread.currentThread().getName(), msg);
    }

    @Override
    public void e(String tag, String msg) {
        formatMsg(tag, Thread.currentThread().getName(), msg);
    }

    @Override
    public void i(String tag, String msg) {
        formatMsg(tag, Thread.currentThread().getName(), msg);
    }

    @Override
    public void v(String tag, String msg) {
        formatMsg(tag, Thread.currentThread().getName(), msg);
    }

    @Override
    public void w(String tag, String msg) {
        formatMsg(tag, Thread.currentThread().getName(), msg);
    }
}
