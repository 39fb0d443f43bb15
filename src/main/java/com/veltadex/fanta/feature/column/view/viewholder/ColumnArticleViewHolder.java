/*
 * Binds a feed activity about an answer into a forwarded-recommendation row. The row shows the
 * account's avatar and nickname, the forward area driven by the activity's action and id together
 * with the shared click-state map, and the publish date. It then shows the answer's question
 * title, the answer content and a link keyed by the question id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.util.SparseBooleanArray;
import android.view.View;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.AnswerDetail;
import com.veltadex.a.o.model.ColumnDraft;
import com.veltadex.a.o.model.FeedActivity;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class ColumnArticleViewHolder extends ColumnForwardViewHolder {

    public ColumnArticleViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView, tracker);
    }

    /**
     * 绑定异步帖子数据到需要展示的视图上。
     * @param feedActivity 异步帖子数据对象。
     */
    public void bind(final FeedActivity feedActivity, final SparseBooleanArray modelClickState) {
        reset();

        // 设置用户头像和用户昵称
        final Account account = feedActivity.getAccount();
        if (null != account) {
            bindAvatar(account);
            bindNickname(account.getNickname());
        }

        bindForwardRecommendation(feedActivity.getAction(), feedActivity.getId(), modelClickState);

        // 设置文章的发布时间
        bindPublishDate(feedActivity.getFormatDateCreated());

        // 设置文章关联的问题信息
        final AnswerDetail answerDetail = feedActivity.getAnswer();
        // The question block needs both the answer and its question to be non-null; if either is
        // missing, the title, content and link are all skipped and left as reset set them.
        if (null != answerDetail) {
            final ColumnDraft question = answerDetail.getQuestion();
            if (null != question) {
                // 过滤掉标题中的空格和换行等字符
                final String title = TextUtil.removeWhitespace(question.getTitle());
                bindQuestionTitle(title);
                // The content comes from the answer, while the title and link come from the
                // question it belongs to.
                bindContent(answerDetail.getContent());
                bindTargetLink(question.getId());
            }
        }

        setDividerVisible(false);
    }
}
