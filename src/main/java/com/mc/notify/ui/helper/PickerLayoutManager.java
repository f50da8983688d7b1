/*
 * A LinearLayoutManager that shrinks children, and optionally fades them, the farther their
 * midpoint is from the middle, then picks the largest child when scrolling settles. The scale
 * written in F1 is the value m1 compares, so the pick follows whatever F1 last applied.
 */
package com.mc.notify.ui.helper;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

  public interface OnPickListener {

    void onPicked(View view);
  }

  public boolean alphaEnabled;

  // scale factor on miss centered
  public float scaleFactor;

  // to determine how much itemview can show
  public float scaleRatio;

  // Selected listener
  public OnPickListener selectionListener;

  // Scales (and optionally fades) the children by their distance from the middle
  @Override
  public int F1(int delta, RecyclerView.v recycler, RecyclerView.z state) {
    if (v2() == 0) {
      final int scrolled = super.F1(delta, recycler, state);

      float mid = u0() / 2f;

      float d1 = scaleRatio * mid;

      for (int i = 0; i < T(); i++) {
        View child = S(i);
        float childMid = (a0(child) + d0(child)) / 2f;

        float s = Math.min(d1, Math.abs(mid - childMid));

        // Scale is 1 - scaleFactor * s / d1. With scaleFactor 0.3 and d1 200, a centred child gets
        // 1, one 100 away gets 0.85, and one 200 or more away gets 0.7.
        float scale = scaleFactor * -1 * s / d1 + 1.0f;

        child.setScaleX(scale);
        child.setScaleY(scale);

        if (alphaEnabled) {
          child.setAlpha(scale);
        }
      }

      return scrolled;

    } else {
      return 0;
    }
  }

  @Override
  public void m1(int state) {
    super.m1(state);

    if (state == RecyclerView.SCROLL_STATE_IDLE && selectionListener != null) {

      float max = 0;

      int index = 0;
      for (int i = 0; i < T(); i++) {
        // The strict comparison keeps the first of several equal scales.
        if (max < S(i).getScaleY()) {

          max = S(i).getScaleY();

          index = i;
        }
      }

      selectionListener.onPicked(S(index));
    }
  }

  protected PickerLayoutManager() {
    super(null);
  }
}
