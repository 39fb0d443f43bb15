/*
 * Reply row for the exercise detail page that reuses the exercise reply holder and can hide the
 * divider of every row built with showDivider false.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker

/**
 * 练习详情页里的回复：与练习回复相同，只是分割线可整体关闭
 */
class ClassExerciseCommentViewHolder(itemView: View,
                                     listType: Int,
                                     isSimplified: Boolean,
                                     saAppViewScreenHelper: ReferrerTracker,
                                     private val showDivider: Boolean = true) :
        ExerciseReplyViewHolder(itemView, listType, isSimplified, saAppViewScreenHelper) {

    /**
     * hideDivider is set before super.bind so the parent uses it. When showDivider is true, the
     * flag is left as it was and never set back to false.
     */
    override fun bind(parentIsPopup: Boolean?) {
        if (!showDivider) {
            hideDivider = true
        }
        super.bind(parentIsPopup)
    }
}
