/*
 * Loads an image with Glide, resized and centre-cropped to the requested size.
 */
package picker;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import java.io.File;
import media.MediaLoader;

public class DefaultMediaLoader implements MediaLoader {
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Object model = path.startsWith("content://") ? Uri.parse(path) : new File(path);
        Glide.with(activity).load(model).override(width, height).centerCrop().into(imageView);
    }
}
