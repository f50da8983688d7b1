/*
 * Contract for rows in the sortable list; being Parcelable lets items travel in Intent extras.
 */
package com.mc.notify.ui.helper;

import android.os.Parcelable;

public interface ISortableItem extends Parcelable {

  boolean isRemovable();
  void setDisabled(boolean disabled);
  boolean isDisabled();
  boolean hasSwitch();
  String getTitle();
}
