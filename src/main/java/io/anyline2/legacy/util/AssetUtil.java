/*
 * Copies packaged Android assets into the file system in 8 KB chunks.
 */
package io.anyline2.legacy.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtil {
    /**
     * Copies an asset into targetDir under its bare file name; an existing file stays unless overwrite.
     */
    public static void copyAssetFileWithoutPath(Context context, String assetFileName, File targetDir, boolean overwrite) throws IOException {
        // Only the last path part is kept: "trained_models/two.any" lands as targetDir/two.any.
        File target = new File(targetDir, new File(assetFileName).getName());
        if (target.exists() && !overwrite) {
            return;
        }
        // The asset opens before mkdirs, so a missing asset throws IOException without creating
        // targetDir; when the file exists and overwrite is false, the asset is not opened at all.
        try (InputStream in = context.getAssets().open(assetFileName)) {
            targetDir.mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
