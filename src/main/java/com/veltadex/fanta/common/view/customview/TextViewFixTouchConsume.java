/*
 * TextView whose onTouchEvent, while consumeTouch is true, reports a touch as handled only when a
 * link span took it, so touches on plain text pass on to parent views. The nested
 * LinkTouchMovement sets touchConsumed when it finds a ClickableSpan under the touch point. It is
 * the only shown code that sets the flag, so this works only when it is the view's movement
 * method. setTextViewHTML fills the view from HTML markup.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView {

    boolean touchConsumed;
    boolean consumeTouch = true; // 默认启用

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean hasFocus() {
        // Always reports no focus.
        return false;
    }

    @Override
    public boolean performLongClick() {
        // Long clicks are never handled by this view.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before super dispatches to the movement method, which may set it again during this
        // same call.
        touchConsumed = false;
        boolean superResult = super.onTouchEvent(event);
        // Example: a tap on plain text leaves touchConsumed false, so false is returned and the
        // parent gets the gesture. With consumeTouch off, the normal TextView result is returned
        // instead.
        return consumeTouch ? touchConsumed : superResult;
    }

    /**
     * 点击链接时标记触摸已被消费的 LinkMovementMethod
     */
    public static class LinkTouchMovement extends LinkMovementMethod {

        static LinkTouchMovement instance;

        public static LinkTouchMovement getInstance() {
            // Lazily created shared instance; creation is not locked.
            if (instance == null) {
                instance = new LinkTouchMovement();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates: subtract padding, then add
                // scroll. For example, x=50 with left padding 16 and scrollX 0 gives x=34.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Finds the spans that cover the touched character offset; only the first one is
                // used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).touchConsumed = true;
                    }
                    return true;
                } else {
                    // No link here: the selection is cleared and Touch still handles scrolling,
                    // but false is returned so the touch counts as not consumed.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            // Other actions, such as move, go straight to Touch handling.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    public void setTextViewHTML(String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        setText(strBuilder);
    }
}
