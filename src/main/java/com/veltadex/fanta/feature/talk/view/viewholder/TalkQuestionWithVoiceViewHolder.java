/*
 * Shows one voice answer in a discussion list: the avatar and name line, a VoiceBubble with its
 * duration, an optional recommendation quote, the update date, and the listening and like counts.
 * bind fills these for a Listening and then syncs the bubble with the AnswerPlayer from
 * AnswerHelper. The bubble is attached when the player's current file matches this item and
 * detached otherwise. A bubble tap takes either a free path for signed-out users or the signed-in
 * path, and either way it only posts a VoiceBubbleInfo through RxBus. Likes post a LikeEvent, and
 * the holder never changes its own counts.
 */
package com.veltadex.fanta.feature.talk.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model6.Listening;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.extract.FreeStatusChecker;
import com.veltadex.fanta.common.model.extract.ShareExtractor;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.talk.event.LikeEvent;
import com.veltadex.fanta.feature.talk.event.VoiceBubbleInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class TalkQuestionWithVoiceViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView nickNameView;
    private final TextView recommendationView;
    private final VoiceBubble voiceBubble;
    private final TextView durationView;
    private final TextView dateView;
    private final TextView listeningCountView;
    private final TextView likingsCountView;
    private final DisplayImageOptions avatarOptions;
    /**
     * Row index fixed at construction and sent in LikeEvent and VoiceBubbleInfo; the question
     * detail page gets bind's position argument instead, which shadows this field inside bind.
     */
    private final int position;

    public TalkQuestionWithVoiceViewHolder(View itemView, final int position) {
        super(itemView);
        this.position = position;
        avatarView = findView(R.id.image_view_respondent_avatar);
        nickNameView = findView(R.id.text_view_respondent_nick_name_and_title);
        voiceBubble = findView(R.id.voice_bubble_answer);
        recommendationView = findView(R.id.text_view_recommendation);
        durationView = findView(R.id.text_view_answer_duration);
        dateView = findView(R.id.text_view_answer_date_updated);
        listeningCountView = findView(R.id.text_view_answer_listening_count);
        likingsCountView = findView(R.id.text_view_answer_likings_count);

        final int avatarSize =
                itemView.getResources().getDimensionPixelSize(
                        R.dimen.talk_question_respondent_avatar_width_and_height);
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarSize / 2);
    }

    /**
     * Gives callers the bubble bound to this row.
     */
    public VoiceBubble getVoiceBubble() {
        return voiceBubble;
    }


    /**
     * answerHelper may be null; the bubble then always shows its idle hint.
     */
    public void bind(final int position, final Listening listening, AnswerHelper answerHelper) {
        ImageLoader.getInstance().displayImage(getAvatarUrl(listening), avatarView, avatarOptions);
        avatarView.setVerifiedFlag(isVerified(listening));
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountHomepageFragment.newInstance(
                        getRespondentId(listening),
                        getNickName(listening),
                        getAvatarUrl(listening),
                        null,
                        null,
                        null,
                        "讨论列表",
                        null,
                        null,
                        null,
                        null
                ).postEventWithoutContext();
            }
        });

        // Empty parts are skipped and the separator is added only when both are present, so a nick
        // name alone or a title alone is shown without it.
        StringBuilder nickName = new StringBuilder();
        if (!TextUtils.isEmpty(getNickName(listening))) {
            nickName.append(getNickName(listening));
        }
        if (!TextUtils.isEmpty(getTitle(listening))) {
            if (nickName.length() > 0) {
                nickName.append(" | ");
            }
            nickName.append(getTitle(listening));
        }
        nickNameView.setText(nickName);

        durationView.setText(
                String.format("%s", TimeUtil.formatSecondsAsMinutes(getDuration(listening))));

        String dateUpdated = listening.getFormatDateUpdated();
        if (!TextUtils.isEmpty(dateUpdated)) {
            dateView.setText(String.format("%s", dateUpdated));
        } else {
            dateView.setText(null);
        }

        // A positive count shows the fixed prefix followed by the number, for example the prefix
        // then 12; zero, or a count that could not be read, clears the text.
        final int listeningCount = getListeningCount(listening);
        if (listeningCount > 0) {
            listeningCountView.setText(
                    String.format(Locale.getDefault(), "听过%d", listeningCount));
        } else {
            listeningCountView.setText(null);
        }

        // The like icon is selected only for a positive count together with a non-null true
        // isLiked; a zero count clears both the number and the selection.
        final int likingsCount = getLikingsCount(listening);
        if (likingsCount > 0) {
            likingsCountView.setSelected(listening.getAnswer() != null && listening.getAnswer().isLiked() != null && listening.getAnswer().isLiked());
            likingsCountView.setText(String.format(Locale.getDefault(), "%d", likingsCount));
        } else {
            likingsCountView.setSelected(false);
            likingsCountView.setText(null);
        }
        likingsCountView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                // A like needs an answer with a non-empty id and a true checkLoggedIn. An already
                // liked answer only gets a toast; otherwise the event carries the constructor's
                // position, the answer id and the listening id.
                if (listening.getAnswer() != null && !TextUtils.isEmpty(listening.getAnswer().getId())) {
                    if (AccountManager.getInstance().checkLoggedIn()) {
                        if (listening.getAnswer().isLiked() != null && listening.getAnswer().isLiked()) {
                            Toast.makeText(itemView.getContext(), "已经点过赞啦~", Toast.LENGTH_SHORT).show();
                        } else {
                            LikeEvent likeEvent = new LikeEvent(TalkQuestionWithVoiceViewHolder.this.position, listening.getAnswer().getId(), listening.getId());
                            RxBus.post(likeEvent);
                        }
                    }
                }
            }
        });

        // The bubble receives this listening before its click handling and playback state are set
        // up.
        voiceBubble.bindAudioItem(listening);
        voiceBubble.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                // a free answer can be played without logging in
                if (!AccountManager.getInstance().isLoggedIn() && (FreeStatusChecker.isFreeAccess(ShareExtractor.getShareNote(listening),
                        ShareExtractor.isShareEnabled(listening), ShareExtractor.getShareCode(listening))
                        || FreeStatusChecker.isFreeShare(ShareExtractor.isShareEnabled(listening), ShareExtractor.getShareCode(listening)))) {
                    // Signed-out free path: it posts only when label, share url and title are all
                    // non-empty, then returns. If any of them is empty, or the answer is neither
                    // free access nor free share, control falls through to the check below.
                    String shareLabel = ShareExtractor.getShareLabel(listening);
                    String imgUrl = ShareExtractor.getShareUrl(listening);
                    String shareTitle = ShareExtractor.getShareTitle(listening);

                    if (!TextUtils.isEmpty(shareLabel) && !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(shareTitle)) {

                        VoiceBubbleInfo voiceBubbleInfo = new VoiceBubbleInfo(TalkQuestionWithVoiceViewHolder.this.position, listening.getId(), shareLabel, imgUrl, shareTitle, voiceBubble);
                        RxBus.post(voiceBubbleInfo);
                        return;
                    }
                }
                // Signed-in path: once checkLoggedIn returns true, label and share url must be
                // non-empty, but the title may be empty and is passed as is. The event also
                // carries the bubble and this row's fixed position.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    String shareLabel = ShareExtractor.getShareLabel(listening);
                    String imgUrl = ShareExtractor.getShareUrl(listening);
                    String shareTitle = ShareExtractor.getShareTitle(listening);
                    if (!TextUtils.isEmpty(shareLabel) && !TextUtils.isEmpty(imgUrl)) {
                        VoiceBubbleInfo voiceBubbleInfo = new VoiceBubbleInfo(TalkQuestionWithVoiceViewHolder.this.position, listening.getId(), shareLabel, imgUrl, shareTitle, voiceBubble);
                        RxBus.post(voiceBubbleInfo);
                    }
                }
            }
        });

        // Runs on every bind so a recycled bubble stops reflecting another item's playback.
        updateVoicePlayback(listening, answerHelper);

        // A non-empty recommendation is shown wrapped in curly quotes; otherwise the view is
        // hidden so a recycled row shows no stale quote.
        if (!TextUtils.isEmpty(listening.getRecommendation())) {
            recommendationView.setVisibility(View.VISIBLE);
            recommendationView.setText(String.format("“%s”", listening.getRecommendation()));
        } else {
            recommendationView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                // Uses bind's position argument, not the constructor's.
                QuestionDetailFragment.newInstance(listening.getId(), null, null, null, "讨论列表", position, null, null,null).postEventWithoutContext();
            }
        });
    }

    /**
     * The share label serves as the file key: playback counts as this item's only when the
     * player's non-empty current file equals it. A match copies the player's file, state and
     * position into the bubble and attaches it if it is not attached yet. No match, a null helper
     * or a null player detaches the bubble if it is attached and shows the idle hint, so a
     * recycled bubble does not stay attached for another answer.
     */
    private void updateVoicePlayback(Listening listening, AnswerHelper answerHelper) {
        boolean availableForPlayback = false;
        AnswerPlayer answerPlayer = null;
        if (answerHelper != null) {
            answerPlayer = answerHelper.getPlayer();
            if (answerPlayer != null) {
                String currentFile = answerPlayer.getCurrentFile();
                if (!TextUtils.isEmpty(currentFile)
                        && currentFile.equals(ShareExtractor.getShareLabel(listening))) {
                    availableForPlayback = true;
                }
            }
        }

        if (availableForPlayback) {
            voiceBubble.onStateChanged(
                    answerPlayer.getCurrentFile(),
                    answerPlayer.getState(),
                    answerPlayer.getPosition());
            if (answerPlayer != null && !answerPlayer.isAttached(voiceBubble)) {
                answerPlayer.attach(voiceBubble);
            }
        } else {
            if (answerPlayer != null && answerPlayer.isAttached(voiceBubble)) {
                answerPlayer.detach(voiceBubble);
            }
            voiceBubble.showIdleHint();
        }
    }

    /**
     * Each lookup below catches any exception, such as a missing respondent or answer, and returns
     * null, false or 0 instead.
     */
    private String getAvatarUrl(Listening listening) {
        try {
            return listening.getRespondent().getAvatarUrl();
        } catch (Exception ex) {
            return null;
        }
    }

    private boolean isVerified(Listening listening) {
        try {
            return listening.getRespondent().isVerified();
        } catch (Exception ex) {
            return false;
        }
    }

    private Integer getRespondentId(Listening listening) {
        try {
            return listening.getRespondent().getId();
        } catch (Exception ex) {
            return null;
        }
    }

    private String getNickName(Listening listening) {
        try {
            return listening.getRespondent().getNickName();
        } catch (Exception ex) {
            return null;
        }
    }

    private String getTitle(Listening listening) {
        try {
            return listening.getRespondent().getTitle();
        } catch (Exception ex) {
            return null;
        }
    }

    private Integer getDuration(Listening listening) {
        try {
            return listening.getAnswer().getDuration();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Any exception along the call gives 0, which bind treats as nothing to show.
     */
    private int getListeningCount(Listening listening) {
        try {
            return listening.getListeningsCount();
        } catch (Exception ex) {
            return 0;
        }
    }

    private int getLikingsCount(Listening listening) {
        try {
            return listening.getAnswer().getLikingsCount();
        } catch (Exception ex) {
            return 0;
        }
    }

}
