/*
 * Draws a TextView with a horizontal line through it, painted in the current text colour after the
 * normal text is drawn.
 */
package com.veltadex.fanta.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewWithStrikethrough extends TextView {

    public TextViewWithStrikethrough(Context context) {
        super(context);
    }

    public TextViewWithStrikethrough(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithStrikethrough(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawStrikethrough(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getCurrentTextColor());
        // The line sits at half the view's height rather than on the text, and runs from the left
        // padding to the width minus the right padding. A new Paint with default stroke width
        // draws a one-pixel hairline.
        canvas.drawLine(getPaddingLeft(), getHeight() / 2,
                getRight() - getLeft() - getPaddingRight(), getHeight() / 2, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is drawn after super.onDraw so the line lies over the text rather than under it.
        drawStrikethrough(canvas);
    }
}
