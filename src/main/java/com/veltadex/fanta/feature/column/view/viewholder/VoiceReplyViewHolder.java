/*
 * Renders one secondary reply (a Liking) under a thread comment. It shows a styled line "sender 回复
 * receiver：content" with tappable names and body, plus an optional voice bubble with its duration.
 * bind builds the text, binds the voice, then sets a row click that first checks login. It then
 * posts a ReplyTargetEvent for a subscribed course, or otherwise a Reference with the course id.
 * The voice part reconciles the bubble with the shared AnswerPlayer from AnswerManager, binding it
 * only when the player's current file is this reply's id. Each model lookup is wrapped in a getter
 * that returns a default instead of throwing.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnFlagExtraEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.speech.payload.LessonEvent;
import com.veltadex.fanta.feature.common.AnswerManager;

import java.util.ArrayList;
import java.util.List;

public class VoiceReplyViewHolder extends BaseRecyclerHolder {

    private final TextView nickNameView;

    private final View voiceParentView;

    private final VoiceBubble voiceBubble;

    private final TextView durationView;

    /**
     * Column id placed in each ReplyTargetEvent, ColumnFlagExtraEvent and LessonEvent this holder
     * posts.
     */
    private final int columnId;

    /**
     * Fetched once per holder and may be null. bindVoice treats a null helper the same as having
     * no player.
     */
    private final AnswerHelper answerHelper;

    /**
     * Used for every exposure registration this holder makes: the row, the reply text view and the
     * voice bubble.
     */
    @NonNull
    private final ReferrerTracker trackingInfo;

    public VoiceReplyViewHolder(
            View itemView,
            int columnId,
            @NonNull ReferrerTracker trackingInfo) {
        super(itemView);
        this.columnId = columnId;
        this.trackingInfo = trackingInfo;
        this.nickNameView = findView(R.id.text_view_secondary_reply_nick_name);
        this.voiceParentView = findView(R.id.relative_layout_voice_parent);
        this.voiceBubble = findView(R.id.voice_bubble_voice_content);
        this.durationView = findView(R.id.text_view_voice_duration);
        this.answerHelper = AnswerManager.getHelper();
    }

    public void bind(
            @NonNull final ThreadComment threadComment,
            @NonNull final Course course,
            @NonNull final Liking liking) {
        // nickname
        buildReplyText(threadComment, course, liking);

        // voice
        bindVoice(liking);

        // click listener (reply to)
        ExposureEvents.trackView(itemView, this.trackingInfo);
        // The row click and the body span apply the same login and subscription gate. The row
        // posts ReplyTargetEvent, while the body span posts ColumnFlagExtraEvent.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    if (course.getIsSubscribed()) {
                        // The fields are the reply id, the thread comment's account id (or -1)
                        // from getPosition, the sender nickname (or ""), the body cut by trimText,
                        // and the column id.
                        RxBus.post(new ReplyTargetEvent(
                                liking.getId(),
                                getPosition(threadComment),
                                getSenderDisplayName(liking),
                                trimText(liking.getContent()),
                                columnId));
                    } else {
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });
    }

    /**
     * Builds the text in one StringBuilder, recording each segment's start and end in SpanInfo,
     * and applies the spans afterwards. end carries over so each segment starts where the previous
     * one ended. For example, sender "Ann", receiver "Bo" and content "hi" give "Ann回复Bo：hi". The
     * spans are [0,3) sender, [3,5) normal, [5,7) receiver and [7,10) body.
     */
    private void buildReplyText(
            final ThreadComment threadComment,
            final Course course,
            final Liking liking) {
        StringBuilder sb = new StringBuilder();
        List<SpanInfo> spanInfoList = new ArrayList<>();

        String senderNickName = getSenderNickName(liking);
        sb.append(senderNickName == null ? "" : senderNickName);
        int start = 0;
        int end = sb.length();
        // An empty or null sender adds no span, so the text can begin directly with "回复" or "：".
        if (end > start) {
            spanInfoList.add(new SpanInfo("view_sender_account", start, end, "#6780b4", true));
        }

        // The "回复" segment and the receiver are added only when the receiver id parses as an
        // integer. A missing receiver or a non-numeric id yields a plain "sender：content" line.
        if (getReceiverId(liking) != null) {
            // 第二步，判断是否需要回复文字
            sb.append("回复");
            start = end;
            end = sb.length();
            spanInfoList.add(new SpanInfo("normal", start, end, "#151515", false));

            // 第三步，添加“被回复人”
            String receiverNickName = getReceiverNickName(liking);
            sb.append(receiverNickName == null ? "" : receiverNickName);
            start = end;
            end = sb.length();
            if (end > start) {
                spanInfoList.add(new SpanInfo("view_receiver_account", start, end, "#6780b4", true));
            }
        }

        // 第四步，添加“：”
        sb.append("：");

        // 第五步，添加回复正文
        start = end;
        if (!TextUtils.isEmpty(liking.getContent())) {
            sb.append(liking.getContent());
        }
        end = sb.length();
        // The body span starts at the end recorded before "：" was appended, so the colon is part
        // of the tappable body. The colon is always appended, so the body span is at least one
        // character even when content is empty.
        spanInfoList.add(new SpanInfo("reply_sender", start, end, "#4a4a4a", false));

        SpannableString spannableString = new SpannableString(sb.toString());
        for (final SpanInfo span : spanInfoList) {
            // The span type string picks the behaviour. "normal" only gets a colour. The other
            // three become ClickableSpans whose updateDrawState applies the stored colour and bold
            // flag and removes the underline.
            if ("normal".equals(span.type)) {
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor(span.color)),
                        span.start,
                        span.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_sender_account".equals(span.type)) {
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The first argument comes from getVoiceDuration, which returns
                                // the reply's account id. The sender's homepage is therefore
                                // opened with that id together with the sender's nickname and
                                // avatar.
                                AccountHomepageFragment.newInstance(
                                        getVoiceDuration(liking),
                                        getSenderNickName(liking),
                                        getSenderAvatar(liking),
                                        null,
                                        null,
                                        null,
                                        "社区文章",
                                        null,
                                        null,
                                        null,
                                        null
                                ).postEventWithoutContext();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(span.bold);
                                ds.setColor(Color.parseColor(span.color));
                                ds.setUnderlineText(false);
                            }
                        },
                        span.start,
                        span.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_receiver_account".equals(span.type)) {
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The receiver's homepage uses the parsed receiver id with the
                                // receiver's nickname and avatar, all looked up again at tap time.
                                AccountHomepageFragment.newInstance(
                                        getReceiverId(liking),
                                        getReceiverNickName(liking),
                                        getReceiverAvatar(liking),
                                        null,
                                        null,
                                        null,
                                        "社区文章",
                                        null,
                                        null,
                                        null,
                                        null
                                ).postEventWithoutContext();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(span.bold);
                                ds.setColor(Color.parseColor(span.color));
                                ds.setUnderlineText(false);
                            }
                        },
                        span.start,
                        span.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("reply_sender".equals(span.type)) {
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Uses the same gate as the row click. The ColumnFlagExtraEvent
                                // takes the column id first and the position last, unlike the
                                // ReplyTargetEvent order.
                                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                                    if (course.getIsSubscribed()) {
                                        RxBus.post(new ColumnFlagExtraEvent(
                                                columnId,
                                                liking.getId(),
                                                getSenderDisplayName(liking),
                                                trimText(liking.getContent()),
                                                getPosition(threadComment)));
                                    } else {
                                        RxBus.post(new Reference(course.getId()));
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(span.bold);
                                ds.setColor(Color.parseColor(span.color));
                                ds.setUnderlineText(false);
                            }
                        },
                        span.start,
                        span.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // The exposure tracking registered here is separate from the row's.
        ExposureEvents.trackView(this.nickNameView, this.trackingInfo);
        this.nickNameView.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpans receive taps. Without it the names and body
        // would render but not respond.
        this.nickNameView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindVoice(
            final Liking liking) {
        // getVoiceUrl returns "" when the voice is missing, and the whole voice block is then
        // hidden.
        final String url = getVoiceUrl(liking);
        if (!TextUtils.isEmpty(url)) {
            this.voiceParentView.setVisibility(View.VISIBLE);

            this.voiceBubble.bindVoiceSource(liking);
            ExposureEvents.trackView(this.voiceBubble, this.trackingInfo);
            // A tap posts a LessonEvent carrying the reply id as the lesson id, the URL and this
            // bubble. Nothing is posted when the id is empty.
            this.voiceBubble.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    String lessonId = getVoiceId(liking);
                    if (!TextUtils.isEmpty(lessonId)) {
                        RxBus.post(new LessonEvent(columnId, lessonId, url, voiceBubble));
                    }
                }
            });

            AnswerPlayer answerPlayer = null;
            boolean isBinding = false;
            // isBinding becomes true only when a helper and a player exist and the player's
            // current file equals this reply's id. An empty current file never matches.
            if (this.answerHelper != null) {
                answerPlayer = this.answerHelper.getPlayer();
                if (answerPlayer != null) {
                    String currentAnswerId = answerPlayer.getCurrentFile();
                    if (!TextUtils.isEmpty(currentAnswerId) && currentAnswerId.equals(getVoiceId(liking))) {
                        isBinding = true;
                    }
                }
            }
            // When isBinding is true, the player is non-null. The bubble first takes the player's
            // current file, state and position, and is then bound unless it already is. A recycled
            // bubble therefore shows the ongoing playback of this reply.
            if (isBinding) {
                voiceBubble.onStateChanged(
                        answerPlayer.getCurrentFile(),
                        answerPlayer.getState(),
                        answerPlayer.getPosition());
                if (answerPlayer != null) {
                    if (!answerPlayer.isBound(voiceBubble)) {
                        answerPlayer.bind(voiceBubble);
                    }
                }
            } else {
                // Otherwise the bubble is unbound if the player held it, so playback of another
                // reply does not drive this row. It is then reset to idle and given this reply's
                // source again.
                if (answerPlayer != null) {
                    if (answerPlayer.isBound(voiceBubble)) {
                        answerPlayer.unbind(voiceBubble);
                    }
                }
                voiceBubble.showIdleHint();
                voiceBubble.bindVoiceSource(liking);
            }

            // The duration falls back to 0 seconds when the voice or its duration is missing.
            this.durationView.setText(TimeUtil.formatSecondsAsMinutes(getVoiceDurationSeconds(liking)));
        } else {
            this.voiceParentView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" for null or empty text. Text longer than 100 characters is cut to its first 99: a
     * 150-character body becomes 99 characters, while one of exactly 100 stays whole.
     */
    private String trimText(String text) {
        if (TextUtils.isEmpty(text)) return "";
        if (text.length() > 100) {
            return text.substring(0, 99);
        }
        return text;
    }

    /**
     * Each getter below catches any exception, so a missing nested object yields a fallback
     * instead of failing bind. The fallbacks are null for account ids, nicknames and avatars, ""
     * for the reply id, URL and display name, 0 for duration, and -1 for position.
     */
    private Integer getVoiceDuration(Liking liking) {
        try {
            return liking.getAccountId();
        } catch (Exception exception) {
            // ignore
        }
        return null;
    }

    private String getVoiceId(Liking liking) {
        try {
            return liking.getId();
        } catch (Exception exception) {
            // ignore
        }
        return "";
    }

    private String getVoiceUrl(Liking liking) {
        try {
            return liking.getVoice().getUrl();
        } catch (Exception exception) {
            // ignore
        }
        return "";
    }

    private Integer getVoiceDurationSeconds(Liking liking) {
        try {
            return liking.getVoice().getDuration().intValue();
        } catch (Exception exception) {
            // ignore
        }
        return 0;
    }

    private String getSenderNickName(Liking liking) {
        try {
            return liking.getAccount().getNickname();
        } catch (Exception exception) {
            // ignore
        }
        return null;
    }

    /**
     * The receiver id is a string parsed to Integer. A non-numeric id also lands in the catch and
     * returns null, which drops the receiver from the built text.
     */
    private Integer getReceiverId(Liking liking) {
        try {
            return Integer.parseInt(liking.getReceiver().getId());
        } catch (Exception exception) {
            // ignore
        }
        return null;
    }

    private String getReceiverNickName(Liking liking) {
        try {
            return liking.getReceiver().getNickname();
        } catch (Exception exception) {
            // ignore
        }
        return null;
    }

    private String getSenderAvatar(Liking liking) {
        try {
            return liking.getAccount().getAvatar();
        } catch (Exception exception) {
            // ignore
        }
        return null;
    }

    private String getReceiverAvatar(Liking liking) {
        try {
            return liking.getReceiver().getAvatar();
        } catch (Exception exception) {
            // ignore
        }
        return null;
    }

    /**
     * Same lookup as getSenderNickName, but it falls back to "" so posted events carry an empty
     * name rather than null.
     */
    private String getSenderDisplayName(Liking liking) {
        try {
            return liking.getAccount().getNickname();
        } catch (Exception exception) {
            // ignore
        }
        return "";
    }

    /**
     * The position sent in the reply events is the thread comment's account id, or -1 when it
     * cannot be read.
     */
    private int getPosition(ThreadComment threadComment) {
        try {
            return threadComment.getAccountId();
        } catch (Exception exception) {
            // ignore
        }
        return -1;
    }

    /**
     * start is inclusive and end exclusive, both as offsets into the built text. color must be a
     * string Color.parseColor accepts, and bold is applied as fake bold only in clickable spans.
     */
    private static class SpanInfo{
        private final String type;
        private final int start;
        private final int end;
        private final String color;
        private final boolean bold;
        SpanInfo(String type, int start, int end, String color, boolean bold) {
            this.type = type;
            this.start = start;
            this.end = end;
            this.color = color;
            this.bold = bold;
        }
    }

}
