/*
 * Read-only view of the pluginConfig JSON: id is null when absent, cancelOnResult defaults to
 * false, and getPluginConfig wraps the same object anew on each call.
 */
package io.anyline2.plugin;

import io.anyline.plugin.config.PluginConfig;

import org.json.JSONObject;

public class ScanPluginConfig {
    private final JSONObject pluginConfig;

    public ScanPluginConfig(JSONObject pluginConfig) {
        this.pluginConfig = pluginConfig;
    }

    public String getId() {
        return pluginConfig.optString("id", null);
    }

    public PluginConfig getPluginConfig() {
        return new PluginConfig(pluginConfig);
    }

    public boolean shouldCancelOnResult() {
        return pluginConfig.optBoolean("cancelOnResult", false);
    }
}
