/*
 * Draws a single filled circle whose color comes either from the first entry of the CircleView
 * styleable or from the setters. The Paint is built in the constructor, released on detach and
 * rebuilt in onDraw from the color field.
 */
package com.mc.notify.ui.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.codec2.Styleables;

public class CircleView extends View {

  public int color;
  public Paint paint;

  public CircleView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initAttributes(context, attrs);
  }

  public final void initAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.CircleView, 0, 0);

      try {
        // Defaults to 0 when the attribute is absent; with no attrs at all, the field keeps its
        // zero default.
        color = a.getInteger(0, 0);
      } finally {
        a.recycle();
      }
    }

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(color);
  }

  // Overrides

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    paint = null;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    float viewHeight = getHeight();
    float cy = viewHeight/2;
    float cx = getWidth()/2f;

    if (paint == null) {
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(color);
    }

    // The radius is half the height, so a view narrower than it is tall clips the circle at the
    // sides.
    canvas.drawCircle(cx, cy, viewHeight/2, paint);
  }

  // Public methods

  @Override
  public void setBackgroundColor(int color) {
    // Recolors the circle instead of calling super, so the view's own background is left
    // unchanged.
    this.color = color;

    if (paint != null) {
      paint.setColor(color);
    }

    invalidate();
    requestLayout();
  }

  public void setCircleColor(int color) {
    this.color = color;

    if (paint != null) {
      paint.setColor(this.color);
    }

    invalidate();
    requestLayout();
  }

  public int getCircleColor() {
    return color;
  }
}
