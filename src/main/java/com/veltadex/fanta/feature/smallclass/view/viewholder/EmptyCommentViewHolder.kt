/*
 * Placeholder row for an empty lesson or exercise comment list; it swaps its image according to
 * the list type.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import android.widget.ImageView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.ResourceUtils
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder

/**
 * 描述:   评论（课时/作业）列表为空时的占位 ViewHolder
 */
class EmptyCommentViewHolder(view: View?) : BaseRecyclerHolder(view) {

    private val emptyImageView: ImageView? = findViewById(R.id.image_view_empty_comment)

    /**
     * true selects the exercise icon and false the lesson icon; nothing happens if the layout
     * lacks the image view.
     */
    fun bindEmptyIcon(isExercise: Boolean) {
        val iconId = if (isExercise) R.drawable.icon_empty_exercise_comment else R.drawable.icon_empty_lesson_comment
        emptyImageView?.setImageDrawable(ResourceUtils.getDrawable(iconId))
    }
}
