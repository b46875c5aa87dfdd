/*
 * Holds process-wide SDK settings: an asset path prefix on the single instance and a static
 * background-dispose switch.
 */
package io.anyline2;

public class AnylineSdk {
    public static final AnylineSdk INSTANCE = new AnylineSdk();
    public static boolean disposeScanPluginInBackground = false;
    private String assetPathPrefix = "";

    public String getAssetPathPrefix() {
        return assetPathPrefix;
    }

    public void setAssetPathPrefix(String assetPathPrefix) {
        // Null becomes empty, so the getter never returns null.
        this.assetPathPrefix = assetPathPrefix == null ? "" : assetPathPrefix;
    }
}
