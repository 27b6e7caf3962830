/*
 * Runs a transition on a target that exposes a view and a drawable; ViewAdapter gives read access
 * to both and lets the drawable be replaced.
 */
package app.transition;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Transition<R> {
  boolean transition(R current, ViewAdapter adapter);

  interface ViewAdapter {
    View getView();
    Drawable getDrawable();
    void setDrawable(Drawable drawable);
  }
}
