package photo;

import android.graphics.Bitmap;

/** A captured photo. */
public class PhotoResult {
    public final Bitmap bitmap;

    public PhotoResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
