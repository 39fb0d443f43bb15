/*
 * Shows one nested reply inside a comment's floor as a single formatted text, and turns a tap on
 * it into a SubReplyEvent so the screen can start a reply to that sub-reply. The exposure tracker
 * is passed per bind rather than kept by the holder.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.SubReplyEvent;
import com.veltadex.fanta.feature.coursera.view.util.ReplyTextFormatter;

public class ReplyReplyViewHolder extends BaseRecyclerHolder {

    private final int courseId;
    private final TextView replyView;

    public ReplyReplyViewHolder(View itemView, int courseId) {
        super(itemView);

        this.courseId = courseId;
        this.replyView = findView(R.id.tv_reply_reply);
    }

    /**
     * 绑定数据
     */
    public void bind(final Reply reply, ReferrerTracker styleHelper) {

        // 绑定楼层内的子评论
        this.replyView.setText(ReplyTextFormatter.buildReplySpannable(reply));
        // Exposure is tracked on each bind, so a reused holder reports its new reply.
        ExposureEvents.trackView(this.replyView, styleHelper);

        this.replyView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // Built at tap time from the reply captured at bind: course id, reply id, the
                // author's nickname ("" without an account), and content shortened by
                // truncateContent.
                RxBus.post(new SubReplyEvent(courseId,
                        reply.getId(),
                        reply.getAccount() == null ? "" : reply.getAccount().getNickname(),
                        ReplyTextFormatter.truncateContent(reply.getContent())));
            }
        });
    }
}
