/*
 * Shows one article row: its title, its publish date, and the author's avatar and nickname taken
 * from the article's account. The constructor looks up the views and builds the avatar image
 * options once. Every bind call reuses them, so a recycled holder only needs bind to repaint its
 * row.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ArticleViewHolder extends BaseRecyclerHolder{

    private final AvatarView authorAvatar;

    private final TextView authorName;

    private final TextView dateView;

    private final TextView titleView;

    private final DisplayImageOptions avatarOptions;

    public ArticleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView)findView(R.id.text_view_article_title);
        authorAvatar = (AvatarView)findView(R.id.avatar_view_author_avatar);
        authorName = (TextView)findView(R.id.text_view_article_author_name);
        dateView = (TextView)findView(R.id.text_view_article_date);

        // The options are built once per holder from half the avatar dimension in pixels. For
        // example, a 40 px dimension gives 20; getDimensionPixelOffset rounds down before the
        // integer division.
        avatarOptions = ImageUtils.defaultAvatarOptions(itemView.getResources().getDimensionPixelOffset(R.dimen.homepage_2_digest_headline_account_avatar_size)/2);

    }

    public void bind(@NonNull ArticleDetail article) {
        titleView.setText(article.getTitle());
        Account account = article.getAccount();
        // When the account is null, the avatar image and name are cleared so that nothing from an
        // earlier bind stays on screen.
        if (account != null) {
            ImageLoader.getInstance().displayImage(account.getAvatar(), authorAvatar, avatarOptions);
            authorName.setText(account.getNickname());
        } else {
            ImageLoader.getInstance().displayImage(null, authorAvatar, avatarOptions);
            authorName.setText(null);
        }
        // This runs after both branches, so the avatar view always gets the same account, possibly
        // null, that supplied its image.
        authorAvatar.setAssistantInfo(account);
        dateView.setText(article.getFormatDatePublished());
    }
}
