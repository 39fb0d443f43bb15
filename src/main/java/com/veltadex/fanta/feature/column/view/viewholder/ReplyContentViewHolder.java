/*
 * Renders one reply as a single styled line: the sender name, an optional connector and receiver
 * name, then a full-width colon and the reply text. bind first builds the plain text while
 * recording SpanInfo ranges, then walks the list and attaches a colour span or a ClickableSpan to
 * each range. Name clicks open the sender's or receiver's homepage. A click on the reply text
 * opens the comment creator for a subscribed user and posts a Reference event otherwise. The
 * getter helpers return null instead of throwing when data is missing, and bind checks those nulls
 * so the ranges match the text.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.column.view.ColumnCommentCreatorDispatcher;
import com.veltadex.fanta.feature.pay.model.event.Reference;

import java.util.ArrayList;
import java.util.List;

public final class ReplyContentViewHolder extends BaseRecyclerHolder {

    private final int replyType;

    private final TextView contentText;

    public ReplyContentViewHolder(View itemView, int replyType) {
        super(itemView);
        this.replyType = replyType;
        contentText = (TextView)findView(R.id.text_view_reply_content);
    }

    public void bind(String lessonId, final String columnId, final Course course, final Liking liking) {
        StringBuilder contentBuffer = new StringBuilder();
        // Ranges are collected while the text grows because the SpannableString can only be
        // created once the full text exists.
        List<SpanInfo> spanInfoList = new ArrayList<>();

        // A null name is skipped, since StringBuilder would append it as the four characters
        // "null". The length check below then sees nothing appended.
        String senderName = getSenderName(liking);
        if (null != senderName) contentBuffer.append(senderName);
        int length = contentBuffer.length();
        // A sender span is added only when a name was appended; with sender "Ann" it covers 0 to
        // 3.
        if (length > 0) spanInfoList.add(
                new SpanInfo("view_sender_account", 0, length, "#6780b4", true));

        // The receiver part appears only when the receiver id parses as an integer. Continuing the
        // example, the connector takes 3 to 5 as a plain colour span and receiver "Bo" takes 5 to
        // 7.
        if (null != getReceiverId(liking)) {
            contentBuffer.append("回复");
            int start = contentBuffer.length();
            spanInfoList.add(new SpanInfo("normal", length, start, "#151515", false));
            String receiverName = getReceiverName(liking);
            if (null != receiverName) contentBuffer.append(receiverName);
            length = contentBuffer.length();
            // If the receiver name is missing, no empty clickable range is created.
            if (length > start) spanInfoList.add(
                    new SpanInfo("view_receiver_account", start, length, "#6780b4", true));
        }
        contentBuffer.append("：");

        contentBuffer.append(liking.getContent());

        // The reply range starts right after the last name, so it includes the colon; in the
        // example it runs from 7 to the end, and without a receiver it starts right after the
        // sender name.
        int start = length;
        length = contentBuffer.length();
        spanInfoList.add(new SpanInfo("reply_sender", start, length, "#4a4a4a", false));

        SpannableString spannableString = new SpannableString(contentBuffer.toString());
        for (final SpanInfo spanInfo : spanInfoList) {
            // Only the connector range gets a plain colour span; the other three types become
            // ClickableSpans.
            if ("normal".equals(spanInfo.type)) {
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor(spanInfo.color)),
                        spanInfo.start, spanInfo.end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_sender_account".equals(spanInfo.type)) {
                // Each clickable span takes its colour and boldness from its SpanInfo and turns
                // off the default link underline.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The sender id is the liking's own account id when present, else the
                        // nested account's id string parsed as an integer, and null if neither
                        // works.
                        AccountHomepageFragment.newInstance(getSenderId(liking),
                                getSenderName(liking), getSenderAvatar(liking), null, null, null,
                                "社区文章", null, null,
                                null, null
                        ).postEventWithoutContext();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setFakeBoldText(spanInfo.bold);
                        ds.setColor(Color.parseColor(spanInfo.color));
                        ds.setUnderlineText(false);
                    }
                }, spanInfo.start, spanInfo.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_receiver_account".equals(spanInfo.type)) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        AccountHomepageFragment.newInstance(getReceiverId(liking),
                                getReceiverName(liking), getReceiverAvatar(liking), null, null, null,
                                "社区文章", null, null,
                                null, null
                        ).postEventWithoutContext();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setFakeBoldText(spanInfo.bold);
                        ds.setColor(Color.parseColor(spanInfo.color));
                        ds.setUnderlineText(false);
                    }
                }, spanInfo.start, spanInfo.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("reply_sender".equals(spanInfo.type)) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Guards run in order: logged in, course present, then subscribed. The
                        // creator opens only when the lesson id, column id and liking id are all
                        // non-empty; an unsubscribed user gets a Reference event with the course
                        // id instead.
                        if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                            if (null != course) {
                                if (course.getIsSubscribed()) {
                                    if (!TextUtils.isEmpty(lessonId) && !TextUtils.isEmpty(columnId)
                                            && !TextUtils.isEmpty(liking.getId())) {
                                        ColumnCommentCreatorDispatcher.openCreator(
                                                "type-lesson", lessonId, liking.getId(),
                                                getSenderName(liking), liking.getContent(), null, null
                                        );
                                    }
                                } else {
                                    RxBus.post(new Reference(course.getId()));
                                }
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setFakeBoldText(spanInfo.bold);
                        ds.setColor(Color.parseColor(spanInfo.color));
                        ds.setUnderlineText(false);
                    }
                }, spanInfo.start, spanInfo.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        contentText.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns null when the liking has no receiver or the id is not a valid integer, so bind
     * treats the reply as having no receiver.
     */
    private Integer getReceiverId(Liking liking) {
        try {
            return Integer.parseInt(liking.getReceiver().getId());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Prefers the numeric account id on the liking and falls back to parsing the nested account's
     * id string.
     */
    private Integer getSenderId(Liking liking) {
        try {
            if (null != liking.getAccountId()) {
                return liking.getAccountId();
            }
            return Integer.parseInt(liking.getAccount().getId());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * These name and avatar getters return null on any exception, and bind relies on that null to
     * skip appending a name.
     */
    private String getSenderName(Liking liking) {
        try {
            return liking.getAccount().getNickname();
        } catch (Exception ex) {
            return null;
        }
    }

    private String getSenderAvatar(Liking liking) {
        try {
            return liking.getAccount().getAvatar();
        } catch (Exception ex) {
            return null;
        }
    }

    private String getReceiverName(Liking liking) {
        try {
            return liking.getReceiver().getNickname();
        } catch (Exception ex) {
            return null;
        }
    }

    private String getReceiverAvatar(Liking liking) {
        try {
            return liking.getReceiver().getAvatar();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * One styled range of the reply line: a type tag chosen in bind, a start-inclusive and
     * end-exclusive range, a colour string for Color.parseColor, and whether to fake-bold the
     * text.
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

}
