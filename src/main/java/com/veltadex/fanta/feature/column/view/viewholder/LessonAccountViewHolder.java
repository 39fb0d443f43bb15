/*
 * Binds a lesson header row from a ColumnArticle: title, author avatar and nickname, and the
 * formatted publish date. The avatar display options are built once in the constructor from a
 * dimension resource, and bind only reads the article.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ColumnArticle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class LessonAccountViewHolder extends BaseRecyclerHolder {

    private final TextView titleText;

    private final AvatarView avatarView;

    private final TextView nameText;

    private final TextView timeText;

    private final DisplayImageOptions displayOptions;

    public LessonAccountViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView)findView(R.id.text_view_lesson_title);
        avatarView = (AvatarView)findView(R.id.avatar_view);
        nameText = (TextView)findView(R.id.text_view_name);
        timeText = (TextView)findView(R.id.text_view_time);

        Resources resources = itemView.getContext().getResources();
        int avatarSize = resources.getDimensionPixelSize(
                R.dimen.homepage_2_digest_headline_account_avatar_size);
        // Passes half the avatar size in pixels; for example, a 64px size gives 32.
        displayOptions = ImageUtils.defaultAvatarOptions(avatarSize/2);
    }

    public void bind(@NonNull ColumnArticle lesson) {
        titleText.setText(lesson.getTitle());
        Account account = lesson.getAccount();
        // The avatar image and nickname are set only when the article has an account; title and
        // date are always set.
        if (null != account) {
            ImageLoader.getInstance().displayImage(account.getAvatar(), avatarView, displayOptions);
            nameText.setText(account.getNickname());
        }
        // Called outside the null check, so the avatar view receives the account even when it is
        // null.
        avatarView.setAssistantInfo(account);
        timeText.setText(lesson.getFormatDatePublished());
    }

}
