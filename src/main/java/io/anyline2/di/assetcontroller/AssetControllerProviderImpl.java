/*
 * Default provider: builds a plain AssetController from the given config and asset context, with
 * no other setup.
 */
package io.anyline2.di.assetcontroller;

import io.anyline2.legacy.trainer.AssetContext;
import io.anyline2.legacy.trainer.AssetController;

import org.json.JSONObject;

public class AssetControllerProviderImpl implements AssetControllerProvider {
    @Override
    public AssetController provideAssetController(JSONObject config, AssetContext assetContext) {
        return new AssetController(config, assetContext);
    }
}
