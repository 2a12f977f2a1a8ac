/*
 * Draws an opaque colorPrimary square with the text centred in white, sized to half the smaller
 * side of its bounds.
 */
package com.gh.onlinevideodownloader.uitools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.gh.onlinevideodownloader.R;

/**
 * Stands in for a missing cover: the given letter in white, centred on a solid background.
 */
public class CoverReplacement extends Drawable {

    private final String text;
    private final int backgroundColor;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CoverReplacement(String text, Context context) {
        this.text = text;
        backgroundColor = ContextCompat.getColor(context, R.color.colorPrimary);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawColor(backgroundColor);
        // For example, 200×120 bounds give a text size of 60 px; the size is recomputed on every
        // draw, so the text follows the bounds.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // The ascent is negative and the descent positive, so this centres the glyph box
        // vertically. With ascent -45 and descent 12, the baseline sits 16.5 px below centre.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // drawColor fills the whole canvas, so the result is opaque; setAlpha only fades the text.
        return PixelFormat.OPAQUE;
    }
}
