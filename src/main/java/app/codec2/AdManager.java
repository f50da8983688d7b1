package app.codec2;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The ad bar. The ad services (AdMob, Huawei) are not served here: it answers as an ad that fails
 * to load, so the caller's own fallback runs.
 */
public class AdManager {

    public AdManager(Activity activity) {
    }

    public boolean attach(Activity activity, ViewGroup container, Runnable onShown, Runnable onFailed) {
        if (onFailed != null) onFailed.run();
        return false;
    }

    public void register(Activity activity) {
    }

    public void refresh(Activity activity) {
    }

    public void load(Activity activity, boolean giveUpIfInitializing, boolean removeAd, Runnable action, Runnable cancel) {
    }

    public void show(Activity activity, boolean dialog, boolean init, Runnable action, Runnable cancel) {
    }

    public void setVisibility(int visibility) {
    }
}
