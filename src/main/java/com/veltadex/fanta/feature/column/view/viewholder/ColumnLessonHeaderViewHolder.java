/*
 * Fills the header row of a column lesson from a forum topic: title, author avatar and nickname,
 * and the already formatted update time. The constructor looks up the views and builds the avatar
 * display options once. bind can run many times as the holder is recycled.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ForumTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ColumnLessonHeaderViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;

    private final AvatarView avatarView;
    private final TextView nameView;
    private final TextView timeView;
    private final DisplayImageOptions avatarOptions;

    public ColumnLessonHeaderViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) findView(R.id.text_view_lesson_title);

        avatarView = (AvatarView) findView(R.id.avatar_view);
        nameView = (TextView) findView(R.id.text_view_name);
        timeView = (TextView) findView(R.id.text_view_time);

        // Passes half of the avatar dimension in pixels to the shared avatar options.
        avatarOptions = ImageUtils.defaultAvatarOptions(
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.homepage_2_digest_headline_account_avatar_size) / 2);
    }

    public void bind(@NonNull ForumTopic post) {
        titleView.setText(post.getTitle());

        Account account = post.getAccount();
        if (account != null) {
            ImageLoader.getInstance()
                    .displayImage(account.getAvatar(), avatarView, avatarOptions);
            nameView.setText(account.getNickname());
        } else {
            // Without an account the avatar and name are cleared, so a recycled holder never shows
            // the previous post's author.
            avatarView.setImageBitmap(null);
            nameView.setText(null);
        }
        // Called in both branches, with null when the topic has no account.
        avatarView.setAssistantInfo(account);

        timeView.setText(post.getFormatDateUpdated());
    }

}
