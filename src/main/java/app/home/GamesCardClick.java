/*
 * Opens GamesActivity when the Games card is clicked, once the one-second debounce window it
 * shares with the fragment's other debounced listeners has passed.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.mc.notify.ui.games.GamesActivity;

public class GamesCardClick extends HomeLiteFragment.DebouncedClickListener {
    private final HomeLiteFragment host;

    @Override
    public void onDebouncedClick(View v) {
        Intent intent = new Intent(host.getContext(), GamesActivity.class);
        host.startActivity(intent);
    }

    public GamesCardClick(HomeLiteFragment host) {
        host.super();
        this.host = host;
    }
}
