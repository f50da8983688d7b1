/*
 * Abstract base that captures a Context, its Resources and the inflation AttributeSet, so
 * subclasses can resolve colors, theme attributes and dimensions without repeating lookups.
 */
package app.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import com.mc.notify.R;

public abstract class ViewStyleHelper {

    public Context context;
    public Resources resources;
    public AttributeSet attrs;

    public ViewStyleHelper(final Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = context.getResources();
        this.attrs = attrs;
    }

    public final int resolveColorAttr(int colorAttr) {
        TypedValue value = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(value.data, new int[]{
                colorAttr});
        // Reads the single requested attribute as a color, giving 0 if it is unset or not a color.
        // The TypedArray is recycled because the platform pools these arrays.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }


    public final int getColor(int colorId) {
        return ContextCompat.getColor(context, colorId);
    }


    public final int getDimensionPixelSize(int dimenId) {
        return resources.getDimensionPixelSize(dimenId);
    }

    public final int getAccentColor() {
        return resolveColorAttr(R.attr.colorAccent);
    }

}
