/*
 * Reads an asset from the app's assets fully into memory and decodes it as UTF-8 text; a missing
 * or unreadable asset gives "" instead of an exception.
 */
package com.qc.qcbasecompose.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtils {

    /** The text of an asset file, "" when it can't be read. */
    public static String getAssetContent(Context context, String path) {
        // try-with-resources closes the stream also when reading fails.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each pass copies up
            // to 4096 bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
