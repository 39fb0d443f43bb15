/*
 * Binds one followed-account row: the avatar image or a fallback drawable, a verified badge,
 * nickname, title, an optional divider, exposure tracking, and a click that opens that account's
 * homepage. The constructor looks up the views once and builds image options sized to the avatar
 * dimension, so bind can then be called again each time the holder is reused for another profile.
 */
package com.veltadex.fanta.feature.followed.view.viewholder;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.UserProfile;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class FollowedAccountViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;

    private final TextView nicknameView;

    private final TextView titleView;

    private final ImageView splitLineView;

    private final DisplayImageOptions avatarOptions;

    public FollowedAccountViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) findView(R.id.image_view_avatar);
        nicknameView = (TextView) findView(R.id.text_view_nickname);
        titleView = (TextView) findView(R.id.text_view_title);
        splitLineView = (ImageView) findView(R.id.image_view_split_line);
        Resources res = itemView.getResources();
        int avatarSize = res.getDimensionPixelSize(R.dimen.followed_account_avatar_size);
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarSize);
    }

    /**
     * Every view is set on each call because holders are reused, and an empty or null avatar URL
     * shows head_me so the previous image does not linger. The verified flag is true only for a
     * non-null value that is true, so a null flag counts as unverified. A hidden divider is GONE
     * rather than INVISIBLE, so the row takes no space for it.
     */
    public void bind(@NonNull final UserProfile userProfile, final int position, boolean showSplitLine, @NonNull ReferrerTracker exposureTracker) {
        if (!TextUtils.isEmpty(userProfile.getAvatar())) {
            ImageLoader.getInstance().displayImage(userProfile.getAvatar(), avatarView, avatarOptions);
        } else {
            avatarView.setImageResource(R.drawable.head_me);
        }
        avatarView.setVerifiedFlag(null != userProfile.getIsVerified() && userProfile.getIsVerified());
        nicknameView.setText(userProfile.getNickname());
        titleView.setText(userProfile.getTitle());
        splitLineView.setVisibility(showSplitLine ? View.VISIBLE : View.GONE);
        ExposureEvents.trackView(itemView, exposureTracker);
        // The listener captures this profile and position, so each bind replaces the listener left
        // from the holder's previous row; the same position is passed in two argument slots of the
        // homepage fragment.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                AccountHomepageFragment.newInstance(
                        userProfile.getId(),
                        userProfile.getNickname(),
                        userProfile.getAvatar(),
                        "收听",
                        position,
                        null,
                        "我的收听",
                        position,
                        null,
                        null,
                        null).postEventWithoutContext();
            }
        });
    }

}
