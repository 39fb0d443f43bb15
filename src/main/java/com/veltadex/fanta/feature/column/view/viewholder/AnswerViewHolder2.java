/*
 * Binds an answer activity into a forward-style row from ColumnForwardViewHolder: it clears the
 * row, then fills the author avatar and nickname, the recommendation text with its expand state,
 * the date, and finally the question title, answer content and link target.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.util.SparseBooleanArray;
import android.view.View;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.Activity2;
import com.veltadex.a.o.model.AnswerDetail;
import com.veltadex.a.o.model.ColumnDraft;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class AnswerViewHolder2 extends ColumnForwardViewHolder {

    public AnswerViewHolder2(View itemView, ReferrerTracker listener) {
        super(itemView, listener);
    }

    public void bindAnswer(Activity2 activity, SparseBooleanArray expandableArray) {
        // reset runs first so a recycled row drops fields from its previous item when this
        // activity has no account or no answer.
        reset();
        Account account = activity.getAccount();
        if (account != null) {
            bindAvatar(account);
            bindNickname(account.getNickname());
        }
        bindForwardRecommendation(activity.getDescription(), activity.getId(), expandableArray);
        bindPublishDate(activity.getFormatDateCreated());

        AnswerDetail answer = activity.getAnswer();
        if (answer != null) {
            ColumnDraft questionDraft = answer.getQuestion();
            // Title, content and link are all skipped unless both the answer and its question
            // draft exist; the link uses the question draft's id, not the answer's.
            if (questionDraft != null) {
                bindQuestionTitle(TextUtil.removeWhitespace(questionDraft.getTitle()));
                bindContent(answer.getContent());
                bindTargetLink(questionDraft.getId());
            }
        }

        setDividerVisible(false);
    }

}
