/*
 * Lets the user reorder ISortableItem rows by long-press drag, toggle rows that have a switch and
 * delete removable ones, then returns the edited list as the activity result. Items arrive in the
 * "dataArray" or "dataList" extra, and setItems wraps them in pairs with ids in arrival order.
 * SortableItemAdapter shows them, and both the back key and the up button end in finishWithResult,
 * which reads the adapter's current list. Other extras set the title, an optional footer text and
 * the mode that decides whether the reset menu item shows.
 */
package com.mc.notify.ui.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mc.notify.R;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import app.strings5.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class SortableBaseActivity extends AppCompatActivity {

  public DragListView dragListView;
  public int mode;

  /**
   * Backing list handed to each new adapter; onCreate creates it, and it must exist before
   * setItems runs.
   */
  public ArrayList<androidx.core.util.Pair<Long, ISortableItem>> items;
  public SortableItemAdapter adapter;

  /**
   * Checked when a row is bound: if it is non-null then, tapping the row's container passes that
   * row's item to it.
   */
  public ResultCallback<ISortableItem> itemClickListener = null;

  /**
   * Reads the adapter's list, so the extras reflect the current drag order and any removals, with
   * null items left out. The same items go out as both an array and a list. If no data ever
   * arrived, adapter is null and both extras are empty.
   */
  public Intent createResultIntent() {
    ArrayList<ISortableItem> dataList = new ArrayList<>();

    if (adapter != null) {
      for (androidx.core.util.Pair<Long, ISortableItem> item : adapter.getItemList()) {
        if (item.second != null) {
          dataList.add(item.second);
        }
      }
    }

    Intent intent = new Intent();
    intent.putExtra("dataArray", (Parcelable[]) app.util2.AppUtils.toTypedArray(dataList, ISortableItem.class));
    intent.putParcelableArrayListExtra("dataList", dataList);
    return intent;
  }


  public void finishWithResult() {
    // Always RESULT_OK, even when nothing changed.
    setResult(RESULT_OK, createResultIntent());
    finish();
  }

  /**
   * Ids are the arrival index and travel with their item, so they stay stable as rows move. For
   * example, [A, B, C] becomes (0,A), (1,B), (2,C), and after C is dragged to the top the id at
   * position 0 is 2. Each call builds a new adapter.
   */
  public void setItems(ISortableItem[] data) {
    items.clear();

    int id = 0;
    for (ISortableItem item : data) {
      items.add(new androidx.core.util.Pair<>((long) id, item));
      ++id;
    }

    setupDragList();
  }

  /**
   * Both buttons have empty handlers, so either one only dismisses the dialog.
   */
  public final void showResetDialog() {
    new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
      .setTitle(getString(R.string.notice_alert_title)).setMessage(getString(R.string.are_you_sure))
      .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
        }
      }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
      }
    }).show();
  }


  public final void setupDragList() {
    dragListView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new SortableItemAdapter(items, R.layout.item_menu_order, R.id.container, true);
    dragListView.setAdapter(adapter, true);
    dragListView.setCanDragHorizontally(false);

    // The floating copy shown while dragging is built from the same row layout and filled by
    // onBindDragView.
    dragListView.setCustomDragItem(new SortableDragItem(this, R.layout.item_menu_order));
  }

  // Overrides

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    app.util.AppUtils.applyLanguage(this);

    setContentView(R.layout.activity_menu_order);

    // Without an intent there are no extras to read, so the activity closes before touching them.
    if (getIntent() == null){
      finish();
      return;
    }

    Toolbar toolbar = findViewById(R.id.toolbar);

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

    int toolbarBg = androidx.core.content.ContextCompat.getColor(this, R.color.toolbarTab);

    app.util2.AppUtils.applyStatusBarColor(getWindow(), toolbarBg);

    toolbar.setBackgroundColor(toolbarBg);

    View btnFab = findViewById(R.id.fabButton);
    btnFab.setVisibility(View.GONE);

    dragListView = findViewById(R.id.drag_list_view);

    dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

    dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
      @Override
      public void onItemDragStarted(int position) {

      }

      @Override
      public void onItemDragEnded(int fromPosition, int toPosition) {
      }
    });

    items = new ArrayList<>();

    // "dataArray" takes precedence over "dataList"; with neither, setupDragList never runs and the
    // list stays empty.
    Parcelable[] dataArray = getIntent().getParcelableArrayExtra("dataArray");

    if (dataArray != null) {
      // An unparcelled array is a Parcelable[], so its elements are copied into a typed array
      setItems(Arrays.copyOf(dataArray, dataArray.length, ISortableItem[].class));
    } else if (getIntent().getParcelableArrayListExtra("dataList") != null) {
      setItems(app.util2.AppUtils.toTypedArray(getIntent().getParcelableArrayListExtra("dataList"), ISortableItem.class));
    }

    // Defaults to -1 when the extra is absent; only 1 enables the reset menu item.
    mode = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);


    TextView firmwareWarnings = (TextView) findViewById(R.id.textViewCustomFirmwareWarning);
    String tips = getIntent().getStringExtra("footerText");

    if (TextUtils.isEmpty(tips)) {
      firmwareWarnings.setVisibility(View.GONE);
    }else{
      firmwareWarnings.setText(tips);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_menuorder, menu);

    menu.findItem(R.id.action_reset).setVisible(false);

    if (mode == 1) {
      menu.findItem(R.id.action_reset).setVisible(true);
    }

    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
      // Back always finishes with the current list as the result and reports the key as not
      // handled; other keys get the default handling.
      finishWithResult();

    } else {
      return super.onKeyDown(keyCode, event);
    }

    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_reset) {
      showResetDialog();
      return true;

    } else if (id == android.R.id.home) {
      finishWithResult();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  // DragItem

  public static class SortableDragItem extends DragItem {

    public SortableDragItem(Context context, int layoutId) {
      super(context, layoutId);
    }

    @Override
    public void onBindDragView(View clickedView, View dragView) {
      // Copies the pressed row's title into the floating drag view and hides its switch and remove
      // buttons, so only the title moves with the finger.
      CharSequence text = ((TextView) clickedView.findViewById(R.id.text)).getText();
      ((TextView) dragView.findViewById(R.id.text)).setText(text);
      dragView.findViewById(R.id.switchButton).setVisibility(View.GONE);
      dragView.findViewById(R.id.buttonRemove).setVisibility(View.GONE);
    }
  }

  // Item List Adapter

  public class SortableItemAdapter extends DragItemAdapter<androidx.core.util.Pair<Long, ISortableItem>, SortableItemAdapter.ItemViewHolder> {

    /**
     * The class is inner rather than static, so bound rows can reach the activity's
     * itemClickListener and dragListView.
     */
    public final int grabHandleId;
    public final int layoutId;
    public final boolean dragOnLongPress;

    public SortableItemAdapter(ArrayList<androidx.core.util.Pair<Long, ISortableItem>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
      this.layoutId = layoutId;
      this.grabHandleId = grabHandleId;
      this.dragOnLongPress = dragOnLongPress;
      setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
      try {
        // Any failure, such as a position outside the list, yields id 0.
        return mItemList.get(position).first;
      } catch (Exception error){
        return 0;
      }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
      return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);

      final ISortableItem item = mItemList.get(position).second;

      if (item != null) {
        if (itemClickListener != null) {
          holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A click on a view tagged "btn" is ignored.
              if (v != null && v.getTag() != null && v.getTag().toString().equals("btn")){
                return;
              }

              itemClickListener.onResult(item);
            }
          });
        }

        holder.titleView.setText(item.getTitle());

        if (item.hasSwitch()) {
          holder.switchButton.setVisibility(View.VISIBLE);
          // The check state is set before the listener is replaced, so on a recycled row the old
          // listener may fire. That listener looks the item up by the row's current position, so
          // isChecked equals !isDisabled and it writes back the value the item already had.
          holder.switchButton.setChecked(!item.isDisabled());
          holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              try {
                // Looking up by current position, rather than using the captured item, follows the
                // row after moves. A failed lookup, such as an unbound row's position of -1, is
                // ignored.
                ISortableItem item = mItemList.get(holder.getAbsoluteAdapterPosition()).second;
                if (item != null) {
                  item.setDisabled(!isChecked);
                }

              } catch (Exception error) {
              }
            }
          });
          // Only rows with a switch get the item as their tag.
          holder.itemView.setTag(item);

        } else {
          holder.switchButton.setVisibility(View.GONE);
        }

        if (item.isRemovable()) {
          holder.removeButton.setVisibility(View.VISIBLE);

          holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Removes the entry at the row's position at tap time and refreshes the whole list;
              // the removed item is then absent from the result.
              mItemList.remove(mItemList.get(holder.getAbsoluteAdapterPosition()));
              dragListView.getAdapter().notifyDataSetChanged();
            }
          });

        } else {
          holder.removeButton.setVisibility(View.GONE);
        }
      }
    }

    public class ItemViewHolder extends DragItemAdapter.ViewHolder {

      public View container;
      public TextView titleView;
      public CompoundButton switchButton;
      public View removeButton;

      public ItemViewHolder(final View itemView) {
        // grabHandleId and dragOnLongPress come from the enclosing adapter, so a long press on the
        // container starts a drag.
        super(itemView, grabHandleId, dragOnLongPress);

        container = itemView.findViewById(R.id.container);
        titleView = (TextView) itemView.findViewById(R.id.text);
        switchButton = (CompoundButton) itemView.findViewById(R.id.switchButton);
        removeButton = itemView.findViewById(R.id.buttonRemove);
      }

      @Override
      public void onItemClicked(View view) {
      }

      @Override
      public boolean onItemLongClicked(View view) {
        return true;
      }
    }
  }
}
