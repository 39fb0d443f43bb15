/*
 * Renders one reply as a single spannable line: the sender, then optionally "回复" and the receiver,
 * then a full-width colon and the content, with clickable regions. bind first builds the text and
 * records each region as a SpanRange, then walks the ranges and attaches either a colour span or a
 * ClickableSpan depending on the kind. Sender and receiver names open that account's homepage. The
 * colon-and-content region opens a reply composer aimed at the sender, after a login check and a
 * guard against replying to oneself. The lookup helpers catch any exception and return null, so a
 * missing sender or receiver just drops that region.
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.content.model.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlineReplyFragment;

import java.util.ArrayList;
import java.util.List;

public final class ReplyContentViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;

    private final TextView replyContentView;

    public ReplyContentViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;

        this.replyContentView = (TextView) findView(R.id.text_view_reply_content);
    }

    public void bind(final String commentId, final String headlineId, final Reply reply, final int position) {
        StringBuilder stringBuilder = new StringBuilder();
        List<SpanRange> spanRanges = new ArrayList<>();
        final String senderName = getSenderName(reply);
        if (null != senderName) stringBuilder.append(senderName);
        // This is the length after the optional sender name. A value of 0 means there is no name,
        // and then no sender span is recorded.
        final int senderAccountEndIndex = stringBuilder.length();
        // the content span starts after the last account name
        int contentStartIndex = senderAccountEndIndex;
        if (senderAccountEndIndex > 0) {
            spanRanges.add(new SpanRange(
                    "view_sender_account",
                    0,
                    senderAccountEndIndex,
                    "#6780b4",
                    true));
        }
        // The reply-to segment is added only when the receiver id parses as an integer. A receiver
        // with a missing or non-numeric id is rendered like a direct reply.
        if (getReceiverId(reply) != null) {
            stringBuilder.append("回复");
            final int replyEndIndex = stringBuilder.length();
            spanRanges.add(new SpanRange(
                    "normal",
                    senderAccountEndIndex,
                    replyEndIndex,
                    "#151515",
                    false));
            final String receiverName = getReceiverName(reply);
            if (null != receiverName) stringBuilder.append(receiverName);
            final int receiverAccountEndIndex = stringBuilder.length();
            // When the receiver name is null, the content region starts right after "回复". The
            // colon always falls inside the content region.
            contentStartIndex = receiverAccountEndIndex;
            if (receiverAccountEndIndex > replyEndIndex) {
                spanRanges.add(new SpanRange(
                        "view_receiver_account",
                        replyEndIndex,
                        receiverAccountEndIndex,
                        "#6780b4",
                        true));
            }
        }
        // Example: sender "Ann", receiver "Bo" and content "hi" give "Ann回复Bo：hi", with sender
        // [0,3), normal [3,5), receiver [5,7) and content [7,10).
        stringBuilder.append("：");
        stringBuilder.append(reply.getContent());
        final int contentEndIndex = stringBuilder.length();
        spanRanges.add(new SpanRange(
                "reply_sender",
                contentStartIndex,
                contentEndIndex,
                "#4a4a4a",
                false));
        SpannableString spannableString = new SpannableString(stringBuilder.toString());
        // Ranges are applied in the order they were recorded. They never overlap, because each one
        // starts where the previous one ended.
        for (final SpanRange spanRange : spanRanges) {
            if ("normal".equals(spanRange.kind)) {
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor(spanRange.color)),
                        spanRange.start,
                        spanRange.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_sender_account".equals(spanRange.kind)) {
                // Exposure tracking is attached to the whole item view once for each clickable
                // range present, not to the span itself.
                ExposureEvents.trackView(itemView, tracker);
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The homepage opens only when the sender has an account id. A
                                // name without one is still styled like a link but does nothing
                                // when tapped.
                                if (getSenderAccountId(reply) != null) {
                                    AccountHomepageFragment.newInstance(
                                            getSenderId(reply),
                                            getSenderName(reply),
                                            getSenderAccountId(reply),
                                            null,
                                            null,
                                            null,
                                            "头条详情",
                                            null,
                                            null,
                                            null,
                                            null)
                                            .postEventWithoutContext();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint paint) {
                                // Overriding this replaces ClickableSpan's default link colour and
                                // underline with the range's own colour and bold flag.
                                paint.setFakeBoldText(spanRange.bold);
                                paint.setColor(Color.parseColor(spanRange.color));
                                paint.setUnderlineText(false);
                            }
                        },
                        spanRange.start,
                        spanRange.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_receiver_account".equals(spanRange.kind)) {
                ExposureEvents.trackView(itemView, tracker);
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // As with the sender, the receiver's homepage opens only when the
                                // receiver has an account id.
                                if (getReceiverAccountId(reply) != null) {
                                    AccountHomepageFragment.newInstance(
                                            getReceiverId(reply),
                                            getReceiverName(reply),
                                            getReceiverAccountId(reply),
                                            null,
                                            null,
                                            null,
                                            "头条详情",
                                            null,
                                            null,
                                            null,
                                            null)
                                            .postEventWithoutContext();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint paint) {
                                paint.setFakeBoldText(spanRange.bold);
                                paint.setColor(Color.parseColor(spanRange.color));
                                paint.setUnderlineText(false);
                            }
                        },
                        spanRange.start,
                        spanRange.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("reply_sender".equals(spanRange.kind)) {
                ExposureEvents.trackView(itemView, tracker);
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // A false return from the login check ends the tap here with no
                                // reply.
                                if (!AccountManager.getInstance().checkLoggedInOrPrompt("headline")) {
                                    return;
                                }
                                // If the current user id is unavailable, the tap does nothing. If
                                // it equals the sender id, a toast blocks replying to one's own
                                // reply.
                                if (currentUserId() != null) {
                                    if (currentUserId().equals(getSenderId(reply))) {
                                        Toast.makeText(itemView.getContext(), "您不能回复自己！", Toast.LENGTH_SHORT).show();
                                    } else if (reply.getSender() != null) {
                                        // The composer gets the sender's id and name, the content
                                        // shortened for quoting, and the row position.
                                        HeadlineReplyFragment.newInstance(
                                                "reply_comment",
                                                headlineId,
                                                commentId,
                                                String.valueOf(getSenderId(reply)),
                                                getSenderName(reply),
                                                truncate(reply.getContent()),
                                                position)
                                                .postEventWithoutContext();
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint paint) {
                                paint.setFakeBoldText(spanRange.bold);
                                paint.setColor(Color.parseColor(spanRange.color));
                                paint.setUnderlineText(false);
                            }
                        },
                        spanRange.start,
                        spanRange.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        replyContentView.setText(spannableString);
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpans; without it
        // the spans draw but never receive clicks.
        replyContentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Keeps the first 100 characters and adds "..." only when the content is longer, so exactly
     * 100 characters pass through unchanged. The content must be non-null.
     */
    private String truncate(String content) {
        if (content.length() > 100) {
            return content.substring(0, 100) + "...";
        }
        return content;
    }

    /**
     * One styled region of the built text. kind selects how bind attaches it, start and end form a
     * half-open character range, and color is a hex string for Color.parseColor. bold is read only
     * by the clickable kinds.
     */
    private static class SpanRange {
        private final String kind;
        private final int start;
        private final int end;
        private final String color;
        private final boolean bold;

        SpanRange(String kind, int start, int end, String color, boolean bold) {
            this.kind = kind;
            this.start = start;
            this.end = end;
            this.color = color;
            this.bold = bold;
        }
    }

    /**
     * Any failure while reaching the logged-in account or its user id yields null instead of an
     * exception.
     */
    private Integer currentUserId() {
        try {
            return AccountManager.getInstance().getAccount().getUserId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Receiver ids arrive as strings. A null receiver, a null id or a non-numeric id all give
     * null.
     */
    private Integer getReceiverId(Reply reply) {
        try {
            return Integer.parseInt(reply.getReceiver().getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Prefers the reply's own integer sender id and falls back to parsing the sender object's
     * string id. If both fail, the result is null.
     */
    private Integer getSenderId(Reply reply) {
        try {
            return reply.getSenderId() != null
                    ? reply.getSenderId()
                    : Integer.parseInt(reply.getSender().getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This getter and the ones below share one pattern: any exception while reaching the field,
     * such as a null sender or receiver, becomes null.
     */
    private String getSenderName(Reply reply) {
        try {
            return reply.getSender().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String getSenderAccountId(Reply reply) {
        try {
            return reply.getSender().getAccountId();
        } catch (Exception e) {
            return null;
        }
    }

    private String getReceiverName(Reply reply) {
        try {
            return reply.getReceiver().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String getReceiverAccountId(Reply reply) {
        try {
            return reply.getReceiver().getAccountId();
        } catch (Exception e) {
            return null;
        }
    }

}
