package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.mc.notify.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String unit(int def, int local) {
        return AppUtils.chooseLocalizedUnit(context.getString(def), context.getString(local));
    }

    @Test
    public void durationLeavesOutZeroPartsOnly() {
        String h = unit(R.string.hour, R.string.hour_local);
        String m = unit(R.string.minute, R.string.minute_local);
        String s = unit(R.string.second, R.string.second_local);
        assertEquals("1" + h + " 2" + m + " 5" + s, AppUtils.formatDuration(context, 3725, true));
        assertEquals("1" + h + " 5" + s, AppUtils.formatDuration(context, 3605, true));
        assertEquals("2" + m, AppUtils.formatDuration(context, 120, true));
        assertEquals(("1" + h + "5" + s).replace(" ", ""), AppUtils.formatDurationShort(context, 3605));
    }

    @Test
    public void savedLanguageWithRegionIsParsed() {
        assertEquals(new Locale("pt", "BR"), AppUtils.parseLocale("pt-rBR"));
        assertEquals(new Locale("de"), AppUtils.parseLocale("de"));
    }

    @Test
    public void themeChoiceRoundTrips() {
        for (int choice = 0; choice < 3; choice++) {
            AppUtils.setThemeMode(context, choice);
            assertEquals(choice, AppUtils.getThemeNightMode(context));
        }
        AppUtils.setThemeMode(context, 1);
        assertEquals(2, AppUtils.loadThemePreference(context));
        assertEquals(1, AppUtils.toggleTheme(context));
    }
}
