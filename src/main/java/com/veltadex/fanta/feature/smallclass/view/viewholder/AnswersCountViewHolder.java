/*
 * Fills the answers-count header of a question page from a QuestionDetail and the optional
 * highlighted answer id.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

import java.util.Locale;

public final class AnswersCountViewHolder extends BaseRecyclerHolder {

    private final TextView answersCountView;

    public AnswersCountViewHolder(View itemView) {
        super(itemView);

        this.answersCountView = findView(R.id.text_view_question_answers_count);
    }

    public void bind(@NonNull QuestionDetail questionDetail, String highlightAnswerId) {
        // With a highlighted answer present, the header reads the fixed label 其他回答 instead of a
        // count; otherwise it shows the count, e.g. 3 gives 3个回答, formatted with the default
        // locale.
        if (!TextUtils.isEmpty(highlightAnswerId)) {
            answersCountView.setText("其他回答");
        } else {
            answersCountView.setText(String.format(Locale.getDefault(), "%d个回答", getAnswersCount(questionDetail)));
        }
    }

    private int getAnswersCount(@NonNull QuestionDetail questionDetail) {
        return IntUtils.valueOrZero(questionDetail.getAnswersCount());
    }

}
