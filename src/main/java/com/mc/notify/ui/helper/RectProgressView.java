/*
 * Draws a horizontal bar: a full-size background rectangle with a progress rectangle filling from
 * the left edge. Paints are created lazily in onDraw from the color and bgColor fields and
 * released on detach. The setters update the fields and touch a paint only when one exists.
 */
package com.mc.notify.ui.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RectProgressView extends View {

  public int progress;
  public int color;
  public int bgColor;
  public Paint progressPaint;
  public Paint bgPaint;

  public RectProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * With requestLayoutAndInvalidate false, only the color and any existing paint change, and the
   * new color shows on the next draw.
   */
  public void applyColor(int color, boolean requestLayoutAndInvalidate) {
    this.color = color;

    if (progressPaint != null) {
      progressPaint.setColor(color);
    }

    if (requestLayoutAndInvalidate) {
      invalidate();
      requestLayout();
    }
  }

  // Overrides

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    progressPaint = null;
    bgPaint = null;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (bgPaint == null) {
      bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      bgPaint.setColor(bgColor);
    }

    if (progressPaint == null) {
      progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      progressPaint.setColor(color);
    }

    if (progressPaint != null && bgPaint != null) {
      // Width 300 at progress 40 gives a bar 300 * 40 / 100 = 120 pixels wide.
      float p = (getWidth() * 1f) * progress / 100f;

      // Bg
      canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);

      // Progress
      canvas.drawRect(0, 0, p, getHeight(), progressPaint);
    }
  }

  // Public methods

  public void setProgress(int progress) {
    // Clamped to 0..100, so the bar never runs past either edge.
    if (progress < 0) {
      progress = 0;
    } else if (progress > 100) {
      progress = 100;
    }

    this.progress = progress;

    invalidate();
    requestLayout();

  }

  public void setRectColorBg(int bgColor) {
    this.bgColor = bgColor;

    if (bgPaint != null) {
      bgPaint.setColor(bgColor);
    }

    invalidate();
    requestLayout();
  }

  public void setRectColor(int color) {
    applyColor(color, true);
  }
}
