/*
 * Caches Typeface objects by asset file name in a static map, so each font file is read from
 * assets only once per process.
 */
package app.home;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces loaded from the root of the assets folder, one load per file name.
 */
public class FontProvider {
    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(Context context, String assetFileName) {
        // Holding the lock across the lookup and the load keeps two threads from both loading the
        // same name.
        synchronized (cache) {
            Typeface typeface = cache.get(assetFileName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetFileName);
                cache.put(assetFileName, typeface);
            }
            return typeface;
        }
    }
}
