package util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/** Shows an image in grey (for a disabled option) or in its own colours again. */
public class ImageFilters {
    public static void applyGrayscale(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void clearGrayscale(ImageView view) {
        view.clearColorFilter();
    }
}
