/*
 * Supplies the reply row for a comment-detail screen whose data is an ExerciseComment. The shared
 * detail adapter asks it to create and bind that row, and the constructor's showDivider flag is
 * passed straight to the holder.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.view.ViewGroup
import com.veltadex.api.model.ExerciseComment
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.comment.DetailState
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassExerciseCommentViewHolder

class ExerciseCommentAdapter(
        listType: Int,
        dataHelper: DetailState<ExerciseComment>,
        saAppViewScreenHelper: ReferrerTracker,
        private val showDivider: Boolean

) : ClassBaseCommentDetailAdapter<ExerciseComment>(listType, dataHelper, saAppViewScreenHelper) {

    override fun createReplyViewHolder(parent: ViewGroup): BaseRecyclerHolder {
        return ClassExerciseCommentViewHolder(LayoutInflaterUtils.inflate(R.layout.item_class_comment_base, parent, false), listType, true, saAppViewScreenHelper, showDivider = showDivider)
    }

    /**
     * Binds from the detail state, including its status, not from the position. dataHelper.item
     * must be set or the !! throws.
     */
    override fun bindReplyViewHolder(holder: BaseRecyclerHolder, position: Int) {
        (holder as ClassExerciseCommentViewHolder).bindExerciseReply(dataHelper.columnDetail, dataHelper.status, dataHelper.item!!, false)
    }

}
