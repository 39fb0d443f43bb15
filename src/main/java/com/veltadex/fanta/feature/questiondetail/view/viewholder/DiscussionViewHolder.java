package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.extract.FreeStatusChecker;
import com.veltadex.fanta.common.model.extract.LiveExtractor;
import com.veltadex.fanta.common.model.extract.TalkExtractor;
import com.veltadex.fanta.common.util.GsonUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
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
import com.veltadex.fanta.feature.questiondetail.model.IdFlagPair;
import com.veltadex.fanta.feature.questiondetail.model.IdStatePair;
import com.veltadex.fanta.feature.questiondetail.model.RecordViewSet;
import com.veltadex.fanta.feature.questiondetail.span.LabelSpanBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

/**
 * Discussion View ViewHolder
 */
public final class DiscussionViewHolder extends BaseRecyclerHolder {

    private final int questionId;

    private final RelativeLayout arrowLayout;

    private final RelativeLayout answerDetailHolder;
    private final TextView discussionContent;
    private final AvatarView responderAvatar;
    private final VoiceBubble voiceBubble;
    private final TextView answerDuration;
    private final TextView discussionTime;
    private final TextView toAnswerButton;

    private final LinearLayout answerRecordHolder;
    private final TextView answerRecordTimer;
    private final TextView goSettingView;
    private final TextView restartRecordView;
    private final AnswerRecordButton answerRecordButton;
    private final TextView submitAnswerView;

    private final RelativeLayout textAnswerLayout;
    private final AvatarView textAnswerAvatar;
    private final TextView textAnswerView;

    private TextView anchorView;
    private float translationOffset = 0f;

    public DiscussionViewHolder(View itemView, int questionId) {
        super(itemView);

        this.questionId = questionId;

        arrowLayout = (RelativeLayout) findView(R.id.layout_arrow_down);

        answerDetailHolder = (RelativeLayout) findView(R.id.discussion_answer_detail_holder);
        discussionContent = (TextView) findView(R.id.discussion_content);
        responderAvatar = (AvatarView) findView(R.id.discussion_answer_responder_avatar);
        voiceBubble = (VoiceBubble) findView(R.id.discussion_answer_bubble);
        answerDuration = (TextView) findView(R.id.discussion_answer_duration);
        discussionTime = (TextView) findView(R.id.discussion_time);
        toAnswerButton = (TextView) findView(R.id.to_answer_discussion);

        answerRecordHolder = (LinearLayout) findView(R.id.answer_record_holder_discuss);
        answerRecordTimer = (TextView) findView(R.id.answer_record_timer_discuss);
        goSettingView = (TextView) findView(R.id.go_setting_discussion_discuss);
        restartRecordView = (TextView) findView(R.id.text_view_restart_record_voice);
        answerRecordButton = (AnswerRecordButton) findView(R.id.answer_record_button);
        submitAnswerView = (TextView) findView(R.id.text_view_submit_answer_voice);

        textAnswerLayout = (RelativeLayout) findView(R.id.discussion_text_answer_layout);
        textAnswerAvatar = (AvatarView) findView(R.id.discussion_text_answer_responder_avatar);
        textAnswerView = (TextView) findView(R.id.discussion_text_answer);
    }

    public void bind(QuestionDetail questionDetail, List<AudioPurchaseInfo> answers,
                     boolean answerEnabled, boolean followed, boolean isAnswered,
                     boolean isPreview, TextView anchorView, String origin, String from, int position) {

        this.anchorView = anchorView;

        // nothing to show
        if (answers.size() < 1) {
            return;
        }

        toAnswerButton.setVisibility(View.GONE);

        // 只展示问题
        if (answers.size() == 1 && (answerEnabled || followed)) {
            AudioPurchaseInfo question = answers.get(0);
            // set content
            discussionContent.setText(buildContentText(questionDetail, question));
            discussionTime.setText(question.getTime());
            answerDetailHolder.setVisibility(View.GONE);
            textAnswerLayout.setVisibility(View.GONE);

            if (isPreview) return;

            itemView.setTranslationY(0);
            arrowLayout.setAlpha(0);
            arrowLayout.setOnClickListener(null);
            arrowLayout.setClickable(false);
            answerRecordHolder.setVisibility(View.GONE);

            if (followed && "pending".equals(question.getStatus()) && !isAnswered) {
                toAnswerButton.setVisibility(View.VISIBLE);
                toAnswerButton.setClickable(true);
                toAnswerButton.setAlpha(1);
                RxBus.post(new RecordViewSet(questionId, question.getId(), answerRecordTimer, restartRecordView, answerRecordButton, submitAnswerView));
                toAnswerButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        animateExpand(500);
                    }
                });
            }

        }
        // 已回答问题
        else if (answers.size() == 2) {

            if (TextUtils.equals("asker", answers.get(1).getRole())) {
                answers.remove(1);
                bind(questionDetail, answers, answerEnabled, followed, isAnswered, isPreview, anchorView, origin, from, position);
                return;
            }

            answerRecordHolder.setVisibility(View.GONE);
            itemView.setTranslationY(0);
            arrowLayout.setAlpha(0);
            arrowLayout.setOnClickListener(null);
            arrowLayout.setClickable(false);

            // 提问
            AudioPurchaseInfo question = answers.get(0);
            // set question content
            discussionContent.setText(buildContentText(questionDetail, question));
            discussionTime.setText(question.getTime());

            // 回答
            AudioPurchaseInfo answer = answers.get(1);
            for (AudioPurchaseInfo answer1 : answers) {
                System.out.println(GsonUtils.toJson(answer1));
            }
            // answer detail
            if ("text".equals(answer.getType())) {
                answerDetailHolder.setVisibility(View.GONE);

                textAnswerLayout.setVisibility(View.VISIBLE);
                textAnswerView.setText(answer.getContent());
                if (questionDetail.getRespondent() != null) {
                    ImageLoader.getInstance().displayImage(questionDetail.getRespondent().getAvatarUrl(), textAnswerAvatar, ImageUtils.largeAvatarOptions());
                    textAnswerAvatar.setUserInfo(questionDetail.getRespondent());
                }
            } else if ("voice".equals(answer.getType())) {
                answerDetailHolder.setVisibility(View.VISIBLE);

                textAnswerLayout.setVisibility(View.GONE);
                voiceBubble.bindColumnAudioWithPurchase(questionDetail, answer);
                voiceBubble.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        if (!AccountManager.getInstance().isLoggedIn() && (FreeStatusChecker.isFreeAccess(TalkExtractor.getTalkSubtitle(questionDetail), TalkExtractor.isTalkPaid(questionDetail), TalkExtractor.getTalkNote(questionDetail)) || FreeStatusChecker.isFreeLimited(TalkExtractor.isTalkPaid(questionDetail), TalkExtractor.getTalkNote(questionDetail)))) {
                            String liveCode = LiveExtractor.getLiveCode(answer);
                            String liveLabel = LiveExtractor.getLiveLabel(answer);
                            if (!TextUtils.isEmpty(liveCode) && !TextUtils.isEmpty(liveLabel)) {
                                RxBus.post(new CommentEvent(questionId, liveCode, liveLabel, LiveExtractor.getTitle(questionDetail), voiceBubble));
                                TrackingHelper.trackEventDetailed(TalkExtractor.getTalkTitle(questionDetail), TalkExtractor.getTalkSubtitle(questionDetail), TalkExtractor.isTalkPaid(questionDetail), TalkExtractor.getTalkNote(questionDetail), TalkExtractor.getTalkToken(questionDetail), TalkExtractor.getTalkAmount(questionDetail), origin, "问题页", from, position);
                                return;
                            }
                        }
                        if (AccountManager.getInstance().checkLoggedIn()) {
                            String liveLabel = LiveExtractor.getLiveLabel(answer);
                            if (!TextUtils.isEmpty(liveLabel)) {
                                String liveCode = LiveExtractor.getLiveCode(answer);
                                if (!TextUtils.isEmpty(liveCode)) {
                                    RxBus.post(new ReplyEvent(questionId, liveCode, liveLabel, LiveExtractor.getTitle(questionDetail), voiceBubble));
                                }
                            } else {
                                RxBus.post(new AnswerDetailEvent(questionId, LiveExtractor.getTitle(questionDetail), "question_detail_discussion", voiceBubble, origin, "问题页", from, position));
                            }
                            TrackingHelper.trackEventDetailed(TalkExtractor.getTalkTitle(questionDetail), TalkExtractor.getTalkSubtitle(questionDetail), TalkExtractor.isTalkPaid(questionDetail), TalkExtractor.getTalkNote(questionDetail), TalkExtractor.getTalkToken(questionDetail), TalkExtractor.getTalkAmount(questionDetail), origin, "问题页", from, position);
                        }
                    }
                });
                answerDuration.setText(String.format(Locale.getDefault(), "%s", TimeUtil.formatSecondsAsMinutes(answer.getAudio().getDuration())));
                AnswerHelper answerHelper = AnswerManager.getHelper();
                updateVoiceBubble(questionDetail, answer, answerHelper);
                if (questionDetail.getRespondent() != null) {
                    ImageLoader.getInstance().displayImage(questionDetail.getRespondent().getAvatarUrl(), responderAvatar, ImageUtils.largeAvatarOptions());
                    responderAvatar.setUserInfo(questionDetail.getRespondent());
                }
            } else {
                answerDetailHolder.setVisibility(View.GONE);
                textAnswerLayout.setVisibility(View.GONE);
            }


        }

    }

    private void updateVoiceBubble(QuestionDetail questionDetail, AudioPurchaseInfo answer, AnswerHelper answerHelper) {
        AnswerPlayer answerPlayer = null;

        // the bubble follows the player only when the player holds this answer's file
        boolean needUpdateVoiceBubble = answerHelper != null && ((answerPlayer = answerHelper.getPlayer()) != null) && !TextUtils.isEmpty(answerPlayer.getCurrentFile()) && answerPlayer.getCurrentFile().equals(LiveExtractor.getLiveCode(answer));
        if (needUpdateVoiceBubble) {
            voiceBubble.onStateChanged(answerPlayer.getCurrentFile(), answerPlayer.getState(), answerPlayer.getPosition());

            if (answerPlayer != null && !answerPlayer.isBoundTo(voiceBubble)) {
                answerPlayer.bindVoiceBubble(voiceBubble);
            }
        } else {
            if (answerPlayer != null && answerPlayer.isBoundTo(voiceBubble)) {
                answerPlayer.unbindVoiceBubble(voiceBubble);
            }

            voiceBubble.showIdleHint();
            voiceBubble.bindColumnAudioWithPurchase(questionDetail, answer);
        }
    }

    /**
     * 面板向上滑动
     *
     * @param duration 过程时长
     */
    private void animateExpand(int duration) {
        RxBus.post(new IdStatePair(questionId, false));
        RxBus.post(new IdFlagPair(questionId, true));


        itemView.clearAnimation();

        toAnswerButton.setClickable(false);

        ObjectAnimator translation = ObjectAnimator.ofFloat(itemView, "translationY", -translationOffset);
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrowLayout, "alpha", 0, 1);
        ObjectAnimator toAnswerAnimator = ObjectAnimator.ofFloat(toAnswerButton, "alpha", 1, 0);

        arrowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                arrowLayout.setAlpha(0);

                measureAnchorOffset();

                translation.setFloatValues(-translationOffset);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                arrowLayout.setClickable(true);
                arrowLayout.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        animateCollapse(500);
                    }
                });
                answerRecordHolder.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translation).with(arrowAnimator).with(toAnswerAnimator);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(500);
        animatorSet.start();

    }

    /**
     * 面板向下滑动
     *
     * @param duration 过程时长
     */
    private void animateCollapse(int duration) {


        itemView.clearAnimation();

        ObjectAnimator translation = ObjectAnimator.ofFloat(itemView, "translationY", 0);
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrowLayout, "alpha", 1, 0);
        ObjectAnimator toAnswerAnimator = ObjectAnimator.ofFloat(toAnswerButton, "alpha", 0, 1);

        toAnswerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toAnswerButton.setClickable(true);
                answerRecordHolder.setVisibility(View.GONE);
                RxBus.post(new IdFlagPair(questionId, false));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        arrowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                arrowLayout.setAlpha(0);
                arrowLayout.setOnClickListener(null);
                arrowLayout.setClickable(false);


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translation).with(arrowAnimator).with(toAnswerAnimator);
        animatorSet.setDuration(duration);
        animatorSet.start();

    }

    private SpannableString buildContentText(QuestionDetail questionDetail, @NonNull AudioPurchaseInfo question) {
        boolean isHeardResponder = questionDetail != null && questionDetail.getIsPublic() != null && questionDetail.getIsPublic();
        boolean isPublic = questionDetail != null && questionDetail.getIsPublic() != null && !questionDetail.getIsPublic();
        if ("succeed".equals(question.getStatus())) {
            return LabelSpanBuilder.buildLabel(false, isPublic, question.getContent());
        } else if (questionDetail != null && (AccountManager.getInstance().isCurrentUser(questionDetail.getRespondent()) || AccountManager.getInstance().isCurrentUser(questionDetail.getAsker()))) {
            return LabelSpanBuilder.buildLabel(isHeardResponder, isPublic, question.getContent());
        } else {
            // 非自身的问题没有任何标签。
            return LabelSpanBuilder.buildLabel(false, false, question.getContent());
        }
    }

    private void measureAnchorOffset() {
        int[] locationToScreenAnchor = new int[2];
        int[] locationToScreenSelf = new int[2];

        anchorView.getLocationInWindow(locationToScreenAnchor);
        itemView.getLocationInWindow(locationToScreenSelf);

        translationOffset = locationToScreenSelf[1] - locationToScreenAnchor[1] - anchorView.getHeight() + 2;
    }

}
