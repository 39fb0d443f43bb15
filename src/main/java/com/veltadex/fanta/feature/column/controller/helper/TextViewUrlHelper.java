/*
 * Turns each http or https URL in a string into a clickable UrlClickSpan on a TextView, sets a
 * movement method so the spans respond to taps, and adds a long-press copy menu. Empty text
 * instead clears the text, the movement method and the long-click listener. The two-argument
 * overload builds the SpannableString from the text itself.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.common.view.customview.FixTouchConsumeTextView;
import com.veltadex.fanta.feature.column.view.popwindow.ColumnPopupWindowUtil;
import com.veltadex.fanta.feature.richeditor.view.span.UrlClickSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述：TextView 中 url 点击的工具类
 */
public final class TextViewUrlHelper {

    /**
     * A caller-supplied spannableString must be at least as long as the text, because the spans
     * are placed at match positions found in the text.
     */
    public static void setLinkifiedText(final TextView textView, String text, SpannableString spannableString) {
        if (textView == null) return;
        if (TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setMovementMethod(null);
            textView.setOnLongClickListener(null);
            return;
        }
        if (spannableString == null) {
            spannableString = new SpannableString(text);
        }
        final Matcher matcher = Pattern.compile("http(s?)://[^\\s\u4E00-\u9FA5]+").matcher(text);
        while (matcher.find()) {
            final String url = matcher.group();
            // Inclusive-exclusive means text inserted at the start of a span becomes part of the
            // link, while text inserted at its end does not.
            spannableString.setSpan(
                    new UrlClickSpan(url),
                    matcher.start(), matcher.end(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // 使链接可点击
        textView.setMovementMethod(FixTouchConsumeTextView.ClickableSpanMovement.getInstance());
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                ColumnPopupWindowUtil.showCopyMenu(textView);
                // Returning false reports the long press as not consumed after the menu is shown.
                return false;
            }
        });
    }

    public static void setLinkifiedText(final TextView textView, final String text) {
        setLinkifiedText(textView, text, null);
    }

}
