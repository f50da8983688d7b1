/*
 * Lazily builds a fragment's content the first time its view exists and it is shown, or at once
 * when a ready callback is set or mode is 1. onViewCreated and setUserVisibleHint both gate
 * loadContent through the shared loaded flag. loadContent stores the root view, calls the initView
 * hook, then hands the view to readyCallback.
 */
package app.check;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mc.notify.R;

import app.strings5.ResultCallback;

public abstract class BaseReminderFragment extends Fragment {

    public static final String TAG = BaseReminderFragment.class.getSimpleName();
    /**
     * Set before loadContent runs so a second trigger skips it; reset when the view is gone so
     * loading is tried again.
     */
    public boolean loaded = false;

    public View rootView;
    public boolean viewCreated = false;
    public boolean userVisible = false;
    public int mode = 0;

    public boolean readyPending = false;

    public ResultCallback<View> readyCallback;

    public void setOnReadyCallback(ResultCallback<View> readyCallback) {
        this.readyPending = true;
        this.readyCallback = readyCallback;
    }

    public void loadContent() {
        View phView = getView();
        if (phView == null) {
            loaded = false;
            return;
        }
        // Passes false, so an existing root view is kept and only an empty one is filled;
        // subclasses read rootView inside initView.
        setRootView(phView, false);
        initView(phView);
        if (readyCallback != null) {
            readyCallback.onResult(phView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
        // A root view tagged as main through setRootView survives view destruction; any other is
        // dropped.
        if (rootView == null || !Boolean.TRUE.equals(rootView.getTag(R.id.rootView))) {
            rootView = null;
        }
    }

    @Override 
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        userVisible = isUserVisible;
        if (!loaded && isUserVisible && this.isVisible()) {
            loaded = true;
            loadContent();
        }
        onUserVisibilityChanged(isUserVisible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null || !Boolean.TRUE.equals(rootView.getTag(R.id.rootView))) {
            rootView = null;
        }
    }

    public void onUserVisibilityChanged(boolean isVisible) {
    }

    public View initView(View rootView) {
        return rootView;
    }

    public void setRootView(View rootView, boolean main) {
        if (main) {
            rootView.setTag(R.id.rootView, Boolean.TRUE);
        }
        if (main || this.rootView == null) {
            this.rootView = rootView;
        }
    }

    @Override 
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewCreated = true;
        // Loads when a ready callback is pending or in mode 1, even while the fragment is not
        // visible.
        if (readyPending || mode == 1 || (!loaded && userVisible && this.isVisible())) {
            loaded = true;
            loadContent();
        }
    }
}
