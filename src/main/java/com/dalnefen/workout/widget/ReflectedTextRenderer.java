/*
 * Renders a string into a bitmap of a requested size: the text sits centered on a solid
 * background, with a darkened shadow smeared diagonally down and to the right as far as the
 * bitmap's bottom edge. render builds its paints and rects lazily on the first call and measures
 * the text. It draws the text in the darkened color into a small bitmap, smears that bitmap row by
 * row, and then hands it to drawReflection. drawReflection fills the background, places the smear,
 * extends its last row diagonally and draws the text on top. The setters only change fields that
 * the next render reads.
 */
package com.dalnefen.workout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class ReflectedTextRenderer {

    private Context context;
    private Paint backgroundPaint;
    private Paint textPaint;
    private float textSize = 50;
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.BLUE;
    /**
     * render recomputes this from backgroundColor at its start, so this initial value is always
     * replaced before it is used.
     */
    private int reflectionColor = darkenColor(backgroundColor, 0.85f);
    private String text;
    private Rect textBounds;
    private boolean changed;
    private Rect srcRect;
    private RectF dstRect;
    private int strokeWidth = 6;
    private Rect clipRect = new Rect();

    public ReflectedTextRenderer(Context context) {
        this.context = context;
    }

    /**
     * Scales each RGB channel by factor and truncates, keeping alpha; for example Color.BLUE
     * (0,0,255) with 0.85 becomes (0,0,216), since 216.75 truncates to 216.
     */
    private static int darkenColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        r = (int)(r * factor);
        g = (int)(g * factor);
        b = (int)(b * factor);
        r = (int)Math.max(r, 0);
        g = (int)Math.max(g, 0);
        b = (int)Math.max(b, 0);

        return Color.argb(a, r, g, b);
    }


    /**
     * Relies on render having filled textBounds and created srcRect, dstRect and both paints, so
     * it only works when called from render.
     */
    private void drawReflection(Bitmap reflection, Canvas canvas) {
        if (text == null) {
            return;
        }

        // Centers the measured text box in the canvas; a 200x40 box on a 400x100 canvas gives
        // x=100, y=30.
        float x = (canvas.getWidth() - textBounds.width()) / 2.0f;
        float y = (canvas.getHeight() - textBounds.height()) / 2.0f;
        if (reflection != null) {

            // background
            canvas.getClipBounds(clipRect);
            canvas.drawRect(clipRect, backgroundPaint);

            // reflection
            canvas.drawBitmap(reflection, x, y, null);

            // clone remaining lines
            srcRect.right = reflection.getWidth();
            // The source is the bitmap's bottom row only, one pixel high; srcRect.left stays 0
            // from its construction.
            srcRect.top = reflection.getHeight() - 1;
            srcRect.bottom = reflection.getHeight();

            // Each canvas row below the placed bitmap gets a copy of that last row, one pixel
            // further right per row, which continues the diagonal smear down to the bottom edge.
            int top = (int) (reflection.getHeight() + y);
            int bottom = canvas.getHeight();
            int left = (int) x + 1;

            for (int i = top; i < bottom; ++i) {
                dstRect.left = left;
                dstRect.right = left + reflection.getWidth();
                dstRect.top = i;
                dstRect.bottom = i + 1;

                canvas.drawBitmap(reflection, srcRect, dstRect, null);

                ++left;
            }

        }

        // text
        textPaint.setColor(textColor);
        // textBounds.top is the glyphs' offset above the baseline and is usually negative, so
        // subtracting it puts the top of the glyphs at y, over the smear.
        canvas.drawText(text, x, y - textBounds.top, textPaint);
    }

    /**
     * Returns null when no text is set; otherwise it allocates a new width x height bitmap on
     * every call.
     */
    public Bitmap render(int width, int height) {
        if (text == null) {
            return null;
        }

        // textPaint doubles as the flag for lazy creation of all four drawing objects used here
        // and in drawReflection.
        if (textPaint == null) {

            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);

            textPaint = new Paint();
            textPaint.setAntiAlias(true);

            srcRect = new Rect();
            dstRect = new RectF();
        }

        reflectionColor = darkenColor(backgroundColor, 0.85f);

        backgroundPaint.setColor(backgroundColor);

        // The reflection is drawn in the darkened color first; drawReflection later switches this
        // same paint to textColor, and the next render sets it back.
        textPaint.setColor(reflectionColor);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(strokeWidth);
        // The stroke thickens the glyphs, and the bounds measured below use this stroked paint.
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (textBounds == null) {
            textBounds = new Rect();
        }
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // make a bitmap of just text
        Bitmap textBitmap = Bitmap.createBitmap(Math.max(1, textBounds.width() + textBounds.height() * 2), Math.max(1, textBounds.height()), Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        // The baseline is placed at the bitmap's bottom edge.
        textCanvas.drawText(text, 0, textBounds.height(), textPaint);

        // copy each line one pixel down and to the right
        Rect srcRect = new Rect();
        RectF dstRect = new RectF();
        int textBitmapWidth = textBitmap.getWidth();
        int textBitmapHeight = textBitmap.getHeight();
        srcRect.left = 0;
        srcRect.right = textBitmapWidth;
        // Rows go top to bottom on the same bitmap with default source-over drawing, so each
        // copied row already carries the rows above it and the glyphs smear diagonally; the last
        // row's copy falls outside the bitmap.
        for (int y = 0; y < textBitmapHeight; y++) {
            // clone
            srcRect.top = y;
            srcRect.bottom = y + 1;

            dstRect.left = 1;
            dstRect.top = y + 1;
            dstRect.right = textBitmapWidth + 1;
            dstRect.bottom = y + 2;

            textCanvas.drawBitmap(textBitmap, srcRect, dstRect, null);
        }

        // create final bitmap
        Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas finalCanvas = new Canvas(finalBitmap);

        // draw background and text
        drawReflection(textBitmap, finalCanvas);

        return finalBitmap;
    }

    public void setTextSize(float textSize) {
        changed = this.textSize != textSize;
        this.textSize = textSize;
    }

    /**
     * The reflection color is derived from this value at the next render.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setText(String text) {
        changed = (this.text == null) ? text != null : !this.text.equals(text);
        this.text = text;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
