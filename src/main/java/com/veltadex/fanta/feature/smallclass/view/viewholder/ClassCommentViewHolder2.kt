/*
 * Binds one comment row under an answer: the avatar, nickname, date, a colored reply line and a
 * divider. bind fills the views, records an exposure and installs a click listener. A logged-in
 * user whose course is subscribed opens the reply composer for this comment; anyone else triggers
 * a payment event for the course. bindReplyText builds the reply line one segment at a time. Each
 * non-empty segment adds a ColorRange, and the ranges become color spans over the finished text.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.veltadex.api.model.AnswerComment
import com.veltadex.api.model.Course2
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.collection.ImageUtils
import com.veltadex.fanta.common.view.customview.AvatarView
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.column.controller.helper.TextViewUrlHelper
import com.veltadex.fanta.feature.common.controller.account.AccountHelper
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.pay.model.event.PaymentToken
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassCreateCommentOfAnswerFragment
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * 描述: 回答的评论列表项（列表样式），点击可回复该评论.
 */
class ClassCommentViewHolder2(itemView: View, private val saAppViewScreenHelper: ReferrerTracker) : BaseRecyclerHolder(itemView) {

    private val avatarView: AvatarView = findViewById(R.id.avatar_view)
    private val nicknameView: TextView = findViewById(R.id.text_view_nickname)
    private val dateView: TextView = findViewById(R.id.text_view_date_published)
    private val contentView: TextView = findViewById(R.id.text_view_content)
    private val dividerView: View = findViewById(R.id.view_divider)

    /**
     * Built once per holder from half the avatar dimension, so every bind reuses the same options.
     */
    private val avatarDisplayOptions: DisplayImageOptions =
            ImageUtils.defaultAvatarOptions(itemView.context.resources.getDimensionPixelSize(R.dimen.class_comment_list_of_answer_avatar_size) / 2)

    fun bind(course: Course2?, comment: AnswerComment, answerId: String, hideDivider: Boolean) {
        ImageLoader.getInstance().displayImage(comment.account?.avatar, avatarView, avatarDisplayOptions)
        nicknameView.text = comment.account?.nickname
        dateView.text = comment.formatDateCreated
        bindReplyText(comment)
        dividerView.visibility = if (hideDivider) View.INVISIBLE else View.VISIBLE
        // Runs on every bind, so a recycled holder reports exposure each time it shows a new
        // comment.
        ExposureEvents.trackView(itemView, saAppViewScreenHelper)
        // Setting a new listener on each bind replaces the previous one, so a recycled row acts on
        // the course and comment it currently shows.
        itemView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // A null course makes the subscription check fail, so PaymentToken is posted with
                // a null id.
                if (AccountHelper.getInstance().checkLoggedIn() && course?.isSubscribed == true) {
                    val commentId = comment.id
                    // When the user is logged in and subscribed but the comment id is null or
                    // empty, a click does nothing.
                    if(commentId!=null&&commentId.length>0) {
                        ClassCreateCommentOfAnswerFragment.newInstance(answerId, comment.id, comment.account?.nickname).postEventWithoutContext()
                    }
                } else {
                    RxBus.post(PaymentToken(course?.id))
                }
            }
        })
    }

    private fun bindReplyText(answer: AnswerComment) {
        // start and end mark the half-open span of the segment just appended; start moves to end
        // after each segment so the ranges stay contiguous.
        var start = 0
        var end = 0
        val builder = StringBuilder()
        val colorRanges = ArrayList<ColorRange>()
        val replyId = answer.parent?.id
        // The "回复 " prefix and the parent nickname appear only when the parent has a non-empty id;
        // a nickname alone is never shown.
        if (replyId != null && replyId.length > 0) {
            builder.append("回复 ")
            end = builder.length
            if (end > start) {
                colorRanges.add(ColorRange(start, end, "#999999"))
            }
            start = end

            // Example: parent nickname "Ann" and content "hi" give ranges 0..3 for the prefix,
            // 3..8 for "Ann: " and 8..10 for "hi".
            val replyNickname = answer.parent?.account?.nickname
            if (replyNickname != null && replyNickname.length > 0) {
                builder.append(replyNickname + ": ")
                end = builder.length
                if (end > start) {
                    colorRanges.add(ColorRange(start, end, "#829fd1"))
                }
                start = end
            }
        }
        val commentStr = answer.content

        // With no content and no parent, the builder stays empty and the view gets empty text.
        if (commentStr != null && commentStr.length > 0) {
            builder.append(commentStr)
            end = builder.length
            if (end > start) {
                colorRanges.add(ColorRange(start, end, "#333333"))
            }
        }
        val spannableString = SpannableString(builder.toString())
        for (colorRange in colorRanges) {
            // With INCLUSIVE_EXCLUSIVE, text inserted at a range's start takes its color, while
            // text inserted at its end does not.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor(colorRange.color)), colorRange.start, colorRange.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // Passes both the plain string and the colored spannable, so the helper has the raw text
        // alongside the styled version.
        TextViewUrlHelper.setLinkifiedText(contentView, builder.toString(), spannableString)
    }

    /**
     * Holds one half-open character range [start, end) and a color string that Color.parseColor
     * must accept.
     */
    class ColorRange(val start: Int, val end: Int,  val color: String)
}
