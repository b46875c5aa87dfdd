/*
 * Reads one flag from an mrzConfig JSON object once, at construction; a missing or non-boolean
 * value gives false.
 */
package io.anyline.plugin.config;

import org.json.JSONObject;

public class MrzConfig {
    private final boolean faceDetectionEnabled;

    public MrzConfig(JSONObject json) {
        this.faceDetectionEnabled = json.optBoolean("faceDetectionEnabled", false);
    }

    public boolean getFaceDetectionEnabled() {
        return faceDetectionEnabled;
    }
}
