/*
 * Binds one voice reply of a recourse question into a list row: the reward share, the select and
 * edit controls, the voice bubble with its duration, author details, the like count and the listen
 * count. bind reads a RecourseInfo and a Voice and sets the views. It then wires click handlers
 * that call RecourseApi to like, accept or un-accept a reply, and that post RecourseVoiceRequest
 * or Sentinel events on RxBus for other subscribers. updateVoiceBubble ties the bubble to the
 * shared AnswerManager player only while that player holds this reply's audio. Network results are
 * observed on the Android main thread, so the handlers update views directly. bind must run before
 * any click or getVoiceBubble call, since several views are first looked up there.
 */
package com.veltadex.fanta.feature.recourse.view.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model3.OkResponse;
import com.veltadex.api.model3.RecourseInfo;
import com.veltadex.api.model3.Reply;
import com.veltadex.api.model3.Voice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.recourse.data.source.RecourseApi;
import com.veltadex.fanta.feature.recourse.logic.event.RecourseVoiceRequest;
import com.veltadex.fanta.feature.recourse.data.param.Sentinel;
import com.veltadex.fanta.feature.recourse.data.util.ReplyFormatter;
import com.veltadex.fanta.feature.recourse.view.fragment.ModifyRecourseTextReplyFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import retrofit2.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

/**
 * 咨询--答案项。
 */
public class RecourseQuestionDetailVoiceViewHolder extends BaseRecyclerHolder {

    /**
     * Row index passed in by the caller at construction; it is sent as-is in each
     * RecourseVoiceRequest.
     */
    private final int itemPosition;

    /**
     * Assigned in bind, so it stays null until the first bind; updateVoiceBubble and
     * getVoiceBubble both read it.
     */
    private VoiceBubble voiceBubble;

    private AvatarView avatarView;

    private final TextView rewardView;
    private final ImageView selectIcon;
    private final ImageView modifyTextButton;
    private TextView supportCountView;
    private ImageView supportButton;
    private String replyId;

    public RecourseQuestionDetailVoiceViewHolder(View itemView, int itemPosition) {
        super(itemView);
        this.itemPosition = itemPosition;
        selectIcon = findView(R.id.selecte_recourse_voice_reply);
        modifyTextButton = findView(R.id.recourse_modify_text_reply);
        rewardView = findView(R.id.recourse_over_divide_reward);
    }

    public void bind(@NonNull RecourseInfo recourseInfo, @NonNull final Voice voice) {
        replyId = recourseInfo.getId();
        float divide;
        int remainder;
        // The offer is in cents, and rewardF is the same amount in yuan as a float; for example,
        // an offer of 500 gives 5.0.
        float rewardF = (float) recourseInfo.getOffer() / 100;

        // On a succeeded recourse the reward appears only on accepted replies, split evenly among
        // the accepted ones.
        if ("succeed".equals(recourseInfo.getStatus()) && "accepted".equals(voice.getStatus())) {

            rewardView.setVisibility(View.VISIBLE);
            Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.jiangbei);
            // setCompoundDrawables uses the drawable's own bounds, so fixed pixel bounds must be
            // set first or the icon draws with an empty size.
            drawable.setBounds(0, 0, 50, 48);
            rewardView.setCompoundDrawables(null, null, drawable, null);
            // A zero remainder means the yuan amount divides evenly, so integer division prints a
            // whole number: an offer of 600 with 3 accepted replies gives 6.0 % 3 = 0 and "¥2". An
            // offer of 500 with 3 gives a remainder of 2, so the else branch prints 5.0 / 3 as
            // "¥1.67".
            divide = rewardF % recourseInfo.getAcceptedRepliesCount();
            if (divide == 0.0f) {

                remainder = recourseInfo.getOffer() / 100 / recourseInfo.getAcceptedRepliesCount();
                rewardView.setText(String.format(Locale.getDefault(), "¥%d", remainder));
            } else {
                divide = rewardF / recourseInfo.getAcceptedRepliesCount();
                rewardView.setText(String.format(Locale.getDefault(), "¥%.2f", divide));
            }
        } else {

            // On a finished recourse every reply shows the reward, split across all replies with
            // the same whole-or-two-decimals formatting.
            if ("finished".equals(recourseInfo.getStatus())) {
                rewardView.setVisibility(View.VISIBLE);
                divide = rewardF % recourseInfo.getRepliesCount();
                if (divide == 0.0f) {
                    remainder = recourseInfo.getOffer() / 100 / recourseInfo.getRepliesCount();
                    rewardView.setText(String.format(Locale.getDefault(), "¥%d", remainder));
                } else {
                    divide = rewardF / recourseInfo.getRepliesCount();
                    rewardView.setText(String.format(Locale.getDefault(), "¥%.2f", divide));
                }
            } else {
                rewardView.setVisibility(View.GONE);
            }
        }

        // Opens the text edit screen with this reply's id and current text; whether the button is
        // visible is decided further down.
        modifyTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyRecourseTextReplyFragment.newInstance(voice.getId(), voice.getContent()).postEventWithoutContext();
            }
        });

        // This branch is the asker's own view of a paid recourse. Here the select icon shows
        // whether each reply can still be accepted (pending) or already is (accepted); any other
        // status hides it.
        if (recourseInfo.getAccount() != null && recourseInfo.getAccount().getId() != null
                && AccountManager.getInstance().isCurrentUser(Integer.parseInt(recourseInfo.getAccount().getId()))
                && "paid".equals(recourseInfo.getStatus())
                ) {
            if ("pending".equals(voice.getStatus())) {
                selectIcon.setVisibility(View.VISIBLE);
                selectIcon.setBackgroundResource(R.drawable.recourse_select);
            } else if ("accepted".equals(voice.getStatus())) {
                selectIcon.setVisibility(View.VISIBLE);
                selectIcon.setBackgroundResource(R.drawable.recourse_selected);
            } else {
                selectIcon.setVisibility(View.GONE);
            }
        } else {
            selectIcon.setVisibility(View.GONE);

            // Everyone else sees the edit button only on their own pending reply that has text
            // content.
            if ("pending".equals(voice.getStatus()) && !TextUtils.isEmpty(voice.getContent())
                    && AccountManager.getInstance().isCurrentUser(Integer.parseInt(voice.getAccount().getId()))) {
                modifyTextButton.setVisibility(View.VISIBLE);
            } else {
                modifyTextButton.setVisibility(View.GONE);
            }
        }
        // The icon toggles: an accepted reply is un-accepted, and a reply with any other status is
        // accepted. This is the same view stored as selectIcon in the constructor.
        findView(R.id.selecte_recourse_voice_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("accepted".equals(voice.getStatus())) {
                    cancelSelect(voice.getId());
                } else {
                    selectAnswer(voice.getId());
                }
            }
        });

        avatarView = findView(R.id.recourse_answer_avatar);
        voiceBubble = findView(R.id.voice_bubble_answer);
        voiceBubble.bindVoiceMessage(voice);
        // The duration goes through TimeUtil.formatSecondsAsMinutes; when there is none the text
        // is cleared so a reused row shows nothing from its previous reply.
        if (voice.getDuration() != null) {
            ((TextView) findView(
                    R.id.text_view_answer_duration)).setText(String.format("%s", TimeUtil.formatSecondsAsMinutes(voice.getDuration())));
        } else {
            ((TextView) findView(R.id.text_view_answer_duration)).setText(null);
        }

        voiceBubble.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {

                // Playback needs both the reply identity and its URL. If either is empty,
                // checkLoggedIn is called instead. Otherwise a RecourseVoiceRequest carries the
                // row, the reply id, the identity, the URL and this bubble to the RxBus subscriber
                // that handles it.
                String identity = ReplyFormatter.formatIdentity(voice);
                String voiceUrl = voice.getVoiceUrl();
                if (TextUtils.isEmpty(identity) || TextUtils.isEmpty(voiceUrl)) {
                    AccountManager.getInstance().checkLoggedIn();
                } else {
                    RxBus.post(new RecourseVoiceRequest(itemPosition, voice.getId(), identity, voiceUrl, voiceBubble));
                }
            }
        });

        // Syncs the bubble with any playback already running on the shared player, for example
        // when the row is bound again while its audio plays.
        updateVoiceBubble(voice, AnswerManager.getHelper());
        supportCountView = findView(R.id.recourse_support_count);
        supportButton = findView(R.id.support_btn);
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like is sent only after the login check passes; an already liked reply gets a
                // toast and no request.
                if (AccountManager.getInstance().checkLoggedIn()) {

                    if (voice.getIsLiked()) {
                        showToast("已点赞", Toast.LENGTH_SHORT);
                    } else {
                        support(voice.getId(), voice);
                    }
                }
            }
        });

        ImageLoader.getInstance().displayImage(voice.getAccount().getAvatar(), avatarView, ImageUtils.largeAvatarOptions());
        avatarView.setIsVerified(voice.getAccount().getIsVerified());
        ((TextView) findView(R.id.recourse_answer_title)).setText(voice.getAccount().getNickname() + " | " + voice.getAccount().getTitle());
        ((TextView) findView(R.id.recourse_time_long)).setText(TimeUtil.formatElapsedSince(voice.getDateCreated()));

        // INVISIBLE keeps the count's space in the layout, whereas GONE would remove it.
        if (voice.getLikingsCount() != null && voice.getLikingsCount() > 0) {
            supportCountView.setVisibility(View.VISIBLE);
            supportCountView.setText(voice.getLikingsCount().toString());
        } else {
            supportCountView.setVisibility(View.INVISIBLE);
        }

        if (voice.getIsLiked()) {
            supportButton.setBackgroundResource(R.drawable.ic_question_supported);
        } else {
            supportButton.setBackgroundResource(R.drawable.ic_question_support);
        }
        findView(R.id.recourse_voice_answer_part).setVisibility(View.VISIBLE);
        // The listen count is hidden when it is null or zero; otherwise it is shown as the label
        // followed by the number.
        if (voice.getListeningsCount() == null || voice.getListeningsCount() == 0) {
            findView(R.id.listen_count).setVisibility(View.GONE);
        } else {
            findView(R.id.listen_count).setVisibility(View.VISIBLE);
            String str = "听过 " + voice.getListeningsCount();
            ((TextView) findView(R.id.listen_count)).setText(str);
        }
    }

    /**
     * A reply matches when the player's current file equals ReplyFormatter.formatIdentity(voice).
     * On a match the bubble takes the player's state and position and is added once as a listener,
     * so it follows later changes. Otherwise it is removed as a listener, so playback of another
     * reply no longer drives it, and reset to idle. A null helper, a null player or an empty
     * current file all count as no match.
     */
    private void updateVoiceBubble(Voice voice, AnswerHelper helper) {
        boolean matched = false;
        AnswerPlayer player = null;
        if (helper != null) {
            player = helper.getPlayer();
            if (player != null) {
                String currentFile = player.getCurrentFile();
                if (!TextUtils.isEmpty(currentFile)) {
                    matched = currentFile.equals(ReplyFormatter.formatIdentity(voice));
                }
            }
        }

        if (matched) {
            voiceBubble.onStateChanged(player.getCurrentFile(), player.getState(), player.getPosition());
            if (player != null && !player.hasListener(voiceBubble)) {
                player.addListener(voiceBubble);
            }
        } else {
            if (player != null && player.hasListener(voiceBubble)) {
                player.removeListener(voiceBubble);
            }
            voiceBubble.showIdleHint();
            voiceBubble.bindVoiceMessage(voice);
        }
    }

    /**
     * Sends the like through RecourseApi.fetchSupporters. The response body is ignored, and
     * success is handled in onCompleted.
     */
    private void support(String id, final Voice voice) {
        RecourseApi.fetchSupporters(id).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OkResponse>() {
            @Override
            public void onCompleted() {
                showToast("点赞成功", Toast.LENGTH_SHORT);
                supportButton.setBackgroundResource(R.drawable.ic_question_supported);
                supportCountView.setVisibility(View.VISIBLE);
                // A null count is treated as 0, so a first like shows 1. Writing the new count and
                // the liked flag back into the Voice lets a later bind show the liked state
                // without refetching.
                int likingsCount = voice.getLikingsCount() != null ? voice.getLikingsCount() : 0;
                supportCountView.setText((likingsCount + 1) + "");
                voice.setLikingsCount(likingsCount + 1);
                voice.setIsLiked(true);
            }

            @Override
            public void onError(Throwable e) {
                // HTTP failures get a message by status, a 404 its own; other errors get the
                // generic failure text.
                if (e instanceof HttpException) {
                    HttpException ex = (HttpException) e;
                    if (ex.code() == 404) {
                        // 404
                        showToast("在行一点君貌似开小差了，请稍候~", Toast.LENGTH_SHORT);
                    } else {
                        // others
                        showToast("点赞失败", Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast("点赞失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onNext(OkResponse okResponse) {
                // do nothing
            }
        });
    }

    /**
     * Un-accepts the reply by calling RecourseApi.fetchRecourseDetail with its id. Each emitted
     * response resets the icon to the selectable image and posts a Sentinel; any error shows the
     * failure toast.
     */
    private void cancelSelect(String replyId) {
        RecourseApi.fetchRecourseDetail(replyId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OkResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                showToast("取消失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(OkResponse okResponse) {
                showToast("取消成功", Toast.LENGTH_SHORT);
                selectIcon.setVisibility(View.VISIBLE);
                selectIcon.setBackgroundResource(R.drawable.recourse_select);
                // Sentinel carries no data; it is posted after each successful selection change,
                // both here and in selectAnswer.
                RxBus.post(new Sentinel());
            }
        });
    }

    /**
     * Accepts the reply through RecourseApi.fetchRecourseStatus. The toast, icon and event update
     * only when the returned Reply reports the status accepted; errors go to a
     * ToastHttpErrorHandler built with this row's context.
     */
    private void selectAnswer(String replyId) {
        RecourseApi.fetchRecourseStatus(replyId).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Reply>() {
                    @Override
                    public void call(Reply reply) {
                        // 成功
                        if (reply != null && "accepted".equals(reply.getStatus())) {
                            showToast("选中成功", Toast.LENGTH_SHORT);
                            selectIcon.setVisibility(View.VISIBLE);
                            selectIcon.setBackgroundResource(R.drawable.recourse_selected);
                            RxBus.post(new Sentinel());
                        }
                    }
                }, new ToastHttpErrorHandler(itemView.getContext())
        );
    }

    /**
     * Shows nothing when the item view has no context.
     */
    public void showToast(String content, int duration) {
        if (itemView.getContext() != null) {
            Toast.makeText(itemView.getContext(), content, duration).show();
        }
    }

    /**
     * Returns null until bind has run at least once.
     */
    public VoiceBubble getVoiceBubble() {
        return voiceBubble;
    }

}
