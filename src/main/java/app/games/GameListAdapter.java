/*
 * Binds a list of games to RecyclerView rows and adds one "load more" footer row after them. The
 * constructor copies the given list, so later changes to the caller's list don't reach the
 * adapter. The context is held weakly, and binding is skipped once it is gone. A tap on a game
 * sends code 0 and the item to the optional listener; a tap on the footer sends code 2 and null.
 */
package app.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.strings5.ItemClickListener;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Filled only in the constructor and never changed afterwards, so positions stay valid for the
     * adapter's lifetime.
     */
    public final List<GameItem> items;
    public final ItemClickListener<Integer, GameItem> listener;
    public final LayoutInflater inflater;

    /**
     * Held weakly so the adapter doesn't keep the Context alive; get() returns null once it has
     * been collected.
     */
    public final WeakReference<Context> contextRef;

    public GameListAdapter(@NonNull Context context, List<GameItem> items, @Nullable ItemClickListener<Integer, GameItem> listener)
    {
        this.contextRef = new WeakReference<>(context);
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        if (items != null)
            this.items.addAll(items);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        Context context = this.contextRef.get();
        // Type 2 comes from getItemViewType for the footer position; any other type gets a game
        // row.
        if (viewType == 2)
        {
            View view = this.inflater.inflate(R.layout.watchface_label, parent, false);
            return new LoadMoreViewHolder(view, context, viewType);
        }

        View view = this.inflater.inflate(R.layout.game_item, parent, false);
        return new GameViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        Context context = this.contextRef.get();
        // With the context gone the row keeps whatever it showed before, since nothing is rebound.
        if (context == null)
            return;

        if (holder instanceof GameViewHolder)
        {
            UserPreferences.getInstance(context);
            GameViewHolder gameViewHolder = (GameViewHolder) holder;
            final GameItem item = this.items.get(position);

            // Glide ties this image load to the context's lifecycle and replaces any earlier load
            // into the reused view.
            Glide.with(context).load(item.picture).into(gameViewHolder.picture);

            gameViewHolder.title.setText(item.name);
            gameViewHolder.category.setText(item.category);


            // A new listener is attached on each bind, replacing the one left by the holder's
            // previous item.
            gameViewHolder.root.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // The position is read at tap time, so the item matches the row's current
                        // place. If the row has no position, getAdapterPosition returns -1, get
                        // throws, and the empty catch turns the tap into a no-op.
                        final int adapterPosition = holder.getAdapterPosition();
                        if (GameListAdapter.this.listener != null)
                            GameListAdapter.this.listener.onItemClick(0, GameListAdapter.this.items.get(adapterPosition));
                    }
                    catch (Exception e)
                    {
                    }
                }
            });
        }
        else if (holder instanceof LoadMoreViewHolder)
        {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            loadMoreViewHolder.labelText.setText(context.getString(R.string.load_more));

            loadMoreViewHolder.container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Code 2 with no item tells the listener to load more.
                    if (GameListAdapter.this.listener != null)
                        GameListAdapter.this.listener.onItemClick(2, null);
                }
            });
        }
    }

    // The row after the last game is the "load more" footer
    @Override
    public int getItemViewType(int position)
    {
        // With 3 games, positions 0 to 2 are games (type 0) and position 3 is the footer (type 2).
        if (position < this.items.size())
            return 0;
        return 2;
    }

    @Override
    public int getItemCount()
    {
        // The extra row is the footer, so an empty or null list still shows one row.
        return this.items.size() + 1;
    }

    @Override
    public long getItemId(int position)
    {
        // The id follows the row's position, not the game shown in it.
        return position;
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder
    {
        public final View container;
        public final TextView labelText;
        public final int viewType;

        public LoadMoreViewHolder(View itemView, Context context, int viewType)
        {
            super(itemView);
            this.viewType = viewType;
            this.container = itemView.findViewById(R.id.view);
            this.labelText = (TextView) itemView.findViewById(R.id.textViewLabel);
            UserPreferences.getInstance(context);
        }
    }

    /**
     * Looks up the game row's views once when the holder is created, so binding only sets their
     * content.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder
    {
        public final View root;
        public final ImageView picture;
        public final ImageView favourite;
        public final TextView title;
        public final TextView category;

        public GameViewHolder(View itemView, Context context)
        {
            super(itemView);

            this.root = itemView.findViewById(R.id.view);
            this.picture = (ImageView) itemView.findViewById(R.id.imageViewPicture);
            this.favourite = (ImageView) itemView.findViewById(R.id.imageViewFavourite);
            this.title = (TextView) itemView.findViewById(R.id.textViewTitle);
            this.category = (TextView) itemView.findViewById(R.id.textViewCategory);
        }
    }
}
