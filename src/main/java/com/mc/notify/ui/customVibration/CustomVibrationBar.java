/*
 * Custom view that draws a vibration pattern as a horizontal bar. Entries alternate on and off,
 * and each entry's width is proportional to its duration. setVibratePattern stores the pattern and
 * requests a redraw, while onSizeChanged records the size that onDraw uses.
 */
package com.mc.notify.ui.customVibration;

import app.util2.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mc.notify.R;

import java.util.List;


public class CustomVibrationBar extends View {
    public Paint paint;

    public int width;
    public int height;

    public final int onColor = Color.parseColor("#0088ff");  // Blue
    public final int offColor = Color.parseColor("#ff5900"); // Orange
    public final int disabledColor;

    /**
     * Starts empty, so the bar draws in the disabled colour until a pattern is set.
     */
    public int [] vibratePattern = new int[0];

    public CustomVibrationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.disabledColor = ContextCompat.getColor(context, R.color.disabled);
    }


    @Override
    public void onDraw(Canvas canvas) {
        int currentPosition = 0;
        paint.setStrokeWidth(0);

        if (vibratePattern != null && vibratePattern.length > 0) {
            int total = 0;
            for (int duration : vibratePattern) {
                total += duration;
            }
            // Dividing by total + 1 keeps the divisor above zero. For example, width 300 and
            // pattern {100, 50, 150} give a total of 300, about 0.997 px per ms, and rectangles
            // 0–99, 99–149 and 149–299.
            float perMillisecond = (width * 1.0f) / (total + 1);
            int leftPosition = 0;
            int rightPosition = 0;
            currentPosition = 0;
            int index = 0;
            for(int duration : vibratePattern) {
                leftPosition = (int) (currentPosition * perMillisecond);
                currentPosition = currentPosition + duration;
                rightPosition = (int) (currentPosition * perMillisecond);
                // Even indices are vibration-on durations and odd indices are pauses.
                if ((index % 2) == 0) {
                    paint.setColor(onColor);
                }
                else  {
                    paint.setColor(offColor);
                }
                canvas.drawRect((float)leftPosition,(float)0,(float)rightPosition, (float) height, paint);
                index++;
            }
        }
        else {
            // A null or empty pattern fills the whole bar with the disabled colour.
            paint.setColor(disabledColor);
            canvas.drawRect((float) 0, (float) 0,(float) width, (float) height, paint);
        }
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    public void setVibratePattern(int [] pattern) {
        this.vibratePattern = pattern;
        invalidate();
    }

    public void setVibratePattern(List<Integer> pattern) {
        // The list form is converted to an array and then drawn like the array form.
        setVibratePattern(AppUtils.toIntArray(pattern));
    }
}
