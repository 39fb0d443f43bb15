/*
 * Binds a feed activity about a question into a forwarded-recommendation row. The row shows the
 * account's avatar and nickname, the forward area driven by action, id and click-state map, and
 * the publish date. It then shows the question's whitespace-stripped title, its content and a link
 * keyed by its id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.util.SparseBooleanArray;
import android.view.View;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.FeedActivity;
import com.veltadex.a.o.model.Question;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public class ColumnAudioViewHolder extends ColumnForwardViewHolder {

    public ColumnAudioViewHolder(View itemView, ReferrerTracker tracker) {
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
        final Question question = feedActivity.getQuestion();
        // Unlike the answer row, the question is read straight from the activity; title, content
        // and link are taken from the same object and are skipped together when it is null.
        if (question != null) {
            // 过滤掉标题中的空格和换行等字符
            final String questionTitle = TextUtil.removeWhitespace(question.getTitle());
            bindQuestionTitle(questionTitle);
            bindContent(question.getContent());
            bindTargetLink(question.getId());
        }

        setDividerVisible(false);
    }
}
