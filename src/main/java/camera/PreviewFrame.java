/*
 * Holds one camera preview frame in YUV form together with its rotation, crop rectangle, scale and
 * mirroring. toLuminanceSource rotates, crops and scales the data for ZXing decoding. mapPoint
 * then maps a decoded ResultPoint back to source coordinates using the same crop and scale.
 * toBitmap instead encodes a region to JPEG, decodes it and rotates it. setCropRect must be called
 * before toLuminanceSource or mapPoint, since both read cropRect.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;

import java.io.ByteArrayOutputStream;

/**
 * Raw camera preview frame with its rotation, crop and scale.
 */
public class PreviewFrame {
	public YuvFrame source;
	public int rotation;
	public int format;
	public Rect cropRect;
	public int scale = 1;
	public boolean mirrored;

	public PreviewFrame(byte[] yuvData, int width, int height, int format,
			int rotation) {
		source = new YuvFrame(yuvData, width, height);
		this.rotation = rotation;
		this.format = format;
		// Requires at least one byte per pixel, which is the luminance plane. For example, 640x480
		// needs 307200 bytes.
		if (width * height > yuvData.length) {
			throw new IllegalArgumentException(
					"Image data does not match the resolution. " + width + "x"
							+ height + " > " + yuvData.length);
		}
	}

	public PlanarYUVLuminanceSource toLuminanceSource() {
		YuvFrame frame = source.rotate(rotation)
				.cropAndScale(cropRect, scale);
		return new PlanarYUVLuminanceSource(frame.getData(),
				frame.getWidth(), frame.getHeight(), 0, 0, frame.getWidth(),
				frame.getHeight(), false);
	}

	public Bitmap toBitmap(Rect rectangle, int sampleSize) {
		Rect rect = rectangle;
		if (rect == null) {
			rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		} else if (isRotated()) {
			// A given rectangle is in rotated coordinates. For a 90 or 270 degree frame, its x and
			// y are swapped to address the unrotated source.
			rect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
		}

		// YUV -> JPEG -> bitmap transcode
		YuvImage yuv = new YuvImage(source.getData(), format, source
				.getWidth(), source.getHeight(), null);
		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		yuv.compressToJpeg(rect, 90, encoded);
		byte[] jpegData = encoded.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0,
				jpegData.length, options);

		// apply rotation
		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
					.getWidth(), bitmap.getHeight(), matrix, false);
		}

		return bitmap;
	}

	public ResultPoint mapPoint(ResultPoint point) {
		// This reverses the crop and scale. For example, point (10, 20) with scale 2 and crop
		// origin (100, 50) maps to (120, 90). Mirroring then flips x across the source width.
		float x = point.c() * scale + cropRect.left;
		float y = point.d() * scale + cropRect.top;
		if (mirrored) {
			x = source.getWidth() - x;
		}
		return new ResultPoint(x, y);
	}

	public boolean isRotated() {
		// True for 90 and 270, false for 0 and 180.
		return rotation % 180 != 0;
	}

	public void setCropRect(Rect cropRect) {
		this.cropRect = cropRect;
	}

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}
}
