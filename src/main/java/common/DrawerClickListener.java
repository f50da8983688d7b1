package common;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Click listener for a navigation drawer item: closes the drawer, then handles the click.
 */
public abstract class DrawerClickListener implements View.OnClickListener {

    public final DrawerLayout drawerLayout;

    public DrawerClickListener(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public abstract void onDrawerClick(View v);

    @Override
    public void onClick(View v) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        onDrawerClick(v);
    }
}
