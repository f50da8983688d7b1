/*
 * Lets the user reorder navigation fields and switch each one on or off in a draggable list, then
 * returns the enabled ones in their new order. onCreate reads a comma-separated list of field ids
 * from the "items" extra and lists those as enabled, in the given order. It then appends every
 * other field from NavData.getAllFields as disabled. Switch changes write straight into the
 * FieldItem objects and drags reorder the adapter's list, so returnResult only has to walk that
 * list. Back and the toolbar home button both call returnResult, which finishes with the enabled
 * ids joined by commas under "result".
 */
package com.mc.notify.ui.gmaps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.core.util.Pair;
import androidx.core.content.ContextCompat;
import app.strings5.ViewDialogs;
import app.util.AppUtils;

import com.mc.notify.R;
import com.mc.notify.helper.googlemaps.model.NavData;
import com.mc.notify.model.UserPreferences;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

public class GMapsFieldsChooserActivity extends AppCompatActivity {

    public DragListView dragListView;

    /**
     * Each entry pairs a stable id for the drag adapter with a field; ids are handed out in build
     * order starting at 0.
     */
    public ArrayList<Pair<Long, FieldItem>> items;

    public FieldsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_menu_order);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.choose));
        int toolbarColor = ContextCompat.getColor(this,R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(),toolbarColor);
        toolbar.setBackgroundColor(toolbarColor);
        
        findViewById(R.id.fabButton).setVisibility(View.GONE);

        // The returned instance is not used here.
        UserPreferences.getInstance(getApplicationContext());

        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.textViewCustomFirmwareWarning),View.GONE);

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

        //NOTE; at first we add the SELECTED fields as visible.

        items = new ArrayList<>();
        // The caller must pass the "items" extra, since split is called directly on the value.
        String[] available = getIntent().getStringExtra("items").split(",");

        ArrayList<Integer> remainingFields = NavData.getAllFields();
        long id = 0;
        for(String field0 : available){
            // Every parsed value is removed from the remaining fields, but only values above zero
            // become rows. For example, if getAllFields gave [1,2,3] and the extra were "3,1", the
            // list is 3 (on, id 0), 1 (on, id 1), then 2 (off, id 2).
            int field = app.util2.AppUtils.parseIntOrMin(field0);
            // Integer.valueOf selects remove(Object), so the field id is removed by value rather
            // than treated as an index.
            remainingFields.remove(Integer.valueOf(field));
            if(field > 0)
                items.add(new Pair<>(Long.valueOf(id), new FieldItem(field,false)));
            // Incremented even for skipped tokens, so ids stay unique but may have gaps.
            id ++;
        }

        //So we add the REMAINING fields as HIDDEN unused
        for(int remaining : remainingFields) {
            items.add(new Pair<>(Long.valueOf(id), new FieldItem(remaining, true)));
            id++;
        }

        setupList();

    }

    /**
     * Walks the adapter's current order, skipping null and switched-off entries, then trims the
     * trailing comma. The result is an empty string when every field is off.
     */
    public final void returnResult(){
        StringBuilder available = new StringBuilder();

        for(Pair<Long, FieldItem> item : adapter.getItemList()){
            if(item.second != null && !item.second.isHidden()){
                available.append(item.second.getFieldId());
                available.append(",");
            }
        }

        String availableString = available.toString();
        if(availableString.endsWith(","))
            availableString = availableString.substring(0,availableString.length()-1);


        Intent intent = new Intent();
        intent.putExtra("result", availableString);

        // Activity finished ok, return the data
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // returnResult has already called finish; returning without calling super skips the
        // superclass back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            returnResult();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:{
                returnResult();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    public final void setupList() {
        dragListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the same list object built in onCreate, so the FieldItem changes
        // made in rows are what returnResult reads.
        adapter = new FieldsAdapter(items, R.layout.item_menu_order, R.id.container, true);
        dragListView.setAdapter(adapter, true);
        dragListView.setCanDragHorizontally(false);
        // The floating drag view uses the same row layout; FieldDragItem copies the title and
        // hides the switch and remove button.
        dragListView.setCustomDragItem(new FieldDragItem(this, R.layout.item_menu_order));
    }

    public static class FieldDragItem extends DragItem {

        public FieldDragItem(Context context, int layoutId) {
            super(context, layoutId);

        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // Copies the visible title from the row being dragged into the floating view.
            CharSequence text = ((TextView) clickedView.findViewById(R.id.text)).getText();
            ((TextView) dragView.findViewById(R.id.text)).setText(text);

           dragView.findViewById(R.id.switchButton).setVisibility(View.GONE);
           dragView.findViewById(R.id.buttonRemove).setVisibility(View.GONE);
        }

    }

    public class FieldsAdapter extends DragItemAdapter<Pair<Long, FieldItem>, GMapsFieldsChooserActivity.FieldsAdapter.FieldViewHolder> {

        public int layoutId;
        public int containerId;
        public boolean grabEnabled;

        public FieldsAdapter(ArrayList<Pair<Long, FieldItem>> list, int layoutId, int containerId, boolean grabEnabled) {
            this.layoutId = layoutId;
            this.containerId = containerId;
            this.grabEnabled = grabEnabled;
            setItemList(list);
        }

        @Override
        public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new FieldViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FieldViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            // mItemList is the adapter's current list, which reflects drag reordering.
            FieldItem item = mItemList.get(position).second;
            if(item == null)
                return;

            holder.titleView.setText(  NavData.getFieldName(GMapsFieldsChooserActivity.this, item.getFieldId()));


            // The listener is cleared before setChecked, so binding a recycled holder does not
            // fire the previous row's listener and flip another item's flag.
            holder.switchView.setOnCheckedChangeListener(null);
            holder.switchView.setChecked(!item.isHidden());
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Changes the FieldItem in place; returnResult reads hidden from these same
                    // objects.
                    item.hidden = !isChecked;
                }
            });

            holder.itemView.setTag(mItemList.get(position));
        }

        /**
         * The drag library needs a stable id per row; the pair's Long supplies it, falling back to
         * 0 if the lookup throws, for example on a bad position.
         */
        @Override
        public long getUniqueItemId(int position) {
            try {
                return mItemList.get(position).first;
            }catch(Exception ex){
                return 0;
            }
        }

        public class FieldViewHolder extends DragItemAdapter.ViewHolder {
            public TextView titleView;

            public CompoundButton switchView;

            public FieldViewHolder(final View itemView) {
                // containerId is passed as the drag handle view and grabEnabled as the library's
                // drag-on-long-press flag.
                super(itemView, containerId, grabEnabled);

                titleView = itemView.findViewById(R.id.text);
                switchView = itemView.findViewById(R.id.switchButton);
                itemView.findViewById(R.id.buttonRemove).setVisibility(View.GONE);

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

    /**
     * hidden true means the switch is off and the field is left out of the result.
     */
    public class FieldItem {
        public int fieldId;
        public boolean hidden;

        public FieldItem(int fieldId, boolean hidden ){
            this.fieldId = fieldId;
            this.hidden = hidden;
        }
        public int getFieldId() {
            return fieldId;
        }
        public boolean isHidden() {
            return hidden;
        }

    }

}
