/*
 * Copies the models array and customCmdFile out of an ocrConfig JSON object at construction, so
 * later edits to that JSON don't change it.
 */
package io.anyline.plugin.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OcrConfig {
    private final List<String> models = new ArrayList<>();
    private final String customCmdFile;

    public OcrConfig(JSONObject json) {
        JSONArray models = json.optJSONArray("models");
        // A missing or non-array models key leaves the list empty rather than null.
        for (int i = 0; models != null && i < models.length(); i++) {
            this.models.add(models.optString(i));
        }
        this.customCmdFile = json.optString("customCmdFile", null);
    }

    public List<String> getModels() {
        return models;
    }

    public String getCustomCmdFile() {
        return customCmdFile;
    }
}
