package app.camera.listener;

import exceptions.CameraException;

/**
 * Callback invoked when an error occurs while working with the camera.
 */
public interface CameraErrorListener {
  /**
   * Receives the exception that describes the camera failure.
   */
  void onCameraError(CameraException exception);
}
