/*
 * Resolves where plugin assets and schemas live, and extracts reporting values from the plugin
 * JSON.
 */
package io.anyline2.legacy.trainer;

import io.anyline2.di.context.ContextProvider;

import org.json.JSONObject;

public class AssetController {
    private final JSONObject config;
    private final AssetContext assetContext;

    public AssetController(JSONObject config, AssetContext assetContext) {
        this.config = config;
        this.assetContext = assetContext;
    }

    public String getPath() {
        if (assetContext != null) {
            return assetContext.getPath();
        }
        // Without an AssetContext this needs ContextProvider to be set first, or it throws
        // NullPointerException.
        return ContextProvider.getInstance().getFilesDir().getAbsolutePath();
    }

    public String getSchemaPath() {
        return getPath() + "/schemas";
    }

    public String getReportingValues() {
        JSONObject reportingValues = config.optJSONObject("reportingValues");
        // Returned as compact JSON text, or null when reportingValues is missing or not an object.
        return reportingValues == null ? null : reportingValues.toString();
    }
}
