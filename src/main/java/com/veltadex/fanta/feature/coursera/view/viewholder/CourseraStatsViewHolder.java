/*
 * Binds the header of a lecture's discussion area: the author's round avatar, a subscriber count
 * and a post count. It also makes the whole row open the post list for the article's course. Views
 * are looked up once in the constructor. On each call, bindStats sets the text, loads the avatar
 * through the shared ImageLoader, logs exposure for the row and replaces its click listener.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraPostListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ViewHolder (课程 -> 讨论区头部)
 */
public final class CourseraStatsViewHolder
        extends BaseRecyclerHolder {

    @NonNull
    private final ReferrerTracker referrer;
    @NonNull
    private final AvatarView avatarView;
    @NonNull
    private final TextView subscribeNumberView;
    @NonNull
    private final TextView postNumberView;

    public CourseraStatsViewHolder(@NonNull View itemView, ReferrerTracker referrer) {
        super(itemView);
        this.referrer = referrer;
        this.avatarView = (AvatarView) itemView.findViewById(R.id.avatar);
        this.subscribeNumberView = (TextView) itemView.findViewById(R.id.text_view_subscribe_number);
        this.postNumberView = (TextView) itemView.findViewById(R.id.text_view_post_number);
    }

    @SuppressLint("SetTextI18n")
    public void bindStats(final CourseArticleDetail article, Integer subscribeNumber, Integer postNumber) {
        Account account = article.getAccount();
        // Without an account, nothing here touches the avatar view, so a reused holder keeps the
        // image it showed before.
        if (null != account) {
            String avatarUrl = account.getAvatar();
            // The corner radius is half of 44dp converted to pixels, which makes a 44dp avatar
            // fully round; at density 2.0 that is 88px / 2 = 44px.
            DisplayImageOptions displayOptions = ImageUtils.roundedDisplayOptions(ScreenUtils.dpToPx(44.0F) / 2);
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, displayOptions);
            // The verified badge is switched off for this avatar on every bind that has an
            // account.
            avatarView.setVerifiedFlag(false);
        }

        // The subscriber count is followed by a fixed separator, so 12 shows "12人 · ", and the
        // post count follows in the next view.
        subscribeNumberView.setText(subscribeNumber + "人 · ");
        // The post count is followed by a fixed suffix string.
        postNumberView.setText(postNumber + "\u6761\u5fc3\u5f97\u4f53\u4f1a");

        ExposureEvents.trackView(itemView, referrer);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // The id passed to the post list is the article's course id, read through
                // getLectureId.
                CourseraPostListFragment.newInstance(getLectureId(article)).postEventWithoutContext();
            }
        });

    }

    /**
     * Returns the article's course id, or null if reading it throws; in that case the post list is
     * opened with a null id.
     */
    private String getLectureId(@NonNull CourseArticleDetail lectureItem) {
        try {
            return lectureItem.getCourseId();
        } catch (Exception e) {
            return null;
        }
    }

}
