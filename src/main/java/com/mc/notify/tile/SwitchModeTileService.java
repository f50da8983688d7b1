/*
 * Shows the stored mute mode on a Quick Settings tile and steps to the next mode on each tap.
 * Between onStartListening and onStopListening, a receiver is registered for one action string and
 * redraws the tile whenever that action arrives. onClick toggles and saves the mode, then
 * broadcasts that same action plus a second one. That broadcast, not a direct call, is what
 * refreshes the tile and any other listeners. updateTile maps the numeric mode to the tile's icon,
 * state and label.
 */
package com.mc.notify.tile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import app.codec2.AppConstants;

import settings.ByteTables;

import app.util2.AppUtils;

public class SwitchModeTileService extends TileService
{
    public static final String TAG = SwitchModeTileService.class.getSimpleName();

    /**
     * Registered only while the tile is listening; intents that AppUtils.isForeignIntent rejects
     * are dropped before the action is checked.
     */
    public final BroadcastReceiver modeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            if(AppUtils.isForeignIntent(intent))
            {
                return;
            }

            final String action = intent.getAction();

            if("6ac89796-deec-4c45-8cce-0bdbc55e86fe".equals(action))
            {
                // Passes the outer service instance, so the redraw uses its current tile and the
                // mode freshly read from UserPreferences.
                SwitchModeTileService.refreshTile(SwitchModeTileService.this);
            }
        }
    };

    public final void updateTile()
    {
        final Tile tile = getQsTile();

        // getQsTile can return null when the tile is not bound, so nothing is drawn in that case.
        if(tile == null)
        {
            return;
        }

        final int mode = UserPreferences.getInstance(getApplicationContext()).getMuteMode();

        // Only mode 0 shows the tile as active; modes 1, 2 and 3 are inactive with their own icon
        // and label. Any other value matches no case, so the tile keeps its previous icon, state
        // and label.
        switch(mode) {
            case 3: {
                tile.setIcon(Icon.createWithResource(this, R.drawable.silence_mode));
                tile.setState(Tile.STATE_INACTIVE);
                tile.setLabel(getString(R.string.silent_mode_silent));
            } break;

            case 1: {
                tile.setIcon(Icon.createWithResource(this, R.drawable.vibration_disabled));
                tile.setState(Tile.STATE_INACTIVE);
                tile.setLabel(getString(R.string.mode_vibrationdisabled));
            } break;

            case 2: {
                tile.setIcon(Icon.createWithResource(this, R.drawable.disableled_mode));
                tile.setState(Tile.STATE_INACTIVE);
                tile.setLabel(getString(R.string.mode_leddisabled));
            } break;

            case 0: {
                tile.setState(Tile.STATE_ACTIVE);
                tile.setIcon(Icon.createWithResource(this, R.drawable.normal_mode));
                tile.setLabel(getString(R.string.mode_normal));
            } break;
        }

        // The content description is set for every mode, and updateTile pushes all the changes
        // made above to the system at once.
        tile.setContentDescription(getString(R.string.tasker_activity_switch_mode_title));
        tile.updateTile();
    }

    @Override
    public void onClick()
    {
        super.onClick();

        // When the check matches the table entry, only a notice is shown and the mode stays
        if(new ByteTables().getValue(getApplicationContext()) == ByteTables.tableNine[ByteTables.tableNine[5]])
        {
            try { Toast.makeText(getApplicationContext(), AppConstants.toastMessage, Toast.LENGTH_LONG).show(); } catch (final Throwable e) { e.printStackTrace(); }
            return;
        }

        UserPreferences.getInstance(getApplicationContext()).toggleMuteMode();
        // Saving must follow the toggle so that the stored value is the new mode before listeners
        // are notified below.
        UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());

        // The first action is the one this tile's receiver handles, so a listening tile redraws
        // through onReceive rather than by a direct call.
        AppUtils.sendAction(getApplicationContext(), "6ac89796-deec-4c45-8cce-0bdbc55e86fe");
        AppUtils.sendAction(getApplicationContext(), "44bab626-d864-4f39-982f-c458fcd3a854");
    }

    @Override
    public void onStartListening()
    {
        super.onStartListening();

        final IntentFilter filter = new IntentFilter();
        filter.addAction("6ac89796-deec-4c45-8cce-0bdbc55e86fe");
        // Only broadcasts sent with AppConstants.receiverPermission are delivered, even though the
        // receiver is exported.
        registerReceiver(modeReceiver, filter, AppConstants.receiverPermission, null, Context.RECEIVER_EXPORTED);

        // Draws the current mode at once instead of waiting for the next broadcast.
        updateTile();
    }

    @Override
    public void onStopListening()
    {
        super.onStopListening();

        // Must stay paired with the registration in onStartListening, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(modeReceiver);
    }

    public static void refreshTile(final SwitchModeTileService tileService)
    {
        tileService.updateTile();
    }
}
