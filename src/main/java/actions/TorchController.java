/*
 * Turns the back camera's flash on as a torch by opening that camera, creating a capture session
 * on an offscreen surface and sending one torch-mode capture request. Each applyTorch pass on a
 * private handler thread advances one stage, and the open and session stages finish in callbacks
 * that post another pass. setTorch records the wanted state and posts a pass, while turning off or
 * any camera failure closes the device and clears every stage. Listeners are held weakly and told
 * about camera and availability changes. register must run before availability is reported, and
 * releaseCamera tears everything down.
 */
package actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Size;
import android.view.Surface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TorchController {

    public static final String threadName = "g";

    public String cameraId;
    /**
     * The wanted torch state is read and written under the object lock, because setTorch runs on
     * caller threads while applyTorch reads it on the handler thread.
     */
    public boolean torchEnabled;

    /**
     * Last availability reported for cameraId, kept so listeners hear only real changes.
     */
    public boolean cameraAvailable;

    /**
     * These three stage fields each mean a stage is done when non-null, and resetState clears them
     * together.
     */
    public CameraDevice cameraDevice;
    public CameraCaptureSession session;
    public CaptureRequest request;

    public final CameraManager cameraManager;
    /**
     * Weak references let listeners be collected without removing themselves; entries whose
     * referent is gone are pruned on the next notify or add.
     */
    public final ArrayList<WeakReference<TorchListener>> listeners = new ArrayList<>(1);

    public Handler handler;

    public SurfaceTexture surfaceTexture;
    public Surface surface;

    public final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(CameraDevice device) {
            cameraDevice = device;
            postApplyTorch();
        }

        @Override
        public void onDisconnected(CameraDevice device) {
            // Only the device currently held is reset, so a late callback from an earlier device
            // does nothing.
            if (cameraDevice == device) {
                notifyCameraOpened();
                resetState();
            }
        }

        @Override
        public void onError(CameraDevice device, int error) {

            new StringBuilder().append("Camera error: camera=").append(device).append(" error=").append(error);

            // A null current device means the error arrived while opening, which is also treated
            // as a failure of this controller's camera.
            if (device == cameraDevice || cameraDevice == null) {
                disableTorch();
            }
        }
    };

    public final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {

            TorchController.this.session = session;

            postApplyTorch();
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {

            // A null field covers a failure during the first configuration.
            if (TorchController.this.session == null || TorchController.this.session == session) {
                disableTorch();
            }
        }
    };

    public final Runnable applyTorchRunnable = new Runnable() {
        @Override
        public void run() {
            applyTorch(false);
        }
    };

    public final Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag keeps later passes from reopening the camera, and applyTorch(true)
            // then closes the device whatever the flag says.
            synchronized (TorchController.this) {
                torchEnabled = false;
            }

            applyTorch(true);
            notifyCameraOpened();
        }
    };

    public final CameraManager.AvailabilityCallback availabilityCallback =
            new CameraManager.AvailabilityCallback() {
                public final void setAvailable(boolean available) {
                    boolean notify;
                    synchronized (TorchController.this) {
                        notify = cameraAvailable != available;
                        cameraAvailable = available;
                    }

                    if (notify) {
                        notifyTorchChanged(available);
                    }
                }

                @Override
                public void onCameraAvailable(String id) {
                    // Callbacks arrive for every camera id; only the one found by register counts,
                    // and cameraId stays null until register finds one.
                    if (id.equals(cameraId)) {
                        setAvailable(true);
                    }
                }

                @Override
                public void onCameraUnavailable(String id) {
                    if (id.equals(cameraId)) {
                        setAvailable(false);
                    }
                }
            };

    public TorchController(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Reads the flag and the handler together under the lock, then posts the release outside it.
     */
    public void releaseIfEnabled() {
        boolean enabled;
        Handler currentHandler;
        synchronized (this) {
            enabled = torchEnabled;
            currentHandler = handler;
        }

        // handler is null once releaseCamera has run; that run already queued the release.
        if (enabled && currentHandler != null) {
            currentHandler.post(releaseRunnable);
        }
    }

    /**
     * Creates the handler thread on demand, so posting after releaseCamera starts a fresh thread.
     */
    public void postTask(Runnable task) {
        startHandlerThread();
        handler.post(task);
    }

    public final void postApplyTorch() {
        startHandlerThread();
        handler.post(applyTorchRunnable);
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * A pass is posted only when the wanted state changes, so repeated calls with the same value
     * do nothing.
     */
    public synchronized void setTorch(boolean on) {
        if (torchEnabled != on) {
            torchEnabled = on;
            postApplyTorch();
        }
    }

    public final void startPreviewSession() throws CameraAccessException {
        surfaceTexture = new SurfaceTexture(0, false);

        // Requires cameraDevice to be open, which applyTorch checks before calling this method.
        Size outputSize = chooseOutputSize(cameraDevice.getId());
        surfaceTexture.setDefaultBufferSize(outputSize.getWidth(), outputSize.getHeight());

        surface = new Surface(surfaceTexture);

        ArrayList<Surface> outputs = new ArrayList<>(1);
        outputs.add(surface);

        cameraDevice.createCaptureSession(outputs, sessionCallback, handler);
    }

    public void releaseCamera() {
        releaseIfEnabled();
        clearListeners();

        cameraManager.unregisterAvailabilityCallback(availabilityCallback);

        final Handler oldHandler;
        synchronized (this) {
            // Taking the handler under the lock and nulling it stops later releaseIfEnabled calls
            // from posting to a thread that is quitting.
            oldHandler = handler;
            handler = null;
        }

        if (oldHandler != null) {
            oldHandler.post(new Runnable() {
                @Override
                public void run() {
                    CameraDevice device = cameraDevice;
                    if (device != null) {
                        device.close();
                        resetState();
                    }
                }
            });
            // quitSafely lets messages already queued, including the release posted above and this
            // close task, run before the looper stops.
            oldHandler.getLooper().quitSafely();
        }
    }

    public final void resetState() {
        cameraDevice = null;
        session = null;
        request = null;

        if (surface != null) {
            surface.release();
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
        }

        surface = null;
        surfaceTexture = null;
    }

    public final void applyTorch(boolean forOff) {
        try {
            boolean on;

            synchronized (this) {
                on = torchEnabled && !forOff;
            }

            // Only one stage runs per call; the open and session stages finish in callbacks that
            // post the next pass.
            if (on) {
                if (cameraDevice == null) {
                    openCameraWithPermission();
                } else if (session == null) {
                    startPreviewSession();
                } else if (request == null) {
                    CaptureRequest.Builder builder =
                            cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                    builder.addTarget(surface);

                    CaptureRequest captureRequest = builder.build();
                    // One capture with FLASH_MODE_TORCH turns the torch on, and storing the
                    // request marks the last stage done so later passes do nothing.
                    session.capture(captureRequest, null, handler);

                    request = captureRequest;
                }
            } else if (cameraDevice != null) {
                // Turning off closes the whole device instead of sending a new request, and
                // resetState then clears every stage.
                cameraDevice.close();
                resetState();
            }
        } catch (CameraAccessException | IllegalStateException | UnsupportedOperationException e) {

            // Any of these camera failures resets the wanted state and closes the device through
            // disableTorch.
            disableTorch();
        }
    }

    public void addListener(TorchListener listener) {
        synchronized (listeners) {
            // Removing first keeps one listener from being held twice.
            removeListener(listener);
            listeners.add(new WeakReference<>(listener));
        }
    }

    public final void removeListener(TorchListener listener) {
        // Walks backwards so removals do not shift entries not yet visited, and passing null
        // removes only cleared references; callers here hold the listeners lock.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            WeakReference<TorchListener> weakRef = listeners.get(i);
            TorchListener curListener = weakRef.get();
            if (curListener == null || curListener == listener) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Type 0 calls onCameraClosed, 1 onCameraOpened and 2 onTorchChanged(torchOn); callbacks run
     * while the listeners lock is held, and cleared entries are pruned after the loop so the index
     * stays valid.
     */
    public final void notifyListeners(int type, boolean torchOn) {

        boolean cleanup = false;

        synchronized (listeners) {
            final int size = listeners.size();
            for (int i = 0; i < size; i++) {
                WeakReference<TorchListener> weakRef = listeners.get(i);
                TorchListener curListener = weakRef.get();
                if (curListener == null) {
                    cleanup = true;
                    continue;
                }
                if (type == 0) {
                    curListener.onCameraClosed();
                } else if (type == 1) {
                    curListener.onCameraOpened();
                } else if (type == 2) {
                    curListener.onTorchChanged(torchOn);
                }
            }

            if (cleanup) {
                removeListener(null);
            }
        }
    }

    public final void notifyCameraClosed() {
        notifyListeners(0, false);
    }

    public final void notifyCameraOpened() {
        notifyListeners(1, false);
    }

    public final void notifyTorchChanged(boolean on) {
        notifyListeners(2, on);
    }

    public final synchronized void startHandlerThread() {
        if (handler == null) {
            // A dedicated background-priority thread runs all camera work, and the check and
            // creation share the object lock so only one thread is started.
            HandlerThread thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public final String findFlashCameraId() throws CameraAccessException {
        String[] cameraIds = cameraManager.getCameraIdList();
        // Returns the first back-facing camera that reports a flash, or null when none does; both
        // characteristics may be null and are checked.
        for (String cameraId : cameraIds) {
            CameraCharacteristics characteristics =
                    cameraManager.getCameraCharacteristics(cameraId);

            Boolean flashAvailable =
                    characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (flashAvailable != null
                    && flashAvailable
                    && lensFacing != null
                    && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                return cameraId;
            }
        }

        return null;
    }

    public final Size chooseOutputSize(String cameraId) throws CameraAccessException {
        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);

        if (outputSizes == null || outputSizes.length == 0) {
            throw new IllegalStateException("Camera " + cameraId + "doesn't support any outputSize.");
        }

        // Picks the smallest size
        Size chosen = outputSizes[0];
        // Moves to a size that is no larger in both width and height. For 1920x1080, 640x480 and
        // 320x240 the pick goes from 1920x1080 to 640x480 to 320x240, while 480x640 after 640x480
        // is skipped because it is taller.
        for (Size s : outputSizes) {
            if (chosen.getWidth() >= s.getWidth() && chosen.getHeight() >= s.getHeight()) {
                chosen = s;
            }
        }

        return chosen;
    }

    public final void disableTorch() {
        synchronized (this) {
            torchEnabled = false;
        }
        // Listeners hear onCameraClosed, then onCameraOpened, before the device is closed.
        notifyCameraClosed();
        notifyCameraOpened();
        applyTorch(true);
    }

    public void register() {
        try {
            // A missing flash camera or any error leaves the controller unregistered with cameraId
            // null, and nothing is reported.
            cameraId = findFlashCameraId();

            if (cameraId == null) {
                return;
            }
        } catch (Throwable e) {

            return;
        }

        startHandlerThread();
        cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
    }


    @SuppressLint("MissingPermission")
    public final void openCameraWithPermission() throws CameraAccessException {
        // Looks the flash camera up again instead of using cameraId, and the outcome arrives in
        // deviceCallback on the handler thread.
        cameraManager.openCamera(findFlashCameraId(), deviceCallback, handler);
    }

    /** Listener for status changes to the camera and flashlight. */
    public interface TorchListener {
        void onCameraClosed();

        void onCameraOpened();

        void onTorchChanged(boolean enabled);
    }
}
