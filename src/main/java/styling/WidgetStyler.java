package styling;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.mc.notify.R;

import app.util.AppUtils;

/**
 * The widget's styled theme: it follows the app's night mode, dark background with a white icon
 * or white background with a black icon.
 */
public class WidgetStyler {
    public static final WidgetStyler instance = new WidgetStyler();

    public static WidgetStyler getInstance() {
        return instance;
    }

    public void applyBackground(Context context, GradientDrawable background) {
        background.setColor(ContextCompat.getColor(context, AppUtils.isNightMode(context) ? R.color.black : R.color.white));
    }

    public void applyIconTint(Context context, ImageView icon) {
        icon.setColorFilter(ContextCompat.getColor(context, AppUtils.isNightMode(context) ? R.color.white : R.color.black));
    }
}
