/*
 * Builds the liking summary row of a column post from two parts. One is an optional line saying
 * the course presenter supported the post. The other is a list of liker nicknames led by a like
 * icon. bind sets each part's visibility from the topic's flag and like count, and clears the text
 * when a part is hidden, so recycled holders show nothing stale.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ForumTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.speech.view.span.VerticalAlignImageSpan;

import java.util.List;
import java.util.Locale;

public final class ColumnPostLikingViewHolder extends BaseRecyclerHolder {

    private final TextView presenterLikingView;
    private final TextView likingListView;

    public ColumnPostLikingViewHolder(View itemView) {
        super(itemView);

        presenterLikingView = (TextView) findView(R.id.text_view_presenter_liking);
        likingListView = (TextView) findView(R.id.text_view_liking_list);
    }

    public void bind(@NonNull Course course,
                     @NonNull ForumTopic forumTopic,
                     @NonNull List<Account> likings) {
        // A null presenter-liking flag counts as false.
        if (BooleanUtils.valueOrFalse(forumTopic.getPresenterLiking())) {
            presenterLikingView.setVisibility(View.VISIBLE);
            // The presenter's name fills the format string. It is empty when the course has no
            // account.
            presenterLikingView.setText(String.format(
                    Locale.getDefault(),
                    ResourceUtils.getString(R.string.column_post_presenter_supported),
                    getPresenterName(course)));
        } else {
            presenterLikingView.setVisibility(View.GONE);
            presenterLikingView.setText(null);
        }

        // Visibility follows the topic's like count, not the size of the likings list. A positive
        // count with an empty list therefore shows only the icon.
        if (IntUtils.valueOrZero(forumTopic.getLikingsCount()) > 0) {
            likingListView.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();

            // leading space is replaced by the like icon span below
            stringBuffer.append("   ");
            int size = likings.size();
            // Each non-null nickname is followed by a comma, and the one at the last index by a
            // space. Example: likings [A, B] give "   A，B ". A null account at the last index adds
            // nothing, leaving the previous name's comma at the end.
            for (int i = 0; i < size; i++) {
                Account account = likings.get(i);
                if (account != null) {
                    stringBuffer.append(account.getNickname());
                    if (i == size - 1) {
                        stringBuffer.append(" ");
                    } else {
                        stringBuffer.append("，");
                    }
                }
            }
            int likingsCount = IntUtils.valueOrZero(forumTopic.getLikingsCount());
            // The count suffix is added only from ten likes up. Example: two listed names with a
            // count of 12 give "   A，B 等12人点赞", while a count of 9 adds no suffix.
            if (likingsCount >= 10) {
                stringBuffer.append(String.format(Locale.getDefault(), "等%s人点赞", likingsCount));
            }

            SpannableString content = new SpannableString(stringBuffer);
            // Covers only the character from index 0 to 1 with the like icon. The other two spaces
            // remain as a gap before the names.
            content.setSpan(
                    new VerticalAlignImageSpan(
                            itemView.getContext(),
                            R.drawable.article_little_support,
                            1),
                    0,
                    1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            likingListView.setText(content);
        } else {
            likingListView.setVisibility(View.GONE);
            likingListView.setText(null);
        }
    }

    /**
     * Returns an empty string when the course account is missing or the call fails.
     */
    private String getPresenterName(Course course) {
        try {
            return course.getAccount().getNickname();
        } catch (Exception ignored) {

        }
        return "";
    }

}
