/*
 * Lists the replies under one announcement comment (a Post2) using the shared collapsible
 * secondary-comment base adapter. The Post2 supplies the reply list and the total count shown on
 * the unfold button. It also supplies its id, which the base adapter matches against tagNames to
 * decide whether the list is shown in full.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.view.ViewGroup
import com.veltadex.api.model.Post2
import com.veltadex.api.model.Reply2
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassCommentViewHolder

class AnnouncementSecondaryCommentAdapter(
        listType: Int,
        private val commentWithImage: Post2,
        collapsed: Boolean,
        saAppViewScreenHelper: ReferrerTracker,
        tagNames: List<String>?

) : ClassSecondaryCommentBaseAdapter<Reply2>(listType, collapsed, saAppViewScreenHelper, tagNames) {

    override fun getPageName(): String {
        return "announcement-comment"
    }

    override fun getDataList(): List<Reply2>? {
        return commentWithImage.replies
    }

    /**
     * A missing comment count is reported as zero.
     */
    override fun getReplyCount(): Int {
        return this.commentWithImage.commentsCount ?: 0
    }

    /**
     * The comment id serves as the title: the base compares it with tagNames and passes it to the
     * unfold button.
     */
    override fun getCommentTitle(): String {
        return this.commentWithImage.id
    }

    override fun createCommentViewHolder(parent: ViewGroup): BaseRecyclerHolder {
        // sourceType is the listType this adapter passed to the base constructor.
        return ClassCommentViewHolder(LayoutInflaterUtils.inflate(R.layout.item_class_secondary_comment_text_and_voice, parent, false), sourceType, saAppViewScreenHelper)
    }

    override fun bindCommentViewHolder(holder: BaseRecyclerHolder, position: Int) {
        (holder as ClassCommentViewHolder).bind(commentWithImage, items[position].getData()!!, position == items.size)
    }
}
