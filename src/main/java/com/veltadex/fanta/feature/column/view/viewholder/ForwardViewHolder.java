/*
 * Fills a forwarded-content row from an Activity2. The date and forward text are always set; the
 * title and tap target are picked by the action string. Three actions are handled (forwarded
 * posts, questions and answers), and each opens its detail screen by posting a fragment event. The
 * holder keeps the referrer tracker from construction and registers the item view for exposure on
 * every bind.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.Activity2;
import com.veltadex.a.o.model.AnswerDetail;
import com.veltadex.a.o.model.ColumnDraft;
import com.veltadex.a.o.model.ForumPost;
import com.veltadex.a.o.model.Question;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public final class ForwardViewHolder extends BaseRecyclerHolder {

    /**
     * Tracker passed to exposure registration on each bind.
     */
    private final ReferrerTracker listener;

    private final TextView titleView;
    private final TextView forwardView;
    private final TextView dateView;

    public ForwardViewHolder(View itemView, ReferrerTracker listener) {
        super(itemView);
        this.listener = listener;
        titleView = findView(R.id.title);
        forwardView = findView(R.id.forward);
        dateView = findView(R.id.publish_date);
    }

    public void bindForward(@NonNull Activity2 activity2) {
        // Date and description are set before the action check, so they show even for unhandled
        // actions.
        dateView.setText(activity2.getFormatDateCreated());
        forwardView.setText(activity2.getDescription());
        String action = activity2.getAction();

        ExposureEvents.trackView(itemView, listener);

        // An unhandled action or a missing payload leaves the title empty and no click listener.
        titleView.setText(null);
        itemView.setOnClickListener(null);
        // A post forward shows the post title and opens the post by its id; a null post leaves the
        // row as it was reset above.
        if ("post_forward".equals(action)) {
            final ForumPost post = activity2.getPost();
            if (post != null) {
                titleView.setText(post.getTitle());
                GKOnClickListener onClickListener = new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View v) {
                        ColumnPostDetailFragment.newInstance(post.getId()).postEventWithoutContext();
                    }
                };
                itemView.setOnClickListener(onClickListener);
            }
        } else if ("question_forward".equals(action)) {
            final Question question = activity2.getQuestion();
            // A question forward opens the question with no answer id, passing a fixed label
            // literal as the third argument and null as the fourth.
            if (question != null) {
                titleView.setText(question.getTitle());
                GKOnClickListener onClickListener = new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View v) {
                        ColumnQuestionDetailFragment.newInstance(question.getId(), null, "试读", null)
                                .postEventWithoutContext();
                    }
                };
                itemView.setOnClickListener(onClickListener);
            }
        } else if ("answer_forward".equals(action)) {
            final AnswerDetail answer = activity2.getAnswer();
            if (answer != null) {
                // An answer forward needs both the answer and its question draft. The title comes
                // from the draft, but the click passes the answer's own question id and answer id,
                // so the screen opens at that answer.
                ColumnDraft questionDraft = answer.getQuestion();
                if (questionDraft != null) {
                    titleView.setText(questionDraft.getTitle());
                    GKOnClickListener onClickListener = new GKOnClickListener() {
                        @Override
                        protected void onClicked(int i, View v) {
                            ColumnQuestionDetailFragment.newInstance(answer.getQuestionId(), answer.getId(), "试读", null)
                                    .postEventWithoutContext();
                        }
                    };
                    itemView.setOnClickListener(onClickListener);
                }
            }
        }
    }

}
