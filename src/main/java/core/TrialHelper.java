package core;

import android.content.Context;

/** The pro trial. The app keeps no trial start, so no trial is active. */
public class TrialHelper {

    public static boolean isTrialActive(Context context, boolean check) {
        return false;
    }
}
