package app.ui2;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTints {
  /**
   * Returns a tinted wrapper of the drawable, keeping its bounds or falling back to its intrinsic size when it
   * has none.
   */
  public static Drawable tintDrawable(Drawable drawable, ColorStateList tintList) {
    if (drawable != null) {
      // Unwrapping first avoids wrapping twice and reads the bounds of the inner drawable.
      drawable = DrawableCompat.unwrap(drawable);
      Rect bounds = drawable.getBounds();
      drawable = DrawableCompat.wrap(drawable);

      // Force the drawable's bounds to match the intrinsic bounds if necessary
      if (bounds.right == 0 || bounds.bottom == 0) {
        // -1 means there is no intrinsic size, so the drawable is returned unwrapped and untinted.
        if (drawable.getIntrinsicHeight() == -1 || drawable.getIntrinsicWidth() == -1) {
          // Nothing we can do to compute intrinsic bounds
          return DrawableCompat.unwrap(drawable);
        }

        // Apply the intrinsic bounds if custom bounds were not yet specified
        bounds.right = drawable.getIntrinsicWidth();
        bounds.bottom = drawable.getIntrinsicHeight();
      }

      DrawableCompat.setTintList(drawable, tintList);
      // With no bounds set and an intrinsic size of 24x24, this applies 0,0,24,24.
      drawable.setBounds(bounds);
    }

    return drawable;
  }

  // applies the tint to the text color and to every compound drawable of a text view
  public static void applyTextViewTint(TextView textView, ColorStateList tintList) {
    textView.setTextColor(tintList);

    // Order is start, top, end, bottom. Passing them back in that order keeps each on its side,
    // and empty slots stay null.
    Drawable[] drawables = textView.getCompoundDrawablesRelative();
    textView.setCompoundDrawablesRelative(tintDrawable(drawables[0], tintList), tintDrawable(drawables[1], tintList),
        tintDrawable(drawables[2], tintList), tintDrawable(drawables[3], tintList));
  }

  // tints the drawable with a single color (SRC_IN)
  public static Drawable applyColorFilter(Drawable drawable, int color) {
    // A null drawable is returned unchanged.
    if (drawable != null) {
      drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
    return drawable;
  }
}
