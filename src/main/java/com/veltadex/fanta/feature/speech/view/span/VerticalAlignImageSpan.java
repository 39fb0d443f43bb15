/*
 * ImageSpan that places its drawable vertically by the span's alignment: on the line bottom by
 * default, lifted by the font descent for baseline, and centred on the text for alignment value 2.
 * The drawable is held weakly and reloaded through getDrawable once it has been collected.
 */
package com.veltadex.fanta.feature.speech.view.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class VerticalAlignImageSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    public VerticalAlignImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * 获取缓存的 Drawable
     */
    private Drawable getCachedDrawable() {
        Drawable drawable = drawableRef != null ? drawableRef.get() : null;
        if (drawable == null) {
            drawable = getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     Paint paint) {
        Drawable drawable = getCachedDrawable();

        canvas.save();

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Default placement puts the drawable's bounds bottom on the line bottom.
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fontMetricsInt.descent;
        } else if (mVerticalAlignment == 2) {
            // 居中对齐
            int fontHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
            int drawableHeight = drawable.getBounds().bottom - drawable.getBounds().top;
            // Centres the drawable on the ascent-to-descent box around baseline y; e.g. y 100,
            // ascent -40, descent 10 and height 30 give 100 + 10 - 25 - 15 = 70, so it spans 70 to
            // 100 around the text centre 85.
            transY = y + fontMetricsInt.descent - fontHeight / 2 - drawableHeight / 2;
        }

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
