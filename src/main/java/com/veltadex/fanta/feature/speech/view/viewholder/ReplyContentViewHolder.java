/*
 * Builds one reply line inside a speech thread as styled text: the sender, an optional respondent
 * suffix, an optional reply marker with the receiver and its own suffix, a full-width colon, then
 * the message body. bind first appends each piece to a StringBuilder and records its range and
 * behaviour as a SpanInfo. It then turns every record into a colour span or a clickable span over
 * the finished string. Name spans open the account homepage, while the body span posts a
 * ReplySpeechPostEvent or a SpeechEvent on RxBus. The null-tolerant getters and isReplyingToAuthor
 * feed both the text layout and the click handlers.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model4.Message2;
import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.speech.payload.ReplySpeechPostEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the target TextView and the speech id; each bind replaces the whole text, so no span
 * from a previously bound message stays on a recycled row.
 */
public final class ReplyContentViewHolder extends BaseRecyclerHolder {

    private final TextView replyContentView;

    /**
     * Speech id copied into every ReplySpeechPostEvent posted from the body span.
     */
    private final int speechId;

    public ReplyContentViewHolder(View itemView, int speechId) {
        super(itemView);

        this.speechId = speechId;
        this.replyContentView = (TextView) findView(R.id.text_view_reply_content);
    }

    /**
     * speechRespondentId marks the speech's respondent. speechDetail decides what a tap on the
     * body does; when it is null, that tap does nothing after the login check. reply is the
     * enclosing thread, read only for the anonymous-author check and the respondent's voice-reply
     * state.
     */
    public void bind(final Integer speechRespondentId, final Message2 message,
                     final SpeechDetail speechDetail, final ReplyThread reply) {
        StringBuilder contentBuilder = new StringBuilder();
        List<SpanInfo> spanInfoList = new ArrayList<>();

        // start and end walk forward through contentBuilder, and each piece is recorded as the
        // half-open range [start, end) right after it is appended, so ranges never overlap.
        // Example with sender "Ann" plus respondent suffix and receiver "Bob": Ann [0,3), suffix
        // [3,7), reply marker [7,9), Bob [9,12), colon [12,13), body from 13.
        int start = 0, end;

        // 回复者
        final String senderNickname = getAccountNickname(message);
        if (null != senderNickname) contentBuilder.append(senderNickname);
        end = contentBuilder.length();
        // A null or empty nickname adds no span; end stays 0, so the next piece starts at offset
        // 0.
        if (end > 0) {
            spanInfoList.add(new SpanInfo("view_sender_account", start, end, "#789fe2", false));
        }

        start = end;
        // The sender gets the respondent suffix only when the sender is the respondent and the
        // message is not anonymous, so an anonymous respondent is not labelled. The suffix shares
        // the sender's clickable type, so tapping it also opens the sender's homepage.
        if (message.getSenderId() != null && message.getSenderId().equals(speechRespondentId)
                && (message.getAnonymous() == null || !message.getAnonymous())) {
            // (主讲)
            contentBuilder.append("(主讲)");
            end = contentBuilder.length();
            spanInfoList.add(new SpanInfo("view_sender_account", start, end, "#789fe2", false));
            start = end;
        }

        // 回复 :
        if (message.getReceiverId() != null) {
            contentBuilder.append("回复");
            end = contentBuilder.length();
            spanInfoList.add(new SpanInfo("normal", start, end, "#151515", false));

            start = end;

            final String receiverNickname = getReceiverNickname(message);
            if (null != receiverNickname) contentBuilder.append(receiverNickname);
            end = contentBuilder.length();
            // Compared with start rather than 0, because at this point the builder already holds
            // the sender and the reply marker.
            if (end > start) {
                spanInfoList.add(new SpanInfo("view_receiver_account", start, end, "#789fe2", false));
            }

            // The receiver suffix is dropped when the thread is anonymous and the receiver is its
            // author (see isReplyingToAuthor), so a reply to the anonymous author does not mark
            // them as respondent.
            if (message.getReceiverId().equals(speechRespondentId) && !isReplyingToAuthor(message, reply)) {
                start = end;
                // (主讲)
                contentBuilder.append("(主讲)");
                end = contentBuilder.length();
                spanInfoList.add(new SpanInfo("view_receiver_account", start, end, "#789fe2", false));
            }
        }

        // :
        start = end;
        // start comes from end here, which covers both the branch with a receiver and the branch
        // without one; the colon gets a colour span only.
        contentBuilder.append("：");
        end = contentBuilder.length();
        spanInfoList.add(new SpanInfo("normal", start, end, "#789fe2", false));

        start = end;
        // The body span is the only one whose tap can start a reply, and its range runs to the end
        // of the string.
        contentBuilder.append(message.getContent());
        end = contentBuilder.length();
        spanInfoList.add(new SpanInfo("reply_sender", start, end, "#333333", false));

        // Spans are applied only after the whole string exists, because the recorded ranges are
        // offsets into this final text.
        final Spannable originalText = new SpannableString(contentBuilder.toString());
        // Each record maps to one span: "normal" gives colour only, the two account types give
        // homepage links, and "reply_sender" gives the reply action; any other type would be
        // skipped.
        for (final SpanInfo spanInfo : spanInfoList) {
            if ("normal".equals(spanInfo.type)) {
                ForegroundColorSpan foregroundColorSpan =
                        new ForegroundColorSpan(Color.parseColor(spanInfo.color));
                originalText.setSpan(foregroundColorSpan, spanInfo.start, spanInfo.end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_sender_account".equals(spanInfo.type)) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // An anonymous message keeps the sender text clickable, but the tap opens
                        // nothing.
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

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Replaces the default link look: the colour comes from the record, there
                        // is no underline, and bold comes from the record, which is false for
                        // every SpanInfo created in bind.
                        ds.setFakeBoldText(spanInfo.bold);
                        ds.setColor(Color.parseColor(spanInfo.color));
                        ds.setUnderlineText(false);
                    }
                };
                originalText.setSpan(clickableSpan, spanInfo.start, spanInfo.end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_receiver_account".equals(spanInfo.type)) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The same anonymous rule as the receiver suffix applies: a tap on the
                        // anonymous thread author does nothing.
                        if (!isReplyingToAuthor(message, reply)) {
                            AccountHomepageFragment.newInstance(
                                    message.getReceiverId(),
                                    getReceiverNickname(message),
                                    getReceiverAvatar(message),
                                    null, null, null,
                                    "小讲圈",
                                    null, null, null, null
                            ).postEventWithoutContext();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setFakeBoldText(spanInfo.bold);
                        ds.setColor(Color.parseColor(spanInfo.color));
                        ds.setUnderlineText(false);
                    }
                };
                originalText.setSpan(clickableSpan, spanInfo.start, spanInfo.end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("reply_sender".equals(spanInfo.type)) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Proceeds only when checkLoggedIn returns true; a null speechDetail then
                        // ends the tap with no effect.
                        if (AccountManager.getInstance().checkLoggedIn()) {
                            if (speechDetail == null) {
                                return;
                            }

                            // Only the respondent or a participant may reply, and anyone else gets
                            // a SpeechEvent carrying speechDetail. Each Boolean flag is
                            // null-checked, so null counts as false.
                            if ((speechDetail.isRespondent() != null && speechDetail.isRespondent())
                                    || (speechDetail.isParticipant() != null && speechDetail.isParticipant())) {
                                // 发送回复事件
                                if (AccountManager.getInstance().getAccount() != null
                                        && AccountManager.getInstance().getAccount().getId() != null
                                        && AccountManager.getInstance().getAccount().getId()
                                        .equals(message.getSenderId())) {
                                    // Replying to one's own message is refused by comparing the
                                    // logged-in account id with the message's sender id.
                                    Toast.makeText(itemView.getContext(), "您不能回复自己！", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    // voice_or_text is chosen only when the current user is the
                                    // respondent and the thread's getVrepliedByRespondent is not
                                    // true; a null reply counts as not yet answered. Both events
                                    // carry this message's post id, id, sender id and nickname, so
                                    // the reply targets this message.
                                    if (speechDetail.isRespondent() != null && speechDetail.isRespondent()
                                            && (reply == null || reply.getVrepliedByRespondent() == null
                                            || !reply.getVrepliedByRespondent())) {
                                        // 回复类型会有 voice_or_text 和 text 两种，
                                        // 主讲用户默认选择 voice_or_text
                                        RxBus.post(new ReplySpeechPostEvent(
                                                speechId,
                                                "voice_or_text",
                                                message.getPostId(),
                                                message.getId(),
                                                message.getSenderId(),
                                                getAccountNickname(message)
                                        ));
                                    } else {
                                        RxBus.post(new ReplySpeechPostEvent(
                                                speechId,
                                                "text",
                                                message.getPostId(),
                                                message.getId(),
                                                message.getSenderId(),
                                                getAccountNickname(message)
                                        ));
                                    }
                                }
                            } else {
                                RxBus.post(new SpeechEvent(speechDetail));
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setFakeBoldText(spanInfo.bold);
                        ds.setColor(Color.parseColor(spanInfo.color));
                        ds.setUnderlineText(false);
                    }
                };
                originalText.setSpan(clickableSpan, spanInfo.start, spanInfo.end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the text
        // would only render.
        replyContentView.setText(originalText);
        replyContentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * This getter and the three below return null instead of throwing when the sender, the
     * receiver or their object is missing.
     */
    private String getAccountNickname(Message2 message) {
        try {
            return message.getSender().getNickname();
        } catch (Exception ignored) {
            // ignore
        }
        return null;
    }

    private String getAccountAvatar(Message2 message) {
        try {
            return message.getSender().getAvatar();
        } catch (Exception ignored) {
            // ignore
        }
        return null;
    }

    private String getReceiverNickname(Message2 message) {
        try {
            return message.getReceiver().getNickname();
        } catch (Exception ignored) {
            // ignore
        }
        return null;
    }

    private String getReceiverAvatar(Message2 message) {
        try {
            return message.getReceiver().getAvatar();
        } catch (Exception ignored) {
            // ignore
        }
        return null;
    }

    /**
     * Receiver id of the message: getReceiverId is preferred, with the receiver object's id as a
     * fallback. Returns null when neither is set or when message is null.
     */
    private Integer getAccountId(Message2 message) {
        if (message != null) {
            if (message.getReceiverId() != null) {
                return message.getReceiverId();
            } else if (message.getReceiver() != null && message.getReceiver().getId() != null) {
                return message.getReceiver().getId();
            }
        }
        return null;
    }

    /**
     * Author id of the thread: getAccountId is preferred, with the account object's id as a
     * fallback.
     */
    private Integer getReplyAccountId(ReplyThread reply) {
        if (reply != null) {
            if (reply.getAccountId() != null) {
                return reply.getAccountId();
            } else if (reply.getAccount() != null && reply.getAccount().getId() != null) {
                return reply.getAccount().getId();
            }
        }
        return null;
    }

    /**
     * True only for an anonymous thread whose author is this message's receiver. Example: an
     * anonymous thread by account 42 and a message with receiverId 42 gives true; receiverId 7, or
     * a non-anonymous thread, gives false.
     */
    private boolean isReplyingToAuthor(Message2 message, ReplyThread reply) {
        if (reply != null && reply.getAnonymous() != null && reply.getAnonymous()
                && message != null) {
            final Integer replyingAccountId = getAccountId(message);
            return replyingAccountId != null && replyingAccountId.equals(getReplyAccountId(reply));
        }
        return false;
    }

    /**
     * A pending span: a type key that chooses the span class, a half-open range into the final
     * string, a #RRGGBB colour for Color.parseColor, and a bold flag.
     */
    private static class SpanInfo {
        SpanInfo(String type, int start, int end, String color, boolean bold) {
            this.type = type;
            this.start = start;
            this.end = end;
            this.color = color;
            this.bold = bold;
        }

        private final int start;
        private final int end;
        private final String type;
        private final String color;
        private final boolean bold;
    }
}
