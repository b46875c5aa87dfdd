/*
 * Lets callers swap how AssetController is built: Factory keeps one static provider, creates the
 * default AssetControllerProviderImpl on first use, and creates a new default again after
 * setInstance(null).
 */
package io.anyline2.di.assetcontroller;

import io.anyline2.legacy.trainer.AssetContext;
import io.anyline2.legacy.trainer.AssetController;

import org.json.JSONObject;

public interface AssetControllerProvider {
    AssetController provideAssetController(JSONObject config, AssetContext assetContext);

    class Factory {
        private static AssetControllerProvider instance;

        public static AssetControllerProvider getInstance() {
            if (instance == null) {
                instance = new AssetControllerProviderImpl();
            }
            return instance;
        }

        public static void setInstance(AssetControllerProvider instance) {
            Factory.instance = instance;
        }
    }
}
