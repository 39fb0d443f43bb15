/*
 * Supplies the reply row for a comment-detail screen whose data is a Post2. The shared
 * ClassBaseCommentDetailAdapter decides when a reply row is needed and calls back here to create
 * and bind it.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.view.ViewGroup
import com.veltadex.api.model.Post2
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.comment.DetailState
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassAnnouncementReplyViewHolder

/**
 * Detail adapter for an announcement comment. Its reply rows are
 * ClassAnnouncementReplyViewHolder bound to dataHelper.item.
 */
class AnnouncementCommentAdapter(
        listType: Int,
        dataHelper: DetailState<Post2>,
        saAppViewScreenHelper: ReferrerTracker
) : ClassBaseCommentDetailAdapter<Post2>(listType, dataHelper, saAppViewScreenHelper) {

    /**
     * Inflates the shared comment layout and hands listType and the tracker to the holder along
     * with a fixed true flag.
     */
    override fun createReplyViewHolder(parent: ViewGroup): BaseRecyclerHolder {
        return ClassAnnouncementReplyViewHolder(LayoutInflaterUtils.inflate(R.layout.item_class_comment_base, parent, false), listType, true, saAppViewScreenHelper)
    }

    /**
     * Binds from the detail state, not from the position. dataHelper.item must already be loaded,
     * or the !! throws here.
     */
    override fun bindReplyViewHolder(holder: BaseRecyclerHolder, position: Int) {
        (holder as ClassAnnouncementReplyViewHolder).bind(dataHelper.columnDetail, dataHelper.item!!, false)
    }

}
