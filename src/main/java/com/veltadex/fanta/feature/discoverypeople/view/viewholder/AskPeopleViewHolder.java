package com.veltadex.fanta.feature.discoverypeople.view.viewholder;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AskQuestionFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 问主播列表视图持有
 *
 */
public final class AskPeopleViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;

    private final AvatarView avatarView;

    private final TextView nickNameView;

    private final TextView titleView;

    private final TextView replyPercentView;

    private final TextView answerCountView;

    private final TextView followCountView;

    private final TextView askView;

    private final DisplayImageOptions avatarOptions;

    /**
     * The tracker is kept for the whole life of the holder and is used for exposure tracking of
     * both the ask button and the whole row.
     */
    public AskPeopleViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        avatarView = (AvatarView) findView(R.id.image_view_people_avatar);
        nickNameView = (TextView) findView(R.id.text_view_people_nick_name);
        titleView = (TextView) findView(R.id.text_view_people_title);
        replyPercentView = (TextView) findView(R.id.text_view_reply_percent);
        answerCountView = (TextView) findView(R.id.tv_answer_count);
        followCountView = (TextView) findView(R.id.tv_follow_count);
        askView = (TextView) findView(R.id.tv_ask);

        Resources res = itemView.getResources();
        int avatarWidth = res.getDimensionPixelSize(R.dimen.ask_account_size);
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarWidth / 2);
    }

    public void bind(@NonNull final ExpertSummary expert, final int position) {
        // 头像
        if (!TextUtils.isEmpty(expert.getAvatar())) {
            // An empty avatar URL falls back to head_me, so a reused row never keeps the previous
            // expert's picture.
            ImageLoader.getInstance().displayImage(expert.getAvatar(), avatarView, avatarOptions);
        } else {
            avatarView.setImageResource(R.drawable.head_me);
        }
        // A null verified flag counts as not verified.
        avatarView.setVerifiedFlag(expert.getIsVerified() != null && expert.getIsVerified());
        // 昵称
        nickNameView.setText(expert.getNickname());
        // 标题
        titleView.setText(expert.getTitle());
        // 回复速度
        if (BooleanUtils.valueOrFalse(expert.getHasAnswerProbability()) && expert.getAnswerProbability() != null) {

            // The row shows only when the has-flag is true and the value is non-null; otherwise
            // the view is GONE, so a reused row hides it again.
            replyPercentView.setVisibility(View.VISIBLE);
            // The answer probability must be a decimal integer string, because parseInt throws on
            // anything else.
            int answerProbability = Integer.parseInt(expert.getAnswerProbability());

            // Whether the expert is the logged-in account is passed along, so the speed text can
            // differ for one's own row.
            String answerSpeed = TextUtil.getAnswerSpeedText(answerProbability, itemView.getContext(),
                    AccountManager.getInstance().isCurrentAccount(expert.getId()));
            replyPercentView.setText(Html.fromHtml(answerSpeed));
        } else {
            replyPercentView.setVisibility(View.GONE);
        }
        // 回答数
        answerCountView.setText(String.format(Locale.getDefault(), "%s个回答", getAnswerCount(expert)));
        // 收听数
        followCountView.setText(String.format(Locale.getDefault(), "%s人收听", getListenCount(expert)));
        // 价格
        int price = expert.getPrice();
        // The price is in hundredths, and trailing zero decimals are dropped: 1500 gives "15",
        // 1550 gives "15.5" and 1555 gives "15.55". The decimal separator follows the default
        // locale.
        String priceText;
        if (price % 100 == 0) {
            priceText = String.valueOf(price / 100);
        } else if (price % 10 == 0) {
            priceText = String.format(Locale.getDefault(), "%.1f", price / 100f);
        } else {
            priceText = String.format(Locale.getDefault(), "%.2f", price / 100f);
        }
        askView.setText(String.format(Locale.getDefault(), "¥%s问", priceText));
        // 曝光
        ExposureEvents.trackView(askView, tracker);
        // 提问
        askView.setOnClickListener(new GKOnClickListener() {
            @Override
            public void onClicked(int viewId, View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    // The question dialog opens only when the user is logged in; the second
                    // argument is left null.
                    AskQuestionFragment.newInstance(expert.getId(), null).show();
                }
            }
        });
        // item曝光
        ExposureEvents.trackView(itemView, tracker);
        // item点击
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            public void onClicked(int viewId, View view) {
                // The position is passed twice, and "find_star_all" and "问" tag the source of the
                // homepage visit.
                AccountHomepageFragment.newInstance(
                        getAccountId(expert),
                        getNickName(expert),
                        getAvatarUrl(expert),
                        "find_star_all",
                        position,
                        null,
                        "问",
                        position,
                        null,
                        null,
                        null).show();
            }
        });
    }

    /**
     * These getters return null, or 0 for the counts, when the lookup throws, so the click and
     * text code never sees the exception.
     */
    private String getAvatarUrl(ExpertSummary expert) {
        try {
            return expert.getAvatar();
        } catch (Exception exception) {
            // do nothing
        }
        return null;
    }

    private String getNickName(ExpertSummary expert) {
        try {
            return expert.getNickname();
        } catch (Exception exception) {
            // do nothing
        }
        return null;
    }

    private Integer getAccountId(ExpertSummary expert) {
        try {
            return expert.getId();
        } catch (Exception exception) {
            // do nothing
        }
        return null;
    }

    private Integer getAnswerCount(ExpertSummary expert) {
        try {
            return expert.getAnswersCount();
        } catch (Exception exception) {
            // do nothing
        }
        return 0;
    }

    private Integer getListenCount(ExpertSummary expert) {
        try {
            return expert.getFollowersCount();
        } catch (Exception exception) {
            // do nothing
        }
        return 0;
    }

}
