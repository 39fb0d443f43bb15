/*
 * Renders one answered question in an account's question list: the asker's avatar and question
 * text, the offer, the answer as either collapsible text or a voice bubble, a time line, listening
 * and like counts, a discussion marker and a stick row. The constructor looks up every child view
 * once and builds one global-layout listener that decides whether a "full answer" button is
 * needed. bind refills every view from a QuestionInfo and replaces the click handlers, because the
 * holder is reused for other rows. Taps post CommentEvent, ReplyEvent, AnswerDetailEvent or
 * LikeEvent on RxBus, or post a question detail fragment event. The voice bubble is kept in step
 * with the shared AnswerPlayer through updateVoicePlayer. The small private getters wrap nested
 * reads in try/catch, so a missing asker, respondent or answer yields null or false.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.extract.FreeStatusChecker;
import com.veltadex.fanta.common.model.extract.ProfileExtractor;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.event.AnswerDetailEvent;
import com.veltadex.fanta.feature.common.event.CommentEvent;
import com.veltadex.fanta.feature.common.event.ReplyEvent;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.discoverypeople.tracking.TrackingHelper;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.talk.event.LikeEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class AccountAnswerViewHolder extends BaseRecyclerHolder {

    /**
     * Forwarded unchanged into both tracking calls, the AnswerDetailEvent and the question detail
     * fragment.
     */
    private final String sourcePage;

    private final AvatarView avatarView;
    private final TextView questionContentView;
    //如果问题置顶了，需要显示下面这个view
    private final TextView stickStatusView;
    /**
     * Hidden with INVISIBLE rather than GONE, so its space in the row stays reserved.
     */
    private final TextView offerView;

    private final ImageView respondentAvatarView;
    private final RelativeLayout answerVoiceLayout;
    private final VoiceBubble voiceBubble;
    private final TextView durationView;

    private final LinearLayout answerTextLayout;
    private final TextView answerContentView;
    private final TextView fullAnswerButton;

    private final TextView updatedDateView;
    private final TextView remainingMinutesView;

    private final TextView listeningsCountView;

    private final TextView likesCountView;

    private final TextView discussionsView;
    private final RelativeLayout stickLayout;
    private final TextView stickButton;

    private final DisplayImageOptions avatarOptions;
    private final DisplayImageOptions respondentAvatarOptions;

    /**
     * Height of the collapsed text answer; the layout listener checks the last of these lines,
     * index maxAnswerLines - 1, for ellipsis.
     */
    private final int maxAnswerLines = 3;

    /**
     * Copied into each CommentEvent, ReplyEvent, AnswerDetailEvent and LikeEvent this holder
     * posts.
     */
    private final int fromType;

    /**
     * One instance per holder; bind removes it before adding it again, and tapping the full-answer
     * button removes it until the next text bind.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Passed to ExposureEvents.trackView for the voice bubble, the like count and the whole item.
     */
    private final ReferrerTracker tracker;

    public AccountAnswerViewHolder(final View itemView, final String sourcePage, final int fromType, ReferrerTracker tracker) {
        super(itemView);
        this.sourcePage = sourcePage;
        this.fromType = fromType;
        this.tracker = tracker;

        avatarView = findView(R.id.avatar_view_asker_avatar);
        questionContentView = findView(R.id.text_view_question_content);
        stickStatusView = findView(R.id.text_view_stick_status);
        offerView = findView(R.id.text_view_question_offer);

        respondentAvatarView = findView(R.id.image_view_respondent_avatar);
        answerVoiceLayout = findView(R.id.relative_layout_answer_with_voice);
        voiceBubble = findView(R.id.voice_bubble_answer);
        durationView = findView(R.id.text_view_answer_duration);

        answerTextLayout = findView(R.id.linear_layout_answer_question_with_text);
        answerContentView = findView(R.id.text_view_answer_content);
        fullAnswerButton = findView(R.id.text_view_view_full_answer_content);

        updatedDateView = findView(R.id.text_view_date_updated);
        remainingMinutesView = findView(R.id.text_view_question_remaining_minutes);

        listeningsCountView = findView(R.id.text_view_question_listenings_count);
        likesCountView = findView(R.id.text_view_answer_likings_count);
        discussionsView = findView(R.id.text_view_question_has_discussions);

        stickLayout = findView(R.id.relative_layout_stick_question);
        stickButton = findView(R.id.text_view_stick_question);

        // Both option sets use half of fanta_avatar_normal in pixels; for example a 96 px
        // dimension gives a 48 px size.
        final int avatarSize = itemView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.fanta_avatar_normal) / 2;
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarSize);
        respondentAvatarOptions = ImageUtils.defaultAvatarOptions(avatarSize);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getLayout is null until the text has been laid out; in that case the button is
                // hidden.
                final Layout layout = answerContentView.getLayout();
                // The button shows only when there are exactly 3 lines and the third line (index
                // 2) reports ellipsized characters. For example, a five-line answer capped at 3
                // lines gives a count of 3 with ellipsis, so the button shows. A three-line answer
                // that fits gives an ellipsis count of 0, so the button is hidden.
                final boolean showsFullButton = layout != null
                        && layout.getLineCount() == maxAnswerLines
                        && layout.getEllipsisCount(maxAnswerLines - 1) > 0;
                if (showsFullButton) {
                    fullAnswerButton.setVisibility(View.VISIBLE);
                    fullAnswerButton.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int id, final View view) {
                            fullAnswerButton.setVisibility(View.GONE);
                            // Removing the listener first stops later layout passes from
                            // re-running the check and changing the button once the text is
                            // expanded.
                            answerContentView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(layoutListener);
                            // Integer.MAX_VALUE lifts the line limit, so the whole answer shows.
                            answerContentView.setMaxLines(Integer.MAX_VALUE);
                        }
                    });
                } else {
                    fullAnswerButton.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * position goes to tracking and to the detail screen. listType "default" enables the sticky
     * marker and the stick row. allSticked also gates the stick row. Each branch below sets both
     * the visible and the hidden state, so a reused holder keeps nothing from its previous row.
     */
    @SuppressLint("SetTextI18n")
	public void bind(final QuestionInfo question, final int position,
                     final String listType, final boolean allSticked) {

        //问题头像、头像推荐标识

        if (!TextUtils.isEmpty(getAskerAvatarUrl(question))) {
            ImageLoader.getInstance().displayImage(getAskerAvatarUrl(question), avatarView, avatarOptions);
        } else {
            // Clearing the bitmap removes the previous row's avatar from a reused view when this
            // question has no asker avatar URL.
            avatarView.setImageBitmap(null);
        }
        // Set from isAnonymous, which reads the asker's getIsVerified; a missing asker or flag
        // gives false.
        avatarView.setVerifiedFlag(isAnonymous(question));

        //问题内容、问题置顶标识
        if (("default".equals(listType) && question.getIsSticky() != null && question.getIsSticky())) {
            stickStatusView.setVisibility(View.VISIBLE);
            // Two full-width spaces (U+3000) indent the question text while stickStatusView is
            // visible. A null getIsSticky counts as not sticky.
            questionContentView.setText("\u3000\u3000" + question.getContent());
        } else {
            stickStatusView.setVisibility(View.GONE);
            questionContentView.setText(question.getContent());
        }

        //问题偏单标识、金额
        if (question.getIsFendaAsk() != null && question.getIsFendaAsk()) {
            // When isFendaAsk is true, the offer is hidden whatever its amount.
            offerView.setVisibility(View.INVISIBLE);
        } else if (question.getOffer() != null && question.getOffer() > 0){
            offerView.setVisibility(View.VISIBLE);
            // The offer is divided by 100F before formatting, so 1250 becomes 12.5 and is then
            // formatted by TextUtil.formatNumber after the ¥ sign. A null, zero or negative offer
            // takes the else branch and is hidden.
            offerView.setText(String.format(Locale.getDefault(), "¥%s", TextUtil.formatNumber(question.getOffer() / 100F)));
        } else {
            offerView.setVisibility(View.INVISIBLE);
        }

        // 回答头像
        if (!TextUtils.isEmpty(getRespondentAvatarUrl(question))) {
            ImageLoader.getInstance().displayImage(getRespondentAvatarUrl(question),
                    respondentAvatarView, respondentAvatarOptions);
        } else {
            respondentAvatarView.setImageBitmap(null);
        }
        // 回答 -- 分语音\文字回答
        if (!TextUtils.isEmpty(getAnswerContent(question))) {
            // A non-empty text answer selects the text layout. A missing answer or empty content
            // falls to the voice branch.
            answerVoiceLayout.setVisibility(View.GONE);
            answerTextLayout.setVisibility(View.VISIBLE);
            // Removing the listener before adding it keeps at most one registration of it when the
            // holder is bound again.
            answerContentView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
            // Resets the limit, which an earlier full-answer tap may have raised to
            // Integer.MAX_VALUE.
            answerContentView.setMaxLines(maxAnswerLines);
            answerContentView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener);
            // The text is set after the listener is registered, so the layout pass that follows
            // setText runs the ellipsis check.
            answerContentView.setText(getAnswerContent(question));
        } else {
            answerVoiceLayout.setVisibility(View.VISIBLE);
            answerTextLayout.setVisibility(View.GONE);
            voiceBubble.bindLiveAudio(question);
            // 设置语音时长
            durationView.setText(String.format(Locale.getDefault(), "%s",
                    TimeUtil.formatSecondsAsMinutes(getVoiceDuration(question))));

            ExposureEvents.trackView(voiceBubble, tracker);

            // A tap has two paths. A guest on a free-access or free-limited profile with a label
            // and a token gets a CommentEvent. Otherwise, after the login check, the user gets a
            // ReplyEvent if there is a token, or an AnswerDetailEvent if there is none.
            voiceBubble.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, final View view) {
                    //若... 未登录情况下，游客均可
                    if (!AccountManager.getInstance().isLoggedIn()
                            && (FreeStatusChecker.isFreeAccess(
                                    ProfileExtractor.getProfilePhone(question),
                                    ProfileExtractor.isProfileVerified(question),
                                    ProfileExtractor.getProfileEmail(question)
                            )
                            || FreeStatusChecker.isFreeLimited(
                            ProfileExtractor.isProfileVerified(question),
                            ProfileExtractor.getProfileEmail(question)
                    ))) {
                        final String fileName = ProfileExtractor.getProfileLabel(question);
                        final String fileToken = ProfileExtractor.getProfileToken(question);
                        // If the label or the token is empty, the guest path posts nothing and
                        // control falls through to the logged-in check below.
                        if (!TextUtils.isEmpty(fileName)
                                && !TextUtils.isEmpty(fileToken)) {
                            RxBus.post(new CommentEvent(
                                    fromType,
                                    fileName, fileToken,
                                    ProfileExtractor.getProfileTitle(question),
                                    voiceBubble));
                            TrackingHelper.trackEventDetailed(question.getId(),
                                    question.getType(), question.getIsFree(),
                                    question.getFreeType(),
                                    ProfileExtractor.getProfileToken(question),
                                    question.getRespondentId(),
                                    null,
                                    "答主详情",
                                    sourcePage,
                                    position);
                            // Returning here keeps one tap from also reaching the logged-in path
                            // and posting a second event.
                            return;
                        }
                    }
                    //其他情况，免费问题、普通问题、付费问题均可
                    if (AccountManager.getInstance().checkLoggedIn()) {
                        final String token = ProfileExtractor.getProfileToken(question);
                        // 如果有token（点击答案-发起评论) 无token（点击答案-跳转答主详情)
                        if (!TextUtils.isEmpty(token)) {
                            final String fileName = ProfileExtractor.getProfileLabel(question);
                            // With a token but an empty label, no ReplyEvent is posted, yet the
                            // tracking call below still runs.
                            if (!TextUtils.isEmpty(fileName)) {
                                RxBus.post(new ReplyEvent(fromType, fileName, token,
                                        ProfileExtractor.getProfileTitle(question),
                                        voiceBubble));
                            }
                        } else {
                            RxBus.post(new AnswerDetailEvent(fromType,
                                    ProfileExtractor.getProfileTitle(question), voiceBubble,
                                    "答主详情", "搜索答主问题页",
                                    sourcePage, position));
                        }
                        // Runs for both the token and the no-token case, after whichever event was
                        // posted.
                        TrackingHelper.trackEventDetailed(question.getId(),
                                question.getType(), question.getIsFree(),
                                question.getFreeType(),
                                ProfileExtractor.getProfileToken(question),
                                question.getRespondentId(),
                                "答主详情", "搜索答主问题页", sourcePage, position);
                    }
                }
            });

            // Called after the bubble has been bound, so the current playback state of this
            // answer's file overrides the bubble's default look.
            updateVoicePlayer(question, AnswerManager.getHelper());
        }

        //问题时间
        if (FreeStatusChecker.isFreeLimited(
                question.getIsFree(), question.getFreeType()) &&
                (question.getRemainingSeconds() != null && question.getRemainingSeconds() > 0) &&
                (question.getRemainingSeconds() <= 1800)) {
            updatedDateView.setVisibility(View.GONE);
            remainingMinutesView.setVisibility(View.VISIBLE);
            remainingMinutesView.setText(
                    String.format(Locale.getDefault(), "剩%d分钟",
                            (int) Math.ceil(question.getRemainingSeconds() / 60f)));
        } else {
            updatedDateView.setVisibility(View.VISIBLE);
            remainingMinutesView.setVisibility(View.GONE);
            updatedDateView.setText(TimeUtil.formatRemoteUpdateTime(question));
        }

        //听众数
        if (question.getListeningsCount() != null && question.getListeningsCount() > 0) {
            listeningsCountView.setVisibility(View.VISIBLE);
            listeningsCountView.setText(itemView.getContext().getString(
                    R.string.account_home_answer_visitor_count,
                    question.getListeningsCount()));
        } else {
            listeningsCountView.setVisibility(View.GONE);
        }

        //点赞
        likesCountView.setVisibility(View.VISIBLE);
        // Selected state mirrors isLiked. getLikesCountText returns null for zero or a missing
        // answer, which leaves the text empty.
        likesCountView.setSelected(isLiked(question));
        likesCountView.setText(getLikesCountText(question));
        ExposureEvents.trackView(likesCountView, tracker);
        likesCountView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, final View view) {
                // Needs an answer with a non-empty id and a login check that passes. An
                // already-liked answer gets a toast; otherwise a LikeEvent with the answer and
                // question ids is posted. This handler does not change likesCountView itself.
                if (question.getAnswer() != null
                        && !TextUtils.isEmpty(question.getAnswer().getId())
                        && AccountManager.getInstance().checkLoggedIn()) {
                    if (question.getAnswer().isLiked() != null
                            && question.getAnswer().isLiked()) {
                        Toast.makeText(itemView.getContext(), "已经点过赞啦~",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        RxBus.post(new LikeEvent(fromType,
                                question.getAnswer().getId(), question.getId()));
                    }
                }
            }
        });

        //有无评论标识
        if (question.getDiscussionsCount() != null && question.getDiscussionsCount() > 0) {
            discussionsView.setVisibility(View.VISIBLE);
        } else {
            discussionsView.setVisibility(View.GONE);
        }

        //置顶按钮
        if ("default".equals(listType) && allSticked) {
            stickLayout.setVisibility(View.VISIBLE);
            final boolean isStick = question.getIsSticky() != null
                    ? question.getIsSticky() : false;
            if (isStick) {
                stickButton.setBackgroundResource(R.drawable.fanta_button_background_negative);
                // Both the absolute drawables and, from API 17, the relative drawables are
                // cleared, so no icon from an earlier bind remains.
                stickButton.setCompoundDrawables(null, null, null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    stickButton.setCompoundDrawablesRelative(null, null, null, null);
                }
                stickButton.setTextColor(Color.parseColor("#999999"));
                stickButton.setText("取消置顶");
            } else {
                stickButton.setBackgroundResource(R.drawable.stick_button_background);
                final Drawable icon = itemView.getResources()
                        .getDrawable(R.drawable.ic_stick);
                if (icon != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to the intrinsic size first; without bounds the icon would not appear.
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }
                stickButton.setCompoundDrawables(icon, null, null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    stickButton.setCompoundDrawablesRelative(icon, null, null, null);
                }
                stickButton.setTextColor(Color.parseColor("#1ccda6"));
                stickButton.setText("置顶");
            }
            stickButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, final View view) {
                }
            });
        } else {
            stickLayout.setVisibility(View.GONE);
        }

        //问题
        ExposureEvents.trackView(itemView, tracker);

        // A tap on the row opens question detail through a posted fragment event, labelled "个人页"
        // with this row's position and sourcePage.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, final View view) {
                QuestionDetailFragment.newInstance(
                        question.getId(), null, null, null, "个人页", position,
                        sourcePage, null, null)
                        .postEventWithoutContext();
            }
        });
    }

    /**
     * binds the player to this bubble when it holds this answer's file, otherwise unbinds it and resets the bubble
     */
    private void updateVoicePlayer(final QuestionInfo info, final AnswerHelper helper) {
        // player is assigned inside the condition chain, so it holds the helper's player even when
        // the file does not match; the else branch relies on that to unbind the bubble.
        AnswerPlayer player = null;
        // 答案可能正在播放
        final boolean playerFileEquals = helper != null
                && (player = helper.getPlayer()) != null
                && !TextUtils.isEmpty(player.getCurrentFile())
                && player.getCurrentFile().equals(ProfileExtractor.getProfileLabel(info));
        if (playerFileEquals) {
            // Pushes the current file, state and position, so a reused bubble shows the progress
            // of a playback that is already running.
            voiceBubble.onStateChanged(
                    player.getCurrentFile(),
                    player.getState(),
                    player.getPosition()
            );
            if (player != null && !player.isBoundTo(voiceBubble)) {
                // Binds only when not already bound, which avoids binding the same bubble twice.
                player.bindVoiceBubble(voiceBubble);
            }
        } else {
            if (player != null && player.isBoundTo(voiceBubble)) {
                player.unbindVoiceBubble(voiceBubble);
            }
            // Resets the bubble to idle and rebinds it to this question's audio after detaching
            // any player from an earlier row.
            voiceBubble.showIdleHint();
            voiceBubble.bindLiveAudio(info);
        }
    }

    /**
     * Any exception, such as a null asker, yields null instead of breaking bind; the getters below
     * follow the same pattern.
     */
    private String getAskerAvatarUrl(final QuestionInfo question) {
        try {
            return question.getAsker().getAvatar();
        } catch (final Exception ignore) {
            return null;
        }
    }

    private boolean isAnonymous(final QuestionInfo question) {
        try {
            return question.getAsker().getIsVerified() != null
                    && question.getAsker().getIsVerified();
        } catch (final Exception ignore) {
            return false;
        }
    }

    private String getRespondentAvatarUrl(final QuestionInfo question) {
        try {
            return question.getRespondent().getAvatar();
        } catch (final Exception ignore) {
            return null;
        }
    }

    private Integer getVoiceDuration(final QuestionInfo question) {
        try {
            return question.getAnswer().getDuration();
        } catch (final Exception ignore) {
            return null;
        }
    }

    private String getAnswerContent(final QuestionInfo question) {
        try {
            return question.getAnswer().getContent();
        } catch (final Exception ignore) {
            return null;
        }
    }

    /**
     * isLiked returns a Boolean, so a null value fails on unboxing; that exception is caught and
     * yields false.
     */
    private boolean isLiked(final QuestionInfo question) {
        try {
            return question.getAnswer().isLiked();
        } catch (final Exception ignore) {
            return false;
        }
    }

    /**
     * A positive count is formatted as digits, for example 7 gives "7". Zero, a negative value or
     * any exception gives null.
     */
    private String getLikesCountText(final QuestionInfo question) {
        try {
            final int likesCount = question.getAnswer().getLikesCount();
            if (likesCount > 0) {
                return String.format(Locale.getDefault(), "%d", likesCount);
            }
        } catch (final Exception ignore) {
            return null;
        }
        return null;
    }

}
