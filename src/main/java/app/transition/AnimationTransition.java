/*
 * Plays a fresh Animation on the adapter's view. The factory builds the animation, any running one
 * is cleared first, and nothing happens if the view is null. It returns false in every case.
 */
package app.transition;

import android.view.View;
import android.view.animation.Animation;

public class AnimationTransition<R> implements Transition<R> {
  interface AnimationFactory {
    Animation build();
  }

  private final AnimationFactory factory;

  AnimationTransition(AnimationFactory factory) {
    this.factory = factory;
  }

  public boolean transition(R current, ViewAdapter adapter) {
    View view = adapter.getView();
    if (view != null) {
      view.clearAnimation();
      view.startAnimation(factory.build());
    }

    return false;
  }
}
