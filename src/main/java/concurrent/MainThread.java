package concurrent;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs a block on the main looper.
 */
public final class MainThread {
  public static final Handler handler = new Handler(Looper.getMainLooper());

  public static void post(final Function0<Unit> block) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        block.invoke();
      }
    });
  }
}
