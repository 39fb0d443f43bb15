/*
 * Binds a feed activity about a forum post into a recommendation row. The row shows the account's
 * avatar as recommender, the publish date, and the recommendation area driven by action, id and
 * click-state map. It then shows the post's whitespace-stripped title and its description, and
 * binds a click keyed by post id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.util.SparseBooleanArray;
import android.view.View;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.FeedActivity;
import com.veltadex.a.o.model.ForumPost;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class ColumnPostViewHolder2 extends ColumnRecommendViewHolder {

    public ColumnPostViewHolder2(View itemView, ReferrerTracker tracker) {
        super(itemView, tracker);
    }

    public void bind(final FeedActivity feedActivity, final SparseBooleanArray modelClickState) {
        reset();

        final Account account = feedActivity.getAccount();
        if (null != account) {
            bindAvatar(account);
            setRecommender(account.getNickname());
        }

        setPublishDate(feedActivity.getFormatDateCreated());

        bindRecommendation(feedActivity.getAction(), feedActivity.getId(), modelClickState);

        final ForumPost post = feedActivity.getPost();
        // 过滤掉标题中的空格和换行等字符
        final String title = TextUtil.removeWhitespace(post.getTitle());
        // The title has spaces and line breaks removed, so a multi-line post title shows on one
        // line.
        setTitle(title);
        setExplanation(post.getDescription());
        bindPostClick(post.getId());
        setDividerVisible(false);
    }
}
