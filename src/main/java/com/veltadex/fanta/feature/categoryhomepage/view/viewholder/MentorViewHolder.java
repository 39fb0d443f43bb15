/*
 * Fills one expert row: an avatar with a verified badge, the nickname and title, an optional
 * answer-rate line, answer and follower counts, and an ask button labelled with the price. Tapping
 * the ask button opens the question page only after a login check. Tapping the row opens the
 * expert's account homepage with the list position and the caller's source. Avatar display options
 * are built once per holder and reused on every bind.
 */
package com.veltadex.fanta.feature.categoryhomepage.view.viewholder;

import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AskQuestionFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 导师信息item
 */
public final class MentorViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView nickNameView;
    private final TextView titleView;
    private final TextView replyPercentView, answerCountView, followCountView;
    private final TextView askView;

    /**
     * Built in the constructor with half of the ask_account_size dimension and reused for every
     * avatar load.
     */
    private final DisplayImageOptions displayOptions;

    public MentorViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) findView(R.id.image_view_people_avatar);
        nickNameView = (TextView) findView(R.id.text_view_people_nick_name);
        titleView = (TextView) findView(R.id.text_view_people_title);
        replyPercentView = (TextView) findView(R.id.text_view_reply_percent);
        answerCountView = (TextView) findView(R.id.tv_answer_count);
        followCountView = (TextView) findView(R.id.tv_follow_count);
        askView = (TextView) findView(R.id.tv_ask);

        displayOptions = ImageUtils.defaultAvatarOptions(itemView.getResources().getDimensionPixelSize(R.dimen.ask_account_size) / 2);
    }

    public void bind(@NonNull final ExpertSummary summary, final int position, final String fromSource) {
        // A null or empty avatar URL falls back to the head_me drawable, so a recycled row never
        // keeps another expert's image.
        if (!TextUtils.isEmpty(summary.getAvatar())) {
            ImageLoader.getInstance().displayImage(summary.getAvatar(), avatarView, displayOptions);
        } else {
            avatarView.setImageResource(R.drawable.head_me);
        }
        // A null verified flag counts as false, which avoids unboxing a null Boolean.
        avatarView.setVerifiedFlag(summary.getIsVerified() != null && summary.getIsVerified());
        nickNameView.setText(summary.getNickname());
        titleView.setText(summary.getTitle());

        // The line shows only when the flag is true and a probability string exists. That string
        // must hold an integer, or parseInt throws NumberFormatException.
        if (BooleanUtils.valueOrFalse(summary.getHasAnswerProbability()) && summary.getAnswerProbability() != null) {
            replyPercentView.setVisibility(View.VISIBLE);
            int oneSecondResponseRatio = Integer.parseInt(summary.getAnswerProbability());
            // The answer-speed text depends on the ratio and on whether this expert is the
            // logged-in account, and it is rendered as HTML.
            replyPercentView.setText(Html.fromHtml(TextUtil.getAnswerSpeedText(oneSecondResponseRatio,
                    itemView.getContext(), AccountManager.getInstance().isCurrentAccount(summary.getId()))));
        } else {
            replyPercentView.setVisibility(View.GONE);
        }
        answerCountView.setText(String.format(Locale.getDefault(), "%s个回答", summary.getAnswersCount()));
        followCountView.setText(String.format(Locale.getDefault(), "%s人收听", summary.getFollowersCount()));

        // The price is in cents and trailing zeros are dropped: 1200 gives "12", 1250 gives "12.5"
        // and 1234 gives "12.34". The decimal separator follows the default locale.
        int totalCents = summary.getPrice();
        String priceText;
        if (totalCents % 100 == 0) {
            priceText = String.valueOf(totalCents / 100);
        } else if (totalCents % 10 == 0) {
            priceText = String.format(Locale.getDefault(), "%.1f", totalCents / 100f);
        } else {
            priceText = String.format(Locale.getDefault(), "%.2f", totalCents / 100f);
        }

        askView.setText(String.format(Locale.getDefault(), "¥%s问", priceText));
        // The listener is replaced on every bind, so it always asks the expert currently bound.
        askView.setOnClickListener(new GKOnClickListener() {
            @Override
            public void onClicked(int id, View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    AskQuestionFragment.newInstance(summary.getId(), null)
                            .postEventWithoutContext();
                }
            }
        });

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            public void onClicked(int id, View view) {
                // The position is passed twice, with the fixed labels "mentor_category" and "二级分类"
                // alongside the caller's fromSource.
                AccountHomepageFragment.newInstance(summary.getId(),
                        summary.getNickname(),
                        summary.getAvatar(),
                        "mentor_category",
                        position,
                        fromSource,
                        "二级分类",
                        position,
                        null,
                        null,
                        null)
                        .postEventWithoutContext();
            }
        });
    }
}
