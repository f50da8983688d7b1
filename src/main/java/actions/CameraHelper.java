/*
 * Builds a camera configuration that renders into the given view and uses the front lens only when
 * the id is 1. Camera errors are reported to the user as a long toast with the exception text, and
 * their stack trace is printed. The built configuration is returned to the caller to start and
 * stop.
 */
package actions;

import android.app.Activity;
import android.widget.Toast;

import app.camera.listener.CameraErrorListener;
import camera.CameraConfigBuilder;
import exceptions.CameraException;
import io.fotoapparat.view.CameraView;

public class CameraHelper {

    /**
     * cameraTypeId 1 selects the front lens; any other value the back lens.
     */
    public static CameraConfigBuilder createCamera(Activity activity, CameraView cameraView, int cameraTypeId) {

        CameraConfigBuilder camera = CameraConfigBuilder.with(activity)
                .into(cameraView)
                .lensPosition(cameraTypeId == 1)
                .cameraErrorCallback(new CameraErrorListener() {
                    @Override
                    public void onCameraError(CameraException e) {
                        Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                })
                .build();

        return camera;
    }
}
