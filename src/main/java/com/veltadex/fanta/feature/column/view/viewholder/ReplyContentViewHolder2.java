/*
 * Renders one reply as a single styled line of the form sender, "回复", receiver, "：", content. bind
 * builds the text and a list of SpanInfo ranges in one pass, then walks the list and attaches a
 * color span to "normal" ranges and a clickable span to each other type. The sender and receiver
 * names open an account homepage, and the content range posts a ReplyTargetInfo for replying to
 * the sender. The get* helpers turn any exception into an empty or null result, and that result
 * decides which segments appear.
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

import com.veltadex.api.network.model.Liking;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;
import com.veltadex.fanta.feature.common.format.EventBus;
import com.veltadex.fanta.feature.common.format.UserSession;

import java.util.ArrayList;
import java.util.List;

public final class ReplyContentViewHolder2 extends BaseRecyclerHolder {

    private final TextView contentView;

    /**
     * Passed unchanged into each ReplyTargetInfo posted from the content span.
     */
    private final int from;

    public ReplyContentViewHolder2(View itemView, int from) {
        super(itemView);
        this.from = from;
        this.contentView = (TextView) findView(R.id.text_view_reply_content);
    }

    public void bind(@NonNull final Liking reply) {
        final StringBuilder textBuilder = new StringBuilder();
        final List<SpanInfo> spanInfoList = new ArrayList<>();

        // 发送者昵称，如：xx：eee444444444
        textBuilder.append(getSenderName(reply));
        // end always holds the exclusive end of the last segment appended. The sender span is
        // added only for a non-empty name; for sender "Ann" it covers [0,3).
        int end = textBuilder.length();
        if (end > 0) {
            SpanInfo spanInfo = new SpanInfo("view_sender_account", 0, end, "#6780b4", true);
            spanInfoList.add(spanInfo);
        }

        // 接收者昵称，可能会没有，如：回复yy
        final Integer receiverId = getReceiverId(reply);
        // The receiver segment depends only on the id parsing. With a null name, "回复" still
        // appears but no clickable name span is added, because end equals nameStart.
        if (receiverId != null) {
            textBuilder.append("回复");
            final int start = end;
            end = textBuilder.length();
            final SpanInfo replyTipSpanInfo = new SpanInfo("normal", start, end, "#151515", false);
            spanInfoList.add(replyTipSpanInfo);

            final int nameStart = end;
            final String receiverName = getReceiverName(reply);
            textBuilder.append(receiverName == null ? "" : receiverName);
            end = textBuilder.length();
            if (end > nameStart) {
                SpanInfo receiverNameSpanInfo = new SpanInfo("view_receiver_account", nameStart, end, "#6780b4", true);
                spanInfoList.add(receiverNameSpanInfo);
            }
        }

        // 回复内容，点击后回复发送者，如：：eee444444444
        textBuilder.append("：");
        textBuilder.append(reply.getContent());
        // start is taken before "：" was appended, so the clickable content range includes the
        // colon. For example, "Ann回复Bo：hi" gives the ranges sender [0,3), normal [3,5), receiver
        // [5,7) and reply [7,10). With no sender and no receiver, start is 0 and the range covers
        // the whole text.
        final int start = end;
        end = textBuilder.length();
        final SpanInfo refSpanInfo = new SpanInfo("reply_sender", start, end, "#4a4a4a", false);
        spanInfoList.add(refSpanInfo);

        final SpannableString spannable = new SpannableString(textBuilder.toString());
        // Each of the four type strings used above has a branch here; a range with any other type
        // would get no span.
        for (final SpanInfo spanInfo : spanInfoList) {
            if ("normal".equals(spanInfo.type)) {
                final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(spanInfo.color));
                spannable.setSpan(colorSpan, spanInfo.start, spanInfo.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_sender_account".equals(spanInfo.type)) {
                final ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // The values are read again from the captured reply at click time, through
                        // the same defensive helpers, so a missing account gives null id, empty
                        // name and null avatar instead of an exception.
                        final Integer senderId = getSenderId(reply);
                        final String senderName = getSenderName(reply);
                        final String senderAvatar = getSenderAvatar(reply);
                        AccountHomepageFragment.newInstance(senderId, senderName, senderAvatar, null, null, null,
                                "社区文章", null, null, null, null).postEventWithoutContext();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The bold and color come from SpanInfo, and the underline that
                        // ClickableSpan draws by default is turned off.
                        ds.setFakeBoldText(spanInfo.bold);
                        ds.setColor(Color.parseColor(spanInfo.color));
                        ds.setUnderlineText(false);
                    }
                };
                spannable.setSpan(clickableSpan, spanInfo.start, spanInfo.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_receiver_account".equals(spanInfo.type)) {
                final ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        final Integer receiverId = getReceiverId(reply);
                        final String receiverName = getReceiverName(reply);
                        final String receiverAvatar = getReceiverAvatar(reply);
                        AccountHomepageFragment.newInstance(receiverId, receiverName, receiverAvatar, null, null, null,
                                "社区文章", null, null, null, null).postEventWithoutContext();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setFakeBoldText(spanInfo.bold);
                        ds.setColor(Color.parseColor(spanInfo.color));
                        ds.setUnderlineText(false);
                    }
                };
                spannable.setSpan(clickableSpan, spanInfo.start, spanInfo.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("reply_sender".equals(spanInfo.type)) {
                final ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // The login check comes first; when it fails, the click returns without
                        // posting anything.
                        if (!UserSession.getInstance().checkLoggedInOrPrompt("column")) {
                            return;
                        }
                        final String replyId = reply.getId();
                        // A reply with a null or empty id posts no event, so only replies that can
                        // be addressed start a reply.
                        if (!TextUtils.isEmpty(replyId)) {
                            final String senderName = getSenderName(reply);
                            // The quoted content is shortened so the event carries at most 100
                            // characters plus an ellipsis.
                            final String senderContent = truncateContent(reply.getContent());
                            final ReplyTargetInfo replyTargetInfo = new ReplyTargetInfo(
                                    from, replyId, senderName, senderContent);
                            EventBus.post(replyTargetInfo);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setFakeBoldText(spanInfo.bold);
                        ds.setColor(Color.parseColor(spanInfo.color));
                        ds.setUnderlineText(false);
                    }
                };
                spannable.setSpan(clickableSpan, spanInfo.start, spanInfo.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        contentView.setText(spannable);
        // Without LinkMovementMethod, a TextView does not send taps to ClickableSpan, and none of
        // the onClick handlers would run.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 简单裁切文本。
     * @param content 待裁切的文本。
     * @return 简单裁切后的文本。
     */
    private String truncateContent(final String content) {
        // Text longer than 100 characters keeps its first 100 and gains "...", so 150 characters
        // become 103. Text of exactly 100 characters is returned as it is.
        final int maxLength = 100;
        return content.length() > maxLength ? content.substring(0, maxLength) + "..." : content;
    }

    /**
     * 内部类，用于存储要修改的标签信息。
     * type：可接受的值如下：
     *     normal: 默认
     *     view_sender_account: 查看发送者用户资料
     *     view_receiver_account: 查看接收者用户资料
     *     reply_sender: 回复发送者
     * bold：字体是否加粗
     * color：字体颜色
     */
    private static class SpanInfo {
        private final String type;
        /**
         * start is inclusive and end exclusive, as indices into the built text, in the form
         * setSpan expects.
         */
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
     * Any exception, such as a null account, gives ""; a null nickname gives "" as well, so
     * callers never receive null and bind can use its length.
     */
    private String getSenderName(final Liking reply) {
        String senderName = "";
        try {
            senderName = reply.getAccount().getNickname();
        } catch (Exception ex) {
            // 复原senderName值
            senderName = "";
        }
        return senderName == null ? "" : senderName;
    }

    /**
     * Returns null when the account is missing or its avatar cannot be read.
     */
    private String getSenderAvatar(final Liking reply) {
        String senderAvatar = null;
        try {
            senderAvatar = reply.getAccount().getAvatar();
        } catch (Exception ex) {
            // 复原senderAvatar值
            senderAvatar = null;
        }
        return senderAvatar;
    }

    /**
     * Prefers the numeric account id when it is set. Otherwise it parses the account's id string:
     * "42" gives 42, while "abc", a null id or a null account throws and yields null.
     */
    private Integer getSenderId(final Liking reply) {
        Integer senderId = null;
        try {
            if (reply.getAccountId() != null) {
                return reply.getAccountId();
            }
            senderId = Integer.parseInt(reply.getAccount().getId());
        } catch (Exception ex) {
            // 复原senderId值
            senderId = null;
        }
        return senderId;
    }

    /**
     * Returns null on any exception; bind maps that null to an empty string.
     */
    private String getReceiverName(final Liking reply) {
        String receiverName = null;
        try {
            receiverName = reply.getReceiver().getNickname();
        } catch (Exception ex) {
            receiverName = null;
        }
        return receiverName;
    }

    /**
     * Returns null when the receiver is missing or its avatar cannot be read.
     */
    private String getReceiverAvatar(final Liking reply) {
        String receiverAvatar = null;
        try {
            receiverAvatar = reply.getReceiver().getAvatar();
        } catch (Exception ex) {
            receiverAvatar = null;
        }
        return receiverAvatar;
    }

    /**
     * A null receiver or an id that does not parse as an integer gives null, which makes bind skip
     * the whole "回复" segment.
     */
    private Integer getReceiverId(final Liking reply) {
        Integer receiverId = null;
        try {
            receiverId = Integer.parseInt(reply.getReceiver().getId());
        } catch (Exception ex) {
            // 复原receiverId值
            receiverId = null;
        }
        return receiverId;
    }
}
