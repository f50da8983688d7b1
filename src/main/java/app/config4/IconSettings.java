package app.config4;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.mc.notify.R;

import app.strings5.ResultCallback;
import navmodel.IconStore;

/**
 * The custom direction icon chosen for a navigation step, by its icon key, and the dialog that
 * picks one.
 */
public class IconSettings {
    public final int key;

    public IconSettings(int key) {
        this.key = key;
    }

    public IconStore getIcon() {
        for (IconStore icon : IconStore.values()) {
            if (icon.getKey() == key) {
                return icon;
            }
        }
        return IconStore.BLANK;
    }

    /** The icon's drawable resource, for Glide. */
    public Integer getImage(Context context) {
        return getIcon().getIconResId();
    }

    /** The direction icons are single-colour shapes that take the tint. */
    public boolean hasOwnColors(Context context) {
        return false;
    }

    public static AlertDialog createPickerDialog(Activity activity, final ResultCallback<Integer> callback) {
        final IconStore[] icons = IconStore.values();
        CharSequence[] names = new CharSequence[icons.length];
        for (int i = 0; i < icons.length; i++) {
            names[i] = icons[i].name().replace('_', ' ').toLowerCase();
        }
        return new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setItems(names, (dialog, which) -> callback.onResult(icons[which].getKey()))
                .create();
    }
}
