package app.ui2;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Fades a View in or out and applies the given visibility: VISIBLE when the fade starts, INVISIBLE or GONE when it
 * ends or is cancelled.
 */
public final class ViewVisibilityAnimator {
  public static void animateVisibility(final View view, final int visibility, boolean animate) {
    ViewPropertyAnimator animator = view.animate();
    // Cancelling fires the previous fade's onAnimationCancel, so its hide is applied before the
    // new fade starts.
    animator.cancel();

    // Any visibility other than VISIBLE fades to alpha 0. With animate false, the duration is 0
    // but the listener still applies the visibility.
    animator.alpha(visibility == View.VISIBLE ? 1 : 0).setDuration(animate ? 300 : 0).setListener
        (new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
        if (visibility == View.VISIBLE) {
          view.setVisibility(visibility);
        }
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
          view.setVisibility(visibility);
        }
      }

      @Override
      public void onAnimationCancel(Animator animator) {
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
          view.setVisibility(visibility);
        }
      }

      @Override
      public void onAnimationRepeat(Animator animator) {}
    }).start();
  }
}
