/*
 * Shows one search hit: the question text and, when there is a respondent, their nickname and
 * title on one line. Tapping the row opens question detail. Each bind reports the whole row's
 * exposure and replaces the click listener, so a reused holder opens the item it was last bound
 * to.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.ReplyItem;
import com.veltadex.api.model6.UserProfile;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;

import java.util.Locale;

public class QuestionSearchViewHolder extends BaseRecyclerHolder {

    private final TextView questionView;
    private final TextView answerView;

    private final ReferrerTracker tracker;

    public QuestionSearchViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;

        questionView = findView(R.id.question);
        answerView = findView(R.id.answer);
    }

    public void bind(final ReplyItem item, final int position) {
        // A null item returns before any view is touched, so the views keep what they last showed.
        if (item == null) return;
        questionView.setText(item.getContent());

        // The answer line is filled when a respondent is present and cleared otherwise.
        UserProfile respondent = item.getRespondent();
        if (respondent != null) {
            // For nickname X and title Y, this produces "回答者：X | Y".
            answerView.setText(String.format(Locale.getDefault(), "回答者：%s | %s", respondent.getNickname(), respondent.getTitle()));
        } else {
            answerView.setText("");
        }

        ExposureEvents.trackView(itemView, tracker);

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, final View view) {
                // Passes "搜索" as the source label and the row position; the remaining arguments
                // are null.
                QuestionDetailFragment.newInstance(
                        item.getId(), null, null, null, "搜索", position, null, null, null)
                        .postEventWithoutContext();
            }
        });
    }
}
