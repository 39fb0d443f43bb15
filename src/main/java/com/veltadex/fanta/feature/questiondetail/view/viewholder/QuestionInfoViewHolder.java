/*
 * Fills a question row from a ListeningOrder: respondent nickname, content, a remaining-minutes
 * badge, listen and like counts, and two click handlers. Every nested or numeric value is read
 * through a private helper that catches any exception and falls back to null or 0. A missing
 * respondent or answer therefore just clears or hides the related view instead of crashing the
 * bind. One click posts TabIdInfo on RxBus, and the other opens QuestionDetailFragment for the
 * order's id, tagged with the caller's source.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.model6.ListeningOrder;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;

import java.util.Locale;

/**
 * 问题详情 holder
 */
public final class QuestionInfoViewHolder extends BaseRecyclerHolder {

    private final TextView moreLimitFreeView;
    private final LinearLayout questionLayout;
    private final TextView nicknameView;
    private final TextView contentView;
    private final TextView remainingMinutesView;
    private final TextView listeningCountView;
    private final TextView likingsCountView;

    public QuestionInfoViewHolder(View itemView) {
        super(itemView);
        moreLimitFreeView = (TextView) findView(R.id.text_view_more_limit_free_question);
        questionLayout = (LinearLayout) findView(R.id.linear_layout_question);
        nicknameView = (TextView) findView(R.id.text_view_question_respondent_nickname);
        contentView = (TextView) findView(R.id.text_view_question_content);
        remainingMinutesView = (TextView) findView(R.id.text_view_question_remaining_minutes);
        listeningCountView = (TextView) findView(R.id.text_view_question_listenings_count);
        likingsCountView = (TextView) findView(R.id.text_view_question_answer_likings_count);
    }

    public void bind(final ListeningOrder order, final String source) {
        nicknameView.setText(getRespondentNickname(order));
        contentView.setText(order.getContent());
        // The badge shows only when 1 to 1800 seconds remain, and minutes are rounded up. For
        // example, 61 s gives ceil(1.017) = 2, shown as 2 minutes, and 1800 s gives 30. A value of
        // 0, including the helper's fallback, hides the badge.
        if (getRemainingSeconds(order) > 0 && getRemainingSeconds(order) <= 1800) {
            remainingMinutesView.setVisibility(View.VISIBLE);
            remainingMinutesView.setText(
                    String.format(Locale.getDefault(), "剩%d分钟", (int) Math.ceil(getRemainingSeconds(order) / 60.0f))
            );
        } else {
            remainingMinutesView.setVisibility(View.GONE);
        }
        if (getListeningCount(order) > 0) {
            listeningCountView.setText(
                    String.format(Locale.getDefault(), "听过 %d", (getListeningCount(order)))
            );
        } else {
            // Unlike the badge and the likes, the listen count is cleared rather than hidden, so
            // the view keeps its place in the layout.
            listeningCountView.setText(null);
        }
        if (getLikingsCount(order) > 0) {
            likingsCountView.setVisibility(View.VISIBLE);
            likingsCountView.setText(String.valueOf(getLikingsCount(order)));
        } else {
            likingsCountView.setVisibility(View.GONE);
        }
        // Both listeners are rebuilt on each bind, so they capture the current order and source
        // rather than a recycled row's.
        moreLimitFreeView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                RxBus.post(new TabIdInfo());
            }
        });
        questionLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // A null or empty id makes the click do nothing.
                if (!TextUtils.isEmpty(order.getId())) {
                    // Only the id, a fixed label string and the caller's source are filled in; the
                    // other arguments are null or -1.
                    QuestionDetailFragment.newInstance(
                            order.getId(),
                            null,
                            null,
                            null,
                            "其他限免",
                            -1,
                            source,
                            null,
                            null
                    ).postEventWithoutContext();
                }
            }
        });
    }

    /**
     * If getRespondent() returns null, the call throws a NullPointerException and yields null,
     * which setText shows as empty text.
     */
    private String getRespondentNickname(ListeningOrder order) {
        try {
            return order.getRespondent().getNickname();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Any exception thrown while reading gives 0, and 0 hides the remaining-minutes badge.
     */
    private int getRemainingSeconds(ListeningOrder order) {
        try {
            return order.getRemainingSeconds();
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * A fallback of 0 clears the listen-count text.
     */
    private int getListeningCount(ListeningOrder order) {
        try {
            return order.getListeningsCount();
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * A null answer throws here and yields 0, which hides the likes view.
     */
    private int getLikingsCount(ListeningOrder order) {
        try {
            return order.getAnswer().getLikingsCount();
        } catch (Exception ignored) {
            return 0;
        }
    }
}
