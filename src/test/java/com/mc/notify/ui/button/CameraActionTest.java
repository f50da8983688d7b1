package com.mc.notify.ui.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import com.mc.notify.model.ButtonSetting;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import actions.ActionHandler;
import app.codec2.AppConstants;
import purchasestore.PurchaseStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActionTest.CameraWithPicture.class)
public class CameraActionTest {

    /** Robolectric's camera shadow hands the JPEG callback no bytes; this device takes a small picture. */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), null);
        }
    }

    @Test
    public void photoActionSavesThePictureToMediaStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserPreferences.replaceCurrent(UserPreferences.createDefault(app));
        // The photo action is pro-only (ActivationGate): the test alone sets the paid state.
        new PurchaseStore().save(app, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);

        ActionHandler.getInstance().performAction(app, new ButtonSetting(46));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(activity.imageUri.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        InputStream saved = app.getContentResolver().openInputStream(Uri.parse(activity.imageUri));
        assertEquals(8, BitmapFactory.decodeStream(saved).getWidth());
    }
}
