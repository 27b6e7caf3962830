/*
 * Contract for drawing an image from a path into an ImageView at a given size.
 */
package media;

import android.app.Activity;
import android.widget.ImageView;

public interface MediaLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
