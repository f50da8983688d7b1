/*
 * Sizes NV21 preview frames and rejects camera parameters whose preview format is not NV21.
 * validateParameters and getFrameSizeBytes only delegate to those two checks.
 */
package app.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

public final class CameraUtilsKt {
    // 17 is ImageFormat.NV21
    public static final int computeFrameSizeBytes(Camera.Size size) {
        // NV21 uses 12 bits per pixel, so a 640x480 frame needs 307200*12/8 = 460800 bytes.
        return ((size.width * size.height) * ImageFormat.getBitsPerPixel(17)) / 8;
    }

    public static final void checkPreviewFormat(Camera.Parameters parameters) {
        if (parameters.getPreviewFormat() != 17) {
            throw new UnsupportedOperationException("Only NV21 preview format is supported");
        }
    }

    public static final void validateParameters(Camera.Parameters parameters) {
        checkPreviewFormat(parameters);
    }

    public static final int getFrameSizeBytes(Camera.Size size) {
        return computeFrameSizeBytes(size);
    }
}
