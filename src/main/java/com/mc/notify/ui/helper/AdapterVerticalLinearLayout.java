/*
 * Holds an adapter, a separator resource id and a DataSetObserver field; its only behaviour is to
 * unregister that observer from the adapter when the view leaves the window.
 */
package com.mc.notify.ui.helper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class AdapterVerticalLinearLayout extends LinearLayout {

  public Adapter adapter;
  public int separatorResId;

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

  public void setSeparatorResId(int resId) {
    separatorResId = resId;
  }

  public DataSetObserver dataSetObserver;

  public AdapterVerticalLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
