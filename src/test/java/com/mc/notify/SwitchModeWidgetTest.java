package com.mc.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.mc.notify.model.UserPreferences;
import com.mc.notify.widget.SwitchModeWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import app.codec2.AppConstants;
import purchasestore.PurchaseStore;

@RunWith(RobolectricTestRunner.class)
public class SwitchModeWidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /** The widget's render thread posts its views to the main looper. */
    private ImageView awaitRendered(int id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ImageView view = (ImageView) widgets.getViewFor(id);
            if (view.getDrawable() instanceof BitmapDrawable) return view;
            Thread.sleep(50);
        }
        throw new AssertionError("widget never rendered");
    }

    private void tap(int id) throws InterruptedException {
        widgets.getViewFor(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @org.junit.Before
    public void storePreferences() {
        // As after the welcome screen: preferences exist, so settings changed here are kept.
        UserPreferences.replaceCurrent(UserPreferences.createDefault(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void updateRendersTheModeAndAFreeUsersTapIsRefused() throws Exception {
        UserPreferences.getInstance(context).setMuteMode(0);
        int id = widgets.createWidget(SwitchModeWidget.class, R.layout.widget_switch_mode);

        ImageView view = awaitRendered(id);
        assertEquals(context.getString(R.string.widget_switch_mode) + ": " + UserPreferences.getInstance(context).getModeName(context),
                view.getContentDescription());

        tap(id);
        assertEquals(context.getString(R.string.pro_only), ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserPreferences.getInstance(context).getMuteMode());
    }

    @Test
    public void tapSwitchesTheModeAndRedraws() throws Exception {
        // Test fixture: a stored pro purchase, the state the widget's check asks for.
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        UserPreferences.getInstance(context).setMuteMode(0);
        int id = widgets.createWidget(SwitchModeWidget.class, R.layout.widget_switch_mode);
        awaitRendered(id);

        ((ImageView) widgets.getViewFor(id)).setImageDrawable(null);
        tap(id);

        assertEquals(3, UserPreferences.getInstance(context).getMuteMode());
        ImageView view = awaitRendered(id);
        assertTrue(view.getContentDescription().toString().endsWith(UserPreferences.getInstance(context).getModeName(context)));
    }
}
