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
    BLANK(0, ManeuverType.UNKNOWN),
    DEPART(1, ManeuverType.DEPART),
    STRAIGHT(2, ManeuverType.STRAIGHT),
    TURN_LEFT(3, ManeuverType.TURN_LEFT),
    TURN_RIGHT(4, ManeuverType.TURN_RIGHT),
    SLIGHT_LEFT(5, ManeuverType.SLIGHT_LEFT),
    SLIGHT_RIGHT(6, ManeuverType.SLIGHT_RIGHT),
    SHARP_LEFT(7, ManeuverType.SHARP_LEFT),
    SHARP_RIGHT(8, ManeuverType.SHARP_RIGHT),
    UTURN(9, ManeuverType.UTURN),
    ROUNDABOUT(10, ManeuverType.ROUNDABOUT),
    MERGE(11, ManeuverType.MERGE),
    FORK_LEFT(12, ManeuverType.FORK_LEFT),
    FORK_RIGHT(13, ManeuverType.FORK_RIGHT),
    FERRY(14, ManeuverType.FERRY),
    ARRIVE(15, ManeuverType.ARRIVE);

    public final int key;
    public final ManeuverType maneuver;

    IconStore(int key, ManeuverType maneuver) {
        this.key = key;
        this.maneuver = maneuver;
    }

    public int getKey() {
        return key;
    }

    public ManeuverType getManeuver() {
        return maneuver;
    }

    public int getIconResId() {
        return R.drawable.gps;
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
