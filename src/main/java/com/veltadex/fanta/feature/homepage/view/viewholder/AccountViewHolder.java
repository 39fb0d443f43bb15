/*
 * Shows one expert card. The constructor looks up the views and image options once, and every bind
 * reuses them, so bind must overwrite each field the card shows. bind loads the avatar or a
 * default image, then sets the verified badge, name, title and two formatted counts. It records an
 * exposure through the tracker and installs a click listener that opens the expert's account
 * homepage and sends two tracking events. The private getters wrap each ExpertSummary read in a
 * catch-all that falls back to null for identity fields and to 0 for counts.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 首页答主卡片 ViewHolder
 */

public final class AccountViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatar;

    private final TextView nickName;

    private final TextView title;

    private final TextView answerCount;
    private final TextView followCount;
    /**
     * Built once per holder, using half the banner_ask_account_size dimension as its argument.
     */
    private final DisplayImageOptions avatarOptions;
    private final ReferrerTracker tracker;

    public AccountViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);

        this.tracker = tracker;

        avatar = findView(R.id.image_view_people_avatar);
        nickName = findView(R.id.text_view_people_nick_name);
        title = findView(R.id.text_view_people_title);
        answerCount = findView(R.id.tv_answer_count);
        followCount = findView(R.id.tv_follow_count);

        avatarOptions = ImageUtils.defaultAvatarOptions(
                itemView.getResources().getDimensionPixelSize(R.dimen.banner_ask_account_size) / 2
        );
    }

    public void bind(@NonNull final ExpertSummary expert, final int position) {

        // An empty or null URL shows the head_me drawable instead. This also replaces any image
        // left from a previous bind of this recycled holder.
        if (!TextUtils.isEmpty(expert.getAvatar())) {
            ImageLoader.getInstance().displayImage(
                    expert.getAvatar(),
                    avatar,
                    avatarOptions
            );
        } else {
            avatar.setImageResource(R.drawable.head_me);
        }

        // A null verified flag counts as not verified.
        avatar.setVerifiedFlag(expert.getIsVerified() != null && expert.getIsVerified());

        nickName.setText(expert.getNickname());

        title.setText(expert.getTitle());

        // Counts are inserted with %s, so 12 answers read 12个回答 and 340 followers read 340人收听.
        this.answerCount.setText(String.format(Locale.getDefault(), "%s个回答", getAnswerCount(expert)));

        this.followCount.setText(String.format(Locale.getDefault(), "%s人收听", getListenCount(expert)));
        ExposureEvents.trackView(itemView, tracker);

        // The listener is replaced on each bind, so it captures the expert and position of the
        // current row rather than an earlier one.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            public void onClicked(int viewId, View view) {
                // Passes the expert's id, name and avatar, the row position twice, and the fixed
                // values home_ask and 首页, each taken from the getters below.
                AccountHomepageFragment.newInstance(
                    getUserId(expert),
                    getName(expert),
                    getAvatarUrl(expert),
                    "home_ask",
                    position,
                    null,
                    "首页",
                    position,
                    null,
                    null,
                    null
                ).postEventWithoutContext();

                TestinAnalytics.getInstance().track("click_homepage_question_item");
                TestinAnalytics.getInstance().track("click_homepage_mentor");
            }
        });

    }

    /**
     * Each of these getters returns its field, or null if reading it throws. The two count getters
     * below fall back to 0 instead.
     */
    private String getAvatarUrl(ExpertSummary expert) {
        try {
            return expert.getAvatar();
        }catch (Exception e){
        }
        return null;
    }

    private String getName(ExpertSummary expert) {
        try {
            return expert.getNickname();
        }catch (Exception e){
        }
        return null;
    }

    private Integer getUserId(ExpertSummary expert) {
        try {
            return expert.getId();
        }catch (Exception e){
        }
        return null;
    }

    private Integer getAnswerCount(ExpertSummary expert) {
        try {
            return expert.getAnswersCount();
        }catch (Exception e){
        }
        return 0;
    }

    private Integer getListenCount(ExpertSummary expert) {
        try {
            return expert.getFollowersCount();
        }catch (Exception e){
        }
        return 0;
    }
}
