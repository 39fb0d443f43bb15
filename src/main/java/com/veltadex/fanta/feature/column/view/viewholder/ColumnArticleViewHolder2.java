/*
 * Binds an article activity into an article-item row: author avatar and nickname, trimmed title,
 * summary and date. A play button appears only when the article has a voice with a non-empty id,
 * and the item click is keyed by the column id and the article id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.Activity2;
import com.veltadex.a.o.model.ArticleInfo;
import com.veltadex.a.o.model.VoiceInfo;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class ColumnArticleViewHolder2 extends ColumnArticleItemViewHolder {

    public ColumnArticleViewHolder2(View itemView, ReferrerTracker referrerTracker) {
        super(itemView, referrerTracker);
    }

    public void bindArticle(@NonNull Activity2 activity) {
        // Clears the row first, so when the activity has no account the avatar and nickname stay
        // cleared instead of keeping a recycled item's values.
        reset();
        Account account = activity.getAccount();
        if (account != null) {
            bindAvatar(account);
            bindNickname(account.getNickname());
        }
        ArticleInfo article = activity.getArticle();
        setTitle(TextUtil.removeWhitespace(article.getTitle()));
        setSummary(article.getSummary());
        setPublishDate(activity.getFormatDateCreated());
        VoiceInfo voiceInfo = article.getVoice();
        if (voiceInfo != null && !TextUtils.isEmpty(voiceInfo.getId())) {
            bindPlayButton(article.getColumnId(), article.getId());
        }
        setDividerVisible(false);
        bindItemClick(article.getColumnId(), article.getId());
    }

}
