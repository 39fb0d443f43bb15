/*
 * Shows the total post count inside an HTML-rendered hint, set through TextViewHelper.setHtmlText.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;

import java.util.Locale;

public final class SpeechPostTotalCountViewHolder extends BaseRecyclerHolder {

    private final TextView totalCountView;

    public SpeechPostTotalCountViewHolder(View itemView) {
        super(itemView);

        // views
        totalCountView = (TextView) findView(R.id.text_view_speech_post_total_count);
    }

    /**
     * The count is formatted with the default locale before the string is passed to the HTML
     * helper.
     */
    public void setTotalCount(int count) {

        // 参加后可查看全部 1 条小讲圈
        TextViewHelper.setHtmlText(totalCountView, String.format(Locale.getDefault(),
                "参加后可查看全部 %d 条小讲圈", count));
    }
}
