package navmodel;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import com.mc.notify.R;

import maneuver.ManeuverType;

import app.util2.AppUtils;

import notify.nav.BitmapUtils;

/**
 * The direction icons of navigation steps, each under the key the custom icon settings are stored
 * with. identify tells which one a map notification's icon shows.
 */
public enum IconStore {
    BLANK(0, ManeuverType.UNKNOWN, R.drawable.nav_blank),
    DEPART(1, ManeuverType.DEPART, R.drawable.nav_depart),
    STRAIGHT(2, ManeuverType.STRAIGHT, R.drawable.nav_straight),
    TURN_LEFT(3, ManeuverType.TURN_LEFT, R.drawable.nav_turn_left),
    TURN_RIGHT(4, ManeuverType.TURN_RIGHT, R.drawable.nav_turn_right),
    SLIGHT_LEFT(5, ManeuverType.SLIGHT_LEFT, R.drawable.nav_slight_left),
    SLIGHT_RIGHT(6, ManeuverType.SLIGHT_RIGHT, R.drawable.nav_slight_right),
    SHARP_LEFT(7, ManeuverType.SHARP_LEFT, R.drawable.nav_sharp_left),
    SHARP_RIGHT(8, ManeuverType.SHARP_RIGHT, R.drawable.nav_sharp_right),
    UTURN(9, ManeuverType.UTURN, R.drawable.nav_uturn),
    ROUNDABOUT(10, ManeuverType.ROUNDABOUT, R.drawable.nav_roundabout),
    MERGE(11, ManeuverType.MERGE, R.drawable.nav_merge),
    FORK_LEFT(12, ManeuverType.FORK_LEFT, R.drawable.nav_fork_left),
    FORK_RIGHT(13, ManeuverType.FORK_RIGHT, R.drawable.nav_fork_right),
    FERRY(14, ManeuverType.FERRY, R.drawable.nav_ferry),
    ARRIVE(15, ManeuverType.ARRIVE, R.drawable.nav_arrive);

    public final int key;
    public final ManeuverType maneuver;
    public final int iconResId;

    IconStore(int key, ManeuverType maneuver, int iconResId) {
        this.key = key;
        this.maneuver = maneuver;
        this.iconResId = iconResId;
    }

    public int getKey() {
        return key;
    }

    public ManeuverType getManeuver() {
        return maneuver;
    }

    public int getIconResId() {
        return iconResId;
    }

    // The icon whose image looks most like the given one (at least 90% of the pixels equal once
    // scaled to its size); BLANK when none does
    public static IconStore identify(Context context, Bitmap icon) {
        if (context == null || icon == null || icon.getWidth() <= 0 || icon.getHeight() <= 0) {
            return BLANK;
        }
        IconStore best = BLANK;
        double bestSimilarity = 0;
        for (IconStore store : values()) {
            if (store == BLANK) {
                continue;
            }
            try {
                Bitmap known = AppUtils.toBitmap(ContextCompat.getDrawable(context, store.getIconResId()));
                double similarity = BitmapUtils.similarityPercent(icon, BitmapUtils.scaleBitmap(known, icon.getWidth(), icon.getHeight()));
                if (similarity >= 90 && similarity > bestSimilarity) {
                    best = store;
                    bestSimilarity = similarity;
                }
            } catch (Exception ignored) {
            }
        }
        return best;
    }
}
