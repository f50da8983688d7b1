/*
 * Builds a FirebaseAnalytics instance from UserPreferences once, at construction, then forwards
 * events to it. If preferences were null or setup threw before the instance was obtained, events
 * are dropped.
 */
package app.codec2;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mc.notify.model.UserPreferences;

import actions.EncodedStrings;

public class AnalyticsTracker {

    public FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsTracker(Context context) {
        UserPreferences p = UserPreferences.getInstance(context);
        if (p != null) {
            try {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                // Collection is off whenever the DND flag is set; the flag is read only here, so
                // later changes need a new tracker.
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(!p.isDndEnabled());
                mFirebaseAnalytics.setUserId(EncodedStrings.getShortString() + "_" + p.getBandMacKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void logEvent(String event, Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = mFirebaseAnalytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, bundle);
        }
    }
}
