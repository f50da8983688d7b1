package actions;

import android.app.Activity;
import android.widget.Toast;

import io.fotoapparat.view.CameraView;

public class CameraHelper {

    /**
     * cameraTypeId 1 passes eb.g_2.c(); any other value passes eb.g_2.a().
     */
    public static ba.a_2 createCamera(Activity activity, CameraView cameraView, int cameraTypeId) {

        ba.a_2 camera = ba.a_2.h(activity)
                .d(cameraView)
                .e(cameraTypeId == 1 ? eb.g_2.c() : eb.g_2.a())
                .c(new ia.a_2() {
                    @Override
                    public void a(ka.a_2 e) {
                        // Errors are shown as a long toast and their stack trace printed.
                        Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                })
                .a();

        return camera;
    }
}
