/*
 * Draws a shape in layers. The constructor builds ten layer objects that share one anti-aliased
 * fill Paint and the same config. Each draw method forwards the canvas, the state and the stored
 * offsets to a single layer, and only when a particular layer field is non-null. setOffsets stores
 * the X, Y and Z offsets that all later draw calls use; until it is called they are zero. The
 * class does not fix a drawing order, so the caller chooses it by the order of its calls.
 */
package app.shape.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import drawing.DrawState;
import styling.ShapeConfig;
import layers.ArrowLayer;
import layers.BaseLayer;
import layers.EdgeLayer;
import layers.FrameLayer;
import layers.GlowLayer;
import layers.IconLayer;
import layers.LabelLayer;
import layers.ShadowLayer;
import layers.TextLayer;
import layers.TickLayer;

public class ShapeRenderer {

    public BaseLayer baseLayer;
    public ShadowLayer shadowLayer;
    public GlowLayer glowLayer;
    public TickLayer tickLayer;
    public FrameLayer frameLayer;
    public IconLayer iconLayer;
    public ArrowLayer arrowLayer;
    public EdgeLayer edgeLayer;
    public LabelLayer labelLayer;
    public TextLayer textLayer;
    public int offsetX, offsetY, offsetZ;

    public ShapeRenderer(ShapeConfig config) {
        // One Paint object goes to every layer, so any change a layer makes to it is seen by the
        // layers that draw after it.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        baseLayer = new BaseLayer(paint, config);
        shadowLayer = new ShadowLayer(paint, config);
        glowLayer = new GlowLayer(paint, config);
        tickLayer = new TickLayer(paint, config);
        frameLayer = new FrameLayer(paint, config);
        iconLayer = new IconLayer(paint, config);
        arrowLayer = new ArrowLayer(paint, config);
        edgeLayer = new EdgeLayer(paint, config);
        labelLayer = new LabelLayer(paint, config);
        textLayer = new TextLayer(paint, config);
    }

    /**
     * drawBase tests shadowLayer before drawing baseLayer, and passes the glow flag between the X
     * and Y offsets.
     */
    public void drawBase(Canvas canvas, boolean glow) {
        if (shadowLayer != null)
            baseLayer.draw(canvas, offsetX, glow, offsetY, offsetZ);
    }

    public void drawShadow(Canvas canvas, DrawState state) {
        if (shadowLayer != null)
            shadowLayer.draw(canvas, state, offsetX, offsetY, offsetZ);
    }


    /**
     * Forwards to edgeLayer and passes only the Y and Z offsets.
     */
    public void drawGlow(Canvas canvas, DrawState state) {
        if (edgeLayer != null)
            edgeLayer.draw(canvas, state, offsetY, offsetZ);
    }

    /**
     * Forwards to iconLayer with all three offsets.
     */
    public void drawTick(Canvas canvas, DrawState state) {
        if (iconLayer != null)
            iconLayer.draw(canvas, state, offsetX, offsetY, offsetZ);
    }

    /**
     * Forwards to glowLayer with all three offsets.
     */
    public void drawFrame(Canvas canvas, DrawState state) {
        if (glowLayer != null)
            glowLayer.draw(canvas, state, offsetX, offsetY, offsetZ);
    }

    /**
     * Forwards to textLayer with all three offsets.
     */
    public void drawIcon(Canvas canvas, DrawState state) {
        if (textLayer != null)
            textLayer.draw(canvas, state, offsetX, offsetY, offsetZ);
    }

    /**
     * Forwards to frameLayer with only the Y and Z offsets.
     */
    public void drawArrow(Canvas canvas, DrawState state) {
        if (frameLayer != null)
            frameLayer.draw(canvas, state, offsetY, offsetZ);
    }

    /**
     * Forwards to labelLayer with all three offsets.
     */
    public void drawEdge(Canvas canvas, DrawState state) {
        if (labelLayer != null)
            labelLayer.draw(canvas, state, offsetX, offsetY, offsetZ);
    }

    /**
     * Forwards to arrowLayer with only the Y and Z offsets.
     */
    public void drawLabel(Canvas canvas, DrawState state) {
        if (arrowLayer != null)
            arrowLayer.draw(canvas, state, offsetY, offsetZ);
    }

    /**
     * Forwards to tickLayer with only the Y and Z offsets.
     */
    public void drawText(Canvas canvas, DrawState state) {
        if (tickLayer != null)
            tickLayer.draw(canvas, state, offsetY, offsetZ);
    }

    /**
     * The offsets are plain fields, so new values apply from the next draw call onward.
     */
    public void setOffsets(int offsetX, int offsetY, int offsetZ) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }
}
