/*
 * A FrameLayout that only stores an image scale type and a media content object through its
 * setters, and adds no other behaviour.
 */
package ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

@Deprecated
public class MediaView2 extends FrameLayout {
  private ImageView.ScaleType scaleType = null;
  private e5.n_2 mediaContent = null;

  public MediaView2(Context context) {
    super(context);
  }

  public void setImageScaleType(ImageView.ScaleType scaleType) {
    this.scaleType = scaleType;
  }

  public void setMediaContent(e5.n_2 mediaContent) {
    this.mediaContent = mediaContent;
  }
}
