/*
 * Shows a full-screen camera that takes one photo shortly after it opens, saves it as a JPEG in
 * the shared image collection, and lets the user share or delete it. onCreate reads the camera
 * mode from the intent and wires the buttons. If camera permission is missing, it asks for it
 * through Dexter. startCamera builds the controller and posts delayed start and capture steps on
 * the camera view. The capture callback saves the bitmap through saveBitmapToMediaStore, which
 * fills imageUri and imageId; the delete button and the share menu item read those fields. A
 * stored boolean preference decides whether the screen closes after capture or only stops the
 * camera.
 */
package com.mc.notify.ui.button;

import app.util2.AppUtils;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.storage.BackupHelper;
import app.storage.Prefs;

import actions.CameraHelper;

import camera.CameraConfigBuilder;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.mc.notify.R;

import androidx.core.content.ContextCompat;

import io.fotoapparat.view.CameraView;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import photo.PhotoCallback;
import photo.PhotoResult;

public class CameraActivity extends AppCompatActivity {

    public static final String TAG = "CameraActivity";
    /**
     * Null until startCamera runs with camera permission granted, which is why onStart, onDestroy
     * and the capture callback check it before use.
     */
    public CameraConfigBuilder cameraController;
    /**
     * Read from the "cameraMode" intent extra, 0 when absent, and handed unchanged to
     * CameraHelper.createCamera.
     */
    public int cameraMode;

    /**
     * Row id of the last saved image, parsed from its content URI; 0 means nothing saved, and
     * delete only removes a media row when this is above 0.
     */
    public long imageId;
    /**
     * String form of the saved image's content URI, or null when nothing was saved or saving
     * failed; share and delete do nothing while it is null or empty.
     */
    public String imageUri;
    /**
     * Set on every onStart, so onStart starts the controller only if it already exists on the
     * first onStart; a controller created later must be started by startCamera itself.
     */
    public boolean started = false;
    /**
     * Does nothing without camera permission. Otherwise it binds a new controller to the camera
     * view. With startStop true it also starts the controller after 100 ms, because onStart has
     * already run and will not start it. With false it leaves starting to onStart, which runs
     * after onCreate. Either way a capture is queued on the same view.
     */
    public final void startCamera(boolean startStop) {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraController = CameraHelper.createCamera(this, (CameraView)findViewById(R.id.cameraView), cameraMode);
            if (startStop) {
                findViewById(R.id.cameraView).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraController.start();
                    }
                }, 100);
            }
            // The 400 ms delay places the capture after the 100 ms start on the same view's queue;
            // a delay below 100 would run takePicture before the controller is started.
            findViewById(R.id.cameraView).postDelayed(new Runnable() {
                @Override
                public void run() {
                    takePicture();
                }
            }, 400);
        }
    }

    /**
     * Inserts a row with title, display name, description, JPEG type and timestamps into the
     * external images collection, writes the bitmap into that row's stream, and returns the row's
     * URI as a string, or null on any failure. DATE_ADDED is in seconds and DATE_TAKEN in
     * milliseconds; at 5,000,123 ms they become 5,000 and 5,000,123.
     */
    public final String saveBitmapToMediaStore(ContentResolver cr, Bitmap bitmap, String title, String description) {
        String stringUrl = null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri url = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The row already exists at this point, so a null bitmap deletes it again rather than
            // leaving an entry with no image, and the method returns null.
            if (bitmap != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    // Compress and save file to output stream
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, imageOut);
                } finally {
                    // Closed in finally so the stream is released even when compress throws; the
                    // exception then reaches the catch below, which removes the half-written row.
                    imageOut.close();
                }
                // Reached only after a successful write, so imageId never points at a row that was
                // just deleted.
                imageId = ContentUris.parseId(url);
            } else {
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            // Any failure, including openOutputStream being handed a null URI after a failed
            // insert, ends here; a row is deleted only if one was inserted, and the method returns
            // null.
            e.printStackTrace();
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }
        if (url != null) {
            stringUrl = url.toString();
        }
        return stringUrl;
    }

    /**
     * Requires cameraController to be set; it is only called from the runnable that startCamera
     * posts after assigning it.
     */
    public final void takePicture() {
        // Capture photo
        cameraController.capture().photo().takePicture(new PhotoCallback<PhotoResult>() {
            @Override
            public void onPhotoCaptured(final PhotoResult photo) {
                // Drops the result once the activity is closing, so no image is saved and no toast
                // is shown for a screen that is gone.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                if (photo == null) {
                    // The toast is posted to the main looper so that it runs on the UI thread
                    // whichever thread delivers the callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CameraActivity.this, "Couldn't capture photo.", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                // Sends a fixed action identifier through AppUtils before the photo is saved.
                AppUtils.sendAction(getApplicationContext(), "48e84641-8e20-4bee-a194-6255eb242897");

                // Saves on the callback's thread before any UI work. The title uses the 12-hour
                // "hh" field, so 14:05:09 becomes 02:05:09. The description is the short app name.
                imageUri = saveBitmapToMediaStore(getContentResolver(), photo.bitmap, new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()), getString(R.string.app_name_short));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // This key is the one the action_picture_alternative menu item toggles.
                        // When it is true the screen closes; otherwise only the camera stops, and
                        // the user stays on the screen to share or delete the photo.
                        if (Prefs.getInstance().getBooleanOrFalse(getApplicationContext(), "e709610a-d5c4-4936-9e8d-bb7fbe4fb7a8")) {
                            finish();
                        } else {
                            // stop camera
                            if (cameraController != null) {
                                cameraController.stop();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture);
        // Starts in the "nothing saved" state that the share and delete checks rely on.
        imageUri = null;
        imageId = 0L;
        if (getIntent() != null) {
            cameraMode = getIntent().getIntExtra("cameraMode", 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.settings_miband_camera));

        int colorStatusNonDrawer = ContextCompat.getColor(this, R.color.toolbarTab);
        AppUtils.applyStatusBarColor(getWindow(), colorStatusNonDrawer);
        toolbar.setBackgroundColor(colorStatusNonDrawer);

        findViewById(R.id.fabClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.fabDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog only appears once a photo has been saved.
                if (imageUri != null && !imageUri.isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this, R.style.MyAlertDialogStyle);
                    builder.setTitle(getString(R.string.notice_alert_title)).
                            setMessage(getString(R.string.delete_confirm)).setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Deletes the file BackupHelper.toFile maps the URI path to, then
                                // the media row by id. The screen closes only if both steps run
                                // without throwing; otherwise a toast appears and the screen stays
                                // open.
                                File f = BackupHelper.toFile(Uri.parse(imageUri).getPath());
                                f.delete();
                                if (imageId > 0) {
                                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  imageId);
                                    getContentResolver().delete(uri, null, null);
                                }
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(CameraActivity.this,"Unable delete image", Toast.LENGTH_LONG).show();
                            }
                        }
                    }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        });

        // Without permission the camera starts from the Dexter callback. By then onStart has
        // already run with a null controller, so startCamera(true) starts the camera itself. If
        // permission is denied, nothing is started.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Dexter.withContext(this).withPermission(Manifest.permission.CAMERA)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            startCamera(true);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continuing the token lets the system permission dialog appear after
                            // Dexter offers a rationale, instead of the request being left
                            // pending.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            // Permission is already held, so onStart, which follows onCreate, starts the new
            // controller; passing false avoids starting it twice.
            startCamera(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the camera only if a controller was ever created.
        if (cameraController != null) {
            cameraController.stop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_picture_alternative) {
            // Flips the checkbox and stores the new state under the key the capture callback
            // reads, so it applies to the next photo.
            item.setChecked(!item.isChecked());
            Prefs.getInstance().putBoolean(getApplicationContext(), "e709610a-d5c4-4936-9e8d-bb7fbe4fb7a8", item.isChecked());
            return true;
        }
        if (id == R.id.action_share) {
            if (imageUri != null && ! imageUri.isEmpty()) {
                try {
                    Uri url = Uri.parse(imageUri);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, url);
                    // ClipData plus FLAG_GRANT_READ_URI_PERMISSION give the receiving app read
                    // access to the content URI; EXTRA_STREAM alone does not carry that grant.
                    sendIntent.setClipData(ClipData.newRawUri(null, url));
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this,"Unable share image\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Refreshes the checkbox from the stored preference each time the menu is prepared; an
        // unset key shows it unchecked.
        boolean checked = Prefs.getInstance().getBooleanOrFalse(getApplicationContext(), "e709610a-d5c4-4936-9e8d-bb7fbe4fb7a8");

        MenuItem take_picture_alt = menu.findItem(R.id.action_picture_alternative);

        take_picture_alt.setChecked(checked);

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (cameraController != null && ! started) {
            cameraController.start();
        }
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
