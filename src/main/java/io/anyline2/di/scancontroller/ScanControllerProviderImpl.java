/*
 * Builds a ScanController from the full plugin JSON. It first resolves an AssetController for that
 * JSON and optional asset context. It then passes the nested plugin config text, the asset and
 * schema paths, the callback and the network implementation to the controller. Reporting values
 * from the asset controller are attached last.
 */
package io.anyline2.di.scancontroller;

import androidx.annotation.NonNull;

import io.anyline2.core.AnylineException;
import io.anyline2.core.PluginCallback;
import io.anyline2.core.ScanController;
import io.anyline2.di.assetcontroller.AssetControllerProvider;
import io.anyline2.legacy.trainer.AssetContext;
import io.anyline2.legacy.trainer.AssetController;
import io.anyline2.reporting.NetworkImplementation;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanControllerProviderImpl implements ScanControllerProvider {
    private final AssetControllerProvider assetControllerProvider;

    public ScanControllerProviderImpl() {
        // The asset provider is captured once here. A later
        // AssetControllerProvider.Factory.setInstance does not change what this object uses.
        this.assetControllerProvider = AssetControllerProvider.Factory.getInstance();
    }

    @Override
    public ScanController provideScanController(@NonNull JSONObject jsonObject, @NonNull PluginCallback pluginCallback, @NonNull NetworkImplementation networkImplementation, AssetContext assetContext) throws AnylineException, JSONException {
        AssetController assetController = this.assetControllerProvider.provideAssetController(jsonObject, assetContext);
        // Throws JSONException when either viewPluginConfig or its pluginConfig object is missing.
        // In that case no controller is built, although the asset controller has already been
        // provided.
        JSONObject pluginConfig = jsonObject.getJSONObject("viewPluginConfig").getJSONObject("pluginConfig");
        ScanController scanController = new ScanController(
                pluginConfig.toString(),
                assetController.getPath(),
                assetController.getSchemaPath(),
                pluginCallback,
                networkImplementation);
        // Reporting values are attached only when the asset controller has some. A null value
        // leaves the new controller without them.
        String reportingValues = assetController.getReportingValues();
        if (reportingValues != null)
            scanController.addReportingValues(reportingValues);
        return scanController;
    }
}
