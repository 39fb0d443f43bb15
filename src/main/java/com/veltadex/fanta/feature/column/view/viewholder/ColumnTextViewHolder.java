/*
 * Binds a text row with a title, content and date, and lets the caller supply the click listener.
 * The text setters skip empty input, so reset is what clears a recycled row. Registering the click
 * also records exposure with the tracker given at construction.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speech.view.span.VerticalAlignImageSpan;

class ColumnTextViewHolder extends BaseRecyclerHolder {

    private final TextView title;
    private final TextView contentView;
    private final TextView dateView;

    private final ReferrerTracker actionHandler;


    ColumnTextViewHolder(View itemView,
                         ReferrerTracker actionHandler) {
        super(itemView);
        this.actionHandler = actionHandler;

        title = (TextView) findView(R.id.title);
        contentView = (TextView) findView(R.id.content);
        dateView = (TextView) findView(R.id.date);
    }


    final void setTitle(String titleString) {
        if (!TextUtils.isEmpty(titleString)) {
            title.setText(titleString);
        }
    }

    /**
     * With voice, two spaces are put in front of the text and an image span is placed over the
     * first one, so the icon appears before a single space. For example, "Hi" becomes "  Hi" with
     * the span over index 0.
     */
    final void bindContent(String contentString, boolean hasVoice) {
        if (!TextUtils.isEmpty(contentString)) {
            if (hasVoice) {
                String contentStringTmp = "  " + contentString;
                SpannableString spannableString = new SpannableString(contentStringTmp);
                VerticalAlignImageSpan span = new VerticalAlignImageSpan(
                        itemView.getContext(), R.drawable.course_audio, 2);
                // The span covers only the first character, the range from 0 up to 1.
                spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.setText(spannableString);
            } else {
                contentView.setText(contentString);
            }
        }
    }

    final void bindDate(String dateString) {
        if (!TextUtils.isEmpty(dateString)) {
            dateView.setText(dateString);
        }
    }

    /**
     * Passing null removes the click, but tracking is still registered.
     */
    final void bindClickListener(GKOnClickListener listener) {
        ExposureEvents.trackView(itemView, actionHandler);
        itemView.setOnClickListener(listener);
    }

    /**
     * Clears every text and the click, so a recycled row shows nothing until the binders run.
     */
    final void reset() {
        title.setText(null);
        contentView.setText(null);
        dateView.setText(null);
        itemView.setOnClickListener(null);
    }

}
