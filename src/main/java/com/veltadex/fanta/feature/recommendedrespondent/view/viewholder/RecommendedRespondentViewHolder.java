/*
 * Binds one recommended expert into a list row: avatar with verified flag, nickname, title,
 * listener count and a follow icon. The constructor looks up the row's views once and builds the
 * avatar options, and bind runs for each item as rows are reused. Tapping the follow icon flips
 * isFollowed on the bound ExpertSummary itself and repaints the icon, so the model, not the view,
 * keeps the follow state across rebinds.
 */
package com.veltadex.fanta.feature.recommendedrespondent.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 推荐答主列表项
 */

public class RecommendedRespondentViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;

    private final TextView nickNameView;

    private final TextView titleView;

    private final ImageView followStatusView;

    private final TextView followsView;

    private final DisplayImageOptions avatarOptions;

    public RecommendedRespondentViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) findView(R.id.image_view_people_avatar);
        nickNameView = (TextView) findView(R.id.text_view_people_nick_name);
        titleView = (TextView) findView(R.id.text_view_people_title);
        followStatusView = (ImageView) findView(R.id.image_view_people_follow_status);
        followsView = (TextView) findView(R.id.text_view_follows);
        // Half of the 51dp avatar size, converted to pixels, is passed to the avatar options; a
        // size of 102px gives 51.
        avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(51.0F) / 2);
    }

    public void bind(final ExpertSummary expert) {
        ImageLoader.getInstance().displayImage(expert.getAvatar(), avatarView, avatarOptions);
        avatarView.setVerifiedFlag(expert.getIsVerified());
        nickNameView.setText(expert.getNickname());
        titleView.setText(expert.getTitle());
        // Locale.CHINA keeps ASCII digits whatever the device locale is; a count of 1200 shows as
        // 1200人收听.
        followsView.setText(String.format(Locale.CHINA, "%d人收听", expert.getFollowersCount()));
        // Icon and background are chosen from the model on every bind, so a recycled row never
        // keeps the previous expert's follow look.
        if (expert.getIsFollowed()) {
            followStatusView.setImageResource(R.drawable.detail_shoutinged);
            followStatusView.setBackgroundResource(R.drawable.bg_rectangle_999999_25_space);
        } else {
            followStatusView.setImageResource(R.drawable.detail_shouting);
            followStatusView.setBackgroundResource(R.drawable.bg_rectangle_f85f48_25_space);
        }
        // View keeps a single click listener, so replacing it on each bind makes it act on the
        // expert last bound to this row. A tap only flips the local flag and repaints; nothing in
        // this method sends the change anywhere else.
        followStatusView.setOnClickListener(new GKOnClickListener() {
            @Override
            public void onClicked(int id, View view) {
                expert.setIsFollowed(!expert.getIsFollowed());
                if (expert.getIsFollowed()) {
                    followStatusView.setImageResource(R.drawable.detail_shoutinged);
                    followStatusView.setBackgroundResource(R.drawable.bg_rectangle_999999_25_space);
                } else {
                    followStatusView.setImageResource(R.drawable.detail_shouting);
                    followStatusView.setBackgroundResource(R.drawable.bg_rectangle_f85f48_25_space);
                }
            }
        });
    }

}
