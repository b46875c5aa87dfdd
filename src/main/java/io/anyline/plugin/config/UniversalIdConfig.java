/*
 * Reads faceDetectionEnabled from a universalIdConfig object at construction; a missing or
 * non-boolean value gives false, so an empty object turns detection off.
 */
package io.anyline.plugin.config;

import org.json.JSONObject;

public class UniversalIdConfig {
    private final boolean faceDetectionEnabled;

    public UniversalIdConfig(JSONObject json) {
        this.faceDetectionEnabled = json.optBoolean("faceDetectionEnabled", false);
    }

    public boolean getFaceDetectionEnabled() {
        return faceDetectionEnabled;
    }
}
