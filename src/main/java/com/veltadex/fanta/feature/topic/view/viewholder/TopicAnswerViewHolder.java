/*
 * Binds one answer entry of a topic's feed to its row views, and turns taps on the row into
 * navigation, bus events and tracking. bind fills the views from an Activity2 item and wires click
 * listeners that keep that item and its position. Small getters read the actor and question inside
 * try/catch, so a missing part yields a default instead of an exception. The voice bubble stays
 * registered with the shared answer player only while the player's current file equals this item's
 * order label, and releaseVoice detaches it. getName and getItem expose that label and the bubble
 * through the provider interfaces the holder implements.
 */
package com.veltadex.fanta.feature.topic.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model5.Activity2;
import com.veltadex.api.model5.Question;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.extract.FreeStatusChecker;
import com.veltadex.fanta.common.model.extract.OrderExtractor;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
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
import com.veltadex.fanta.feature.questiondetail.model.QuestionSupportEvent;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 话题详情页回答布局
 */
public final class TopicAnswerViewHolder extends BaseRecyclerHolder implements ItemProvider, NameProvider {

    /**
     * Topic the row belongs to; it is copied into every event the row posts, so receivers know
     * which topic the tap came from.
     */
    private final int topicId;

    /**
     * Source-page value passed through to tracking calls and to answer detail events.
     */
    private final String fromPage;

    /**
     * Divider drawn above the row; bind hides it for the first row only.
     */
    private final ImageView splitLineView;

    private final TextView titleView;

    private final TextView nickNameView;

    private final AvatarView avatarView;

    private final VoiceBubble voiceBubble;

    private final TextView remainingMinutesView;

    private final TextView listeningCountView;

    private final TextView likesCountView;

    /**
     * Avatar display options, built once per holder and reused on every bind.
     */
    private final DisplayImageOptions avatarOptions;

    /**
     * Order label of the item last bound, returned by getName; it is null until bind first runs.
     */
    private String answerId;

    /**
     * Looks up every child view once, so bind only sets content; topicId and fromPage stay fixed
     * for the holder's life.
     */
    public TopicAnswerViewHolder(View view, int topicId, String fromPage) {
        super(view);
        this.topicId = topicId;
        this.fromPage = fromPage;
        splitLineView = (ImageView) findView(R.id.image_view_split_line);
        titleView = (TextView) findView(R.id.text_view_short_title_or_question_content);
        nickNameView = (TextView) findView(R.id.text_view_account_nick_name_and_title);
        avatarView = (AvatarView) findView(R.id.image_view_account_avatar);
        voiceBubble = (VoiceBubble) findView(R.id.voice_bubble_answer);
        remainingMinutesView = (TextView) findView(R.id.text_view_question_remaining_minutes);
        listeningCountView = (TextView) findView(R.id.text_view_question_listening_count);
        likesCountView = (TextView) findView(R.id.text_view_question_answer_likings_count);
        // Half of the avatar dimension in pixels is passed to the shared option builder; for
        // example, a 40-pixel dimension gives 20.
        avatarOptions = ImageUtils.defaultAvatarOptions(
                (view.getContext().getResources().getDimensionPixelOffset(
                        R.dimen.topic_detail_feed_avatar_size)) / 2
        );
        answerId = null;
    }

    /**
     * Rebinds every view and listener for the item. Holders are reused, so each branch sets both
     * the shown and the hidden or empty state, and nothing from a previous item remains. The
     * listeners capture position for tracking and for detail navigation.
     */
    public void bind(@NonNull final Activity2 item, final int position) {
        // Only the first row drops the divider, so the list starts without a line above it.
        if (0 == position) {
            splitLineView.setVisibility(View.GONE);
        } else {
            splitLineView.setVisibility(View.VISIBLE);
        }
        // Falls back to the question content when the item has no short title; if both are
        // missing, the title is set to null and shows empty.
        if (!TextUtils.isEmpty(item.getShortTitle())) {
            titleView.setText(item.getShortTitle());
        } else {
            titleView.setText(getShortTitle(item));
        }
        String nickName = getNickName(item);
        String accountTitle = getAccountTitle(item);
        // Missing parts become empty strings, so the separator always appears; a nickname "Ann"
        // with no title shows "Ann | ".
        nickNameView.setText(String.format("%s | %s", nickName == null ? "" : nickName, accountTitle == null ? "" : accountTitle));
        String avatarUrl = getAvatarUrl(item);
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, avatarOptions);
        } else {
            // Clears the avatar so a reused holder does not keep showing the previous account's
            // image.
            avatarView.setImageBitmap(null);
        }
        avatarView.setVerifiedFlag(isVerified(item));
        avatarView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                // The id is resolved at click time: first the actor id parsed as a number,
                // otherwise the question's respondent id. With neither, the tap does nothing.
                Integer accountId = getAccountId(item);
                if (accountId != null) {
                    AccountHomepageFragment.newInstance(
                            accountId, getNickName(item), getAvatarUrl(item),
                            null, null, null, "话题详情页",
                            null, null, null, null
                    ).postEventWithoutContext();
                }
            }
        });
        // The bubble gets the item data before updateVoiceBubble decides whether it should mirror
        // live player state.
        voiceBubble.bindProgramItem(item);
        voiceBubble.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                // A signed-out user can still play an answer whose order counts as free access or
                // limited-time free; this path skips the login check.
                if (!AccountManager.getInstance().isLoggedIn() &&
                        (FreeStatusChecker.isFreeAccess(
                                OrderExtractor.getOrderStatus(item),
                                OrderExtractor.isOrderPaid(item),
                                OrderExtractor.getOrderNote(item)
                        ) || FreeStatusChecker.isFreeLimited(
                                OrderExtractor.isOrderPaid(item),
                                OrderExtractor.getOrderNote(item)
                        ))) {
                    String answerId = OrderExtractor.getOrderLabel(item);
                    String answerUrl = OrderExtractor.getOrderCode(item);
                    // The comment event needs both the label and the code; if either is empty,
                    // control falls through to the logged-in path below, where checkLoggedIn
                    // decides.
                    if (!TextUtils.isEmpty(answerId) && !TextUtils.isEmpty(answerUrl)) {
                        RxBus.post(new CommentEvent(
                                topicId, answerId, answerUrl,
                                OrderExtractor.getOrderTitle(item), voiceBubble
                        ));
                        TrackingHelper.trackEventDetailed(
                                OrderExtractor.getOrderTitle(item),
                                OrderExtractor.getOrderStatus(item),
                                OrderExtractor.isOrderPaid(item),
                                OrderExtractor.getOrderNote(item),
                                OrderExtractor.getOrderCode(item),
                                OrderExtractor.getOrderAmount(item),
                                fromPage, "话题详情页", "无", position
                        );
                        // Returning here keeps the free path from also entering the logged-in
                        // branch and tracking a second time.
                        return;
                    }
                }
                // With an order code, the tap posts a reply event, but only if the label is also
                // present; without a code it posts an answer detail event. Tracking runs after
                // either branch, even when the label was empty and no event was posted.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    String answerUrl = OrderExtractor.getOrderCode(item);
                    if (!TextUtils.isEmpty(answerUrl)) {
                        String answerId = OrderExtractor.getOrderLabel(item);
                        if (!TextUtils.isEmpty(answerId)) {
                            RxBus.post(new ReplyEvent(
                                    topicId, answerId, answerUrl,
                                    OrderExtractor.getOrderTitle(item), voiceBubble
                            ));
                        }
                    } else {
                        RxBus.post(new AnswerDetailEvent(
                                topicId, OrderExtractor.getOrderTitle(item), voiceBubble,
                                fromPage, "话题详情页", "无", position
                        ));
                    }
                    TrackingHelper.trackEventDetailed(
                            OrderExtractor.getOrderTitle(item),
                            OrderExtractor.getOrderStatus(item),
                            OrderExtractor.isOrderPaid(item),
                            OrderExtractor.getOrderNote(item),
                            OrderExtractor.getOrderCode(item),
                            OrderExtractor.getOrderAmount(item),
                            fromPage, "话题详情页", "无", position
                    );
                }
            }
        });
        updateVoiceBubble(item, AnswerManager.getHelper());
        Question question = item.getQuestion();
        // The countdown shows only for limited-time free questions with 1 to 1800 seconds left.
        // Minutes round up, so 61 seconds gives 2 and 30 seconds gives 1.
        if (FreeStatusChecker.isFreeLimited(question.isFree(), question.getFreeType()) &&
                question.getRemainingSeconds() != null &&
                question.getRemainingSeconds() > 0 &&
                question.getRemainingSeconds() <= 30 * 60
        ) {
            remainingMinutesView.setVisibility(View.VISIBLE);
            remainingMinutesView.setText(String.format(Locale.getDefault(), "剩%d分钟",
                    (int) Math.ceil(question.getRemainingSeconds() / 60f)
            ));
        } else {
            remainingMinutesView.setVisibility(View.GONE);
        }
        Integer listeningCount = question.getListeningsCount();
        // A null count and a zero count both hide the view.
        if (listeningCount != null && listeningCount > 0) {
            listeningCountView.setVisibility(View.VISIBLE);
            listeningCountView.setText(String.format(Locale.getDefault(), "听过 %d", listeningCount));
        } else {
            listeningCountView.setVisibility(View.GONE);
        }
        bindLikesButton(likesCountView, item.getQuestion());
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                String questionId = getQuestionId(item);
                if (!TextUtils.isEmpty(questionId)) {
                    QuestionDetailFragment.newInstance(
                            questionId, null, null, null,
                            "话题详情页", position, null, null, null
                    ).postEventWithoutContext();
                }
            }
        });
        // Saved last, so getName reports the label of the item now on screen.
        answerId = OrderExtractor.getOrderLabel(item);
    }

    /**
     * Links the bubble to the shared player when the player's current file equals this item's
     * order label. matched can only be true when player is non-null, so the player calls in the
     * matched branch have an object to act on.
     */
    private void updateVoiceBubble(Activity2 item, AnswerHelper answerHelper) {
        boolean matched = false;
        AnswerPlayer player = null;
        if (answerHelper != null) {
            player = answerHelper.getPlayer();
            if (player != null) {
                String currentFile = player.getCurrentFile();
                if (!TextUtils.isEmpty(currentFile)
                        && currentFile.equals(OrderExtractor.getOrderLabel(item))) {
                    matched = true;
                }
            }
        }
        if (matched) {
            // Pushes the player's current file, state and position at once, so a recycled row
            // shows live playback at once instead of waiting for the next callback.
            voiceBubble.onStateChanged(
                    player.getCurrentFile(),
                    player.getState(),
                    player.getPosition()
            );
            // The hasListener check stops repeated binds of the same item from registering the
            // bubble twice.
            if (player != null && !player.hasListener(voiceBubble)) {
                player.addListener(voiceBubble);
            }
        } else {
            // A reused holder may still be registered from an earlier item; removing it stops that
            // item's playback from driving this row.
            if (player != null && player.hasListener(voiceBubble)) {
                player.removeListener(voiceBubble);
            }
            voiceBubble.showIdleHint();
            // Rebinds the item data after the idle hint is shown, repeating the bind already done
            // in bind.
            voiceBubble.bindProgramItem(item);
        }
    }

    /**
     * Sets the supported or unsupported icon and the like count, and posts a support event on tap.
     * The count shows blank instead of 0 when there are no likes or no answer.
     */
    private void bindLikesButton(TextView likesCountView, final Question question) {
        if (isSupported(question)) {
            likesCountView.setCompoundDrawablesWithIntrinsicBounds(
                    itemView.getResources().getDrawable(R.drawable.ic_question_supported),
                    null, null, null
            );
        } else {
            likesCountView.setCompoundDrawablesWithIntrinsicBounds(
                    itemView.getResources().getDrawable(R.drawable.ic_question_support),
                    null, null, null
            );
        }
        if (getSupportCount(question) > 0) {
            likesCountView.setText(String.format(Locale.getDefault(), "%d", getSupportCount(question)));
        } else {
            likesCountView.setText(null);
        }
        likesCountView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                // The answer id is null when the question has no answer; the event still carries
                // the topic id and the question id.
                RxBus.post(new QuestionSupportEvent(
                        topicId, question.getId(), getAnswerIdFromStats(question)
                ));
            }
        });
    }

    /**
     * Any exception, such as one from a null actor, yields null; the getters below follow the same
     * pattern with their own defaults.
     */
    private String getAvatarUrl(Activity2 item) {
        try {
            return item.getActor().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isVerified(Activity2 item) {
        try {
            return item.getActor().isVerified();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The actor id is a string. If it is null or not numeric, parseInt throws and the question's
     * respondent id is tried instead; "123" gives 123, while "abc" falls back.
     */
    private Integer getAccountId(Activity2 item) {
        try {
            return Integer.parseInt(item.getActor().getId());
        } catch (Exception e) {
            try {
                return item.getQuestion().getRespondentId();
            } catch (Exception e1) {
                return null;
            }
        }
    }

    private String getNickName(Activity2 item) {
        try {
            return item.getActor().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String getAccountTitle(Activity2 item) {
        try {
            return item.getActor().getTitle();
        } catch (Exception e) {
            return null;
        }
    }

    private String getShortTitle(Activity2 item) {
        try {
            return item.getQuestion().getContent();
        } catch (Exception e) {
            return null;
        }
    }

    private String getQuestionId(Activity2 item) {
        try {
            return item.getQuestion().getId();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isSupported(Question question) {
        try {
            return question.getAnswer().isSupported();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Defaults to 0, which makes bindLikesButton leave the count blank.
     */
    private int getSupportCount(Question question) {
        try {
            return question.getAnswer().getLikesCount();
        } catch (Exception e) {
            return 0;
        }
    }

    private String getAnswerIdFromStats(Question question) {
        try {
            return question.getAnswer().getId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the order label captured in bind, or null before the first bind.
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
     * Detaches the bubble from the shared player if it is registered, so playback events stop
     * reaching this row; it does nothing when there is no helper or no player.
     */
    public void releaseVoice() {
        AnswerHelper helper = AnswerManager.getHelper();
        if (helper != null) {
            AnswerPlayer player = helper.getPlayer();
            if (player != null && player.hasListener(voiceBubble)) {
                player.removeListener(voiceBubble);
            }
        }
    }

}// end of class TopicAnswerViewHolder
