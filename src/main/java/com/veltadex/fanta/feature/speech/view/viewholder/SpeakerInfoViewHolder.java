/*
 * Binds the speaker header of a speech page: an avatar with a verified badge and a caption built
 * from the nickname. Tapping the avatar posts the account homepage fragment for that user, with a
 * fixed source label and the other optional arguments null or -1. A null user returns before any
 * view is touched, leaving what an earlier bind set.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model4.User;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class SpeakerInfoViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView nicknameView;
    private final DisplayImageOptions avatarOptions;

    public SpeakerInfoViewHolder(View itemView) {
        super(itemView);
        avatarView = findView(R.id.avatar);
        nicknameView = findView(R.id.nickname);
        // Passes half of 28dp converted to pixels; at a density where 28dp is 84px, this passes
        // 42.
        avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(28.0F) / 2);
    }

    public void bind(final User user, ReferrerTracker tracker) {
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(user.getAvatar(), avatarView, avatarOptions);
        // getVerified returns a Boolean that may be null; the null check comes before unboxing,
        // and both null and false clear the flag.
        avatarView.setVerifiedFlag(user.getVerified() != null && user.getVerified());
        ExposureEvents.trackView(avatarView, tracker);
        avatarView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Only the user's id, nickname and avatar are forwarded; they are read at click
                // time from the user captured in this bind.
                AccountHomepageFragment.newInstance(user.getId(), user.getNickname(), user.getAvatar(),
                        null, null, null, "小讲详情", -1, null, null, null).postEventWithoutContext();
            }
        });
        // String.format writes a null nickname as the text null in the caption.
        nicknameView.setText(String.format(Locale.getDefault(), "%s的其它小讲", user.getNickname()));
    }
}
