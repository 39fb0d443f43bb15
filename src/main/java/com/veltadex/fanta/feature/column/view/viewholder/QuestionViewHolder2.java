/*
 * Binds a forwarded question into a forward row: the author, the recommendation text with its
 * expand state from the shared array, and the date. When the question exists, it also sets the
 * trimmed title, the content and a link to the question's id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.util.SparseBooleanArray;
import android.view.View;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.Activity2;
import com.veltadex.a.o.model.Question;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class QuestionViewHolder2 extends ColumnForwardViewHolder {

    public QuestionViewHolder2(View itemView, ReferrerTracker referrerTracker) {
        super(itemView, referrerTracker);
    }

    public void bindQuestion(Activity2 activity, SparseBooleanArray expandableArray) {
        // Reset first; if the account or the question is null, their fields stay cleared instead
        // of keeping earlier values.
        reset();
        Account account = activity.getAccount();
        if (account != null) {
            bindAvatar(account);
            bindNickname(account.getNickname());
        }
        bindForwardRecommendation(activity.getDescription(), activity.getId(), expandableArray);
        bindPublishDate(activity.getFormatDateCreated());

        Question question = activity.getQuestion();
        if (question != null) {
            bindQuestionTitle(TextUtil.removeWhitespace(question.getTitle()));
            bindContent(question.getContent());
            bindTargetLink(question.getId());
        }
        setDividerVisible(false);
    }

}
