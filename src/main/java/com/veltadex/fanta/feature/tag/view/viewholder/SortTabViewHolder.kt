/*
 * Shows two sort tabs for one tag. A click on either tab only posts a CategorySelectedEvent on
 * RxBus, carrying the tag id and "recommend" or "newest". The highlighted tab changes only when a
 * caller passes the chosen sort type to selectSortType.
 */
package com.veltadex.fanta.feature.tag.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.tag.params.CategorySelectedEvent

class SortTabViewHolder(view: View, _tagId: Int) : BaseRecyclerHolder(view) {


    private val tagId: Int = _tagId
    private val recommendTab: TextView? = findView(R.id.text_view_recommend) as TextView?
    private val latelyTab: TextView? = findView(R.id.text_view_lately) as TextView?

    init {
        recommendTab?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(position: Int, view: View) {
                RxBus.post(CategorySelectedEvent(getTagId(), "recommend"))
            }
        })
        latelyTab?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(position: Int, view: View) {
                RxBus.post(CategorySelectedEvent(getTagId(), "newest"))

            }
        })
    }

    fun getTagId() = tagId

    fun selectSortType(sortType: String) {
        // Only the exact value "newest" selects the latest tab; any other value, unknown ones
        // included, highlights the recommend tab.
        if ("newest" == sortType) {
            latelyTab?.isSelected = true
            recommendTab?.isSelected = false
        } else {
            latelyTab?.isSelected = false
            recommendTab?.isSelected = true
        }
    }
}
