/*
 * Shows text cut off after a line limit with a trailing "...", or in full when marked expanded.
 * The four-argument setText stores the full text, flag, limit and listener. Each onMeasure lays
 * the full text out at the content width, sets either an ellipsized copy or the full text as the
 * shown text, notifies the listener which case applied, and sizes the height to the visible lines.
 * setChanged flips the expanded flag and requests a new layout to switch between the two forms.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;

public class ExpandTextView extends AppCompatTextView {

    /**
     * The full text is kept apart from what is shown, since the shown text is replaced by an
     * ellipsized copy when collapsed.
     */
    CharSequence fullText;

    ExpandListener listener;

    boolean expanded;

    private SpannableStringBuilder ellipsizedText;

    private Rect lineBoundsRect;

    /**
     * Used until the four-argument setText supplies a limit.
     */
    private int maxLines = 5;

    final String ellipsis = "...";

    public interface ExpandListener {

        void onExpand();

        void onEllipsize();

        void onNoEllipsis();
    }

    public ExpandTextView(Context context) {
        super(context);
        init();
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ellipsizedText = new SpannableStringBuilder();
        lineBoundsRect = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fullText == null) {
            // Treats a missing text as empty so the layout below always has text to measure.
            fullText = "";
        }

        // Built with spacing multiplier 1 and no extra spacing; the extra spacing is added back
        // when the height is computed.
        StaticLayout layout = new StaticLayout(fullText, getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, 1, 0f, true);

        int lineCount = layout.getLineCount();
        if (lineCount > maxLines) {
            if (!expanded) {
                // Ellipsize at position of max lines
                float ellipsesWidth = getPaint().measureText(ellipsis);
                // The last line allowed to show, whose end is cut to make room for the ellipsis.
                int lastLineStart = layout.getLineStart(maxLines - 1);
                int lastLineEnd = layout.getLineEnd(maxLines - 1);
                CharSequence lastLine = fullText.subSequence(lastLineStart, lastLineEnd);
                int pos = lastLine.length() - 1;

                // Grows the cut tail from the end until it is at least as wide as the ellipsis:
                // with 5-pixel characters and a 12-pixel ellipsis, the tail stops at three
                // characters (15 pixels), and those three are replaced.
                for (; pos >= 0; --pos) {
                    if (getPaint().measureText(lastLine, pos, lastLine.length()) >= ellipsesWidth) {
                        break;
                    }
                }
                // pos falls below zero when the whole line is narrower than the ellipsis, and then
                // the line is replaced by the ellipsis alone.
                if (pos < 0) {
                    pos = 0;
                }

                String result = lastLine.subSequence(0, pos) + ellipsis;

                ellipsizedText.clear();
                ellipsizedText.append(fullText.subSequence(0, lastLineStart)).append(result);

                setText(ellipsizedText);

                // The listener runs on every measure pass, so it can be called more than once for
                // the same text.
                if (listener != null) {
                    listener.onEllipsize();
                }

                // Only the visible lines count toward the height once the text is collapsed.
                lineCount = maxLines;
            } else {
                // Set full text
                setText(fullText);

                if (listener != null) {
                    listener.onExpand();
                }
            }
        } else {
            setText(fullText);

            if (listener != null) {
                listener.onNoEllipsis();
            }
        }

        // The height is the sum of the line heights in the layout, plus vertical padding, plus the
        // line spacing extra once for each line.
        int height = 0;

        for (int i = 0; i < lineCount; i++) {
            layout.getLineBounds(i, lineBoundsRect);
            height += lineBoundsRect.height();
        }

        height += (getPaddingTop() + getPaddingBottom() + (getLineSpacingExtra() * lineCount));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * The plain setText below starts a new layout pass, where onMeasure decides whether the text
     * is cut.
     */
    public void setText(CharSequence text, boolean expanded, int maxLines, ExpandListener listener) {
        this.fullText = text;
        this.expanded = expanded;
        this.listener = listener;
        this.maxLines = maxLines;

        setText(text);
    }

    /**
     * Only the flag changes; the new layout pass chooses between the full and the ellipsized form
     * of the stored text.
     */
    public void setChanged(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }
}
