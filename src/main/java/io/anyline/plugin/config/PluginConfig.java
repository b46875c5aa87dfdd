/*
 * Wraps the plugin's JSON and builds a new typed view of ocrConfig, universalIdConfig or mrzConfig
 * on each getter call; a key that is missing or not an object gives null.
 */
package io.anyline.plugin.config;

import org.json.JSONObject;

public class PluginConfig {
    private final JSONObject json;

    public PluginConfig(JSONObject json) {
        this.json = json;
    }

    public OcrConfig getOcrConfig() {
        JSONObject config = json.optJSONObject("ocrConfig");
        return config == null ? null : new OcrConfig(config);
    }

    public UniversalIdConfig getUniversalIdConfig() {
        JSONObject config = json.optJSONObject("universalIdConfig");
        return config == null ? null : new UniversalIdConfig(config);
    }

    public MrzConfig getMrzConfig() {
        JSONObject config = json.optJSONObject("mrzConfig");
        return config == null ? null : new MrzConfig(config);
    }
}
