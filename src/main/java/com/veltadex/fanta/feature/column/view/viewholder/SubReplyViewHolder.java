/*
 * Binds one sub-reply row: avatar, name, creation time and content, with a quoted-name prefix when
 * the reply has a parent. In both cases the content goes through
 * TextViewUrlHelper.setLinkifiedText. Tapping the row posts an ArticleInfo on RxBus, filled from
 * the reply's ids and nickname. Every field is read through a getter that turns any exception into
 * null.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.ReplyInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.helper.TextViewUrlHelper;
import com.veltadex.fanta.feature.column.model.event.ArticleInfo;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class SubReplyViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatar;

    private final TextView replyerName;

    private final TextView replyTime;

    private final TextView replyContent;

    public SubReplyViewHolder(View itemView) {
        super(itemView);
        // The views are looked up directly on itemView rather than through findView.
        avatar = (AvatarView) itemView.findViewById(R.id.avatar_view_sub_reply_list_replyer_avatar);
        replyerName = (TextView) itemView.findViewById(R.id.text_view_sub_reply_list_replyer_name);
        replyTime = (TextView) itemView.findViewById(R.id.text_view_sub_reply_list_reply_time);
        replyContent = (TextView) itemView.findViewById(R.id.text_view_sub_reply_list_reply_content);
    }

    public void bind(final ReplyInfo reply, @NonNull ReferrerTracker listener) {
        // The avatar options are rebuilt on each bind from half the avatar dimension in pixels.
        ImageLoader.getInstance().displayImage(
                getReplyerAvatarUrl(reply),
                avatar,
                ImageUtils.defaultAvatarOptions(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.talk_question_ask_avatar_width_and_height) / 2)
        );

        avatar.setAssistantInfo(reply.getAccount());
        replyerName.setText(getReplyerName(reply));
        replyTime.setText(reply.getFormatDateCreated());
        // The quoted name is the parent reply's account nickname. A missing parent or account
        // makes it null and selects the plain branch.
        String quotedName = getQuotedName(reply);
        if(quotedName!=null){
            replyContent.setTextColor(Color.parseColor("#333333"));
            StringBuilder replyBuilder = new StringBuilder();
            replyBuilder.append("回复");
            replyBuilder.append(" ");
            replyBuilder.append(quotedName);
            replyBuilder.append(" ");
            replyBuilder.append(getContent(reply));
            SpannableString spannableString = new SpannableString(replyBuilder.toString());
            // The offsets assume a fixed layout: a two-character marker at 0-2, a space at 2, and
            // the name from 3. For the name "Li", 0-2 gets the first color and 3-5 the second,
            // while the trailing space and the content keep the text color.
            spannableString.setSpan(new ForegroundColorSpan( Color.parseColor("#999999")),0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan( Color.parseColor("#829fd1")),3,quotedName.length()+3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Both the plain string and the spanned copy are passed, so the helper gets the
            // colored ranges along with the text.
            TextViewUrlHelper.setLinkifiedText(replyContent, replyBuilder.toString(),spannableString);
        }else {
            replyContent.setTextColor(Color.parseColor("#333333"));
            TextViewUrlHelper.setLinkifiedText(replyContent, getContent(reply));
        }

        // Tracking and the click listener are set on every bind, and the listener captures this
        // bind's reply.
        ExposureEvents.trackView(itemView, listener);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {


                // The event fields are filled as follows: title gets the reply id, subtitle the
                // answer id, summary the replyer's nickname, url the question id, and name is
                // fixed to answer_reply.
                ArticleInfo articleInfo = new ArticleInfo();
                articleInfo.setTitle(getTargetId(reply));
                articleInfo.setSubtitle(getReplyerId(reply));
                articleInfo.setName("answer_reply");
                articleInfo.setSummary(getReplyerName(reply));
                articleInfo.setUrl(getReplyId(reply));

                RxBus.post(articleInfo);
            }
        });
    }

    /**
     * Returns the reply's question id.
     */
    private String getReplyId(ReplyInfo reply) {
        try {
            return reply.getQuestionId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the reply's answer id.
     */
    private String getReplyerId(ReplyInfo reply) {
        try {
            return reply.getAnswerId();
        } catch (Exception e) {
            return null;
        }
    }

    private String getTargetId(ReplyInfo reply) {
        try {
            return reply.getId();
        } catch (Exception e) {
            return null;
        }
    }

    private String getQuotedName(ReplyInfo reply) {
        try {
            return reply.getParent().getAccount().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String getContent(ReplyInfo reply) {
        try {
            return reply.getContent();
        } catch (Exception e) {
            return null;
        }
    }

    private String getReplyerName(ReplyInfo reply) {
        try {
            return reply.getAccount().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String getReplyerAvatarUrl(ReplyInfo reply) {
        try {
            return reply.getAccount().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

}
