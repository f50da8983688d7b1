/*
 * Shows one child view per adapter position in a LinearLayout, with no scrolling or recycling, and
 * rebuilds every child when the adapter reports a change. setAdapter and onAttachedToWindow
 * register dataSetObserver and repopulate, and onDetachedFromWindow unregisters it. The observing
 * flag keeps the observer from being registered twice.
 */
package com.mc.notify.ui.helper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class AdapterLinearLayout extends LinearLayout {

  public Adapter adapter;
  public AdapterView.OnItemClickListener itemClickListener;
  private boolean observing;

  public DataSetObserver dataSetObserver = new DataSetObserver() {
    @Override
    public void onChanged() {
      super.onChanged();
      populateViews();
    }

    @Override
    public void onInvalidated() {
      super.onInvalidated();
      populateViews();
    }
  };

  /**
   * Each rebuild passes a null convertView, so every row view is created anew. A null row view is
   * skipped, and later rows keep their own position: with a null at position 1 of 3, the children
   * report positions 0 and 2.
   */
  public final void populateViews() {
    removeAllViews();

    if (adapter == null) {
      return;
    }

    final int count = adapter.getCount();

    for (int i = 0; i < count; i++) {
      final int position = i;
      final View item = adapter.getView(position, null, this);

      if (item != null) {
        // A row gets a click handler only if a listener exists when the row is built. Clicks
        // report a null parent and id 0.
        if (itemClickListener != null) {
          item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              itemClickListener.onItemClick(null, item, position, 0);
            }
          });
        }

        addView(item);
      }
    }

    requestLayout();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (this.adapter != null && !observing) {
      observe(true);
      populateViews();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    observe(false);
  }

  private void observe(boolean on) {
    if (this.adapter == null || observing == on) return;
    if (on) {
      this.adapter.registerDataSetObserver(dataSetObserver);
    } else {
      this.adapter.unregisterDataSetObserver(dataSetObserver);
    }
    observing = on;
  }

  public Adapter getAdapter() {
    return adapter;
  }

  public void setAdapter(Adapter adapter) {
    if (this.adapter == adapter) return;

    observe(false);
    this.adapter = adapter;

    observe(true);

    populateViews();
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    itemClickListener = listener;
  }

  public AdapterLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
