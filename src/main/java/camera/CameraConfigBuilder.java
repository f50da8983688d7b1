package camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import app.camera.listener.CameraErrorListener;
import exceptions.CameraException;
import io.fotoapparat.view.CameraView;
import photo.PhotoCallback;
import photo.PhotoResult;

/**
 * The photo camera of the camera action: built with the view that shows its preview, the lens
 * (front or back) and an error listener; started, asked for a photo, stopped.
 */
@SuppressWarnings("deprecation")
public class CameraConfigBuilder {
    private CameraView view;
    private boolean front;
    private CameraErrorListener errorListener;
    private Camera camera;

    public static CameraConfigBuilder with(Context context) {
        return new CameraConfigBuilder();
    }

    public CameraConfigBuilder into(CameraView view) {
        this.view = view;
        return this;
    }

    public CameraConfigBuilder lensPosition(boolean front) {
        this.front = front;
        return this;
    }

    public CameraConfigBuilder cameraErrorCallback(CameraErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public CameraConfigBuilder build() {
        return this;
    }

    public void start() {
        try {
            int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == facing) {
                    camera = Camera.open(id);
                }
            }
            if (camera == null) {
                throw new IllegalStateException("No camera for the " + (front ? "front" : "back") + " lens");
            }
            if (view != null) {
                camera.setPreviewDisplay(view.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
            if (errorListener != null) {
                errorListener.onCameraError(new CameraException(e.getMessage(), e));
            }
        }
    }

    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public CameraConfigBuilder capture() {
        return this;
    }

    public CameraConfigBuilder photo() {
        return this;
    }

    public void takePicture(final PhotoCallback<PhotoResult> callback) {
        if (camera == null) {
            callback.onPhotoCaptured(null);
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                callback.onPhotoCaptured(data == null || data.length == 0 ? null
                        : new PhotoResult(BitmapFactory.decodeByteArray(data, 0, data.length)));
            }
        });
    }
}
