/*
 * Binds the title, author avatar, nickname and publish date at the top of a post. The avatar
 * display options are built once in the constructor and reused on every bind, and both author
 * branches call displayImage so a recycled holder's previous avatar request is replaced.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class PostHeaderViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final AvatarView avatarView;
    private final TextView nameView;
    private final TextView timeView;


    private final DisplayImageOptions displayOptions;

    public PostHeaderViewHolder(View itemView) {
        super(itemView);

        this.titleView = findView(R.id.text_view_post_title);

        this.avatarView = findView(R.id.avatar_view);
        this.nameView = findView(R.id.text_view_name);
        this.timeView = findView(R.id.text_view_time);

        // The options get half the avatar dimension, e.g. an 80px avatar size gives 40.
        this.displayOptions = ImageUtils.defaultAvatarOptions(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.homepage_2_digest_headline_account_avatar_size) / 2);
    }

    public void bind(CourseTopic post) {

        this.titleView.setText(getTitle(post));

        // 绑定作者信息
        Account author = post.getAccount();
        // Without an author the loader gets a null URI, the verified badge is cleared and the name
        // emptied, so nothing from a recycled row remains.
        if (null != author) {
            ImageLoader.getInstance().displayImage(author.getAvatar(), this.avatarView, displayOptions);
            this.avatarView.setAssistantInfo(author);
            this.nameView.setText(author.getNickname());
        } else {
            ImageLoader.getInstance().displayImage(null, this.avatarView, displayOptions);
            this.avatarView.setIsVerified(false);
            this.nameView.setText(null);
        }

        // 绑定日期
        this.timeView.setText(post.getFormatDatePublished());
    }

    /**
     * Any exception gives null, which setText shows as empty text.
     */
    private String getTitle(CourseTopic post) {
        try {
            return post.getTitle();
        } catch (Exception e) {
            return null;
        }
    }
}
