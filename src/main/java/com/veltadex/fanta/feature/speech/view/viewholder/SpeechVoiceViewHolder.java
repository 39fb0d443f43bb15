/*
 * Binds one voice message of a speech: the sender avatar, a voice bubble and the formatted
 * duration. A tap on the bubble becomes a LessonEvent or a LessonUpdateEvent keyed by the
 * message's contact value, or a SpeechEvent when the voice has no URL. bindVoiceState keeps the
 * bubble in step with the shared AnswerPlayer. The bubble listens to the player only while the
 * player's current file equals this message's contact value, and it is detached otherwise, so a
 * reused holder does not react to another message's playback.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model4.Message2;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.extract.ContactExtractor;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.SpeechVoiceBubble;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.speech.payload.LessonEvent;
import com.veltadex.fanta.feature.speech.payload.LessonUpdateEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class SpeechVoiceViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;

    private final SpeechVoiceBubble voiceBubble;

    private final TextView durationView;

    private final DisplayImageOptions avatarOptions;

    private final int speechId;

    public SpeechVoiceViewHolder(View itemView, int speechId) {
        super(itemView);

        this.speechId = speechId;

        avatarView = (AvatarView) findView(R.id.image_view_sender_avatar);
        voiceBubble = (SpeechVoiceBubble) findView(R.id.voice_bubble_reply_voice);
        durationView = (TextView) findView(R.id.text_view_voice_duration);

        final int avatarSize = itemView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.speech_post_detail_account_avatar_size);
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarSize / 2);
    }

    /**
     * answerHelper may be null, in which case the bubble is shown idle; speechDetail is only
     * forwarded inside SpeechEvent.
     */
    public void bind(final Message2 message, final AnswerHelper answerHelper,
                     final SpeechDetail speechDetail, ReferrerTracker referrerTracker) {
        // 头像
        final String accountAvatar = getAccountAvatar(message);
        if (!TextUtils.isEmpty(accountAvatar)) {
            ImageLoader.getInstance().displayImage(accountAvatar, avatarView, avatarOptions);
        } else {
            // The image is cleared so a recycled holder does not keep the previous sender's
            // avatar; its pending load is cancelled too, so it cannot finish later.
            ImageLoader.getInstance().cancelDisplayTask(avatarView);
            avatarView.setImageBitmap(null);
        }
        avatarView.setVerifiedFlag(isSenderVerified(message));
        ExposureEvents.trackView(avatarView, referrerTracker);
        avatarView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                // An anonymous sender keeps a clickable avatar that opens nothing.
                if (message.getAnonymous() == null || !message.getAnonymous()) {
                    AccountHomepageFragment.newInstance(
                            message.getSenderId(),
                            getAccountNickname(message),
                            getAccountAvatar(message),
                            null, null, null,
                            "小讲圈",
                            null, null, null, null
                    ).postEventWithoutContext();
                }
            }
        });

        // 音气泡
        voiceBubble.bindSpeechDetail(message);
        ExposureEvents.trackView(voiceBubble, referrerTracker);
        voiceBubble.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    // A logged-in user tapping an available message posts LessonEvent, which needs
                    // both the contact value and its label; if either is empty, the tap does
                    // nothing.
                    if (BooleanUtils.valueOrFalse(message.getAvailable())) {
                        final String targetLessonId = ContactExtractor.getContactValue(message);
                        final String targetLessonLabel = ContactExtractor.getContactLabel(message);
                        if (!TextUtils.isEmpty(targetLessonId)
                                && !TextUtils.isEmpty(targetLessonLabel)) {
                            RxBus.post(new LessonEvent(
                                    speechId,
                                    targetLessonId,
                                    targetLessonLabel,
                                    voiceBubble
                            ));
                        }
                    } else {
                        // An unavailable message posts LessonUpdateEvent with the voice URL when
                        // both the URL and the contact value exist, and SpeechEvent when the URL
                        // is missing. A URL with an empty contact value does nothing.
                        if (message.getVoice() != null && !TextUtils.isEmpty(message.getVoice().getUrl())) {
                            final String targetLessonId = ContactExtractor.getContactValue(message);
                            if (!TextUtils.isEmpty(targetLessonId)) {
                                RxBus.post(new LessonUpdateEvent(
                                        speechId,
                                        targetLessonId,
                                        message.getVoice().getUrl(),
                                        voiceBubble
                                ));
                            }
                        } else {
                            RxBus.post(new SpeechEvent(speechDetail));
                        }
                    }
                } else { // 作为访客
                    // Guests skip the available check and always take this URL-based path.
                    if (message.getVoice() != null && !TextUtils.isEmpty(message.getVoice().getUrl())) {
                        final String targetLessonId = ContactExtractor.getContactValue(message);
                        if (!TextUtils.isEmpty(targetLessonId)) {
                            RxBus.post(new LessonUpdateEvent(
                                    speechId,
                                    targetLessonId,
                                    message.getVoice().getUrl(),
                                    voiceBubble
                            ));
                        }
                    } else {
                        RxBus.post(new SpeechEvent(speechDetail));
                    }

                }
            }
        });
        // Runs on every bind, because the bubble's playback state depends on which file the player
        // holds at that moment.
        bindVoiceState(message, answerHelper);

        // 音时长
        final String formattedDuration = TimeUtil.formatSecondsAsMinutes(getVoiceDuration(message));
        durationView.setText(formattedDuration);
    }

    /**
     * Matches by comparing the player's current file with the contact value. Example: with the
     * player on file X and this message's contact value X, the bubble takes the player's file,
     * state and position and is added as a listener. Any other case removes the listener if
     * present, shows the idle hint and rebinds the message.
     */
    private void bindVoiceState(Message2 message, AnswerHelper answerHelper) {
        AnswerPlayer answerPlayer = null;
        boolean isContactingSelf = false;

        if (answerHelper != null) {
            answerPlayer = answerHelper.getPlayer();
            if (answerPlayer != null) {
                final String currentFile = answerPlayer.getCurrentFile();
                if (!TextUtils.isEmpty(currentFile)
                        && currentFile.equals(ContactExtractor.getContactValue(message))) {
                    isContactingSelf = true;
                }
            }
        }

        if (isContactingSelf) {
            voiceBubble.onStateChanged(
                    answerPlayer.getCurrentFile(),
                    answerPlayer.getState(),
                    answerPlayer.getPosition()
            );
            // hasListener prevents adding the same bubble twice when a row is rebound to the same
            // message.
            if (answerPlayer != null && !answerPlayer.hasListener(voiceBubble)) {
                answerPlayer.addListener(voiceBubble);
            }
        } else {
            if (answerPlayer != null && answerPlayer.hasListener(voiceBubble)) {
                answerPlayer.removeListener(voiceBubble);
            }
            voiceBubble.showIdleHint();
            voiceBubble.bindSpeechDetail(message);
        }
    }

    private String getAccountNickname(Message2 message) {
        try {
            return message.getSender().getNickname();
        } catch (Exception ignored) {
            // ignore
        }
        return null;
    }

    /**
     * Like the other getters here, returns null or false instead of throwing when the sender or
     * its fields are missing.
     */
    private String getAccountAvatar(Message2 message) {
        try {
            return message.getSender().getAvatar();
        } catch (Exception ignored) {
            // ignore
        }
        return null;
    }

    private boolean isSenderVerified(Message2 message) {
        try {
            return message.getSender().isVerified() != null && message.getSender().isVerified();
        } catch (Exception ignored) {
            // ignore
        }
        return false;
    }

    /**
     * Null when there is no voice; the result goes straight to TimeUtil.formatSecondsAsMinutes.
     */
    private Integer getVoiceDuration(Message2 message) {
        try {
            return message.getVoice().getDuration();
        } catch (Exception ignored) {
            // ignore
        }
        return null;
    }
}
