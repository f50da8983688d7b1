package com.mc.notify.ui.helper;

import android.graphics.Rect;
import android.widget.ScrollView;

public class NonFocusingScrollView extends ScrollView {

  /**
   * Prevent scroll view to give focus to a child view.
   */
  @Override
  public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
    // Reporting true treats the focus request as handled, so no child is focused.
    return true;
  }

  protected NonFocusingScrollView() {
    super(null);
  }
}
