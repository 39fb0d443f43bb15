/*
 * Fills one row of a list of purchased voice answers the user has listened to: question text,
 * asker and respondent avatars with verified flags, update time, listen count, like state and a
 * voice bubble. bindData sets the views and installs click listeners that post LikeEvent,
 * CommentEvent, ReplyEvent or AnswerDetailEvent on RxBus, or open QuestionDetailFragment.
 * bindVoice and then bindPlayer tie the bubble to the shared AnswerPlayer from AnswerManager. The
 * bubble is registered as a player listener only while the player's current file equals the
 * question's profile label, and is removed otherwise. voiceKey keeps that label for getName,
 * getItem exposes the bubble, and releaseVoice detaches the bubble from the player.
 */
package com.veltadex.fanta.feature.ordered.view.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.api.model6.UserProfile;
import com.veltadex.api.model6.VoiceAnswerDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.extract.FreeStatusChecker;
import com.veltadex.fanta.common.model.extract.ProfileExtractor;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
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
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.talk.event.LikeEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 已购-我听-语音内容 Holder
 */
public class PurchasedListenedVoiceContentViewHolder extends BaseRecyclerHolder implements ItemProvider, NameProvider {

    /**
     * Copied into every LikeEvent, CommentEvent, ReplyEvent and AnswerDetailEvent this holder
     * posts.
     */
    private final int viewType;
    /**
     * Exposure tracker for the like text, the voice bubble and the whole row, fixed per holder by
     * the constructor.
     */
    @NonNull
    private final ReferrerTracker exposureContext;
    private final TextView contentText;
    private final AvatarView avatarView;
    private final AvatarView askAvatarView;
    private final TextView likeText;
    private final TextView timeText;
    private final TextView listenedText;
    private final VoiceBubble voiceBubble;
    private final View dividerView;
    /**
     * Built once per holder and reused for both avatars on every bind.
     */
    private final DisplayImageOptions avatarOptions;


    /**
     * Null until the first bindData; afterwards the profile label of the last bound question,
     * which is the same value bindPlayer compares with the player's current file.
     */
    private String voiceKey;

    public PurchasedListenedVoiceContentViewHolder(View itemView,
                                                   int viewType,
                                                   @NonNull ReferrerTracker exposureContext) {
        super(itemView);
        this.viewType = viewType;
        this.exposureContext = exposureContext;
        contentText = findView(R.id.content);
        avatarView = findView(R.id.avatar);
        askAvatarView = findView(R.id.avatar_ask);
        likeText = findView(R.id.liked);
        timeText = findView(R.id.time);
        listenedText = findView(R.id.listened);
        voiceBubble = findView(R.id.voice_bubble);
        dividerView = findView(R.id.divider);
        // The option argument is half the avatar dimension in pixels, using integer division, so
        // 45 px gives 22.
        avatarOptions = ImageUtils.defaultAvatarOptions(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.purchased_question_and_recourse_avatar_size) / 2);
        voiceKey = null;
    }

    /**
     * When asker or respondent is null, that avatar is left as this holder last showed it; every
     * other view is reset on each call, and position feeds both tracking and the detail screen.
     */
    public void bindData(int position, @NonNull final QuestionInfo question, boolean isLast) {
        final UserProfile respondent = question.getRespondent(); //回答者
        final UserProfile asker = question.getAsker(); //提问/追问者

        contentText.setText(question.getContent());
        //提问/追问者
        if (asker != null) {
            ImageLoader.getInstance().displayImage(asker.getAvatar(), askAvatarView, avatarOptions);
            // getIsVerified is a nullable Boolean, and null counts as not verified, which also
            // avoids unboxing a null.
            askAvatarView.setVerifiedFlag(asker.getIsVerified() != null && asker.getIsVerified());
        }
        //回答者
        if (respondent != null) {
            ImageLoader.getInstance().displayImage(respondent.getAvatar(), avatarView, avatarOptions);
            avatarView.setVerifiedFlag(respondent.getIsVerified() != null && respondent.getIsVerified());
        }

        timeText.setText(question.getFormatDateUpdated());
        // A null or zero count clears the text so a reused row does not keep an older count; a
        // count of 3 shows "听过 3".
        if (question.getListeningsCount() != null && question.getListeningsCount() > 0) {
            listenedText.setText(String.format(Locale.getDefault(), "听过 %d", question.getListeningsCount()));
        } else {
            listenedText.setText("");
        }
        VoiceAnswerDetail answer = question.getAnswer();
        if (answer != null) {
            int likingsCount = answer.getLikingsCount();

            Drawable drawable;
            // A liked answer gets the active icon and the highlight color; an unliked one gets the
            // grey icon and grey text.
            if (BooleanUtils.valueOrFalse(answer.getLiked())) { //已经赞过
                drawable = ResourceUtils.getDrawable(R.drawable.icon_purchased_listened_like_active);
                likeText.setTextColor(ResourceUtils.getColor(R.color.color_f85f48));
            } else {
                drawable = ResourceUtils.getDrawable(R.drawable.icon_purchased_listened_like);
                likeText.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            }
            likeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            likeText.setText(String.valueOf(likingsCount));
        } else {
            // With no answer, the like text loses its icon and number, undoing whatever an earlier
            // bind had set.
            likeText.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            likeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            likeText.setText("");
        }

        ExposureEvents.trackView(likeText, exposureContext);
        likeText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The listener reads question.getAnswer() at click time rather than at bind time,
                // so it sees the latest state of the same QuestionInfo. A missing answer or an
                // empty id makes the click do nothing.
                if (question.getAnswer() == null || TextUtils.isEmpty(question.getAnswer().getId())) {
                    return;
                }
                //没登录之前，先去登录
                if (AccountManager.getInstance().checkLoggedIn()) {
                    // Reached only when checkLoggedIn returns true. An answer already liked shows
                    // a toast instead of posting another LikeEvent.
                    if (question.getAnswer().getLiked() != null && question.getAnswer().getLiked()) {
                        Toast.makeText(itemView.getContext(), "已经点过赞啦~", Toast.LENGTH_SHORT).show();
                    } else {
                        // The holder does not change the count or icon itself; it only posts the
                        // event with viewType, the answer id and the question id.
                        RxBus.post(new LikeEvent(viewType, question.getAnswer().getId(), question.getId()));
                    }
                }
            }
        });

        // bindPlayer takes the label directly from the question, so updating voiceKey after this
        // call does not affect the play-state check.
        bindVoice(question, position);
        voiceKey = ProfileExtractor.getProfileLabel(question);

        // INVISIBLE hides the last row's divider but keeps the space it takes up.
        if (isLast) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        ExposureEvents.trackView(itemView, this.exposureContext);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is passed in two argument slots, with fixed source labels for the
                // purchased and listened list.
                QuestionDetailFragment.newInstance(question.getId(), null, "已购", position, "已购-我听", position,
                        null, null, null).postEventWithoutContext();
            }
        });
    }

    /**
     * Binds the audio and exposure tracking, installs the click routing, and then syncs the bubble
     * with the shared player through bindPlayer.
     */
    private void bindVoice(QuestionInfo question, int position) {
        // 绑定当前的音频文件，但不一定正在播放
        voiceBubble.bindLiveAudio(question);
        ExposureEvents.trackView(voiceBubble, exposureContext);
        voiceBubble.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Logged-out route: if either free check passes and both label and token are
                // non-empty, a CommentEvent is posted and tracked, and the click ends. In every
                // other case the click falls through to the checkLoggedIn branch below.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    if (FreeStatusChecker.isFreeAccess(ProfileExtractor.getProfilePhone(question),
                            ProfileExtractor.isProfileVerified(question),
                            ProfileExtractor.getProfileEmail(question))
                            || FreeStatusChecker.isFreeLimited(ProfileExtractor.isProfileVerified(question),
                            ProfileExtractor.getProfileEmail(question))) {
                        String label = ProfileExtractor.getProfileLabel(question);
                        String token = ProfileExtractor.getProfileToken(question);
                        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(token)) {
                            RxBus.post(new CommentEvent(
                                    viewType, label, token, ProfileExtractor.getProfileTitle(question), voiceBubble));
                            TrackingHelper.trackEventDetailed(
                                    question.getId(),
                                    question.getType(),
                                    question.getIsFree(),
                                    question.getFreeType(),
                                    ProfileExtractor.getProfileToken(question),
                                    question.getRespondentId(),
                                    null,
                                    "我听",
                                    null,
                                    position
                            );
                            return;
                        }
                    }
                }
                // Logged-in route: a non-empty token posts a ReplyEvent only when the label is
                // also non-empty, and an empty token posts an AnswerDetailEvent. Tracking runs in
                // both cases, including when the token is set but the label is empty and no event
                // is posted.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    String token = ProfileExtractor.getProfileToken(question);
                    if (!TextUtils.isEmpty(token)) {
                        String label = ProfileExtractor.getProfileLabel(question);
                        if (!TextUtils.isEmpty(label)) {
                            RxBus.post(new ReplyEvent(
                                    viewType, label, token, ProfileExtractor.getProfileTitle(question), voiceBubble));
                        }
                    } else {
                        RxBus.post(new AnswerDetailEvent(
                                viewType, ProfileExtractor.getProfileTitle(question), voiceBubble,
                                "已购", "我听", null, position));
                    }
                    TrackingHelper.trackEventDetailed(
                            question.getId(),
                            question.getType(),
                            question.getIsFree(),
                            question.getFreeType(),
                            ProfileExtractor.getProfileToken(question),
                            question.getRespondentId(),
                            "已购",
                            "我听",
                            null,
                            position
                    );
                }
            }
        });

        // AnswerManager.getHelper may return null; bindPlayer handles that by treating the item as
        // not playing.
        bindPlayer(question, AnswerManager.getHelper());
    }

    /**
     * playing becomes true only when the helper, the player and a non-empty current file all exist
     * and that file equals the question's label. For example, with current file "a" and label "a",
     * the player's state is pushed to the bubble and the listener is added. With label "b", the
     * listener is removed, the idle hint shows and the audio is bound again.
     */
    private void bindPlayer(QuestionInfo question, AnswerHelper answerHelper) {
        boolean playing = false;

        // First: check if this item's audio is playing
        AnswerPlayer player = null;
        if (answerHelper != null) {
            player = answerHelper.getPlayer();
            if (player != null) {
                String currentFile = player.getCurrentFile();
                if (!TextUtils.isEmpty(currentFile) && currentFile.equals(ProfileExtractor.getProfileLabel(question))) {
                    playing = true;
                }
            }
        }

        // player cannot be null here, because playing is only set after the null check on player.
        if (playing) {
            // obtain player state
            voiceBubble.onStateChanged(player.getCurrentFile(), player.getState(), player.getPosition());
            // try bind the listener
            if (player != null && !player.hasListener(voiceBubble)) {
                // The hasListener check keeps the same bubble from being registered twice when the
                // row is bound again while still playing.
                player.addListener(voiceBubble);
            }
        } else {
            // (Maybe) try remove the listener
            if (player != null && player.hasListener(voiceBubble)) {
                // Removing the bubble stops a reused row from receiving state updates meant for
                // another item's audio.
                player.removeListener(voiceBubble);
            }
            // The idle hint resets the bubble's display, and the following bindLiveAudio call
            // repeats the binding that bindVoice already did.
            voiceBubble.showIdleHint();
            // bind the new player so this view can play voice
            voiceBubble.bindLiveAudio(question);
        }
    }

    @Override
    public String getName() {
        // Returns null if bindData has not run yet.
        return voiceKey;
    }

    @Override
    public AnswerPlayer.Listener getItem() {
        return voiceBubble;
    }

    /**
     * Only unregisters the bubble. It does nothing when there is no helper or player, or when the
     * bubble is not registered.
     */
    public void releaseVoice() {
        // release voice player
        AnswerHelper helper = AnswerManager.getHelper();
        if (helper != null) {
            AnswerPlayer player = helper.getPlayer();
            if (player != null && player.hasListener(voiceBubble)) {
                player.removeListener(voiceBubble);
            }
        }
    }
}
