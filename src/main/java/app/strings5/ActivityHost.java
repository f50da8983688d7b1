package app.strings5;

import android.content.Context;
import android.content.Intent;

/**
 * An activity or fragment that can start an activity for a result.
 */
public interface ActivityHost {
    Context getContext();

    void startActivityForResult(Intent intent, int requestCode);
}
