/*
 * Combines two independent visibility requests, the usual one and a second "more" one, into the
 * visibility actually applied, and collapses the height to zero while the result is GONE. Each
 * setter stores its own value, recomputes through calcVisibility and then resizes through
 * forceVisibility. getVisibility reports only the usual request.
 */
package com.mc.notify.ui.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutMore extends LinearLayout {

  public int visibilityView = 0;
  public int visibilityMore = VISIBLE;

  public LinearLayoutMore(Context context) {
    super(context);
  }

  public LinearLayoutMore(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Captures the XML visibility; the other constructors leave visibilityView at 0, which is
    // View.VISIBLE.
    visibilityView = super.getVisibility();
  }

  public LinearLayoutMore(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public LinearLayoutMore(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }


  // Collapses the height to 0 while gone, otherwise wraps the content
  public void forceVisibility() {
    if (super.getVisibility() == View.GONE) {
      // Dereferences the layout params, so the view must already have them. The WRAP_CONTENT
      // branch replaces any fixed height.
      ViewGroup.LayoutParams params = getLayoutParams();
      params.height = 0;
      setLayoutParams(params);
    } else {
      ViewGroup.LayoutParams params = getLayoutParams();
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      setLayoutParams(params);
    }
  }

  public int calcVisibility() {
    // GONE wins over INVISIBLE, which wins over VISIBLE: VISIBLE combined with INVISIBLE gives
    // INVISIBLE.
    if (visibilityView == View.GONE || visibilityMore == View.GONE) {
      return View.GONE;

    } else if (visibilityView == View.INVISIBLE || visibilityMore == View.INVISIBLE) {
      return View.INVISIBLE;
    }

    return View.VISIBLE;
  }

  @Override
  public int getVisibility() {
    return visibilityView;
  }

  public int getVisibilityMore() {
    return visibilityMore;
  }

  @Override
  public void setVisibility(int viewVisibility) {
    visibilityView = viewVisibility;

    super.setVisibility(calcVisibility());
    forceVisibility();
  }

  public void setVisibilityMore(int viewVisibilityMore) {
    visibilityMore = viewVisibilityMore;

    super.setVisibility(calcVisibility());
    forceVisibility();
  }
}
