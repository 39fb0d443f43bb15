/*
 * Makes a text view report a touch as handled only when it lands on a clickable span, so touches
 * on plain text fall through to parent views. onTouchEvent clears the touchConsumed flag, lets the
 * TextView run its movement method, and returns the flag. ClickableSpanMovement sets that flag
 * when it finds a span under the finger. The flag can only turn true when ClickableSpanMovement is
 * the view's movement method.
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

public class FixTouchConsumeTextView extends ExpandTextView {


    /**
     * 点击落在链接上时为true，此时事件不再传给父节点
     */
    boolean touchConsumed;
    final boolean alwaysConsume = true;

    public FixTouchConsumeTextView(Context context) {
        super(context);
    }

    public FixTouchConsumeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixTouchConsumeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flag is cleared before every event because ClickableSpanMovement writes it during
     * super.onTouchEvent. Returning false on ACTION_DOWN off a link lets the parent take the rest
     * of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchConsumed = false;
        super.onTouchEvent(event);
        return touchConsumed;
    }

    /**
     * Parses the HTML into styled spans and sets a mutable spannable copy, so the movement method
     * gets a Spannable buffer holding any link spans.
     */
    public void setTextViewHTML(String text) {
        CharSequence sequence = Html.fromHtml(text);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        setText(strBuilder);
    }

    /**
     * Movement method shared by all views through getInstance, which creates the instance on its
     * first call and reuses it afterwards.
     */
    public static class ClickableSpanMovement extends LinkMovementMethod {
        static ClickableSpanMovement instance;

        public static ClickableSpanMovement getInstance(){
            if(instance == null){
                instance = new ClickableSpanMovement();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Moves the touch point from view coordinates into layout coordinates by removing
                // padding and adding scroll. Example: x 50, total left padding 10 and scrollX 30
                // give 70.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // Maps the point to a character offset. getSpans(off, off) then returns the spans
                // that cover that offset.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // On UP the first span's onClick fires. On DOWN the span's text is selected so
                    // it shows as pressed.
                    if (action == MotionEvent.ACTION_UP){
                        link[0].onClick(widget);
                    }
                    else if (action == MotionEvent.ACTION_DOWN)
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));

                    // Tells the owning view to return true from its own onTouchEvent.
                    if(widget instanceof FixTouchConsumeTextView){
                        ((FixTouchConsumeTextView) widget).touchConsumed = true;
                    }
                    return true;
                } else {
                    // Not on a link: the highlight is cleared, Touch still handles scrolling, and
                    // false leaves the event to others.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }

            // MOVE, CANCEL and other actions go only to Touch for scrolling.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * 防止长按弹出系统的copy菜单
     */
    @Override
    public boolean performLongClick() {
        return false;
    }

    /**
     * Always reports no focus, whatever the view's real focus state.
     */
    @Override
    public boolean hasFocus() {
        return false;
    }
}
