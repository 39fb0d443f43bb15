/*
 * Replaces a span of text with a tag drawn at its own fixed text size and color, optionally on a
 * padded, rounded background centered in the line. getSize and draw both build their paint through
 * createPaint, so measuring and drawing use the same size and color. The line's font metrics are
 * left unchanged, so line height still comes from the surrounding text.
 */
package com.veltadex.fanta.common.view.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.veltadex.fanta.common.util.ScreenUtils;

/**
 * 可带圆角矩形背景的标签 {@link ReplacementSpan}
 */
public class TagSpan extends ReplacementSpan {

    /**
     * Added on each side of the tag, and used as the text's offset in draw, only when there is a
     * background.
     */
    private final int horizontalPadding = ScreenUtils.dpToPx(4);
    private final int cornerRadius = ScreenUtils.dpToPx(2);

    /**
     * Tag text size in dp, converted to pixels in createPaint regardless of the surrounding text's
     * size.
     */
    private final int textSizeDp;
    private final int textColor;
    private final int backgroundColor;
    private final boolean hasBackground;

    public TagSpan(int textSizeDp, int textColor, int backgroundColor, boolean hasBackground) {
        this.textSizeDp = textSizeDp;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.hasBackground = hasBackground;
    }

    public TagSpan(int textSizeDp) {
        // Default style: opaque white text on a light grey rounded background.
        this(textSizeDp, 0xffffffff, Color.parseColor("#d6d6d6"), true);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // The reported width is the measured text width plus both paddings. For example, text 40
        // px wide with 4 dp padding at density 2 (8 px) returns 56.
        CharSequence extractedText = text.subSequence(start, end);
        TextPaint textPaint = createPaint(paint);
        int width = (int) textPaint.measureText(extractedText.toString());
        return hasBackground ? width + horizontalPadding * 2 : width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int baseline, int bottom, @NonNull Paint paint) {
        CharSequence extractedText = text.subSequence(start, end);
        TextPaint textPaint = createPaint(paint);

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();

        if (hasBackground) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(extractedText.toString(), 0, extractedText.length(), bounds);

            RectF backgroundRect = new RectF();
            float centerY = (bottom + top) / 2f;
            // Background height is the paint's ascent-to-descent span, centered on the middle of
            // the line's top..bottom, so the tag sits mid-line whatever the line's own baseline
            // is.
            backgroundRect.top = centerY - ((fontMetricsInt.descent - fontMetricsInt.ascent) / 2f);
            backgroundRect.bottom = centerY + ((fontMetricsInt.descent - fontMetricsInt.ascent) / 2f);
            backgroundRect.left = x + textPaint.getTextScaleX();
            backgroundRect.right = backgroundRect.left + bounds.width() + horizontalPadding * 2;

            Paint paintBackground = new Paint();
            paintBackground.setColor(backgroundColor);

            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paintBackground);
            float startPosition = x + horizontalPadding;

            // Shifts the baseline so the midpoint of the glyph box (baseline+ascent to
            // baseline+descent) lands on centerY. With top 0, bottom 40, ascent -28 and descent 8,
            // the midpoint is baseline-10, so the text is drawn at baseline 30 and spans 2..38,
            // centered on 20.
            canvas.drawText(extractedText.toString(), startPosition, baseline - (((baseline + fontMetricsInt.descent) + (baseline + fontMetricsInt.ascent)) / 2f - centerY), textPaint);
        } else {
            // Without a background the text starts at x, and the baseline is the line middle minus
            // half the ascent. For example, top 0, bottom 40 and ascent -28 give a baseline of
            // 20+14 = 34.
            canvas.drawText(extractedText.toString(), x, baseline - (fontMetricsInt.ascent / 2f + baseline - (bottom + top) / 2f), textPaint);
        }
    }

    private TextPaint createPaint(Paint paint) {
        // Copies the line's paint, including typeface and flags, and overrides only size and
        // color, so the caller's paint is left unchanged.
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(ScreenUtils.dpToPx(textSizeDp));
        textPaint.setColor(textColor);
        return textPaint;
    }
}
