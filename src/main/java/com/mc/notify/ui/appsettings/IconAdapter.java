/*
 * Shows a list of strings, one per grid cell, and passes the string in the tapped cell to the
 * listener supplied by the icon picker screen.
 */
package com.mc.notify.ui.appsettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mc.notify.R;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
    /**
     * The list is kept by reference, so the item count and the bound text read the caller's list
     * directly.
     */
    public final ArrayList<String> items;
    public final IconUPickerActivity.IconSelectListener listener;

    public IconAdapter(ArrayList<String> items, IconUPickerActivity.IconSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final IconViewHolder holder, int index) {
        holder.textView.setText(items.get(index));
        // The position is stored in the tag so that the click handler can look up the item when
        // the click happens.
        holder.textView.setTag(index);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag written by the latest bind, so a recycled holder resolves to the
                // item it currently shows.
                listener.onIconSelected(items.get((Integer)v.getTag()));
            }
        });
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_iconu, parent, false);

        IconViewHolder viewHolder = new IconViewHolder(view);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public IconViewHolder(View itemView) {
            super(itemView);

            // The item_iconu layout must contain a TextView with id textView1, or textView is null
            // and binding fails.
            textView = (TextView) itemView.findViewById(R.id.textView1);
        }
    }
}
