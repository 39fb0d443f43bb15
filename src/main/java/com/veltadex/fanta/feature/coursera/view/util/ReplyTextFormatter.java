/*
 * Builds display text for replies and comments: a coloured "author回复receiver：content" line for a
 * Reply, and a length-capped content summary and the author's nickname for a Comment. Null input,
 * or a reply without an account, yields null.
 */
package com.veltadex.fanta.feature.coursera.view.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description util, 生产评论信息
 */
public class ReplyTextFormatter {

    public static SpannableString buildReplySpannable(Reply reply) {
        if (reply == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Spans are recorded while text is appended and applied only once the final string exists,
        // because a SpannableString's text is fixed when it is created.
        List<SpanRange> ranges = new ArrayList<>();

        Account author = reply.getAccount();
        if (author == null) {
            return null;
        }
        sb.append(author.getNickname());
        ranges.add(new SpanRange(0, sb.length(), new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_829fd1))));

        Account replyTarget = reply.getReceiver();

        // The "回复 receiver" part appears only for a receiver with a non-empty nickname. Example:
        // author "A", receiver "B" and content "hi" give "A回复B：hi", coloured on 0–1 and 3–4.
        if (replyTarget != null && !TextUtils.isEmpty(replyTarget.getNickname())) {
            sb.append("回复");
            int start = sb.length();
            sb.append(replyTarget.getNickname());
            int end = sb.length();
            ranges.add(new SpanRange(start, end, new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_829fd1))));
        }
        sb.append("：").append(reply.getContent());

        SpannableString spannableString = new SpannableString(sb);
        for (SpanRange spanRange : ranges) {
            spannableString.setSpan(spanRange.span, spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Content up to 100 characters is returned unchanged; longer content keeps its first 98
     * characters plus "...", so 150 characters become 101.
     */
    public static String truncateContent(String content) {
        if (content == null) {
            return null;
        } else if (content.length() <= 100) {
            return content;
        } else {
            return content.substring(0, 98) + "...";
        }
    }

    public static String getContentSummary(Comment comment) {
        String summary = null;
        if (comment == null) {
            return summary;
        } else {
            return truncateContent(comment.getContent());
        }
    }

    /**
     * Null when the comment or its account is missing.
     */
    public static String getAuthorName(Comment comment) {
        String authorName = null;
        if (comment != null && comment.getAccount() != null) {
            authorName = comment.getAccount().getNickname();
        }
        return authorName;
    }

    /**
     * One pending colour span and the half-open character range it covers.
     */
    private static class SpanRange {
        private final int start;
        private final int end;
        private final ForegroundColorSpan span;

        private SpanRange(int start, int end, ForegroundColorSpan span) {
            this.start = start;
            this.end = end;
            this.span = span;
        }
    }
}
