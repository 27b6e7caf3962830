/*
 * Downscales a Picasso-loaded bitmap so that its longer side is at most 256 px. When a new bitmap
 * is made, the source bitmap is recycled.
 */
package app.transformation;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for the picker grids' thumbnails: shrinks a bitmap whose longer side is
 * above MAX_SIDE to that size, keeping its aspect ratio; smaller bitmaps pass unchanged.
 */
public class ThumbnailTransformation implements Transformation {
    private static final int MAX_SIDE = 256;

    @Override
    public Bitmap transform(Bitmap source) {
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (longer <= MAX_SIDE) {
            return source;
        }
        float scale = (float) MAX_SIDE / longer;
        // Example: a 1024x512 source gives a scale of 0.25 and a 256x128 result. Math.max keeps a
        // very thin image at least 1 px on each side.
        Bitmap result = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)), Math.max(1, Math.round(source.getHeight() * scale)), true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The limit is part of the key, so Picasso's cache keeps results made with different
        // limits apart.
        return "thumbnail(" + MAX_SIDE + ")";
    }
}
