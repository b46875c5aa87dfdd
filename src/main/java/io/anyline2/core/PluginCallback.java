/*
 * Base for receivers of the core's callbacks: construction registers the object natively, and
 * subclasses get errors, info, skipped runs, visual feedback and results as strings, with each
 * result's image.
 */
package io.anyline2.core;

public abstract class PluginCallback {
    private transient long swigCPtr;

    protected PluginCallback() {
        swigCPtr = coreJNI.new_PluginCallback(this);
    }

    public static long getCPtr(PluginCallback obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public abstract void onError(String error);

    public abstract void onInfo(String info);

    public abstract void onRunSkipped(String info);

    public abstract void onVisualFeedback(String visualFeedback);

    public abstract void onResult(AnylineImage image, String result);
}
