/*
 * Fills one home-timeline card for a question answered in text: the actor's avatar and nickname,
 * an optional recommended-topic label, a title, the question content and a view count. Each bind
 * call sets or clears every view and replaces every click listener, so a holder bound to one item
 * and then to another keeps nothing from the first. The listeners capture the item and its index
 * and look the ids up again when tapped, then post a navigation event for the account homepage,
 * topic detail or question detail page. The private getters turn a missing actor or question into
 * null or false instead of an exception.
 */
package com.veltadex.fanta.feature.followed.view.viewholder;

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
import com.veltadex.fanta.feature.homepage.jump.StringCutter;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.topic.view.fragment.TopicDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 首页列表，文字回答的问题卡片
 */
public final class FeedQuestionWithTextViewHolder extends BaseRecyclerHolder {

    /**
     * Passed to every exposure registration in bind, so all tracked views of this card report
     * through the same tracker given by the creator.
     */
    private final ReferrerTracker tracker;
    private final ImageView splitLine;
    private final AvatarView avatarView;
    private final TextView nicknameView;
    private final TextView topicNameView;
    private final TextView shortTitleView;
    private final TextView answerContentView;
    private final TextView listeningCountView;

    private final DisplayImageOptions avatarOptions;

    public FeedQuestionWithTextViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        this.splitLine = findView(R.id.image_view_split_line);
        this.avatarView = findView(R.id.image_view_account_avatar);
        this.nicknameView = findView(R.id.text_view_account_nickname);
        this.topicNameView = findView(R.id.text_view_topic_name);
        this.shortTitleView = findView(R.id.text_view_short_title_or_question_content);
        this.answerContentView = findView(R.id.text_view_question_answer_content);
        this.listeningCountView = findView(R.id.text_view_question_listening_count);
        // The argument is half the avatar dimension in pixels, e.g. a 96 px size gives 48;
        // getDimensionPixelOffset drops any fraction before the division.
        this.avatarOptions = ImageUtils.defaultAvatarOptions(itemView.getContext()
                .getResources()
                .getDimensionPixelOffset(R.dimen.followed_timeline_feed_avatar_size) / 2);
    }

    /**
     * index is passed unchanged into every navigation event; isLast only controls the split line.
     */
    public void bind(@NonNull final TimelineItem item, final int index, boolean isLast) {
        // Only the last card shows the split line; INVISIBLE rather than GONE keeps its space in
        // the layout.
        splitLine.setVisibility(isLast ? View.VISIBLE : View.INVISIBLE);
        // 头像等
        String avatarUrl = getAvatarUrl(item);
        // An empty or missing URL clears the image, so a reused holder does not show the previous
        // item's avatar.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, avatarOptions);
        } else {
            avatarView.setImageBitmap(null);
        }
        avatarView.setVerifiedFlag(isAvatarVerified(item));
        ExposureEvents.trackView(avatarView, tracker);
        avatarView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int section, View view) {
                // The id is resolved at tap time; when neither the actor id nor the respondent id
                // can be read, the tap does nothing.
                Integer accountId = getAccountId(item);
                if (accountId != null) {
                    AccountHomepageFragment.newInstance(accountId,
                            getAccountNickname(item),
                            getAvatarUrl(item),
                            "收听",
                            index,
                            null,
                            "首页问题列表",
                            null,
                            null,
                            "home_page",
                            "home_feeds:account")
                            .postEventWithoutContext();
                }
            }
        });
        // 标题和用户名字
        if ("topic".equals(item.getAction())) {
            // Only a "topic" action whose topic has a non-empty name gets the topic label; every
            // other case falls back to the "answered" nickname text and clears the label and its
            // listener.
            final Topic topic = item.getTopic();
            if (topic != null && !TextUtils.isEmpty(topic.getName())) {
                // In the topic case the nickname is cut by StringCutter.truncate with a limit of 8
                // and shown without the "answered" suffix.
                nicknameView.setText(String.format("%s",
                        StringCutter.truncate(getAccountNickname(item), 8)));
                topicNameView.setText(String.format("推荐话题：%s", topic.getName()));
                ExposureEvents.trackView(topicNameView, tracker);
                topicNameView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int section, View view) {
                        TopicDetailFragment.newInstance(topic.getId(), "收听", index,
                                "首页问题卡片").postEventWithoutContext();
                    }
                });

            } else {
                nicknameView.setText(String.format("%s回答了", getAccountNickname(item)));
                // Text and listener are both cleared because a holder that earlier showed a topic
                // would otherwise keep that label and still open that topic.
                topicNameView.setText(null);
                topicNameView.setOnClickListener(null);
            }
        } else {
            nicknameView.setText(String.format("%s回答了", getAccountNickname(item)));
            topicNameView.setText(null);
            topicNameView.setOnClickListener(null);
        }

        ExposureEvents.trackView(nicknameView, tracker);
        nicknameView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int section, View view) {
                Integer accountId = getAccountId(item);
                if (accountId != null) {
                    AccountHomepageFragment.newInstance(accountId,
                            getAccountNickname(item),
                            getAvatarUrl(item),
                            "收听",
                            index,
                            null,
                            "首页问题列表",
                            null,
                            null,
                            "home_page",
                            "home_feeds:account")
                            .postEventWithoutContext();
                }
            }
        });

        // With an empty short title the question content appears here and again in
        // answerContentView below.
        if (!TextUtils.isEmpty(item.getShortTitle())) {
            shortTitleView.setText(item.getShortTitle());
        } else {
            shortTitleView.setText(getQuestionContent(item));
        }
        // 该问题的文字、收听计数
        answerContentView.setText(getQuestionContent(item));
        // A null question gives a null count, which hides the view just like a count of 0; a count
        // of 12 shows "12人看过".
        Integer listeningCount = item.getQuestion() != null ? item.getQuestion().getListeningsCount() : null;
        if (listeningCount != null && listeningCount > 0) {
            listeningCountView.setVisibility(View.VISIBLE);
            listeningCountView.setText(String.format(Locale.getDefault(), "%d人看过", listeningCount));
        } else {
            listeningCountView.setVisibility(View.GONE);
        }
        // 曝光埋点
        ExposureEvents.trackView(itemView, tracker);
        // 点击事件
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int section, View view) {
                String questionId = getQuestionId(item);
                // A question with no id, or no question at all, makes the card tap do nothing.
                if (!TextUtils.isEmpty(questionId)) {
                    QuestionDetailFragment.newInstance(questionId, null, "收听", index, "首页问题列表", index, null, "home_page", "home_feeds:question")
                            .postEventWithoutContext();
                }
            }
        });
    }

    /**
     * A null actor throws inside the try, so an item without an actor yields null here instead of
     * breaking bind.
     */
    private String getAvatarUrl(@NonNull TimelineItem item) {
        try {
            return item.getActor().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isAvatarVerified(@NonNull TimelineItem item) {
        try {
            return item.getActor().isVerified();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tries the actor id parsed as an integer first; a missing actor, a null id or a non-numeric
     * id such as "abc" makes this throw, and the question's respondent id is used instead, which
     * may itself be null; null when both fail.
     */
    private Integer getAccountId(@NonNull TimelineItem item) {
        try {
            return Integer.parseInt(item.getActor().getId());
        } catch (Exception e) {
        }
        try {
            return item.getQuestion().getRespondentId();
        } catch (Exception e) {
        }
        return null;
    }

    private String getAccountNickname(@NonNull TimelineItem item) {
        try {
            return item.getActor().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shared by the title fallback and the answer text, so both show null when the question is
     * missing.
     */
    private String getQuestionContent(@NonNull TimelineItem item) {
        try {
            return item.getQuestion().getContent();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null result here makes the card tap skip navigation.
     */
    private String getQuestionId(@NonNull TimelineItem item) {
        try {
            return item.getQuestion().getId();
        } catch (Exception e) {
            return null;
        }
    }
}
