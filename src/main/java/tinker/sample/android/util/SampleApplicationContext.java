/*
 * Static holders for the running Application and a Context; both stay null until they are filled
 * in, so reading them earlier gives null.
 */
package tinker.sample.android.util;

import android.app.Application;
import android.content.Context;

/**
 * The running Application, filled in by SampleApplicationLike.onBaseContextAttached.
 */
public class SampleApplicationContext {
    public static Application application = null;
    public static Context context = null;
}
