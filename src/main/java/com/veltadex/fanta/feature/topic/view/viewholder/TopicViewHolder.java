/*
 * Fills one row of a topic list from a Topic and turns the follow-button tap into a
 * TopicFollowEvent on RxBus instead of calling a repository here. The list type given to the
 * constructor goes into every event, and bindTopic() also sets the icon, the follower and
 * last-reply text, the description and the divider visibility.
 */
package com.veltadex.fanta.feature.topic.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model5.Topic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.topic.model.event.TopicFollowEvent;
import com.veltadex.fanta.feature.topic.view.fragment.TopicDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.fanta.common.model.collection.ImageUtils;

import java.util.Locale;

public final class TopicViewHolder extends BaseRecyclerHolder {

    private final DisplayImageOptions imageOptions;

    private final ImageView icon;
    private final TextView name;
    private final TextView followsCount;
    private final ImageView followStatus;
    private final TextView description;
    private final View divider;

    /**
     * Copied into every TopicFollowEvent so whoever receives it can tell which list the tap came
     * from.
     */
    private final int listType;

    public TopicViewHolder(View itemView, int listType) {
        super(itemView);

        this.listType = listType;

        icon = (ImageView) findView(R.id.img);
        name = (TextView) findView(R.id.topic_name);
        followsCount = (TextView) findView(R.id.topic_follow);
        followStatus = (ImageView) findView(R.id.image_view_topic_follow_status);
        description = (TextView) findView(R.id.topic_describe);
        divider = findView(R.id.divider);

        this.imageOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_216_216);
    }

    public void bindTopic(final Topic topic, boolean hideDivider) {
        ImageLoader.getInstance().displayImage(topic.getIcon(), icon, imageOptions);

        name.setText(topic.getName());

        // The elapsed time since the last reply is joined with the follower count into one line of
        // fixed text.
        String topicRepliedDate = TimeUtil.formatElapsedSince(topic.getDateLastReplied());
        String topicText = String.format(Locale.getDefault(), "%d人收听，%s更新", topic.getFollowsCount(), topicRepliedDate);
        followsCount.setText(topicText);

        description.setText(topic.getIntroduction());

        // A null isFollowed counts as not followed. The value is captured when bindTopic() runs,
        // so the event sent on a tap reflects the state at that time.
        final boolean followed = topic.isFollowed() != null && topic.isFollowed();

        if (followed) {
            followStatus.setBackgroundResource(R.drawable.bg_rectangle_999999_25_space);
            followStatus.setImageResource(R.drawable.detail_shoutinged);
        } else {
            followStatus.setImageResource(R.drawable.detail_shouting);
            followStatus.setBackgroundResource(R.drawable.bg_rectangle_f85f48_25_space);
        }

        // The caller decides, e.g. for the last row; both branches run so a recycled holder is
        // reset.
        if(hideDivider) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        followStatus.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // A signed-out tap posts nothing.
                boolean isLoggedIn = AccountManager.getInstance().checkLoggedIn();
                if (!isLoggedIn) {
                    return;
                }

                // The last argument is the requested new state, the opposite of the state when the
                // row was bound: a followed topic asks to unfollow.
                TopicFollowEvent topicFollowEvent = new TopicFollowEvent(listType,
                                topic.getId(), !followed);
                RxBus.post(topicFollowEvent);
            }
        });

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // A tap on the row opens the topic's detail page with a fixed source label,
                // whatever its follow state.
                TopicDetailFragment.newInstance(
                    topic.getId(),
                    null,
                    null,
                    "全部话题"
                ).postEventWithoutContext();
            }
        });
    }

}
