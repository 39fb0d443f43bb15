/*
 * Binds the header row of a headline's detail list: the headline's title, the author block, a
 * voice player and the summary. The author block appears only for an account that has a user id.
 * It loads the avatar, sets the verified flag, nickname and title, and opens the author's homepage
 * on an avatar click. The voice player gets a MediaItem built from the headline plus the list
 * mapped from the extra voices. When no item can be built, it is reset and hidden. Each section
 * hides its views when its data is empty.
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.api.content.model.HeadlineVoice;
import com.veltadex.api.content.model.UserProfile;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoicePlayerView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.MediaItemFactory;
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 头条详情页面列表 - 头部Holder
 */
public final class HeadlineViewHolder extends BaseRecyclerHolder {

    /** 数据分析 */
    private final ReferrerTracker tracker;

    private final TextView describeView;         // 描述
    private final TextView nicknameView;         // 用户昵称
    private final TextView titleView;            // 用户头衔
    private final TextView followView;           // 关注按钮
    private final AvatarView avatarView;         // 头像
    private final TextView summaryView;          // 摘要信息

    /**
     * Wraps summaryView; visibility is switched on this layout, not on the text.
     */
    private final LinearLayout summaryLayout;
    private final VoicePlayerView voiceView;
    /**
     * Shown only when the headline has an account with a user id.
     */
    private final RelativeLayout respondentLayout;

    public HeadlineViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);

        this.tracker = tracker;

        describeView = findView(R.id.describe);
        nicknameView = findView(R.id.nickname);
        titleView = findView(R.id.title);
        followView = findView(R.id.follow);
        avatarView = findView(R.id.avatar);

        summaryView = findView(R.id.summary);
        summaryLayout = findView(R.id.summaryLayout);

        voiceView = findView(R.id.headline_voice_view);

        respondentLayout = findView(R.id.respondentLayout);

    }

    /**
     * 用于显示的数据的绑定
     *
     * @param headline    头条
     * @param headlineVoices 多语音列表
     */
    public void bind(HeadlineDetail headline, List<HeadlineVoice> headlineVoices) {

        // 设置描述
        String describe = headline.getTitle();
        // The headline's title fills describeView, and an empty or null title hides it.
        if (!TextUtils.isEmpty(describe)) {
            describeView.setText(describe);
            describeView.setVisibility(View.VISIBLE);
        } else {
            describeView.setVisibility(View.GONE);
        }

        // 用户

        final UserProfile account = headline.getAccount();
        // A missing account or user id hides the whole block. The avatar, texts and listener are
        // then left as an earlier bind set them.
        if ((account != null) && (account.getUserId() != null)) {

            // The avatar options get half of 34 dp as converted by ScreenUtils.dpToPx.
            DisplayImageOptions displayOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(34) / 2);
            ImageLoader.getInstance().displayImage(account.getAvatar(), avatarView, displayOptions);

            // 设置用户认证
            boolean isVerified = (account.getVerified() == null) ? false : account.getVerified();
            // A null verified flag counts as unverified.
            avatarView.setVerifiedFlag(isVerified);

            // 统计头像的显示
            ExposureEvents.trackView(avatarView, tracker);
            // 用户头像的点击事件
            avatarView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // The user id is converted with Integer.valueOf before the homepage opens with
                    // "头条详情".
                    AccountHomepageFragment.newInstance(Integer.valueOf(account.getUserId()), account.getNickname(),
                            account.getAvatar(), null, null, null, "头条详情", null, null, null, null).postEventWithoutContext();
                }
            });

            // 帐号名称
            String nickname = account.getNickname();
            nicknameView.setText(nickname);

            // 用户头衔信息
            titleView.setText(account.getTitle());

            // The follow view is hidden on every bind that shows an author.
            followView.setVisibility(View.GONE);

            respondentLayout.setVisibility(View.VISIBLE);

        } else {
            respondentLayout.setVisibility(View.GONE);
        }

        // The player is shown only when VoiceItemFactory builds an item from the headline. The
        // list mapped from headlineVoices is passed alongside it to setPlayItem.
        MediaItem mediaItem = VoiceItemFactory.fromHeadline(headline);
        List<MediaItem> mediaItems = MediaItemFactory.mapHeadlineVoices(headlineVoices);
        if (mediaItem != null) {
            voiceView.setVisibility(View.VISIBLE);
            voiceView.setDuration(mediaItem.getIndex());
            voiceView.setPlayItem(mediaItem, mediaItems);
            voiceView.setSource("头条", "正文浏览");

        } else {
            // Every player setter is reset to zero or null, so a recycled holder keeps no earlier
            // voice.
            voiceView.setVisibility(View.GONE);
            voiceView.setDuration(0);
            voiceView.setPlayItem((MediaItem) null, (List<MediaItem>) null);
            voiceView.setSource(null, null);
        }

        // 摘要信息
        String summary = headline.getSummary();
        // An empty or null summary hides the whole summary layout.
        if (!TextUtils.isEmpty(summary)) {
            summaryView.setText(summary);
            summaryLayout.setVisibility(View.VISIBLE);
        } else {
            summaryLayout.setVisibility(View.GONE);
        }

    }

}
