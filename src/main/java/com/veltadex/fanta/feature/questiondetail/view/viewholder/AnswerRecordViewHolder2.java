/*
 * Finds the answer-recording controls of a question-detail row once, in the constructor, and hands
 * them off instead of driving them itself. Each bind posts one AnswerViewSet on RxBus. It carries
 * the question id given at construction, the id of the detail's answer and the five views, so the
 * subscriber to that event owns the recording button, its texts and their state.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.questiondetail.model.AnswerViewSet;

public final class AnswerRecordViewHolder2 extends BaseRecyclerHolder {

    private final AnswerRecordButton recordButton;
    private final TextView restartText;
    private final TextView submitText;
    private final TextView durationText;
    private final TextView hintText;
    private final int questionId;

    public AnswerRecordViewHolder2(View itemView, int questionId) {
        super(itemView);
        this.questionId = questionId;
        recordButton = (AnswerRecordButton) findView(R.id.answer_record_button);
        restartText = (TextView) findView(R.id.text_view_restart_record_voice);
        submitText = (TextView) findView(R.id.text_view_submit_answer_voice);
        durationText = (TextView) findView(R.id.text_view_answer_duration);
        hintText = (TextView) findView(R.id.text_view_answer_record_hint);
    }

    public void bind(final QuestionDetail questionDetail) {
        // Requires getAnswer() to be non-null. The views are posted again on every bind, so a
        // recycled holder announces the same view objects again with the new answer id.
        RxBus.post(new AnswerViewSet(questionId, questionDetail.getAnswer().getId(),
                recordButton, restartText, submitText, durationText, hintText));
    }

}
