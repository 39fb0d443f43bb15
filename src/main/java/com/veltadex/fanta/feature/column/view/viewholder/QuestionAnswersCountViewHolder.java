/*
 * Shows the heading above a question's answer list.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

import java.util.Locale;

public final class QuestionAnswersCountViewHolder extends BaseRecyclerHolder {

    private final TextView countView;

    public QuestionAnswersCountViewHolder(View itemView) {
        super(itemView);
        countView = (TextView) findView(R.id.text_view_question_answers_count);
    }

    /**
     * A non-empty userCurrentAnswerId switches the heading to the fixed "other answers" label;
     * otherwise it shows the total, e.g. 5 gives "5个回答", and a count that cannot be read shows 0.
     */
    public void bindQuestion(QuestionDetail question, String userCurrentAnswerId) {
        if (!TextUtils.isEmpty(userCurrentAnswerId)) {
            countView.setText("其他回答");
        } else {
            countView.setText(String.format(Locale.getDefault(), "%d个回答", getAnswerCount(question)));
        }
    }

    private int getAnswerCount(QuestionDetail question) {
        int count = 0;
        try {
            count = question.getAnswersCount();
        } catch (Exception e) {
        }
        return count;
    }

}
