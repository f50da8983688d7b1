/*
 * Hands the host fragment's context to ShopLauncher.open once the fragment's shared one-second
 * click debounce lets the click through.
 */
package app.home;

import android.view.View;

import app.shop.ShopLauncher;

public class ShopCardClick extends HomeLiteFragment.DebouncedClickListener {
    private final HomeLiteFragment host;

    public ShopCardClick(HomeLiteFragment host) {
        host.super();
        this.host = host;
    }

    @Override
    public void onDebouncedClick(View v) {
        ShopLauncher.open(host.getContext());
    }
}
