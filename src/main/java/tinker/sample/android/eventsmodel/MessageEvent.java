/*
 * Immutable event object that carries only whether Tinker's patch attempt succeeded, as a single
 * boolean set once in the constructor.
 */
package tinker.sample.android.eventsmodel;

/**
 * Posted on EventBus by SampleResultService when Tinker has finished with a patch.
 */
public class MessageEvent {
    private final boolean patchInstalled;

    public MessageEvent(boolean patchInstalled) {
        this.patchInstalled = patchInstalled;
    }

    public boolean isPatchInstalled() {
        return patchInstalled;
    }
}
