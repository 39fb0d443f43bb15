/*
 * Draws a horizontal line through the vertical middle of the view in the current text colour,
 * after the normal text drawing.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public final class TextViewWithStrikeThrough extends AppCompatTextView {

    public TextViewWithStrikeThrough(Context context) {
        super(context);
    }

    public TextViewWithStrikeThrough(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithStrikeThrough(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawStrikeLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getCurrentTextColor());
        // The line runs from the left padding to the view width minus the right padding; a new
        // default Paint draws it with a hairline stroke.
        canvas.drawLine(getPaddingLeft(), this.getHeight() / 2.0f, this.getRight() - this.getLeft() - this.getPaddingRight(), this.getHeight() / 2.0f, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing after super.onDraw puts the line on top of the text.
        drawStrikeLine(canvas);
    }
}
