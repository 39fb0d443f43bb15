/*
 * Shows text clipped to five lines, replacing the end of the fifth line with a clickable expand
 * label. After expansion, it appends a clickable collapse label on its own line. setExpandableText
 * stores fullText, sets it plainly and posts a step that runs after layout, because line counts
 * and ellipsis offsets come from getLayout. The two ClickableSpan factories create each other's
 * spans, rebuilding the SpannableString and the line limit each time. The collapse span also
 * notifies an optional OnShrinkListener. The view stays INVISIBLE until text set in the collapsed
 * state has been laid out and shortened.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.common.util.ScreenUtils;

public class ExpandableTextViewNew extends TextView {

    private final float lineSpacingExtra = 4.0f;
    private final int maxLines = 5;
    private final String collapseLabel = "收起";
    private final String expandLabel = "查看全部";

    /**
     * Persists across setExpandableText calls, so new text keeps the current expanded or collapsed
     * state.
     */
    private boolean expanded;
    /**
     * The unshortened text. Both spans rebuild the displayed string from it rather than from what
     * is currently shown.
     */
    private String fullText;

    private OnShrinkListener shrinkListener;

    public ExpandableTextViewNew(final Context context) {
        super(context);
        initViews();
    }

    public ExpandableTextViewNew(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ExpandableTextViewNew(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableTextViewNew(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setMaxLines(maxLines);
        setTextColor(Color.parseColor("#333333"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setEllipsize(TextUtils.TruncateAt.END);
        setLineSpacing(ScreenUtils.dpToPx(lineSpacingExtra), 1.0f);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        // 先隐藏，排版完成后再显示
        setVisibility(INVISIBLE);
    }

    public void setExpandableText(final String text) {
        // Identical text returns early, so rebinding the same content keeps the current state and
        // spans.
        if (fullText != null && fullText.equals(text)) {
            return;
        }
        fullText = text;
        setText(fullText);
        if (expanded) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The collapse label is added only when the text exceeds the limit; shorter
                    // text stays plain.
                    if (getLayout() != null && getLineCount() > maxLines) {
                        final String sourceText = fullText + "\n" + collapseLabel;
                        final int strLength = sourceText.length();
                        final SpannableString spannableString = new SpannableString(sourceText);
                        // The span covers the last two characters, the length of collapseLabel, so
                        // only taps on the label collapse the text.
                        spannableString.setSpan(createCollapseSpan(), strLength - 2, strLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setText(spannableString);
                    }
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    final Layout layout = getLayout();
                    if (layout != null) {
                        // Text that fits within maxLines with no ellipsis on its last line needs
                        // no label and is shown as is.
                        if (getLineCount() <= maxLines && layout.getEllipsisCount(getLineCount() - 1) <= 0) {
                            setVisibility(VISIBLE);
                        } else {
                            // Gives the offset in fullText just past the fifth line, counting the
                            // characters the ellipsis hid; e.g. a visible end of 110 plus 10
                            // ellipsized gives 120.
                            final int stringEnd = layout.getLineVisibleEnd(maxLines - 1) + layout.getEllipsisCount(maxLines - 1);
                            // Drops expandLabel.length() + 2 characters to make room for the three
                            // dots and the label. With stringEnd 120 and a four-character label,
                            // 114 characters are kept and the result is 121 long.
                            final String sourceText = fullText.substring(0, stringEnd - expandLabel.length() - 2) + "..." + expandLabel;
                            final SpannableString spannableString = new SpannableString(sourceText);
                            final int strLength = sourceText.length();
                            spannableString.setSpan(createExpandSpan(), strLength - expandLabel.length(), sourceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            setText(spannableString);
                            // 延迟100ms后再显示
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setVisibility(VISIBLE);
                                }
                            }, 100);
                        }
                    } else {
                        // Without a layout there are no line counts to check, so the text is shown
                        // unshortened.
                        setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    private ClickableSpan createExpandSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                expanded = true;
                // Lifting the line limit lets the full text plus the collapse line be laid out.
                setMaxLines(Integer.MAX_VALUE);
                final String sourceText = fullText + "\n" + collapseLabel;
                final int strLength = sourceText.length();
                final SpannableString spannableString = new SpannableString(sourceText);
                spannableString.setSpan(createCollapseSpan(), strLength - 2, strLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(spannableString);
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#829fd1"));
            }
        };
    }

    private ClickableSpan createCollapseSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                // The layout is captured before setMaxLines, so line offsets come from the
                // expanded text. A null layout means the tap is ignored and the state is
                // unchanged.
                final Layout layout = getLayout();
                if (layout != null) {
                    expanded = false;
                    setMaxLines(maxLines);
                    final int stringEnd = layout.getLineVisibleEnd(maxLines - 1);
                    final String sourceText = fullText.substring(0, stringEnd - expandLabel.length() - 2) + "..." + expandLabel;
                    final SpannableString spannableString = new SpannableString(sourceText);
                    final int strLength = sourceText.length();
                    spannableString.setSpan(createExpandSpan(), strLength - expandLabel.length(), sourceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(spannableString);
                    // Called after the text is shortened, so the listener sees the collapsed
                    // content.
                    if (shrinkListener != null) {
                        shrinkListener.onShrink();
                    }
                }
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#829fd1"));
            }
        };
    }

    public void setOnShrinkListener(OnShrinkListener listener) {
        shrinkListener = listener;
    }

    /**
     * Notified only when the collapse label is tapped, not when new text arrives already
     * collapsed.
     */
    public interface OnShrinkListener {
        void onShrink();
    }

}
