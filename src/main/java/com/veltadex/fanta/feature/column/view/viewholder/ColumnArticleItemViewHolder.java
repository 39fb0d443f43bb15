/*
 * Binds one article row in a column list: author avatar and nickname, title, summary, publish
 * date, an optional play icon, a divider and click handling. The click handling passes a
 * ColumnArticleDetailFragment to postEventWithoutContext. Callers are expected to call reset()
 * first and then the setters and bind methods. Most setters skip null or empty input, so without
 * reset() they would leave a recycled row's old text in place. Each click binding also registers
 * its view for exposure tracking with the ReferrerTracker given at construction.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.a.o.model.Account;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * Holder for article
 */
class ColumnArticleItemViewHolder extends com.veltadex.fanta.common.view.holder.BaseRecyclerHolder {

    /**
     * Track info
     */
    private final ReferrerTracker trackingInfo;

    /**
     * Author avatar
     */
    private final AvatarView avatarView;

    /**
     * Author nickname
     */
    private final TextView nicknameView;

    /**
     * Article title
     */
    private final TextView articleTitleView;

    /**
     * Article content
     */
    private final TextView articleSummaryView;

    /**
     * Divider
     */
    private final View dividerView;

    /**
     * Image
     */
    private final ImageView playImageView;

    /**
     * Published date
     */
    private final TextView publishDateView;

    /**
     * Avatar options
     */
    private final DisplayImageOptions avatarOptions;

    ColumnArticleItemViewHolder(View itemView, ReferrerTracker trackInfo) {
        super(itemView);
        this.trackingInfo = trackInfo;

        // 初始化
        avatarView = (AvatarView) findView(R.id.avatar);
        nicknameView = (TextView) findView(R.id.nickname);
        articleTitleView = (TextView) findView(R.id.article_title);
        articleSummaryView = (TextView) findView(R.id.article_summary);
        dividerView = findView(R.id.divider);
        playImageView = (ImageView) findView(R.id.play_img);
        publishDateView = (TextView) findView(R.id.publish_date);

        // 圆形头像，半径为尺寸的一半
        int boundPixelSize = ScreenUtils.dpToPx(27.0F);
        avatarOptions = ImageUtils.defaultAvatarOptions(boundPixelSize / 2);
    }

    /**
     * 设置头像
     */
    final void bindAvatar(Account account) {
        // A null account or an empty avatar URL changes nothing, so the image set by reset() or by
        // a previous bind stays visible.
        if (account != null) {
            String avatar = account.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.getInstance().displayImage(avatar, avatarView, avatarOptions);
                avatarView.setUserInfo(account);
            }
        }
    }

    /**
     * 设置昵称
     */
    final void setAuthorName(String author) {
        if (!TextUtils.isEmpty(author)) {
            // Appends the fixed 发布 suffix, so "abc" becomes "abc发布"; an empty author leaves the
            // view untouched.
            nicknameView.setText(String.format(Locale.getDefault(), "%s发布", author));
        }
    }

    /**
     * 设置发布日期
     */
    final void setPublishDate(String publishDate) {
        if (!TextUtils.isEmpty(publishDate)) {
            publishDateView.setText(publishDate);
        }
    }

    /**
     * 设置标题
     */
    final void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            articleTitleView.setText(title);
        }
    }

    /**
     * 设置内容
     */
    final void setSummary(String summary) {
        if (!TextUtils.isEmpty(summary)) {
            articleSummaryView.setText(summary);
        }
    }

    /**
     * Bind play button
     */
    final void bindPlayButton(final String articleId, final String columnId) {
        // reset() hides the icon, so this is the only place it becomes visible again.
        playImageView.setVisibility(View.VISIBLE);
        ExposureEvents.trackView(playImageView, trackingInfo);
        playImageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                // Differs from bindItemClick only in passing true as the third argument; both ids
                // are captured at bind time, not read when tapped.
                ColumnArticleDetailFragment.newInstance(articleId, columnId, true, null).postEventWithoutContext();
            }
        });
    }

    /**
     * Bind item click
     */
    final void bindItemClick(final String articleId, final String columnId) {
        ExposureEvents.trackView(itemView, trackingInfo);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                ColumnArticleDetailFragment
                        .newInstance(articleId, columnId, false, null)
                        .postEventWithoutContext();
            }
        });
    }

    /**
     * 设置分隔器
     */
    final void setDividerVisible(boolean show) {
        if (show) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * 重置使用数据
     */
    final void reset() {
        // Restores the placeholder avatar, clears all texts, hides the play icon and divider, and
        // removes both click listeners, so a recycled holder cannot post a fragment with ids from
        // an earlier article.
        avatarView.setImageResource(R.drawable.head_me);
        nicknameView.setText(null);
        articleTitleView.setText(null);
        articleSummaryView.setText(null);
        publishDateView.setText(null);
        playImageView.setVisibility(View.GONE);
        playImageView.setOnClickListener(null);
        dividerView.setVisibility(View.GONE);
        itemView.setOnClickListener(null);
    }


    /**
     * Unlike setAuthorName, writes the value as given with no suffix and no empty check, so null
     * or empty input clears the field.
     */
    final void bindNickname(String nickname) {
        nicknameView.setText(nickname);
    }
}
