/*
 * Blurs and shrinks images for Picasso, with one transformation per radius and sampling pair.
 */
package transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrame;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for the frames' blurred backgrounds: shrinks the bitmap by sampling
 * (both sides divided by it) and stack-blurs the result with radius (in shrunk pixels), with the
 * frame editors' own fastBlur. Both values must be at least 1.
 */
public class ResizeTransformation implements Transformation {
    private final int radius;
    private final int sampling;

    public ResizeTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The scale is 1/sampling, so sampling 4 turns a 400 by 300 source into 100 by 75 before
        // the blur.
        Bitmap bitmap = OneCollageFrame.fastBlur(source, 1f / sampling, radius);
        // Picasso expects transform to recycle the source once it returns a different bitmap.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so both values must appear in it.
        return "ResizeTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
