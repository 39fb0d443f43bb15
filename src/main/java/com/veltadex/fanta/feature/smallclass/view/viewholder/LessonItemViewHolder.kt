/*
 * Makes a whole lesson row a tap target that opens the share poster for that lesson, and registers
 * the row with exposure tracking on every bind.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import com.veltadex.api.model.Article
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.smallclass.view.fragment.ShareClassPosterFragment

class LessonItemViewHolder(view: View?, private val screenHelper: ReferrerTracker): BaseRecyclerHolder(view) {

    fun bindLessonDetail(lessonDetail: Article) {
        ExposureEvents.trackView(itemView, screenHelper)
        // The listener is replaced on each bind and captures that bind's article; a null or empty
        // id makes the tap do nothing.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(id: Int, view: View?) {
                val lessonId = lessonDetail.id
                if (lessonId != null && lessonId.isNotEmpty()) {
                    ShareClassPosterFragment.newInstance(lessonDetail.columnId, lessonId).postEventWithoutContext()
                }
            }
        })
    }
}
