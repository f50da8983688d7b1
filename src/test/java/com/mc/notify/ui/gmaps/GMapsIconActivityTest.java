package com.mc.notify.ui.gmaps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GMapsIconActivityTest {

    @Test
    public void listsTheDirectionIcons() {
        Context context = RuntimeEnvironment.getApplication();
        new UserPreferences(context, false).savePreferences(context);
        GMapsIconActivity activity = Robolectric.buildActivity(GMapsIconActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTrue(list.getChildCount() > 0);
        ViewGroup title = list.getChildAt(0).findViewById(R.id.containerTitle);
        assertTrue(((TextView) title.getChildAt(0)).getText().length() > 0);
    }
}
