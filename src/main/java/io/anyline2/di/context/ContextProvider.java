/*
 * Static holder for the Android context; it is null until setInstance runs, and
 * AssetController.getPath needs it when no AssetContext is given.
 */
package io.anyline2.di.context;

import android.content.Context;

public class ContextProvider {
    private static Context instance;

    public static Context getInstance() {
        return instance;
    }

    public static void setInstance(Context context) {
        instance = context;
    }
}
