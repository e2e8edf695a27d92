/* Stand-in for the ByteDance AppLog SDK's logger callback (ad attribution SDK, not served). */
package com.bytedance.applog;

public interface ILogger {

    void log(String message, Throwable throwable);
}
