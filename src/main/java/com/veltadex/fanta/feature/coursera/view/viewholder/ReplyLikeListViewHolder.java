/*
 * Binds the row that lists who liked a topic: an icon, then the nicknames from likeList joined by
 * full-width commas, with a total suffix once the topic's like count reaches 10. Whether the row
 * is shown depends on the topic's like count, not on the size of the list.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.speech.view.span.VerticalAlignImageSpan;

import java.util.List;
import java.util.Locale;

public final class ReplyLikeListViewHolder extends BaseRecyclerHolder {

    private final TextView presenterLikingText;

    private final TextView likingListText;

    public ReplyLikeListViewHolder(View itemView) {
        super(itemView);
        presenterLikingText = (TextView) findView(R.id.text_view_presenter_liking);
        likingListText = (TextView) findView(R.id.text_view_liking_list);
    }

    public void bind(
            @NonNull Course course,
            @NonNull CourseTopic topic,
            @NonNull List<Account> likeList) {

        // The presenter line is hidden and cleared on every bind, so this holder never shows it.
        presenterLikingText.setVisibility(View.GONE);
        presenterLikingText.setText(null);

        // A null count is treated as 0 and hides the row, even when likeList has entries.
        if (IntUtils.valueOrZero(topic.getLikingsCount()) > 0) {
            likingListText.setVisibility(View.VISIBLE);
            // The leading spaces leave room for the like icon span
            StringBuffer likeBuffer = new StringBuffer("   ");
            int likeCount = likeList.size();
            // Null accounts are skipped with no separator added. The last entry gets a trailing
            // space instead of a comma, so [A, B] builds "   A，B ".
            for (int likeIndex = 0; likeIndex < likeCount; likeIndex ++) {
                Account likeAccount = likeList.get(likeIndex);
                if (likeAccount != null) {
                    likeBuffer.append(likeAccount.getNickname());
                    if (likeIndex == likeCount - 1) {
                        likeBuffer.append(" ");
                    } else {
                        likeBuffer.append("，");
                    }
                }
            }
            int numberOfLike = IntUtils.valueOrZero(topic.getLikingsCount());
            // A count of 12 appends the suffix with 12, while 9 appends nothing, however many
            // likers are listed.
            if (numberOfLike >= 10) {
                String appendString = String.format(Locale.getDefault(), "等%s人点赞", numberOfLike);
                likeBuffer.append(appendString);
            }
            SpannableString likeSpannable = new SpannableString(likeBuffer);
            // The span replaces index 0 only, leaving two spaces between the icon and the first
            // nickname.
            likeSpannable.setSpan(new VerticalAlignImageSpan(
                            itemView.getContext(),
                            R.drawable.article_little_support,
                            1),
                    0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            likingListText.setText(likeSpannable);
        } else {
            likingListText.setVisibility(View.GONE);
            likingListText.setText(null);
        }
    }

}
