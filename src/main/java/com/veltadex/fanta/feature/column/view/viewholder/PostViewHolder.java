/*
 * Binds a recommended forum post: recommender avatar and name, date, recommendation text with its
 * expand state keyed by activity id, the trimmed post title, its description as the explanation,
 * and a click to the post by id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.util.SparseBooleanArray;
import android.view.View;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.Activity2;
import com.veltadex.a.o.model.ForumPost;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class PostViewHolder extends ColumnRecommendViewHolder {

    public PostViewHolder(View itemView, ReferrerTracker referrerTracker) {
        super(itemView, referrerTracker);
    }

    public void bindPost(Activity2 activity, SparseBooleanArray expandableArray) {
        // Cleared first, so an activity with no account shows no avatar or recommender left over
        // from a recycled row.
        reset();
        Account account = activity.getAccount();
        if (account != null) {
            bindAvatar(account);
            setRecommender(account.getNickname());
        }
        setPublishDate(activity.getFormatDateCreated());
        bindRecommendation(activity.getDescription(), activity.getId(), expandableArray);
        ForumPost post = activity.getPost();
        setTitle(TextUtil.removeWhitespace(post.getTitle()));
        setExplanation(post.getDescription());
        bindPostClick(post.getId());
        setDividerVisible(false);
    }
}
