package camera;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * Manages monitoring of rotation changes to notify about changes in device
 * rotation.
 */
public class RotationMonitor {

	public WindowManager windowManager;
	public int rotation;
	public OrientationCallback callback;
	public OrientationEventListener orientationListener;

	/**
	 * Starts listening to rotation change events with the supplied callback.
	 * 
	 * @param context
	 *            the context whose ApplicationContext is used
	 * @param callback
	 *            the callback to notify
	 */
	public void start(Context context, OrientationCallback callback) {
		// Stops any earlier listener first, so calling start twice never leaves two listeners
		// enabled.
		stop(); // ensure that any previously connected callback is
				// unregistered
		
		Context appContext = context.getApplicationContext();

		this.callback = callback;
		windowManager = (WindowManager) appContext
				.getSystemService(Context.WINDOW_SERVICE);
		orientationListener = new OrientationEventListener(appContext,
				SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				final WindowManager manager = windowManager;
				// The callback is read once, so the one that was checked is the one that is
				// notified.
				final OrientationCallback cb = RotationMonitor.this.callback;
				if (windowManager != null && cb != null) {
					int rotation = manager.getDefaultDisplay().getRotation();
					// Orientation events keep arriving for small tilts; the callback only fires
					// when the display rotation actually differs from the last value seen.
					if (rotation != RotationMonitor.this.rotation) {
						RotationMonitor.this.rotation = rotation;
						cb.onRotationChanged(rotation);
					}
				}
			}
		};

		// The baseline rotation is taken from the display, so the first callback reports a real
		// change rather than the starting position.
		orientationListener.enable();

		// initialize the current rotation
		rotation = windowManager.getDefaultDisplay().getRotation();
	}

	/**
	 * Stops listening to rotation changes. Can be safely called even if
	 * {@link #start(Context, OrientationCallback)} was not called.
	 */
	public void stop() {
		if (orientationListener != null) {
			orientationListener.disable();
		}
		// Cleared fields make any event still in flight do nothing.
		orientationListener = null;
		windowManager = null;
		callback = null;
	}
}
