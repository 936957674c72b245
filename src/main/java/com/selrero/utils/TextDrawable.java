/*
 * Draws a filled oval or rounded rectangle, coloured through the ShapeDrawable's own paint, then
 * draws the text over it in white with a second anti-aliased paint. Instances come only from
 * Builder. The text size and position are worked out again on each draw from the current bounds,
 * so the label scales with whatever size the view gives it.
 */
package com.selrero.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Arrays;

/**
 * A shape filled with one colour, with a short text centred on it in white.
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Shape shape, String text, int color) {
        super(shape);
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        super.onDraw(shape, canvas, paint);
        // The canvas is already moved to the top-left corner of the bounds.
        Rect bounds = getBounds();
        // The text is half the shorter side tall. For example, 100×60 bounds give a 30 px size.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs.
        // For example, height 60 with ascent -28 and descent 7 puts the baseline at 30 + 10.5 =
        // 40.5.
        float baseline = bounds.height() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.width() / 2f, baseline, textPaint);
    }

    public static class Builder {

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(new OvalShape(), text, color);
        }

        public TextDrawable buildRoundRect(String text, int color, int radius) {
            float[] radii = new float[8];
            // All eight values (an x and y radius for each of the four corners) are equal, so
            // every corner gets the same circular curve. The null inner shape leaves the rectangle
            // solid.
            Arrays.fill(radii, radius);
            return new TextDrawable(new RoundRectShape(radii, null, null), text, color);
        }
    }
}
