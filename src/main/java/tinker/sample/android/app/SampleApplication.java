/*
 * Application class that lets Tinker run its loader before any app code, with all patch kinds
 * enabled. The app's own setup lives in a separate delegate class named here as a string.
 */
package tinker.sample.android.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application named in the manifest. Tinker loads any installed patch first, then hands every
 * lifecycle call to SampleApplicationLike, which does the app's own setup.
 */
public class SampleApplication extends TinkerApplication {

    public SampleApplication() {
        // The delegate is given by its full class name, so renaming or moving
        // SampleApplicationLike means changing this string too.
        super(ShareConstants.TINKER_ENABLE_ALL, "tinker.sample.android.app.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
