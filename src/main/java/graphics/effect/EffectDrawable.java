/*
 * Base for a drawable effect that keeps an enabled flag, an event state, a paint and current and
 * previous bounds; draw and drawAnimated do no work when disabled and reject null or empty bounds.
 */
package graphics.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import events.EventType;

public abstract class EffectDrawable {

    public EventType state;

    public Paint paint;

    public boolean enabled;
    public RectF previousBounds;
    public RectF bounds;

    /**
     * A disabled effect returns true before the bounds are checked, so null bounds are accepted in
     * that case.
     */
    public boolean draw(Canvas canvas, RectF canvasBounds) {
        if (!enabled) {
            return true;
        }
        if (canvasBounds == null || canvasBounds.isEmpty()) {
            throw new IllegalArgumentException("Drawing bounds can not be null or empty");
        }
        updateBounds(canvasBounds);
        if (state != EventType.EVENT_EFFECT) {
            validateState();
            paint.getColor();
            getEffect();
            throw null;
        }
        return true;
    }

    public void validateState() {
        if (state != EventType.EVENT_HIDE && state != EventType.EVENT_SHOW) {
            throw null;
        }
        throw null;
    }

    public void updateBounds(RectF canvasBounds) {
        // RectF.equals compares all four edges, so new copies are made only when bounds are first
        // set or change.
        if (bounds == null || !bounds.equals(canvasBounds)) {
            bounds = new RectF(canvasBounds);
            previousBounds = new RectF(canvasBounds);
            throw null;
        }
    }

    public float getProgress() {
        throw null;
    }

    /**
     * Unlike draw, a disabled effect returns null here instead of true.
     */
    public RectF drawAnimated(Canvas canvas, RectF canvasBounds, float progress) {
        if (!enabled) {
            return null;
        }
        if (canvasBounds == null || canvasBounds.isEmpty()) {
            throw new IllegalArgumentException("Drawing bounds can not be null or empty");
        }
        throw null;
    }

    @Nullable
    public Effect getEffect() {
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
