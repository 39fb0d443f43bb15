/*
 * Shows how long a question can still be heard for free, in minutes rounded up from the detail's
 * remaining seconds.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

import java.util.Locale;

public final class ShareLimitFreeViewHolder
        extends BaseRecyclerHolder {

    private final TextView shareLimitText;

    public ShareLimitFreeViewHolder(View itemView) {
        super(itemView);
        shareLimitText = (TextView) findView(R.id.text_view_share_limit_free_question);
    }

    public void bind(final QuestionDetail questionDetail) {
        // Seconds become minutes by rounding up: 125 seconds give 125 / 60 ≈ 2.08, shown as 3.
        // Zero seconds, which is also the fallback when reading fails, show 0.
        shareLimitText.setText(String.format(Locale.getDefault(),
                "%d分钟内限时免费听，赶快分享给小伙伴",
                (int) Math.ceil((float) getFreeMinutes(questionDetail) / 60)));
    }

    private int getFreeMinutes(QuestionDetail questionDetail) {
        try {
            return questionDetail.getRemainingSeconds();
        } catch (Exception e) {
            return 0;
        }

    }

}
