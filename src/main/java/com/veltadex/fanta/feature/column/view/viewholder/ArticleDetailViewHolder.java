/*
 * Binds one feed activity holding a column article into a row. It shows the author's avatar and
 * name when an account is present, then a whitespace-stripped title, the summary and the publish
 * date. A play button is added only for articles with a voice URL, and the row click is keyed by
 * column id and article id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ArticleInfo;
import com.veltadex.a.o.model.FeedActivity;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class ArticleDetailViewHolder extends ColumnArticleItemViewHolder {

    public ArticleDetailViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView, tracker);
    }

    public void bind(final FeedActivity feedActivity) {
        // Reset runs first, so any field skipped below, such as the author when the account is
        // null, stays as reset leaves it.
        reset();
        final Account account = feedActivity.getAccount();
        if (account != null) {
            bindAvatar(account);
            setAuthorName(account.getNickname());
        }

        final ArticleInfo article = feedActivity.getArticle();
        final String removedTrimTitle = TextUtil.removeWhitespace(article.getTitle());
        setTitle(removedTrimTitle);
        setSummary(article.getSummary());
        setPublishDate(feedActivity.getFormatDateCreated());
        // An article whose voice object exists but has a null or empty URL gets no play button.
        if (null != article.getVoice() && !TextUtils.isEmpty(article.getVoice().getUrl())) {
            bindPlayButton(article.getColumnId(), article.getId());
        }
        setDividerVisible(false);
        bindItemClick(article.getColumnId(), article.getId());
    }
}
