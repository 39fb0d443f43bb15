/*
 * Binds one timeline row. The actor's avatar and nickname open the actor's account homepage, an
 * optional recommended-topic link opens the topic, and the row itself opens the headline detail.
 * Actor fields are read through private helpers that turn any exception, such as a missing actor,
 * into null or false, so a partial item still binds. Each clickable view is reported through
 * ExposureEvents with the tracker given at construction, and every text, visibility and listener
 * is reset on each bind because the holder is reused for other rows.
 */
package com.veltadex.fanta.feature.followed.view.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model5.TimelineItem;
import com.veltadex.api.model5.Topic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.homepage.jump.StringCutter;
import com.veltadex.fanta.feature.topic.view.fragment.TopicDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class FollowedFeedViewHolder extends BaseRecyclerHolder {

    private final DisplayImageOptions avatarOptions;

    private final ImageView splitLineView;

    private final AvatarView avatarView;

    private final TextView nicknameView;

    private final TextView topicNameView;

    private final TextView titleView;

    private final TextView introView;

    /**
     * Given once at construction and used by every exposure tracking call in bind.
     */
    @NonNull
    private final ReferrerTracker exposureTracker;

    public FollowedFeedViewHolder(View itemView, @NonNull ReferrerTracker exposureTracker) {
        super(itemView);
        this.exposureTracker = exposureTracker;
        splitLineView = (ImageView) findView(R.id.image_view_split_line);
        avatarView = (AvatarView) findView(R.id.image_view_headline_account_avatar);
        nicknameView = (TextView) findView(R.id.text_view_headline_account_nickname);
        topicNameView = (TextView) findView(R.id.text_view_topic_name);
        titleView = (TextView) findView(R.id.text_view_headline_title);
        introView = (TextView) findView(R.id.text_view_headline_intro);

        Context context = itemView.getContext();
        Resources res = context.getResources();

        int avatarSize = res.getDimensionPixelOffset(R.dimen.followed_timeline_feed_avatar_size) / 2;
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarSize);
    }

    public void bind(@NonNull final TimelineItem item, final int position, boolean showSplitLine) {

        // A hidden divider is INVISIBLE rather than GONE, so rows keep the same height whether or
        // not it shows.
        splitLineView.setVisibility(showSplitLine ? View.VISIBLE : View.INVISIBLE);

        String avatarUrl = getAvatarUrl(item);
        // An empty URL clears the bitmap, so a reused holder does not keep the previous actor's
        // avatar.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, avatarOptions);
        } else {
            avatarView.setImageBitmap(null);
        }
        avatarView.setIsVerified(isVerified(item));
        ExposureEvents.trackView(avatarView, exposureTracker);
        avatarView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The account id is looked up at click time, and if neither the actor id nor the
                // headline account id yields one, the click does nothing. Unlike the nickname
                // click, no position is passed here.
                Integer accountId = getAccountId(item);
                if (null != accountId) {
                    AccountHomepageFragment.newInstance(
                            accountId,
                            getNickname(item),
                            getAvatarUrl(item),
                            "收听",
                            null,
                            null,
                            "首页头条",
                            null,
                            null,
                            "home_page",
                            "home_feeds:account"
                    ).postEventWithoutContext();
                }
            }
        });

        // The topic link is shown only when the action is "topic" and the topic has a non-empty
        // name; in that case the nickname is cut with StringCutter.truncate to a length of 8.
        if ("topic".equals(item.getAction())) {
            final Topic topic = item.getTopic();
            if (null != topic && !TextUtils.isEmpty(topic.getName())) {
                nicknameView.setText(String.format("%s", StringCutter.truncate(getNickname(item), 8)));
                topicNameView.setText(String.format("推荐话题：%s", topic.getName()));
                ExposureEvents.trackView(topicNameView, exposureTracker);
                topicNameView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        TopicDetailFragment.newInstance(topic.getId(), "收听", position, "首页问题卡片").postEventWithoutContext();
                    }
                });
            } else {
                // Both fallback branches clear the topic text and listener, so a reused holder
                // does not keep showing or opening the previous row's topic.
                nicknameView.setText(String.format("%s", getNickname(item)));
                topicNameView.setText(null);
                topicNameView.setOnClickListener(null);
            }
        } else {
            nicknameView.setText(String.format("%s", getNickname(item)));
            topicNameView.setText(null);
            topicNameView.setOnClickListener(null);
        }
        ExposureEvents.trackView(nicknameView, exposureTracker);
        nicknameView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                Integer accountId = getAccountId(item);
                if (null != accountId) {
                    AccountHomepageFragment.newInstance(
                            accountId,
                            getNickname(item),
                            getAvatarUrl(item),
                            "收听",
                            position,
                            null,
                            "首页头条",
                            null,
                            null,
                            "home_page",
                            "home_feeds:account"
                    ).postEventWithoutContext();
                }
            }
        });

        // A non-empty short title takes priority; otherwise the headline's own title is shown.
        if (!TextUtils.isEmpty(item.getShortTitle())) {
            titleView.setText(item.getShortTitle());
        } else {
            titleView.setText(item.getHeadline().getTitle());
        }

        // An empty intro is hidden with GONE and its text cleared, so no gap or old text remains
        // from a previous row.
        if (!TextUtils.isEmpty(item.getHeadline().getIntro())) {
            introView.setVisibility(View.VISIBLE);
            introView.setText(item.getHeadline().getIntro());
        } else {
            introView.setVisibility(View.GONE);
            introView.setText(null);
        }

        ExposureEvents.trackView(itemView, exposureTracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The headline id is read at click time, and an empty id makes the click a no-op.
                String headlineId = item.getHeadline().getId();
                if (!TextUtils.isEmpty(headlineId)) {
                    HeadLineDetailFragment.newInstance(
                            headlineId,
                            "follow_topline",
                            position,
                            null,
                            null).postEventWithoutContext();
                }
            }
        });

    }

    /**
     * Any exception in the chain, for example a null actor, gives null, which bind handles the
     * same way as an empty URL.
     */
    private String getAvatarUrl(@NonNull TimelineItem item) {
        try {
            return item.getActor().getAvatar();
        } catch (Exception e) {
            // ignore
            return null;
        }
    }

    /**
     * A null actor, or any other exception while reading the flag, gives false.
     */
    private boolean isVerified(@NonNull TimelineItem item) {
        try {
            return item.getActor().getIsVerified();
        } catch (Exception e) {
            // ignore
            return false;
        }
    }

    /**
     * Tries the actor's string id first: "123" gives 123, while a null actor or an id like "abc"
     * throws and falls through to the headline's account id. If that also throws, null is returned
     * and the click handlers skip navigation.
     */
    private Integer getAccountId(@NonNull TimelineItem item) {
        try {
            return Integer.parseInt(item.getActor().getId());
        } catch (Exception e) {
            // ignore
        }
        try {
            return item.getHeadline().getAccountId();
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Returns null when the actor is missing or reading it throws.
     */
    private String getNickname(@NonNull TimelineItem item) {
        try {
            return item.getActor().getNickname();
        } catch (Exception e) {
            // ignore
            return null;
        }
    }

}
