/*
 * Renders a question row from one of three sources: a QuestionSummary, a plain Question, or a
 * Comment that links to a question. Each bind method fills the same title, content, date and
 * answer count views, decides whether the answer button shows, records exposure for the tracker
 * and sets a click listener. The listener opens the question detail page only when AccountManager
 * reports the user as logged in. Only bindQuestion can show the answer button; the other two
 * always hide it.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model.Comment;
import com.veltadex.api.model.Question;
import com.veltadex.api.model.QuestionSummary;
import com.veltadex.api.model.QuestionSummary2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassQuestionDetailFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

import java.util.Locale;

public class ClassQuestionViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView dateView;
    private final TextView answerCountView;
    private final TextView answerButton;

    public ClassQuestionViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) findView(R.id.tv_question_title);
        this.contentView = (TextView) findView(R.id.tv_question_content);
        this.dateView = (TextView) findView(R.id.tv_publish_date);
        this.answerCountView = (TextView) findView(R.id.tv_answer_count);
        this.answerButton = (TextView) findView(R.id.tv_btn_answer);
    }

    public void bindQuestion(@NonNull final QuestionSummary question, ReferrerTracker tracker) {
        this.titleView.setText(TextUtil.removeWhitespace(question.getTitle()));
        this.contentView.setText(question.getContent());
        this.dateView.setText(question.getFormatDateUpdated());
        // The answer count is formatted with the device locale, e.g. a count of 3 gives "3个回答".
        this.answerCountView.setText(String.format(Locale.getDefault(), "%d个回答", question.getAnswersCount()));
        // 未回答状态
        boolean isUnanswered = question.isAnswered() != null && !question.isAnswered();
        // The button shows only for a question explicitly marked unanswered (a null answered flag
        // does not count) whose review status is passed or auto_passed; otherwise it is made
        // INVISIBLE, so it keeps its space in the layout.
        if (isUnanswered && ("passed".equals(question.getReviewStatus()) || "auto_passed".equals(question.getReviewStatus()))) {
            answerButton.setVisibility(View.VISIBLE);
        } else {
            answerButton.setVisibility(View.INVISIBLE);
        }

        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // When checkLoggedIn returns false, nothing is opened from this row.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    ClassQuestionDetailFragment.newInstance(question.getId(), null, "全部问题", "")
                            .postEventWithoutContext();
                }
            }
        });
    }

    /**
     * Fills the same fields as bindQuestion but has no review check, so the answer button is
     * always hidden for this source.
     */
    public void bindSimpleQuestion(@NonNull final Question question, ReferrerTracker tracker) {
        this.titleView.setText(TextUtil.removeWhitespace(question.getTitle()));
        this.contentView.setText(question.getContent());
        this.dateView.setText(question.getFormatDateUpdated());
        this.answerCountView.setText(String.format(Locale.getDefault(), "%d个回答", question.getAnswersCount()));
        this.answerButton.setVisibility(View.INVISIBLE);

        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    ClassQuestionDetailFragment.newInstance(question.getId(), null, "全部问题", "")
                            .postEventWithoutContext();
                }
            }
        });
    }

    public void bindLinkedQuestion(@NonNull final Comment comment, ReferrerTracker tracker) {
        // The linked question may be null; content and date come from the comment itself rather
        // than from the question.
        final QuestionSummary2 question = comment.getQuestion();
        // With no linked question, the title and answer count are cleared so they do not keep
        // whatever a previous bind left in them.
        if (question != null) {
            this.titleView.setText(TextUtil.removeWhitespace(question.getTitle()));
            this.answerCountView.setText(String.format(Locale.getDefault(), "%d个回答", question.getAnswersCount()));
        } else {
            this.titleView.setText("");
            this.answerCountView.setText("");
        }
        this.contentView.setText(comment.getContent());
        this.dateView.setText(comment.getFormatDateCreated());

        this.answerButton.setVisibility(View.INVISIBLE);
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    // The question id is read from the comment, so the tap still carries an id
                    // when the linked question object is null, and the comment id is passed where
                    // the other binds pass null.
                    ClassQuestionDetailFragment.newInstance(comment.getQuestionId(), comment.getId(),
                            "全部问题", "").postEventWithoutContext();
                }
            }
        });
    }
}
