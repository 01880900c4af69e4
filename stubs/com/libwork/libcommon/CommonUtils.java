// Stand-in for the outside library com.libwork.libcommon, which can't be had here:
// only the members the app calls, reading the metadata from the app's own assets.
package com.libwork.libcommon;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {

    public static String getBackgroundsJson(Context context) {
        return readAsset(context, "apps/backgrounds.json");
    }

    public static String getStickersJson(Context context) {
        return readAsset(context, "apps/stickers.json");
    }

    public static String getFontsJson(Context context) {
        return readAsset(context, "apps/fonts.json");
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // Text of an asset, or null where there is none
    private static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
