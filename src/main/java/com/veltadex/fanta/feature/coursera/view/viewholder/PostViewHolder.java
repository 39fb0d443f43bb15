/*
 * Binds a full post row: author avatar and nickname, a title with an optional selected icon, the
 * summary, the last-updated date, and the reply and like counts. A single bind call sets every
 * view, records exposure against the given tracker and replaces the click handler. That handler
 * creates a CourseraPostDetailFragment for the topic id and posts it. The avatar display options
 * are built once in the constructor and shared by every later bind.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraPostDetailFragment;
import com.veltadex.fanta.feature.speech.view.span.VerticalAlignImageSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class PostViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView nicknameView;
    private final TextView titleView;
    private final TextView summaryView;
    private final TextView dateView;
    private final TextView replyCountView;
    private final TextView supportCountView;

    private final DisplayImageOptions avatarOptions;

    public PostViewHolder(View itemView) {
        super(itemView);

        avatarView = (AvatarView) findView(R.id.av_avatar);
        nicknameView = (TextView) findView(R.id.tv_nickname);
        titleView = (TextView) findView(R.id.tv_post_title);
        summaryView = (TextView) findView(R.id.tv_post_summary);
        dateView = (TextView) findView(R.id.tv_date);
        replyCountView = (TextView) findView(R.id.tv_reply_count);
        supportCountView = (TextView) findView(R.id.tv_support_count);

        // The argument is half of 26dp converted to pixels; for example, at a density where 26dp
        // is 78px it is 39.
        avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(26.0f) / 2);
    }

    public void bind(
            final CourseTopic topic, ReferrerTracker tracker) {

        Account account = topic.getAccount();
        // Without an account, the image load is still issued with a null URI rather than skipped,
        // so the load replaces whatever the recycled view showed, and the nickname is cleared.
        if (account != null) {
            ImageLoader.getInstance().displayImage(account.getAvatar(), avatarView, avatarOptions);
            avatarView.setAssistantInfo(account);
            nicknameView.setText(account.getNickname());
        } else {
            ImageLoader.getInstance().displayImage(null, avatarView, avatarOptions);
            nicknameView.setText(null);
        }

        SpannableString titleSpannable;
        // A null selected flag counts as false.
        if (BooleanUtils.valueOrFalse(topic.getIsSelected())) {
            // Selected topics get an icon span over the leading spaces
            titleSpannable = new SpannableString("  " + topic.getTitle());
            // Only the first of the two added spaces carries the icon, which leaves the second as
            // a gap before the title.
            titleSpannable.setSpan(new VerticalAlignImageSpan(
                            itemView.getContext(),
                            R.drawable.icon_selected_oval,
                            2),
                    0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            titleSpannable = new SpannableString(topic.getTitle());
        }
        titleView.setText(titleSpannable);
        summaryView.setText(topic.getDescription());
        dateView.setText(topic.getFormatDateLastUpdated());
        // Both counts are formatted with the device's default locale.
        replyCountView.setText(String.format(Locale.getDefault(), "回复%d", topic.getCommentsCount()));
        supportCountView.setText(String.format(Locale.getDefault(), "赞%d", topic.getLikingsCount()));

        ExposureEvents.trackView(itemView, tracker);

        // Replaced on every bind, so a recycled row always opens the most recently bound topic.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                CourseraPostDetailFragment.newInstance(topic.getId()).postEventWithoutContext();
            }
        });
    }
}
