/*
 * Holds an explicit asset directory that AssetController prefers over the app's files directory.
 */
package io.anyline2.legacy.trainer;

public class AssetContext {
    private final String path;

    public AssetContext(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
