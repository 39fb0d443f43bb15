/*
 * Binds an account's header row: an avatar loaded with Universal Image Loader plus a verified
 * badge, the nickname, follower count, title and introduction. bind fills every view from a
 * RespondentDetail and installs a click listener that posts an ImagePickerConfig on RxBus carrying
 * sourceType and the avatar URL. When the viewer is the account itself and both title and
 * introduction equal fixed placeholder strings, a fixed notice replaces the title and the
 * introduction is cleared.
 */
package com.veltadex.fanta.feature.accounthomepage.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.RespondentDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.ImagePickerConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class AccountDetailViewHolder extends BaseRecyclerHolder {

    /**
     * Received from the adapter's columnCount and forwarded unchanged in the avatar click event.
     */
    private final int sourceType;
    private final ReferrerTracker tracker;
    private final AvatarView avatarView;
    private final TextView nicknameView;
    private final TextView followerCountView;
    private final TextView introView;
    private final TextView titleView;
    private final DisplayImageOptions avatarOptions;

    public AccountDetailViewHolder(View itemView, int sourceType, ReferrerTracker tracker) {
        super(itemView);
        this.sourceType = sourceType;
        this.tracker = tracker;
        avatarView = (AvatarView) findView(R.id.avatar_view_account_avatar);
        nicknameView = (TextView) findView(R.id.text_view_account_nickname);
        followerCountView = (TextView) findView(R.id.text_view_account_follower_count);
        titleView = (TextView) findView(R.id.text_view_account_title);
        introView = (TextView) findView(R.id.text_view_account_introduction);
        // Passes half of the avatar size dimension, so a 96 px size gives 48.
        avatarOptions = ImageUtils.defaultAvatarOptions(
                itemView.getContext()
                        .getResources()
                        .getDimensionPixelOffset(
                                R.dimen.account_homepage_avatar_size) / 2);
    }

    public void bind(@NonNull final RespondentDetail account, boolean me) {
        ImageLoader.getInstance().displayImage(
                account.getAvatar(), avatarView, avatarOptions);
        // getIsVerified is a nullable Boolean; null counts as not verified.
        avatarView.setVerifiedFlag(account.getIsVerified() != null && account.getIsVerified());
        // Exposure tracking runs on every bind, including each rebind of a recycled holder.
        ExposureEvents.trackView(avatarView, tracker);
        // A new listener replaces the previous one on each bind, so a recycled holder posts the
        // current account's avatar and not an old one.
        avatarView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // An account with no avatar URL posts nothing when tapped.
                if (!TextUtils.isEmpty(account.getAvatar())) {
                    RxBus.post(
                            new ImagePickerConfig(
                                    sourceType, account.getAvatar(), R.drawable.head_me));
                }
            }
        });
        nicknameView.setText(account.getNickname());
        // A null follower count shows as 0; the count is formatted with the default locale, so
        // 1200 prints as 1200 followed by the fixed suffix.
        int followerCount = IntUtils.valueOrZero(account.getFollowersCount());
        followerCountView.setText(
                String.format(
                        Locale.getDefault(), "%d人收听", followerCount));
        // Applies only to the viewer's own account, and both strings must match exactly; in every
        // other case the title and introduction are shown as given.
        if (me && "头衔申请中".equals(account.getTitle()) && "答主填写的内容正在申请中".equals(account.getIntroduction())) {
            titleView.setText("您的头衔、简介正在校验中，请稍候。");
            // The introduction is cleared explicitly, because a recycled holder would otherwise
            // keep the previous text.
            introView.setText(null);
        } else {
            titleView.setText(account.getTitle());
            introView.setText(account.getIntroduction());
        }
    }
}
