/*
 * Fills one home-timeline card for a question answered by voice: the same avatar, nickname, topic
 * label and title as the text card, plus a voice bubble and either a countdown of remaining free
 * minutes or a listener count. A tap on the bubble becomes a bus event (CommentEvent, ReplyEvent
 * or AnswerDetailEvent) chosen from the login state and the item's course data, each sent with the
 * construction-time position and the bubble itself. bindVoiceBubble links the bubble to the shared
 * AnswerPlayer from AnswerManager: while the player's current file equals the item's course label,
 * the bubble is registered as its listener and mirrors its state; otherwise it is detached and
 * reset. After bind, getName and getItem expose that label and the bubble, and releaseVoiceBubble
 * detaches the bubble on demand.
 */
package com.veltadex.fanta.feature.followed.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model5.TimelineItem;
import com.veltadex.api.model5.Question;
import com.veltadex.api.model5.Topic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.extract.CourseExtractor;
import com.veltadex.fanta.common.model.extract.FreeStatusChecker;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.AnswerDetailEvent;
import com.veltadex.fanta.feature.common.event.CommentEvent;
import com.veltadex.fanta.feature.common.event.ReplyEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.discoverypeople.tracking.TrackingHelper;
import com.veltadex.fanta.feature.homepage.logic.provider.ItemProvider;
import com.veltadex.fanta.feature.homepage.logic.provider.NameProvider;
import com.veltadex.fanta.feature.homepage.jump.StringCutter;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.topic.view.fragment.TopicDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 首页列表，语音回答的问题卡片
 */
public final class FeedQuestionWithVoiceViewHolder extends BaseRecyclerHolder implements ItemProvider, NameProvider {

    /**
     * Fixed when the holder is created and sent in every bubble bus event, unlike index, which
     * comes with each bind and goes to tracking and navigation.
     */
    private final int position;
    private final ReferrerTracker tracker;
    private final ImageView splitLine;
    private final AvatarView avatarView;
    private final TextView nicknameView;
    private final TextView topicNameView;
    private final TextView shortTitleView;
    private final VoiceBubble voiceBubble;
    private final TextView remainingMinutesView;
    private final TextView listeningCountView;

    private final DisplayImageOptions avatarOptions;

    /**
     * Course label of the last bound item, null until the first bind finishes; getName returns it.
     */
    private String answerId;

    public FeedQuestionWithVoiceViewHolder(View itemView, int position, ReferrerTracker tracker) {
        super(itemView);
        this.position = position;
        this.tracker = tracker;
        this.splitLine = findView(R.id.image_view_split_line);
        this.avatarView = findView(R.id.image_view_account_avatar);
        this.nicknameView = findView(R.id.text_view_account_nickname);
        this.topicNameView = findView(R.id.text_view_topic_name);
        this.shortTitleView = findView(R.id.text_view_short_title_or_question_content);
        this.voiceBubble = findView(R.id.voice_bubble_answer);
        this.remainingMinutesView = findView(R.id.text_view_question_remaining_minutes);
        this.listeningCountView = findView(R.id.text_view_question_listening_count);
        // Half the avatar dimension in pixels, e.g. 96 px gives 48.
        this.avatarOptions = ImageUtils.defaultAvatarOptions(itemView.getContext()
                .getResources()
                .getDimensionPixelOffset(R.dimen.followed_timeline_feed_avatar_size) / 2);

        this.answerId = null;
    }

    public void bind(@NonNull final TimelineItem item, final int index, boolean isLast) {
        // Only the last card shows the split line; INVISIBLE keeps its space in the layout.
        splitLine.setVisibility(isLast ? View.VISIBLE : View.INVISIBLE);
        // 头像等
        String avatarUrl = getAvatarUrl(item);
        // An empty URL clears the image so a reused holder does not show the previous item's
        // avatar.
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
                // Resolved at tap time; no navigation when neither the actor id nor the respondent
                // id can be read.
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
            // Only a "topic" action whose topic has a non-empty name shows the topic label, with
            // the nickname truncated to 8 by StringCutter and no suffix.
            final Topic topic = item.getTopic();
            if (topic != null && !TextUtils.isEmpty(topic.getName())) {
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
                // Text and listener are both cleared so a holder that showed a topic for an
                // earlier item neither keeps that label nor opens that topic.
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

        // An empty short title falls back to the question content.
        if (!TextUtils.isEmpty(item.getShortTitle())) {
            shortTitleView.setText(item.getShortTitle());
        } else {
            shortTitleView.setText(getQuestionContent(item));
        }
        // 该问题的语音回答、收听计数
        voiceBubble.bindAudioProgram(item);
        ExposureEvents.trackView(voiceBubble, tracker);
        // 点击事件
        voiceBubble.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int section, View v) {
                // Guest path: a logged-out tap on free or free-limited content that has both a
                // course label and a code posts a CommentEvent and is tracked, and the return
                // skips the login check below; any other logged-out tap falls through.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    if (FreeStatusChecker.isFreeAccess(CourseExtractor.getCourseStatus(item), CourseExtractor.isCoursePaid(item), CourseExtractor.getCourseNote(item))
                            || FreeStatusChecker.isFreeLimited(CourseExtractor.isCoursePaid(item), CourseExtractor.getCourseNote(item))) {
                        String courseLabel = CourseExtractor.getCourseLabel(item);
                        String courseCode = CourseExtractor.getCourseCode(item);
                        if (!TextUtils.isEmpty(courseLabel) && !TextUtils.isEmpty(courseCode)) {
                            RxBus.post(new CommentEvent(position, courseLabel, courseCode, CourseExtractor.getCourseTitle(item), voiceBubble));
                            TrackingHelper.trackEventDetailed(CourseExtractor.getCourseTitle(item), CourseExtractor.getCourseStatus(item),
                                    CourseExtractor.isCoursePaid(item), CourseExtractor.getCourseNote(item), CourseExtractor.getCourseCode(item),
                                    CourseExtractor.getCourseAmount(item), "首页", "首页", "无", index);
                            return;
                        }
                    }
                }
                // Reached by logged-in users and by guests whose tap did not qualify above;
                // nothing is posted or tracked unless checkLoggedIn returns true.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    String courseCode = CourseExtractor.getCourseCode(item);
                    // With a course code, a ReplyEvent also needs a label, so a code with an empty
                    // label posts nothing but is still tracked; without a code an
                    // AnswerDetailEvent is posted.
                    if (!TextUtils.isEmpty(courseCode)) {
                        String courseLabel = CourseExtractor.getCourseLabel(item);
                        if (!TextUtils.isEmpty(courseLabel)) {
                            RxBus.post(new ReplyEvent(position, courseLabel, courseCode, CourseExtractor.getCourseTitle(item), voiceBubble));
                        }
                    } else {
                        RxBus.post(new AnswerDetailEvent(position, CourseExtractor.getCourseTitle(item), voiceBubble, "首页", "首页", "无", index));
                    }

                    TrackingHelper.trackEventDetailed(CourseExtractor.getCourseTitle(item), CourseExtractor.getCourseStatus(item),
                            CourseExtractor.isCoursePaid(item), CourseExtractor.getCourseNote(item), CourseExtractor.getCourseCode(item),
                            CourseExtractor.getCourseAmount(item), "首页", "首页", "无", index);
                }
            }
        });
        // Runs after the click listener is set so the bubble's shown play state matches the shared
        // player for this item.
        bindVoiceBubble(item, AnswerManager.getHelper());
        // 剩余时间，收听人数
        Question question = item.getQuestion();
        if (question != null) {
            // The countdown replaces the listener count only for free-limited questions with 1 to
            // 1800 seconds left; minutes round up, so 61 s shows 剩2分钟 and 1800 s shows 剩30分钟,
            // while 1801 s or a null value falls through to the count.
            if (FreeStatusChecker.isFreeLimited(question.isFree(), question.getFreeType())
                    && question.getRemainingSeconds() != null
                    && question.getRemainingSeconds() > 0
                    && question.getRemainingSeconds() <= 30 * 60) {
                remainingMinutesView.setVisibility(View.VISIBLE);
                remainingMinutesView.setText(String.format(
                        Locale.getDefault(), "剩%d分钟",
                        (int) Math.ceil(question.getRemainingSeconds() / 60f)));
                listeningCountView.setVisibility(View.GONE);
            } else {
                remainingMinutesView.setVisibility(View.GONE);
                Integer listeningCount = question.getListeningsCount();
                // The count is hidden when null or 0; 5 shows "5人听过".
                if (listeningCount != null && listeningCount > 0) {
                    listeningCountView.setVisibility(View.VISIBLE);
                    listeningCountView.setText(String.format(Locale.getDefault(), "%d人听过", listeningCount));
                } else {
                    listeningCountView.setVisibility(View.GONE);
                }
            }
        } else {
            // Without a question both footer views are hidden.
            remainingMinutesView.setVisibility(View.GONE);
            listeningCountView.setVisibility(View.GONE);
        }
        // 曝光埋点
        ExposureEvents.trackView(itemView, tracker);
        // 点击事件
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int section, View view) {
                String questionId = getQuestionId(item);
                if (!TextUtils.isEmpty(questionId)) {
                    QuestionDetailFragment.newInstance(questionId, null, "收听", index, "首页问题列表", index, null, "home_page", "home_feeds:question")
                            .postEventWithoutContext();
                }
            }
        });
        // Set last, so getName reports the label of the item bound here; it is the same value
        // bindVoiceBubble compares with the player's current file.
        this.answerId = CourseExtractor.getCourseLabel(item);
    }

    // 若播放器当前播放的正是该条内容，则恢复气泡的播放状态并注册监听；否则解除监听并重置气泡
    private void bindVoiceBubble(final TimelineItem item, AnswerHelper answerHelper) {
        AnswerPlayer answerPlayer = null;
        boolean isBubbleRestored = false;

        if (answerHelper != null) {
            answerPlayer = answerHelper.getPlayer();

            if (answerPlayer != null) {
                String currentFile = answerPlayer.getCurrentFile();
                // An empty current file never matches, so in that case the bubble is reset.
                if (!TextUtils.isEmpty(currentFile) && currentFile.equals(CourseExtractor.getCourseLabel(item))) {
                    isBubbleRestored = true;
                }
            }
        }

        if (isBubbleRestored) {
            voiceBubble.onStateChanged(answerPlayer.getCurrentFile(), answerPlayer.getState(), answerPlayer.getPosition());
            // The hasListener check keeps the bubble from being registered twice when the same
            // item is bound again.
            if (answerPlayer != null && !answerPlayer.hasListener(voiceBubble)) {
                answerPlayer.addListener(voiceBubble);
            }
        } else {
            // Detaching is needed because the holder is reused: the bubble could otherwise keep
            // receiving updates for a file that belonged to an earlier item.
            if (answerPlayer != null && answerPlayer.hasListener(voiceBubble)) {
                answerPlayer.removeListener(voiceBubble);
            }
            voiceBubble.showIdleHint();
            voiceBubble.bindAudioProgram(item);
        }
    }

    /**
     * Nested getters throw when the actor or question is missing; catching lets such items bind
     * with null values.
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
     * The actor id is parsed first; a missing actor, a null id or a non-numeric id such as "abc"
     * makes this throw and falls back to the question's respondent id, and the result is null when
     * that also fails.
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

    private String getQuestionContent(@NonNull TimelineItem item) {
        try {
            return item.getQuestion().getContent();
        } catch (Exception e) {
            return null;
        }
    }

    private String getQuestionId(@NonNull TimelineItem item) {
        try {
            return item.getQuestion().getId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null before the first bind.
     */
    @Override
    public String getName() {
        return answerId;
    }

    @Override
    public AnswerPlayer.Listener getItem() {
        return voiceBubble;
    }

    /**
     * Removes the bubble from the shared player's listeners if it is registered; does nothing when
     * there is no helper, no player or no registration.
     */
    public void releaseVoiceBubble() {
        AnswerHelper answerHelper = AnswerManager.getHelper();
        if (answerHelper != null) {
            AnswerPlayer answerPlayer = answerHelper.getPlayer();
            if (answerPlayer != null && answerPlayer.hasListener(voiceBubble)) {
                answerPlayer.removeListener(voiceBubble);
            }
        }
    }
}
