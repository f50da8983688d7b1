package com.mc.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mc.notify.model.UserPreferences;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.util2.AppUtils;

/** Test helper: a screen as a phone user sees it (window-sized layout, scrolling as a finger would). */
public final class ScreenCheck {
    private ScreenCheck() {
    }

    /** Opens the home screen from the launcher (a band is paired), waits as a user would, taps a card. */
    public static <T extends Activity> T openFromHome(int cardId, Class<T> cls) {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences prefs = UserPreferences.getInstance(context);
        prefs.setBandIdentity("00:11:22:33:44:51", "Band", true);
        prefs.savePreferences(context);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, MainActivityTest.launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(cardId).performClick();
        return Robolectric.buildActivity(cls, nextStarted(home, cls)).setup().get();
    }

    /** The started activity of the given class, skipping others the caller started first. */
    public static Intent nextStarted(Activity from, Class<?> cls) {
        Intent started;
        do {
            started = shadowOf(from).getNextStartedActivity();
        } while (started != null && (started.getComponent() == null || !cls.getName().equals(started.getComponent().getClassName())));
        assertNotNull(cls.getSimpleName() + " was not opened", started);
        return started;
    }

    /** Lays the window out at the display size; returns the window height. */
    public static int layOut(Activity activity) {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        return h;
    }

    /**
     * The view is shown, has a size, and lies inside the window, after its scrolling parent (if
     * any) is scrolled to it. Buttons and switches must show a word.
     */
    public static void assertReachable(Activity activity, View view) {
        int h = layOut(activity);
        String name = activity.getResources().getResourceEntryName(view.getId());
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertEquals(name + " is hidden", View.VISIBLE, v.getVisibility());
        }
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p instanceof ScrollView) {
                ScrollView scroll = (ScrollView) p;
                int[] at = new int[2], top = new int[2];
                view.getLocationInWindow(at);
                scroll.getLocationInWindow(top);
                scroll.scrollBy(0, at[1] - top[1]);
                layOut(activity);
                break;
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name + " is out of the window at y=" + at[1], at[1] >= 0 && at[1] + view.getHeight() <= h);
        if (view instanceof Button) {
            assertFalse(name + " shows no word", ((TextView) view).getText().toString().trim().isEmpty());
        }
    }

    /** Every shown control under root (a view with an id that takes taps, a button, a switch, a spinner) is reachable. */
    public static void assertControlsReachable(Activity activity, ViewGroup root) {
        layOut(activity);
        for (View v : AppUtils.findAllViews(root, new Class[]{View.class})) {
            if (v.getId() != View.NO_ID && v.isShown() && (v.hasOnClickListeners() || v instanceof Button || v instanceof Spinner)) {
                assertReachable(activity, v);
            }
        }
    }

    public static void assertReachable(Activity activity, int... ids) {
        for (int id : ids) {
            assertReachable(activity, activity.findViewById(id));
        }
    }
}
