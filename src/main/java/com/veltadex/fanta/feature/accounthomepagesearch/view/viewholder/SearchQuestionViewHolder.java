/*
 * Shows one question in a search result list with a separator, the question text and a respondent
 * line, and opens question detail on tap. The respondent line is the search_question_respondent
 * string resource filled with the nickname and title, read through two helpers that yield null
 * when the respondent is missing.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.ReplyItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;

public final class SearchQuestionViewHolder extends BaseRecyclerHolder {

    private final ImageView splitLineView;
    private final TextView contentView;
    private final TextView respondentView;

    public SearchQuestionViewHolder(View itemView) {
        super(itemView);

        splitLineView = findView(R.id.image_view_split_line);
        contentView = findView(R.id.text_view_content);
        respondentView = findView(R.id.text_view_respondent);
    }

    public void bind(final ReplyItem item, final int position) {
        // The separator is hidden for position 0, so the first row has no line above it; every
        // other position shows it.
        splitLineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        contentView.setText(item.getContent());
        respondentView.setText(itemView.getContext().getString(R.string.search_question_respondent,
                getRespondentName(item), getRespondentTitle(item)));
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, final View view) {
                // Opens detail with "搜索" as the source label and this row's position; the
                // remaining arguments are null.
                QuestionDetailFragment.newInstance(
                        item.getId(), null, null, null, "搜索", position, null, null, null)
                        .postEventWithoutContext();
            }
        });
    }

    /**
     * Any exception, such as a null respondent, yields null instead of failing the bind;
     * getRespondentTitle works the same way.
     */
    private String getRespondentName(final ReplyItem item) {
        try {
            return item.getRespondent().getNickname();
        } catch (final Exception ignore) {
            return null;
        }
    }

    private String getRespondentTitle(final ReplyItem item) {
        try {
            return item.getRespondent().getTitle();
        } catch (final Exception ignore) {
            return null;
        }
    }

}
