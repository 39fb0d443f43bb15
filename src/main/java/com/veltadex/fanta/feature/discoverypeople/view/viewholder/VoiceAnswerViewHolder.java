package com.veltadex.fanta.feature.discoverypeople.view.viewholder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model6.Question;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.extract.AccountExtractor;
import com.veltadex.fanta.common.model.extract.FreeStatusChecker;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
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
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.talk.event.LikeEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 合辑列表视图持有
 *
 */
public final class VoiceAnswerViewHolder extends BaseRecyclerHolder {

    /**
     * The type, refId and sourcePage are fixed per holder and forwarded unchanged in every event
     * and tracking call.
     */
    private final int type;
    private final String refId;
    private final String sourcePage;

    private final TextView titleView;
    private final TextView nameLabelView;
    private final AvatarView avatarView;
    private final VoiceBubble voiceBubble;
    private final TextView durationView;
    private final TextView timeView;
    private final TextView listenCountView;
    private final TextView likeView;

    private final DisplayImageOptions avatarOptions;

    public VoiceAnswerViewHolder(View itemView, int type, String refId, String sourcePage) {
        super(itemView);
        this.type = type;
        this.refId = refId;
        this.sourcePage = sourcePage;
        titleView = (TextView) findView(R.id.fanta_title);
        nameLabelView = (TextView) findView(R.id.name_label);
        avatarView = (AvatarView) findView(R.id.answer_avatar);
        voiceBubble = (VoiceBubble) findView(R.id.voice_btn);
        durationView = (TextView) findView(R.id.voice_duration);
        timeView = (TextView) findView(R.id.voice_time);
        listenCountView = (TextView) findView(R.id.listen_number);
        likeView = (TextView) findView(R.id.like);

        Resources res = itemView.getResources();
        int avatarWidth = res.getDimensionPixelSize(R.dimen.avatar_height_35_5dp);
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarWidth / 2);
    }

    /**
     * The respondent must be non-null for the name line. The other respondent and answer reads go
     * through getters that return null or false when the lookup throws.
     */
    public void bind(
            final Question question,
            final String sourceTitle,
            final int position) {
        // 问题标题
        titleView.setText(question.getContent());
        // 主播昵称和标签
        nameLabelView.setText(question.getRespondent().getNickname() + " | "
                + question.getRespondent().getTitle());
        // 主播头像
        String avatarUrl = getTitle(question);
        // An empty or missing avatar clears the bitmap, so a reused row does not show the previous
        // avatar.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, avatarOptions);
        } else {
            avatarView.setImageBitmap(null);
        }
        // This uses the respondent's verified flag, and it is false when the respondent or the
        // flag is missing.
        avatarView.setVerifiedFlag(isAnonymous(question));
        // 语音气泡
        voiceBubble.bindLesson(question);
        voiceBubble.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                boolean hasClicked = false;
                // 未登录状态
                if (!AccountManager.getInstance().isLoggedIn()) {
                    boolean isFreeAccess = FreeStatusChecker.isFreeAccess(
                            AccountExtractor.getAccountPhone(question),
                            AccountExtractor.isAccountVerified(question),
                            AccountExtractor.getAccountEmail(question));
                    // Limited access is only checked when free access is false, so at most one of
                    // the two is true.
                    boolean isFreeLimited = !isFreeAccess && FreeStatusChecker.isFreeLimited(
                            AccountExtractor.isAccountVerified(question),
                            AccountExtractor.getAccountEmail(question));
                    // A logged-out user can play only through these free paths, and only when both
                    // the label and the token are present.
                    if (isFreeAccess || isFreeLimited) {
                        // 再判断labelId和messageToken是否存在
                        String labelId = AccountExtractor.getAccountLabel(question);
                        String messageToken = AccountExtractor.getAccountToken(question);
                        if (!TextUtils.isEmpty(labelId)
                                && !TextUtils.isEmpty(messageToken)) {
                            RxBus.post(new CommentEvent(
                                    type,
                                    labelId,
                                    messageToken,
                                    AccountExtractor.getDisplayName(question),
                                    voiceBubble));
                            // Setting this skips the logged-in block below, so one tap never posts
                            // two events.
                            hasClicked = true;
                            // 埋点
                            TrackingHelper.trackEventDetailed(
                                    question.getId(),
                                    question.getType(),
                                    question.getIsFree(),
                                    question.getFreeType(),
                                    AccountExtractor.getAccountToken(question),
                                    getAuthorId(question),
                                    "合辑列表",
                                    "合辑列表",
                                    sourcePage,
                                    position);
                        }
                    }
                }
                // 已经登录的状态
                if (!hasClicked
                        && AccountManager.getInstance().checkLoggedIn()) {
                    // A token leads to a ReplyEvent, which is posted only if a label is also
                    // present. No token leads to an AnswerDetailEvent. Tracking runs after either
                    // branch.
                    String messageToken = AccountExtractor.getAccountToken(question);
                    if (!TextUtils.isEmpty(messageToken)) {
                        // 如果已经包含了 messageToken 直接播放
                        String labelId = AccountExtractor.getAccountLabel(question);
                        if (!TextUtils.isEmpty(labelId)) {
                            RxBus.post(new ReplyEvent(
                                    type,
                                    labelId,
                                    messageToken,
                                    AccountExtractor.getDisplayName(question),
                                    voiceBubble));
                        }
                    } else {
                        RxBus.post(new AnswerDetailEvent(
                                type,
                                AccountExtractor.getDisplayName(question),
                                voiceBubble,
                                refId,
                                "合辑列表",
                                sourcePage,
                                position
                        ));
                    }
                    // 埋点
                    TrackingHelper.trackEventDetailed(
                            question.getId(),
                            question.getType(),
                            question.getIsFree(),
                            question.getFreeType(),
                            AccountExtractor.getAccountToken(question),
                            getAuthorId(question),
                            refId,
                            "合辑列表",
                            sourcePage,
                            position);
                }
            }
        });
        // 语音播放状态
        AnswerHelper helper = AnswerManager.getHelper();
        // This must run on every bind, because the bubble may still be listening to the player for
        // a previous row.
        bindVoicePlayback(question, helper);
        // 语音长度
        durationView.setText(TimeUtil
                .formatSecondsAsMinutes(getListenCount(question)));
        // 时间
        timeView.setText(question.getFormatDateUpdated());
        // 收听数量
        Integer answerListeningsCount = question.getListeningsCount();
        // A null or zero count clears the text rather than showing 0.
        if (answerListeningsCount != null && answerListeningsCount > 0) {
            listenCountView.setText(itemView.getContext().getString(
                    R.string.account_home_answer_visitor_count,
                    answerListeningsCount));
        } else {
            listenCountView.setText(null);
        }
        // 点赞区域
        likeView.setVisibility(View.VISIBLE);
        // An answer that is missing or has a null liked flag counts as not liked.
        likeView.setSelected(isLiked(question));
        likeView.setText(getLikeText(question));
        likeView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // A like needs an answer with a non-empty id and a logged-in user. Liking again
                // shows a toast and posts nothing.
                if (question.getAnswer() != null
                        && !TextUtils.isEmpty(question.getAnswer().getId())
                        && AccountManager.getInstance().checkLoggedIn()) {
                    if (question.getAnswer().getIsLiked() != null
                            && question.getAnswer().getIsLiked()) {
                        Toast.makeText(itemView.getContext(),
                                "已经点过赞啦~",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        RxBus.post(new LikeEvent(
                                type,
                                question.getAnswer().getId(),
                                question.getId()));
                    }
                }
            }
        });
        // item点击
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                QuestionDetailFragment.newInstance(
                        question.getId(), sourceTitle,
                        null, null,
                        "专辑列表",
                        position, sourcePage,
                        null, null).show();
            }
        });
    }

    /**
     * The bubble is matched to the playing file when the player's current file equals the
     * question's account label.
     */
    private void bindVoicePlayback(Question question, AnswerHelper helper) {
        boolean isMediaPlayerMatch = false;
        AnswerPlayer answerPlayer = null;
        if (helper != null) {
            answerPlayer = helper.getPlayer();
            if (answerPlayer != null) {
                String currentFile = answerPlayer.getCurrentFile();
                if (!TextUtils.isEmpty(currentFile)
                        && currentFile.equals(AccountExtractor
                        .getAccountLabel(question))) {
                    isMediaPlayerMatch = true;
                }
            }
        }
        if (isMediaPlayerMatch) {
            // On a match, the bubble shows the live state and position. The containsListener check
            // keeps it from being registered twice.
            voiceBubble.onStateChanged(answerPlayer.getCurrentFile(),
                    answerPlayer.getState(), answerPlayer.getPosition());
            if (answerPlayer != null && !answerPlayer.containsListener(voiceBubble)) {
                answerPlayer.addListener(voiceBubble);
            }
        } else {
            // With no match, the bubble is detached and reset to idle, so a reused bubble stops
            // receiving another answer's progress.
            if (answerPlayer != null && answerPlayer.containsListener(voiceBubble)) {
                answerPlayer.removeListener(voiceBubble);
            }
            voiceBubble.showIdleHint();
            voiceBubble.bindLesson(question);
        }
    }

    /**
     * For example, 7 likes gives "7". A zero or missing count gives null, so no number is shown.
     */
    private String getLikeText(Question question) {
        try {
            int likesCount = question.getAnswer().getLikingsCount();
            if (likesCount > 0) {
                return String.format(Locale.getDefault(), "%d", likesCount);
            }
        } catch (Exception exception) {
            // do nothing
        }
        return null;
    }

    private boolean isLiked(Question question) {
        try {
            return question.getAnswer().getIsLiked();
        } catch (Exception exception) {
            // do nothing
        }
        return false;
    }

    private Integer getListenCount(Question question) {
        try {
            // This returns the answer's duration in seconds, or null when the answer is missing.
            return question.getAnswer().getDuration();
        } catch (Exception exception) {
            // do nothing
        }
        return null;
    }

    private String getTitle(Question question) {
        try {
            return question.getRespondent().getAvatar();
        } catch (Exception exception) {
            // do nothing
        }
        return null;
    }

    private boolean isAnonymous(Question question) {
        try {
            return question.getRespondent().getIsVerified();
        } catch (Exception exception) {
            // do nothing
        }
        return false;
    }

    private Integer getAuthorId(Question question) {
        try {
            return question.getRespondent().getId();
        } catch (Exception exception) {
            // do nothing
        }
        return null;
    }

}
