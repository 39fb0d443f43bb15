/*
 * Shows where a question comes from and who answered it, using either a ListeningSummary or a
 * ListeningOrder. Every private getter uses the summary whenever it is non-null and falls back to
 * the order. Most getters turn any exception, such as a missing respondent, into null or 0, so
 * bind can simply skip empty parts. bind fills the source, content, respondent and info lines. It
 * then installs a click listener that opens a new QuestionDetailFragment by posting it as an event
 * rather than through a Context.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.model6.ListeningOrder;
import com.veltadex.api.model6.ListeningSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;

import java.util.Locale;

public final class QuestionSourceViewHolder
        extends BaseRecyclerHolder {

    private final TextView sourceText;
    private final LinearLayout questionLayout;
    private final TextView contentText;
    private final TextView respondentText;
    private final TextView dateText;

    public QuestionSourceViewHolder(View itemView) {
        super(itemView);
        sourceText = (TextView) findView(R.id.text_view_question_source);
        questionLayout = (LinearLayout) findView(R.id.linear_layout_question);
        contentText = (TextView) findView(R.id.text_view_question_content);
        respondentText = (TextView) findView(R.id.text_view_question_respondent_nickname_and_title);
        dateText = (TextView) findView(R.id.text_view_question_date_updated_and_listenings_count);
    }

    public void bind(final ListeningSummary summary, final ListeningOrder order, final
    String listeningTitle, final String analysisFrom) {
        sourceText.setText(getSource(summary));
        contentText.setText(getContent(summary, order));

        // Nickname and title are joined with the separator only when both are present. Nickname
        // "Ann" with title "Editor" gives "Ann | Editor", a title alone gives "Editor", and
        // neither gives an empty line.
        StringBuilder listeningRespondent = new StringBuilder();
        String nickname = getNickname(summary, order);
        if (!TextUtils.isEmpty(nickname)) {
            listeningRespondent.append(nickname);
        }
        if (!TextUtils.isEmpty(getTitle(summary, order))) {
            if (listeningRespondent.length() > 0) {
                listeningRespondent.append(" | ");
            }
            listeningRespondent.append(getTitle(summary, order));
        }
        respondentText.setText(String.format(Locale.getDefault(), "%s", listeningRespondent
                .toString()));

        // The first part is the date string from getAnswerCount plus a fixed suffix. The play
        // count follows after two spaces only when it is above zero, so a count of 0, including
        // the fallback after an exception, is left out.
        StringBuilder listeningInfo = new StringBuilder();
        if (!TextUtils.isEmpty(getAnswerCount(summary, order))) {
            listeningInfo.append(String.format(Locale.getDefault(), "%s回答", getAnswerCount
                    (summary, order)));
        }
        if (getListeningCount(summary, order) > 0) {
            if (listeningInfo.length() > 0) {
                listeningInfo.append("  ");
            }
            listeningInfo.append(String.format(Locale.getDefault(), "听过 %d", getListeningCount
                    (summary, order)));
        }
        dateText.setText(listeningInfo.toString());

        questionLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int resId, View view) {
                // The id is read when the row is tapped, not at bind time. An empty or unreadable
                // id makes the tap do nothing.
                String questionId = getQuestionId(summary, order);
                if (!TextUtils.isEmpty(questionId)) {
                    // A summary with its own source passes listeningTitle and one fixed label to
                    // the fragment. Any other case passes no title and the same default label that
                    // getSource shows.
                    if (summary != null && !TextUtils.isEmpty(summary.getSource())) {
                        QuestionDetailFragment.newInstance(questionId, listeningTitle, null, null,
                                "专辑Next", -1, analysisFrom, null, null).postEventWithoutContext();
                    } else {
                        QuestionDetailFragment.newInstance(questionId, null, null, null, "值得一听",
                                -1, analysisFrom, null, null).postEventWithoutContext();
                    }
                }
            }
        });
    }

    private String getSource(ListeningSummary summary) {
        // Falls back to a fixed label when there is no summary or the summary has no source, so
        // the order never supplies the source.
        if (summary == null || TextUtils.isEmpty(summary.getSource())) {
            return "值得一听";
        }
        return summary.getSource();
    }

    private String getContent(ListeningSummary summary, ListeningOrder order) {
        try {
            // When both inputs are null this throws, and the catch returns null, which leaves the
            // content view empty.
            return summary != null ? summary.getContent() : order.getContent();
        } catch (Exception e) {
            return null;
        }
    }

    private String getNickname(ListeningSummary summary, ListeningOrder order) {
        try {
            return summary != null ? summary.getRespondent().getNickname() : order.getRespondent().getNickname();
        } catch (Exception e) {
            return null;
        }

    }

    private String getTitle(ListeningSummary summary, ListeningOrder order) {
        try {
            return summary != null ? summary.getRespondent().getTitle() : order.getRespondent().getTitle();
        } catch (Exception e) {
            return null;
        }
    }

    private String getAnswerCount(ListeningSummary summary, ListeningOrder order) {
        // Returns a formatted date: the summary's update date, or the order's creation date when
        // there is no summary.
        return summary != null ? summary.getFormatDateUpdated() : order.getFormatDateCreated();

    }

    private int getListeningCount(ListeningSummary summary, ListeningOrder order) {
        try {
            return summary != null ? summary.getListeningsCount() : order.getListeningsCount();
        } catch (Exception e) {
            return 0;
        }
    }

    private String getQuestionId(ListeningSummary summary, ListeningOrder order) {
        try {
            return summary != null ? summary.getId() : order.getId();
        } catch (Exception e) {
            return null;
        }
    }
}
