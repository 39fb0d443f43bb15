/*
 * Fills one row of the purchased questions list from a ViewQuestion. For a discussion item, the
 * respondent, the public flag, the original-question text and the click target come from the
 * nested question; otherwise they come from the ViewQuestion itself. The price, status and summary
 * lines are chosen from the offer, the status string and the type. A private-label image is placed
 * before the content when the question is explicitly not public, and a click opens
 * QuestionDetailFragment.
 */
package com.veltadex.fanta.feature.ordered.view.viewholder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.UserProfile;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.model.custom.ViewQuestion;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 已购-问题内容 - Holder
 */
public final class PurchasedQuestionViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView nameText;
    private final TextView priceText;
    private final TextView statusText;
    private final TextView contentText;
    private final TextView publishTimeText;
    private final TextView summaryText;
    private final TextView originalQuestionText;
    private final View dividerView;
    /**
     * Built once per holder from half the avatar dimension, using the same option builder as the
     * other purchased rows.
     */
    private final DisplayImageOptions avatarOptions;

    public PurchasedQuestionViewHolder(View itemView) {
        super(itemView);
        avatarView = findView(R.id.avatar);
        nameText = findView(R.id.name);
        priceText = findView(R.id.price);
        statusText = findView(R.id.status);
        contentText = findView(R.id.content);
        publishTimeText = findView(R.id.publishTime);
        summaryText = findView(R.id.summary);
        originalQuestionText = findView(R.id.originalQuestion);
        dividerView = findView(R.id.divider);
        avatarOptions = ImageUtils.defaultAvatarOptions(itemView.getContext()
                .getResources().getDimensionPixelSize(R.dimen.purchased_question_and_recourse_avatar_size) / 2);
    }

    /**
     * The exposure tracker is passed in on each bind rather than stored. The chosen respondent is
     * used without a null check, so it must be present.
     */
    public void bindView(int position, @NonNull final ViewQuestion viewQuestion, boolean isLast,
                         @NonNull ReferrerTracker exposureContext) {

        UserProfile respondent; //回答者
        if (viewQuestion.isDiscussion()) {
            respondent = viewQuestion.getQuestion().getRespondent();
        } else {
            respondent = viewQuestion.getRespondent();
        }

        // 头像 && 头像V
        ImageLoader.getInstance().displayImage(respondent.getAvatar(), avatarView, avatarOptions);
        // A null verified flag counts as not verified.
        avatarView.setVerifiedFlag(respondent.getIsVerified() != null && respondent.getIsVerified());

        // 姓名
        nameText.setText(respondent.getNickname());

        //加载价格
        if (viewQuestion.getIsFendaAsk() != null && viewQuestion.getIsFendaAsk()) { //分答
            // This branch wins over any offer amount and always shows the fixed label.
            priceText.setVisibility(View.VISIBLE);
            priceText.setText("初露锋芒");
        } else if (viewQuestion.getOffer() != null && viewQuestion.getOffer() > 0) {
            priceText.setVisibility(View.VISIBLE);
            // The offer is divided by 100 as a double before formatting, so an offer of 1250
            // becomes 12.5 and is then passed to TextUtil.formatNumber.
            priceText.setText(String.format(Locale.getDefault(),
                    "¥%s", TextUtil.formatNumber((double) viewQuestion.getOffer() / 100)));
        } else {
            // A null or zero offer hides the price entirely.
            priceText.setVisibility(View.GONE);
        }

        //加载回答状态
        if ("succeed".equalsIgnoreCase(viewQuestion.getStatus())) { //已回答
            // Status matching ignores case. A status that matches no branch, including null,
            // leaves the text and color from the previous bind. Both "answered" and the paid,
            // rejected, review and pending group show the same green 待回答 label.
            statusText.setTextColor(Color.parseColor("#999999"));
            statusText.setText("已回答");
        } else if ("closed".equalsIgnoreCase(viewQuestion.getStatus())
                || "expired".equalsIgnoreCase(viewQuestion.getStatus())) { //已过期

            statusText.setTextColor(Color.parseColor("#999999"));
            statusText.setText("已过期");
        } else if ("paid".equalsIgnoreCase(viewQuestion.getStatus())
                || "rejected".equalsIgnoreCase(viewQuestion.getStatus())
                || "review".equalsIgnoreCase(viewQuestion.getStatus())
                || "pending".equalsIgnoreCase(viewQuestion.getStatus())) {
            statusText.setTextColor(Color.parseColor("#19b577"));
            statusText.setText("待回答");
        } else if ("refused".equalsIgnoreCase(viewQuestion.getStatus())) { //被婉拒
            statusText.setTextColor(Color.parseColor("#999999"));
            statusText.setText("被婉拒");
        } else if ("revoked".equalsIgnoreCase(viewQuestion.getStatus())) {//已撤回
            statusText.setTextColor(Color.parseColor("#999999"));
            statusText.setText("已撤回");
        } else if ("answered".equalsIgnoreCase(viewQuestion.getStatus())) {//待回答
            statusText.setText("待回答");
            statusText.setTextColor(Color.parseColor("#19b577"));
        }

        //加载问题内容
        Boolean isPublic;
        // When a discussion has no nested question, isPublic stays null and no private label is
        // added.
        if (viewQuestion.isDiscussion()) { //如果是追问
            if (viewQuestion.getQuestion() != null) {
                isPublic = viewQuestion.getQuestion().getIsPublic();
            } else {
                isPublic = null;
            }
        } else {
            isPublic = viewQuestion.getPublic();
        }

        // Only an explicit false shows the label; null is treated as public.
        final boolean showPrivateLabel = isPublic != null && !isPublic;

        //加载问题标签
        String content = showPrivateLabel ? "  " + viewQuestion.getContent() : viewQuestion.getContent();
        // Two spaces are put in front of the content, and the span covers index 0 to 1. The first
        // space is replaced by the icon and the second leaves a gap, so "abc" becomes an icon, a
        // space, then "abc".
        final SpannableString spannableString = new SpannableString(content);
        if (showPrivateLabel) {
            // The icon is loaded with the application context from GlobalState, not the row's own
            // context.
            ImageSpan imageSpan = new ImageSpan(GlobalState.appContext, R.drawable.ic_label_private,
                    ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentText.setText(spannableString);

        //加载问题发布时间
        publishTimeText.setText(TimeUtil.formatQuestionUpdateTime(viewQuestion));

        //默认隐藏原问题
        originalQuestionText.setVisibility(View.GONE);

        //加载被追问问题内容
        if (viewQuestion.isDiscussion()) {
            // The original-question line is hidden above on every bind, so only discussion rows
            // show it.
            originalQuestionText.setVisibility(View.VISIBLE);
            originalQuestionText.setText(String.format(Locale.getDefault(), "原问题：%s", viewQuestion.getQuestion().getContent()));
        }

        //加载内容摘要
        if ("succeed".equalsIgnoreCase(viewQuestion.getStatus()) && !viewQuestion.isDiscussion()) { //完成了回答，不是追问
            // A summary appears only for non-discussion questions whose status is "succeed",
            // ignoring case.
            summaryText.setVisibility(View.VISIBLE);

            // The "talk" type is compared with case-sensitive equals, unlike the status checks.
            if ("talk".equals(viewQuestion.getType())) { //语音问题
                // A null or zero listen count clears the summary text but leaves it visible.
                if (viewQuestion.getListeningsCount() != null && viewQuestion.getListeningsCount() > 0) { //听
                    summaryText.setText(String.format(Locale.getDefault(), "听过%s", viewQuestion.getListeningsCount()));
                } else {
                    summaryText.setText(null);
                }
            } else { //图文问题
                // Any other type shows the visitor count, so 7 becomes "偷偷听7".
                String text = String.format(Locale.getDefault(), "偷偷听%s", viewQuestion.getVisitorCount());
                summaryText.setText("" + text);
            }
        } else {
            summaryText.setVisibility(View.GONE);
        }

        if (isLast) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        ExposureEvents.trackView(itemView, exposureContext);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // A discussion opens its nested question's detail screen; any other item opens its
                // own id.
                if (viewQuestion.isDiscussion()) {
                    QuestionDetailFragment.newInstance(viewQuestion.getQuestion().getId(),
                            null, "已购", position, null, position, null, null, null).postEventWithoutContext();
                } else {
                    QuestionDetailFragment.newInstance(viewQuestion.getId(),
                            null, "已购", position, null, position, null, null, null).postEventWithoutContext();
                }
            }
        });
    }
}
