/*
 * Renders one second-level reply as a single line of styled text: the author's name, optionally a
 * connector and the receiver's name, then a colon and the reply text. bindReply first builds the
 * plain string while recording SpanInfo ranges, then turns each range into a colour span or a
 * clickable span on a SpannableString. The name spans open that person's homepage. The text span
 * opens the reply editor, aimed at the parent comment or at this reply depending on whether the
 * current user wrote it. Field reads are wrapped in try/catch getters that return null when
 * anything on the path is missing.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureReplyFragment;
import com.veltadex.fanta.feature.pay.model.event.Remark;

import java.util.ArrayList;
import java.util.List;

public final class ReplyContentViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker exposureTracker;
    private final TextView replyContentView;

    public ReplyContentViewHolder(View itemView, ReferrerTracker referrerTracker) {
        super(itemView);
        exposureTracker = referrerTracker;
        replyContentView = findView(R.id.text_view_reply_content);
    }

    /**
     * comment is the parent that holds this reply, and its id and target id feed the editor.
     * remark is posted in a Remark event when inTrialMode is true.
     */
    public void bindReply(final Comment comment, final Reply reply, final boolean
            inTrialMode, final String remark) {
        final StringBuilder builder = new StringBuilder();
        final List<SpanInfo> spanInfoList = new ArrayList<>();
        // start and end track offsets as the string grows, and each span covers [start, end).
        // Example: author "Ann", receiver "Bo" and text "hi" give "Ann" at 0 to 3, the
        // two-character connector at 3 to 5, "Bo" at 5 to 7, and the colon plus text at 7 to 10.
        builder.append(getAuthorNickname(reply) != null ? getAuthorNickname(reply) : "");
        int start = 0;
        int end = builder.length();
        // A missing or empty nickname adds no sender span, so no zero-length range becomes
        // clickable.
        if (end > start) {
            spanInfoList.add(new SpanInfo("view_sender_account", start, end, "#719ed3", false));
        }
        // The connector and receiver are added only when the receiver id parses to an integer;
        // otherwise the colon follows the author's name directly.
        if (getReplyToUserId(reply) != null) {
            builder.append("回复");
            start = end;
            end = builder.length();
            spanInfoList.add(new SpanInfo("normal", start, end, "#151515", false));
            builder.append(getReplyToNickname(reply) != null ? getReplyToNickname(reply) : "");
            start = end;
            end = builder.length();
            if (end > start) {
                spanInfoList.add(new SpanInfo("view_receiver_account", start, end, "#719ed3", false));
            }
        }
        builder.append("：");
        builder.append(reply.getContent());
        // start is the end of the last recorded range, so the colon falls inside the text span and
        // tapping it also opens the editor.
        start = end;
        end = builder.length();
        spanInfoList.add(new SpanInfo("reply_sender", start, end, "#4a4a4a", false));
        final SpannableString spannableString = new SpannableString(builder.toString());
        for (final SpanInfo info : spanInfoList) {
            ExposureEvents.trackView(itemView, exposureTracker);
            // The connector only gets a colour and is not clickable.
            if ("normal".equals(info.type)) {
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor(info.color)),
                        info.start, info.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_sender_account".equals(info.type)) {
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                // Opens the author's homepage only when an avatar URL is present;
                                // a reply without account data does nothing on tap.
                                if (getAuthorAvatarUrl(reply) != null) {
                                    AccountHomepageFragment.newInstance(
                                            getAuthorId(reply),
                                            getAuthorNickname(reply),
                                            getAuthorAvatarUrl(reply),
                                            null,
                                            null, null,
                                            "课程详情",
                                            null, null, null, null).postEventWithoutContext();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Replaces the default link look: no underline, the span's own
                                // colour instead of the theme link colour, and bold as recorded,
                                // which is false for every span built here.
                                ds.setFakeBoldText(info.bold);
                                ds.setColor(Color.parseColor(info.color));
                                ds.setUnderlineText(false);
                            }
                        },
                        info.start, info.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_receiver_account".equals(info.type)) {
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Mirrors the sender span for the receiver, gated on the
                                // receiver's avatar URL.
                                if (getReplyToAvatarUrl(reply) != null) {
                                    AccountHomepageFragment.newInstance(
                                            getReplyToUserId(reply),
                                            getReplyToNickname(reply),
                                            getReplyToAvatarUrl(reply),
                                            null,
                                            null, null,
                                            "课程详情",
                                            null, null, null, null).postEventWithoutContext();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(info.bold);
                                ds.setColor(Color.parseColor(info.color));
                                ds.setUnderlineText(false);
                            }
                        },
                        info.start, info.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (
                    "reply_sender".equals(info.type)) {
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Requires login first. In trial mode a Remark with remark is
                                // posted. Otherwise, if the current user wrote this reply, the
                                // editor answers the parent comment with type
                                // "reply_comment_first" and the comment id as both parent and
                                // target. If someone else wrote it, the editor answers this reply
                                // with type "reply_comment", the reply id and that author. With no
                                // known current user id nothing happens.
                                if (AccountManager.getInstance().checkLoggedInOrPrompt("coursera_lecture")) {
                                    if (!inTrialMode) {
                                        if (getCurrentUserId() != null) {
                                            // Integer.equals compares by value, and a null author
                                            // id never matches, so such replies take the else
                                            // branch.
                                            if (getCurrentUserId().equals(getAuthorId(reply))) {
                                                LectureReplyFragment.newCommentInstance(
                                                        "reply_comment_first",
                                                        comment.getId(),
                                                        comment.getTargetId(),
                                                        comment.getId(),
                                                        comment.getAccount().getNickname(),
                                                        truncate(comment.getContent()))
                                                        .postEventWithoutContext();
                                            } else {
                                                // A reply with no account data opens nothing here.
                                                if (reply.getAccount() != null) {
                                                    LectureReplyFragment.newCommentInstance(
                                                            "reply_comment",
                                                            comment.getId(),
                                                            comment.getTargetId(),
                                                            reply.getId(),
                                                            getAuthorNickname(reply),
                                                            truncate(reply.getContent()))
                                                            .postEventWithoutContext();
                                                }
                                            }
                                        }
                                    } else {
                                        RxBus.post(new Remark(remark));
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(info.bold);
                                ds.setColor(Color.parseColor(info.color));
                                ds.setUnderlineText(false);
                            }
                        },
                        info.start, info.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        replyContentView.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the names and text
        // would not respond to clicks.
        replyContentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 截断字符串
     */
    private String truncate(String oldStr) {
        final String newStr;
        // Keeps the first 100 characters and appends "...". A 120-character string becomes 103
        // characters; strings of 100 or fewer are returned unchanged.
        if (oldStr.length() > 100) {
            newStr = oldStr.substring(0, 100) + "...";
        } else {
            newStr = oldStr;
        }
        return newStr;
    }

    /**
     * One range of the built string. type picks the span kind in bindReply, start is an inclusive
     * and end an exclusive index, color is a "#rrggbb" string for Color.parseColor, and bold sets
     * fake bold.
     */
    private static class SpanInfo {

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

    /**
     * Id of the stored account, or null when there is none or the lookup throws.
     */
    private Integer getCurrentUserId() {
        try {
            return AccountManager.getInstance().getAccount().getId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The receiver id is a string. A null receiver or a non-numeric id returns null, which also
     * leaves the connector and receiver out of the text.
     */
    private Integer getReplyToUserId(Reply reply) {
        try {
            return Integer.parseInt(reply.getReceiver().getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With a receiver present, the numeric accountId field is used. Without one, the account's
     * string id is parsed. Any failure returns null.
     */
    private Integer getAuthorId(Reply reply) {
        try {
            if (reply.getReceiver() != null) {
                return reply.getAccountId();
            }
            return Integer.parseInt(reply.getAccount().getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the reply or its account is null.
     */
    private String getAuthorNickname(Reply reply) {
        try {
            return reply.getAccount().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String getAuthorAvatarUrl(Reply reply) {
        try {
            return reply.getAccount().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Receiver getters return null when the reply has no receiver; they feed the receiver span
     * text and its click.
     */
    private String getReplyToNickname(Reply reply) {
        try {
            return reply.getReceiver().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String getReplyToAvatarUrl(Reply reply) {
        try {
            return reply.getReceiver().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }
}
