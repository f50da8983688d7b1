package com.mc.notify.ui.helper;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class AdapterLinearLayout extends LinearLayout {

  public Adapter adapter;
  public AdapterView.OnItemClickListener itemClickListener;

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
   * Rebuilds every row from scratch on each call, with no view recycling. Rows whose getView
   * returns null are skipped, so a child index can differ from its adapter position.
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
        // A listener set after this pass takes effect only at the next rebuild.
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
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(dataSetObserver);
    }
  }

  public Adapter getAdapter() {
    return adapter;
  }

  public void setAdapter(Adapter adapter) {
    // Returning early on the same adapter keeps its observer from being registered twice.
    if (this.adapter == adapter) return;

    this.adapter = adapter;

    if (adapter != null) {
      adapter.registerDataSetObserver(dataSetObserver);
    }

    populateViews();
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    itemClickListener = listener;
  }

  protected AdapterLinearLayout() {
    super(null);
  }
}
