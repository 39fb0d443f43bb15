/*
 * Renders one reply as a single line of styled, partly clickable text: sender name, an optional
 * reply marker and receiver name, then a colon and the content. bind first assembles the plain
 * text and records SpanSegment ranges, then turns each segment into a color or clickable span by
 * its type string. Tapping a name opens that account's homepage. Tapping the content posts a
 * ReplyTargetInfo on RxBus with the position fixed at construction.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;

import java.util.ArrayList;
import java.util.List;

public final class ReplyContentViewHolder3 extends BaseRecyclerHolder {

    private final TextView contentView;

    /**
     * This is fixed when the holder is created, is never changed by bind, and is sent with every
     * ReplyTargetInfo.
     */
    private final int position;

    public ReplyContentViewHolder3(View itemView, int position) {
        super(itemView);
        this.position = position;
        contentView = (TextView) findView(R.id.text_view_reply_content);
    }

    public void bind(final Reply reply) {
        StringBuilder builder = new StringBuilder();
        List<SpanSegment> segments = new ArrayList<>();

        final String senderName = getSenderName(reply);
        builder.append(senderName == null ? "" : senderName);
        // start marks where the text after the sender name begins. With no name it stays 0 and no
        // sender segment is added.
        int start = builder.length();
        if (start > 0) {
            segments.add(new SpanSegment("view_sender_account", 0, start, "#6780b4", true));
        }

        // The receiver part is added only when the receiver's id parses as an int. A missing
        // receiver or a non-numeric id drops both the marker and the name.
        if (getReceiverIdInt(reply) != null) {
            builder.append("回复");
            int end = builder.length();
            segments.add(new SpanSegment("normal", start, end, "#151515", false));

            final String receiverName = getReceiverName(reply);
            builder.append(receiverName == null ? "" : receiverName);
            start = builder.length();
            // Only a non-empty receiver name gets a clickable segment, but start advances either
            // way so the content segment follows the receiver part.
            if (start > end) {
                segments.add(new SpanSegment("view_receiver_account", end, start, "#6780b4", true));
            }
        }

        builder.append("：").append(reply.getContent());

        // Example: sender "Ann", receiver "Bo" and content "hi" give sender 0-3, normal 3-5 for
        // the two-character marker, receiver 5-7, and content 7-10 covering the colon and "hi".
        int end = builder.length();
        segments.add(new SpanSegment("reply_sender", start, end, "#4a4a4a", false));

        SpannableString spannableString = new SpannableString(builder.toString());
        // Segments are dispatched by their type string. Ranges are offsets into the built text,
        // with start inclusive and end exclusive.
        for (final SpanSegment segment : segments) {
            if ("normal".equals(segment.type)) {
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor(segment.color)),
                        segment.start,
                        segment.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            } else if ("view_sender_account".equals(segment.type)) {
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Opens the sender's homepage with the sender's Integer id,
                                // nickname and getAvatar value, a fixed source label, and null for
                                // the other arguments.
                                AccountHomepageFragment.newInstance(
                                        getSenderIdInt(reply),
                                        getSenderName(reply),
                                        getSenderId(reply),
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

                            // Replaces the default link look: color and boldness come from the
                            // segment, and the underline is removed. The other two clickable spans
                            // do the same.
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(segment.bold);
                                ds.setColor(Color.parseColor(segment.color));
                                ds.setUnderlineText(false);
                            }
                        },
                        segment.start,
                        segment.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            } else if ("view_receiver_account".equals(segment.type)) {
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Works like the sender click, but uses the receiver's parsed id,
                                // nickname and getAvatar value.
                                AccountHomepageFragment.newInstance(
                                        getReceiverIdInt(reply),
                                        getReceiverName(reply),
                                        getReceiverId(reply),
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
                                ds.setFakeBoldText(segment.bold);
                                ds.setColor(Color.parseColor(segment.color));
                                ds.setUnderlineText(false);
                            }
                        },
                        segment.start,
                        segment.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            } else if ("reply_sender".equals(segment.type)) {
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Only a logged-in user and a reply with a non-empty id post the
                                // target, and the content is shortened by truncate first.
                                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                                    if (!TextUtils.isEmpty(reply.getId())) {
                                        RxBus.post(new ReplyTargetInfo(
                                                position,
                                                reply.getId(),
                                                getSenderName(reply),
                                                truncate(reply.getContent())
                                        ));
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(segment.bold);
                                ds.setColor(Color.parseColor(segment.color));
                                ds.setUnderlineText(false);
                            }
                        },
                        segment.start,
                        segment.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }
        }

        contentView.setText(spannableString);
        // The ClickableSpans receive taps only with a link movement method set.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Content of 100 characters or fewer is returned as is. Longer content keeps its first 100
     * characters plus "...", so 150 characters become 103.
     */
    private String truncate(String content) {
        int maxTargetLength = 100;
        if (content.length() <= maxTargetLength) {
            return content;
        } else {
            return content.substring(0, maxTargetLength) + "...";
        }
    }

    /**
     * Returns null when the receiver is missing or its id does not parse as an int.
     */
    private Integer getReceiverIdInt(Reply reply) {
        try {
            return Integer.parseInt(reply.getReceiver().getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Prefers the reply's numeric account id and parses the account's string id only when that is
     * null. Any failure yields null.
     */
    private Integer getSenderIdInt(Reply reply) {
        try {
            return reply.getAccountId() != null
                    ? reply.getAccountId()
                    : Integer.parseInt(reply.getAccount().getId());
        } catch (Exception e) {
            return null;
        }
    }

    private String getSenderName(Reply reply) {
        try {
            return reply.getAccount().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the sender account's getAvatar value, which is passed as the third homepage
     * argument.
     */
    private String getSenderId(Reply reply) {
        try {
            return reply.getAccount().getAvatar();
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

    private String getReceiverId(Reply reply) {
        try {
            return reply.getReceiver().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One styled range of the built text. type selects the span kind, start and end are offsets
     * with end exclusive, and color is a hex string for Color.parseColor. bold is read only by the
     * clickable spans.
     */
    private static class SpanSegment {

        private final String type;

        private final int start;

        private final int end;

        private final String color;

        private final boolean bold;

        SpanSegment(String type, int start, int end, String color, boolean bold) {
            this.type = type;
            this.start = start;
            this.end = end;
            this.color = color;
            this.bold = bold;
        }

    }

}
