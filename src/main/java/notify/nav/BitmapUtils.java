package notify.nav;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public abstract class BitmapUtils {
    // percentage of pixels that are equal at the same index in both bitmaps
    public static double similarityPercent(Bitmap bmp1, Bitmap bmp2) {
        double inAdNum = 0;

        if (bmp1 == null || bmp2 == null) return 0.0;

        int width = bmp1.getWidth();
        int height = bmp1.getHeight();
        int size = width * height;
        int[] pixels1 = new int[size];
        int[] pixels2 = new int[bmp2.getHeight() * bmp2.getWidth()];

        int[] pixels1main = pixels1;
        int[] pixels2main = pixels2;

        bmp1.getPixels(pixels1main, 0, bmp1.getWidth(), 0, 0, bmp1.getWidth(), bmp1.getHeight());
        bmp2.getPixels(pixels2main, 0, bmp2.getWidth(), 0, 0, bmp2.getWidth(), bmp2.getHeight());

        for (int i = 0; i < size && i < pixels2main.length; i++) {
            if (pixels1main[i] == pixels2main[i])
                inAdNum++;
        }

        return (inAdNum / size) * 100.00;
    }


    /**
     * Scale factors are target over source, so 100x50 to 50x50 uses 0.5 and 1.0. Filtering is off,
     * so no smoothing is applied.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        if(bitmapToScale == null)
            return null;
//get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
// create a matrix for the manipulation
        Matrix matrix = new Matrix();
// resize the bit map
        matrix.postScale(((float)newWidth) / width, ((float)newHeight) / height);

// recreate the new Bitmap
        return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
    }
}
