/*
 * Renders a question's topics as one styled line: a grey prefix followed by each named topic in
 * blue. bind first builds the plain text and records each range in a SpanInfo. It then applies
 * colour spans to the "normal" ranges and ClickableSpan instances to the topic names. Topics with
 * an empty name are skipped together with their spacing, so they leave no gap.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.IdName;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

public final class SourceTopicListViewHolder
        extends BaseRecyclerHolder {

    private final TextView topicListText;

    public SourceTopicListViewHolder(View itemView) {
        super(itemView);
        topicListText = (TextView) findView(R.id.text_view_source_topic_list);
    }

    public void bind(final List<IdName> topicList) {
        StringBuilder topicListInfo = new StringBuilder();
        List<SpanInfo> spans = new ArrayList<>();

        topicListInfo.append("所在话题：");
        // start always marks where the next range begins, so the ranges tile the text with no gaps
        // or overlaps. For a prefix of length 5 and a topic "Art", the spaces cover [5,7) and the
        // name covers [7,10).
        int start = 0;
        int end = topicListInfo.length();
        if (end > start) {
            spans.add(new SpanInfo("normal", start, end, "#999999", false));
            start = end;
        }

        for (int i = 0, s = topicList.size(); i < s; i++) {
            IdName topic = topicList.get(i);
            if (!TextUtils.isEmpty(topic.getName())) {
                topicListInfo.append("  ");
                end = topicListInfo.length();
                spans.add(new SpanInfo("normal", start, end, "#6880b4", false));
                start = end;

                topicListInfo.append(topic.getName());
                end = topicListInfo.length();
                spans.add(new SpanInfo("view_topic_detail", start, end, "#6880b4",
                        false).setTopicId(topic.getId()));
                start = end;
            }
        }

        // Spans are applied only once the whole string exists, because a SpannableString's text is
        // fixed. Its length equals the last end that was recorded.
        SpannableString spannableString = new SpannableString(topicListInfo.toString());
        for (final SpanInfo span : spans) {
            if ("normal".equals(span.type)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(span.color)),
                        span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_topic_detail".equals(span.type)) {
                // Draws its range in the recorded colour, bold as recorded, and without the
                // default link underline.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setFakeBoldText(span.bold);
                        ds.setColor(Color.parseColor(span.color));
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(clickableSpan, span.start, span.end, Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        topicListText.setText(spannableString);
        // A ClickableSpan receives touches only when the TextView has a movement method such as
        // LinkMovementMethod.
        topicListText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Record of one styled range in the built text. type selects the kind of span, start is
     * inclusive and end exclusive, and color is a hex string passed to Color.parseColor.
     */
    private static class SpanInfo {

        private final String type;
        private final int start;
        private final int end;
        private final String color;
        private final boolean bold;
        private Integer topicId;

        SpanInfo(String type, int start, int end, String color, boolean bold) {
            this.type = type;
            this.start = start;
            this.end = end;
            this.color = color;
            this.bold = bold;
        }

        /**
         * Returns this so the call can be chained onto the constructor.
         */
        SpanInfo setTopicId(Integer topicId) {
            this.topicId = topicId;
            return this;
        }
    }

}
