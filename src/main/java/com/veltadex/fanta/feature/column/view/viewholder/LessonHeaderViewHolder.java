/*
 * Binds a lesson's header row: the title, the author's avatar and nickname, and the formatted
 * publish time. The avatar display options are built once in the constructor and reused on every
 * bind. Their corner radius is half the avatar size dimension.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Lesson标题区域
 */
public final class LessonHeaderViewHolder extends BaseRecyclerHolder {

    private final TextView lessonTitle;
    private final AvatarView avatar;
    private final TextView authorName;
    private final TextView publishTime;

    private final DisplayImageOptions avatarOptions;

    public LessonHeaderViewHolder(View itemView) {
        super(itemView);
        lessonTitle = findView(R.id.text_view_lesson_title);
        avatar = findView(R.id.avatar_view);
        authorName = findView(R.id.text_view_name);
        publishTime = findView(R.id.text_view_time);

        Resources res = itemView.getContext().getResources();
        // For example, a 40px avatar size gives a radius of 20px; integer division drops any odd
        // pixel.
        int avatarRadius = res.getDimensionPixelSize(R.dimen.homepage_2_digest_headline_account_avatar_size) / 2;
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarRadius);
    }

    public void bind(@NonNull CourseLesson lesson) {
        lessonTitle.setText(lesson.getTitle());

        Account account = lesson.getAccount();
        // With no account the avatar image and nickname are not touched, but setAssistantInfo
        // still receives null and the publish time is still set.
        if (account != null) {
            ImageLoader.getInstance().displayImage(account.getAvatar(), avatar, avatarOptions);
            authorName.setText(account.getNickname());
        }
        avatar.setAssistantInfo(account);
        publishTime.setText(lesson.getFormatDatePublished());
    }
}
