/*
 * Lets two independent callers control one view's visibility: setVisibility sets the view's own
 * part, setVisibilityMore sets the other, and the view really shown gets the stricter of the two.
 * After each change the layout height is forced to 0 when the combined result is GONE, or else
 * back to initialHeight (WRAP_CONTENT while it is still -1). getVisibility reports only the view's
 * own part, not the combined one.
 */
package com.mc.notify.ui.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewMore extends View {

    public int visibilityMore = 0;
    public int visibilityView = 0;

    public int initialHeight = -1;

    /**
     * GONE beats INVISIBLE, which beats VISIBLE: view VISIBLE with more INVISIBLE gives INVISIBLE,
     * and either part GONE gives GONE.
     */
    public int calcVisibility() {
        if (visibilityView == GONE || visibilityMore == GONE) {
            return GONE;
        } else if (visibilityView == INVISIBLE || visibilityMore == INVISIBLE) {
            return INVISIBLE;
        } else {
            return VISIBLE;
        }
    }

    /**
     * Reads the combined value through super, because getVisibility is overridden to return only
     * visibilityView. It uses getLayoutParams, so the view must already carry layout params when
     * either setter runs.
     */
    public void forceVisibility() {
        if (super.getVisibility() == View.GONE) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = 0;
            setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (initialHeight == -1) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = initialHeight;
            }
            setLayoutParams(params);
        }
    }

    public int getInitialHeight() {
        return initialHeight;
    }

    @Override
    public int getVisibility() {
        return visibilityView;
    }

    public ViewMore(Context context) {
        super(context);
    }

    public ViewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor copies the inflated visibility into visibilityView; the other
        // constructors leave it at 0, which is View.VISIBLE.
        visibilityView = super.getVisibility();
    }

    public ViewMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewMore(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setInitialHeight(int initialHeight) {
        this.initialHeight = initialHeight;
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibilityView = visibility;
        super.setVisibility(calcVisibility());
        forceVisibility();
    }

    public int getVisibilityMore() {
        return visibilityMore;
    }

    public void setVisibilityMore(int visibility) {
        this.visibilityMore = visibility;
        super.setVisibility(calcVisibility());
        forceVisibility();
    }

}
