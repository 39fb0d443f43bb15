/*
 * Binds one recommendation row in a column list: recommender avatar and name, the recommended
 * post's title and explanation, and a collapsible recommendation text with a full-text control. It
 * also sets the publish date and divider. Tapping the post area passes a ColumnPostDetailFragment
 * for the post id to postEventWithoutContext, after registering the area for exposure tracking.
 * reset() should run before the setters, since they skip empty input and would leave a recycled
 * row's old text in place.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.a.o.model.Account;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ExpandTextHelper;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.ExpandTextView;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * Holder for recommendation
 */
class ColumnRecommendViewHolder extends com.veltadex.fanta.common.view.holder.BaseRecyclerHolder {

    /**
     * Track info
     */
    private final ReferrerTracker trackingInfo;

    /**
     * Recommender avatar
     */
    private final AvatarView avatarView;

    /**
     * Recommender nickname
     */
    private final TextView nicknameView;

    /**
     * Post explanation
     */
    private final TextView explanationView;

    /**
     * Post title
     */
    private final TextView titleView;

    /**
     * Recommend reason
     */
    private final ExpandTextView recommendationView;

    /**
     * Full comment
     */
    private final TextView fullCommentView;

    /**
     * Post layout
     */
    private final LinearLayout postLayout;

    /**
     * Divider
     */
    private final View dividerView;

    /**
     * Published date
     */
    private final android.widget.TextView publishDateView;

    /**
     * Avatar options
     */
    private final DisplayImageOptions avatarOptions;

    ColumnRecommendViewHolder(View itemView, ReferrerTracker trackInfo) {
        super(itemView);
        this.trackingInfo = trackInfo;

        // 初始化
        avatarView = (AvatarView) findView(R.id.avatar);
        nicknameView = (TextView) findView(R.id.nickname);
        explanationView = (TextView) findView(R.id.post_explanation);
        titleView = (TextView) findView(R.id.post_title);
        recommendationView = (ExpandTextView) findView(R.id.post_recommendation);
        fullCommentView = (TextView) findView(R.id.text_view_view_full_comment_content);
        postLayout = (LinearLayout) findView(R.id.post_layout);
        dividerView = findView(R.id.divider);
        publishDateView = (TextView) findView(R.id.publish_date);

        // 圆形头像，半径为尺寸的一半
        int boundPixelSize = ScreenUtils.dpToPx(27.0F);
        avatarOptions = ImageUtils.defaultAvatarOptions(boundPixelSize / 2);
    }

    /**
     * 设置头像
     */
    final void bindAvatar(Account account) {
        // A null account or an empty URL leaves whatever image is already shown, which after
        // reset() is the placeholder.
        if (account != null) {
            String avatar = account.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.getInstance().displayImage(avatar, avatarView, avatarOptions);
                avatarView.setUserInfo(account);
            }
        }
    }

    /**
     * 设置推荐人
     */
    final void setRecommender(String recommender) {
        if (!TextUtils.isEmpty(recommender)) {
            // Appends the fixed 推荐 suffix, so "abc" becomes "abc推荐"; empty input leaves the view
            // untouched.
            nicknameView.setText(String.format(Locale.getDefault(), "%s推荐", recommender));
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
            titleView.setText(title);
        }
    }

    /**
     * 设置介绍
     */
    final void setExplanation(String explanation) {
        if (!TextUtils.isEmpty(explanation)) {
            explanationView.setText(explanation);
        }
    }

    /**
     * 设置推荐理由
     */
    final void bindRecommendation(String recommendation, String columnId, SparseBooleanArray explodeMap) {
        // The expanded state is kept in explodeMap under columnId.hashCode(), so columnId must not
        // be null, and the same id string finds its saved state again after the row is recycled.
        // The helper also receives the full-comment view, the value 5 and the label 全文.
        ExpandTextHelper.bindExpandable(recommendationView, fullCommentView, 5,
                recommendation, columnId.hashCode(), explodeMap, "全文");
    }

    /**
     * Bind post click
     */
    final void bindPostClick(final String postId) {
        ExposureEvents.trackView(postLayout, trackingInfo);
        postLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                // The post id is captured at bind time, not read when tapped.
                ColumnPostDetailFragment.newInstance(postId).postEventWithoutContext();
            }
        });
    }

    /**
     * 设置分隔器
     */
    final void setDividerVisible(boolean show) {
        // GONE, unlike INVISIBLE, also frees the divider's space in the layout.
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
        // Restores the placeholder avatar, clears the texts, hides the divider and removes the
        // post click listener, so a recycled row cannot post an older post id.
        avatarView.setImageResource(R.drawable.head_me);
        nicknameView.setText(null);
        titleView.setText(null);
        explanationView.setText(null);
        publishDateView.setText(null);
        recommendationView.setText(null);
        dividerView.setVisibility(View.GONE);
        postLayout.setOnClickListener(null);
    }
}
