/*
 * Binds one row of a question status list. A discussion item takes its asker, privacy flag,
 * original title and detail id from the nested question, while other items use their own fields.
 * Helper methods fill the price, the status label and the listen or income summary. Tapping the
 * row posts QuestionDetailFragment with the analysis index passed to bind.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.UserProfile;
import com.veltadex.api.model6.VoiceAnswerSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.model.custom.ViewQuestion;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 问题详情状态列表的viewHolder
 */
public final class QuestionViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView nameView;
    private final TextView priceView;
    private final TextView statusView;
    private final TextView contentView;
    private final TextView timeView;
    private final TextView summaryView;
    private final TextView originalQuestionView;

    public QuestionViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) findView(R.id.avatar);
        nameView = (TextView) findView(R.id.name);
        priceView = (TextView) findView(R.id.price);
        statusView = (TextView) findView(R.id.status);
        contentView = (TextView) findView(R.id.content);
        timeView = (TextView) findView(R.id.time);
        summaryView = (TextView) findView(R.id.summary);
        originalQuestionView = (TextView) findView(R.id.originalQuestion);
    }

    /**
     * analysisIndex is used only when forwarding to the detail fragment on tap.
     */
    public void bind(final int analysisIndex, final ViewQuestion question) {
        final UserProfile user;
        if (question.isDiscussion()) {
            user = question.getQuestion().getAsker();
        } else {
            user = question.getAsker();
        }
        ImageLoader.getInstance().displayImage(user.getAvatar(), avatarView,
                ImageUtils.defaultAvatarOptions(itemView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.fanta_avatar_large) / 2));
        // A null verified flag counts as not verified.
        avatarView.setVerifiedFlag(user.getIsVerified() != null && user.getIsVerified());
        nameView.setText(user.getNickname());

        bindPrice(question);
        bindStatus(question);

        // For a discussion without a nested question the flag stays null, which is treated as
        // public.
        Boolean isPublic;
        if (question.isDiscussion()) {
            if (question.getQuestion() != null) {
                isPublic = question.getQuestion().getPublic();
            } else {
                isPublic = null;
            }
        } else {
            isPublic = question.getPublic();
        }
        // Only an explicit false marks the content private; both null and true show it as public.
        final boolean isPrivate = isPublic != null && !isPublic;
        String content = question.getContent();
        if (isPrivate) {
            // Two spaces are prepended so the span below can replace the first with the private
            // label icon while the second keeps a gap; e.g. "abc" becomes "  abc" with the icon
            // over index 0.
            content = "  " + content;
        }
        SpannableString contentSpannable = new SpannableString(content);
        if (isPrivate) {
            contentSpannable.setSpan(new ImageSpan(GlobalState.appContext,
                    R.drawable.ic_label_private, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(contentSpannable);
        // Reset to hidden first so a recycled holder does not keep the original title of a
        // previous discussion.
        originalQuestionView.setVisibility(View.GONE);
        if (question.isDiscussion()) {
            originalQuestionView.setVisibility(View.VISIBLE);
            originalQuestionView.setText(String.format(Locale.getDefault(), "原问题：%s",
                    question.getQuestion().getTitle()));
        }
        timeView.setText(TimeUtil.formatQuestionStatusTime(question));
        bindSummary(question);

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                // Discussions open the detail page of the nested question, and other items open
                // their own id.
                if (question.isDiscussion()) {
                    QuestionDetailFragment.newInstance(question.getQuestion().getId(), null, null, null, null, analysisIndex, null, null, null)
                            .postEventWithoutContext();
                } else {
                    QuestionDetailFragment.newInstance(question.getId(), null, null, null, null, analysisIndex, null, null, null)
                            .postEventWithoutContext();
                }
            }
        });
    }

    private void bindPrice(ViewQuestion question) {
        // The Fenda-ask flag takes precedence over any offer and shows a fixed label in place of a
        // price.
        if (BooleanUtils.valueOrFalse(question.getIsFendaAsk())) {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText("初露锋芒");
        } else if (IntUtils.valueOrZero(question.getOffer()) > 0) {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(String.format(Locale.getDefault(), "¥%s",
                    TextUtil.formatNumber(question.getOffer() / 100.0)));
        } else {
            priceView.setVisibility(View.GONE);
        }
    }

    private void bindSummary(ViewQuestion question) {
        // The summary appears only for succeeded non-discussion questions, and the status is
        // compared ignoring case, so "SUCCEED" also qualifies.
        if (!"succeed".equalsIgnoreCase(question.getStatus()) || question.isDiscussion()) {
            summaryView.setVisibility(View.GONE);
            return;
        }
        summaryView.setVisibility(View.VISIBLE);
        // Talk questions show only the listen count; with no listens the summary stays visible but
        // empty.
        if ("talk".equals(question.getType())) {
            if (question.getListeningsCount() != null && question.getListeningsCount() > 0) {
                summaryView.setText(String.format(Locale.getDefault(), "听过 %s",
                        question.getListeningsCount()));
            } else {
                summaryView.setText(null);
            }
            return;
        }
        StringBuilder summaryText = new StringBuilder();
        // Other types always show the visitor count and add the tipping income after a two-space
        // gap only when bonuses are positive, e.g. 350 becomes 3.5.
        summaryText.append(String.format(Locale.getDefault(), "偷偷听 %s", question.getVisitorCount()));
        if (question.getBonuses() != null && question.getBonuses() > 0) {
            summaryText.append("  ");
            summaryText.append(String.format(Locale.getDefault(), "赞赏收入 ¥%s",
                    TextUtil.formatNumber(question.getBonuses() / 100f)));
        }
        summaryView.setText(summaryText.toString());
    }

    private void bindStatus(ViewQuestion question) {
        String status = question.getStatus();
        // A null or unlisted status leaves the label unchanged, so a recycled holder may keep a
        // previous row's text and color.
        if (status == null) {
            return;
        }
        VoiceAnswerSummary answer;
        switch (status) {
            case "succeed":
                setAnsweredStatus();
                break;
            // An answered question shows "未过审" only when its answer was rejected. An answer under
            // review, any other answer status, or a missing answer all count as answered.
            case "answered":
                answer = question.getAnswer();
                if (answer != null) {
                    if ("review".equals(answer.getStatus())) {
                        setAnsweredStatus();
                    } else if ("rejected".equals(answer.getStatus())) {
                        statusView.setText("未过审");
                        statusView.setTextColor(Color.parseColor("#999999"));
                    } else {
                        setAnsweredStatus();
                    }
                } else {
                    setAnsweredStatus();
                }
                break;
            // The waiting states share the label color #19b577, while finished states use #999999.
            case "pending":
            case "paid":
            case "rejected":
            case "review":
                statusView.setText("待回答");
                statusView.setTextColor(Color.parseColor("#19b577"));
                break;
            case "expired":
            case "closed":
                statusView.setText("已过期");
                statusView.setTextColor(Color.parseColor("#999999"));
                break;
            case "refused":
                statusView.setText("已拒绝");
                statusView.setTextColor(Color.parseColor("#999999"));
                break;
            case "revoked":
                statusView.setText("被撤回");
                statusView.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    /**
     * Shared by the succeed and answered cases so both set the same text and color.
     */
    private void setAnsweredStatus() {
        statusView.setText("已回答");
        statusView.setTextColor(Color.parseColor("#999999"));
    }
}
