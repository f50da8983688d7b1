/*
 * Makes a camera-error callback run on the main thread. The returned function checks the calling
 * thread's looper and then either calls the wrapped callback at once or posts a task to MainThread
 * that calls it later with the same exception.
 */
package app.camera.listener;

import android.os.Looper;

import concurrent.MainThread;

import exceptions.CameraException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CameraErrorAdapters {
  /**
   * Wraps the callback so that it is always invoked on the main thread.
   */
  public static final Function1<CameraException, Unit> wrapOnMainThread(
          final Function1<? super CameraException, Unit> callback) {
    final class MainThreadCallback extends Lambda<Unit> implements Function1<CameraException, Unit> {
      MainThreadCallback() {
        super(1);
      }

      public final void notifyError(final CameraException cameraException) {
        // The current thread's looper is compared with the main looper to detect the main thread.
        // When they match, the callback runs synchronously, before invoke returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
          callback.invoke(cameraException);
        } else {
          final class NotifyTask extends Lambda<Unit> implements Function0<Unit> {
            NotifyTask() {
              super(0);
            }

            public final void notifyListener() {
              callback.invoke(cameraException);
            }

            @Override
            public Unit invoke() {
              this.notifyListener();
              return Unit.INSTANCE;
            }
          }
          // Off the main thread, the call is deferred. invoke therefore returns Unit before the
          // callback has run.
          MainThread.post(new NotifyTask());
        }

      }

      @Override
      public Unit invoke(CameraException cameraException) {
        notifyError(cameraException);
        return Unit.INSTANCE;
      }
    }
    return new MainThreadCallback();
  }
}
