// Stands in for FancyShowCaseView (not served): a one-time hint shown over the screen next to a
// view; tapping it (when allowed) or hide() removes it.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {

    public final Activity activity;
    public final String title;
    public final String showOnceId;

    public FancyShowCaseView(Builder builder) {
        super(builder.activity);
        this.activity = builder.activity;
        this.title = builder.title;
        this.showOnceId = builder.showOnceId;
        setBackgroundColor(0xB0000000);
        TextView text = new TextView(activity);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.closeOnTouch) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        } else {
            setClickable(true);
        }
    }

    public SharedPreferences prefs() {
        return activity.getSharedPreferences("FancyShowCaseView", Context.MODE_PRIVATE);
    }

    /** Shows the hint unless it has been shown before under the same id. */
    public void show() {
        if (showOnceId != null) {
            if (prefs().getBoolean(showOnceId, false))
                return;
            prefs().edit().putBoolean(showOnceId, true).apply();
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }

    public static class Builder {
        public final Activity activity;
        public View focusView;
        public String title;
        public boolean closeOnTouch = true;
        public String showOnceId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            this.focusView = view;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        /** The hint is drawn without animating the focus (this stand-in never animates). */
        public Builder disableFocusAnimation() {
            return this;
        }

        public Builder showOnce(String id) {
            this.showOnceId = id;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
