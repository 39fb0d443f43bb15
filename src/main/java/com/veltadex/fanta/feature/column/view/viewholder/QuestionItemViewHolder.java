/*
 * Binds one row of a question list from any of three models: a Question, a QuestionDetail2, or an
 * AnswerSummary whose nested question supplies the title and count. Every overload sets the
 * whitespace-stripped title, content, date and answer count, registers exposure tracking, and
 * installs a click that opens the question detail only when checkLoggedIn returns true. The
 * divider is hidden on the last row and shown on the others. Only the Question overload can show
 * the accepted label; the others always hide it.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.AnswerSummary;
import com.veltadex.a.o.model.Question;
import com.veltadex.a.o.model.QuestionDetail2;
import com.veltadex.a.o.model.QuestionSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.Locale;

public class QuestionItemViewHolder extends BaseRecyclerHolder {

    private final TextView contentView;
    private final TextView titleView;
    private final TextView dateView;
    private final TextView answerCountView;
    private final TextView acceptedView;

    private final View dividerView;

    public QuestionItemViewHolder(View itemView) {

        super(itemView);

        contentView = (TextView) findView(R.id.question_content);
        titleView = (TextView) findView(R.id.question_title);
        dateView = (TextView) findView(R.id.publish_date);
        answerCountView = (TextView) findView(R.id.answer_count);
        acceptedView = (TextView) findView(R.id.answer);
        dividerView = findView(R.id.divider);
    }

    /**
     * For a Question, the accepted label shows only when answered is explicitly false and the
     * review status is passed or auto_passed. Example: answered=false with "auto_passed" shows it;
     * answered=null, or any other status, hides it.
     */
    public void bindQuestion(final Question question, boolean isLastItem, ReferrerTracker trackingContext) {

        titleView.setText(TextUtil.removeWhitespace(question.getTitle()));
        contentView.setText(question.getContent());

        dateView.setText(question.getFormatDateUpdated());

        answerCountView.setText(String.format(Locale.getDefault(), "%d个回答", question.getAnswersCount()));

        // A null answered flag gives false here, which keeps the label hidden.
        boolean isNotLastAdopted = question.getAnswered() != null ? !question.getAnswered() : false;
        boolean isPass = "passed".equals(question.getReviewStatus()) || "auto_passed".equals(question.getReviewStatus());
        if (isNotLastAdopted && isPass) {
            acceptedView.setVisibility(View.VISIBLE);
        } else {
            acceptedView.setVisibility(View.GONE);
        }
        ExposureEvents.trackView(itemView, trackingContext);
        itemView.setOnClickListener(new GKOnClickListener() {

            @Override
            protected void onClicked(int id, View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    // Opens the detail by question id only, passing null for the answer id and the
                    // same fixed label arguments as the other overloads.
                    ColumnQuestionDetailFragment.newInstance(question.getId(), null, "全部问题", "").postEventWithoutContext();
                }
            }

        });
        // Both branches are set so a recycled row never keeps the divider state of its previous
        // item.
        if (isLastItem) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same steps as the Question overload, except the accepted label is always hidden because
     * answered and review status are not read here.
     */
    public void bindQuestion(final QuestionDetail2 question, boolean isLastItem, ReferrerTracker trackingContext) {

        titleView.setText(TextUtil.removeWhitespace(question.getTitle()));
        contentView.setText(question.getContent());

        dateView.setText(question.getFormatDateUpdated());

        answerCountView.setText(String.format(Locale.getDefault(), "%d个回答", question.getAnswersCount()));

        acceptedView.setVisibility(View.GONE);
        ExposureEvents.trackView(itemView, trackingContext);
        itemView.setOnClickListener(new GKOnClickListener() {

            @Override
            protected void onClicked(int id, View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    ColumnQuestionDetailFragment.newInstance(question.getId(), null, "全部问题", "").postEventWithoutContext();
                }
            }

        });
        if (isLastItem) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds an answer summary as a question row: content and created date come from the answer,
     * while the click opens the answer's question.
     */
    public void bindQuestion(final AnswerSummary answer, boolean isLastItem, ReferrerTracker trackingContext) {

        // Title and answer count come from the nested question summary and are cleared when it is
        // absent.
        QuestionSummary question = answer.getQuestion();
        if (question != null) {
            titleView.setText(TextUtil.removeWhitespace(question.getTitle()));
            answerCountView.setText(String.format(Locale.getDefault(), "%d个回答", question.getAnswersCount()));
        } else {
            titleView.setText("");
            answerCountView.setText("");
        }
        contentView.setText(answer.getContent());

        dateView.setText(answer.getFormatDateCreated());

        acceptedView.setVisibility(View.GONE);
        ExposureEvents.trackView(itemView, trackingContext);
        itemView.setOnClickListener(new GKOnClickListener() {

            @Override
            protected void onClicked(int id, View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    // Unlike the other overloads, passes the answer id rather than null, and reads
                    // the question id from the answer itself, so the click still works when the
                    // nested question summary was null.
                    ColumnQuestionDetailFragment.newInstance(answer.getQuestionId(), answer.getId(), "全部问题", "").postEventWithoutContext();
                }
            }

        });
        if (isLastItem) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

}
