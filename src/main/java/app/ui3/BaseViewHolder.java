/*
 * Abstract RecyclerView view holder, typed by the DATA its subclasses bind; it only passes the
 * item view up.
 */
package app.ui3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

}
