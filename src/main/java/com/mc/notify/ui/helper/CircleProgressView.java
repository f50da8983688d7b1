/*
 * Draws progress as a filled disc growing inside a background disc, centred in the width and sized
 * from the view height. Paints are created lazily in onDraw from the color and bgColor fields and
 * dropped on detach. Because of this, the int fields, not the paints, carry the colors across
 * re-attachment.
 */
package com.mc.notify.ui.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

  public int color;
  public int bgColor;
  public int progress;
  public Paint bgPaint;
  public Paint progressPaint;

  public CircleProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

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
      final int strokeWidth = 25;

      int radius = getHeight() / 2;
      // The background disc has radius radius - 12.5, and the progress disc grows toward it.
      // Height 200 gives radius 100, so progress 50 gives 50 - 12.5 = 37.5 against a background of
      // 87.5. At progress 100 the two radii match.
      float p = progress * radius / 100f - strokeWidth / 2f;

      float cx = getWidth() / 2;
      float cy = radius;

      canvas.drawCircle(cx, cy, cy - strokeWidth / 2f, bgPaint);
      canvas.drawCircle(cx, cy, p, progressPaint);
    }
  }

  // Public methods

  public void setProgress(int progress) {
    // Clamps to 0..100, so 150 is stored as 100 and -5 as 0.
    if (progress < 0) {
      progress = 0;
    } else if (progress > 100) {
      progress = 100;
    }

    this.progress = progress;

    invalidate();
    requestLayout();
  }

  public void setCircleColorBg(int bgColor) {
    this.bgColor = bgColor;

    if (bgPaint != null) {
      bgPaint.setColor(bgColor);
    }

    invalidate();
    requestLayout();
  }

  public void setCircleColor(int color) {
    applyColor(color, true);
  }
}
