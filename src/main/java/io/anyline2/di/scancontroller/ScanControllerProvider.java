/*
 * Supplies ScanController instances through an interface. A replaceable static holder hands out
 * one shared provider, so other code can swap the implementation before it is first used.
 */
package io.anyline2.di.scancontroller;

import androidx.annotation.NonNull;

import io.anyline2.core.AnylineException;
import io.anyline2.core.PluginCallback;
import io.anyline2.core.ScanController;
import io.anyline2.legacy.trainer.AssetContext;
import io.anyline2.reporting.NetworkImplementation;

import org.json.JSONException;
import org.json.JSONObject;

public interface ScanControllerProvider {
    ScanController provideScanController(@NonNull JSONObject jsonObject, @NonNull PluginCallback pluginCallback, @NonNull NetworkImplementation networkImplementation, AssetContext assetContext) throws AnylineException, JSONException;

    class Factory {
        private static ScanControllerProvider instance;

        /**
         * Creates the default implementation on the first call. Later calls return the same object
         * until setInstance replaces it.
         */
        public static ScanControllerProvider getInstance() {
            if (instance == null) {
                instance = new ScanControllerProviderImpl();
            }
            return instance;
        }

        /**
         * Affects only later getInstance calls. Passing null makes the next getInstance build a
         * fresh default implementation.
         */
        public static void setInstance(ScanControllerProvider instance) {
            Factory.instance = instance;
        }
    }
}
