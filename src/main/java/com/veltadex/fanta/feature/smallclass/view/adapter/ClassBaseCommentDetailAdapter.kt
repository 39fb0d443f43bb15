/*
 * an abstract adapter that shows at most one REPLY row, and only while its DetailState has both
 * item and columnDetail set. Subclasses supply createReplyViewHolder and bindReplyViewHolder for
 * that row, and the base class handles the view-type mapping and falls back to EmptyViewHolder.
 * rebuildItems runs in init, so it runs during superclass construction and reads only dataHelper.
 * refresh rebuilds the list from the state and redraws everything.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.common.view.holder.EmptyViewHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.smallclass.comment.DetailState

abstract class ClassBaseCommentDetailAdapter<MD>(val listType: Int,
                                val dataHelper: DetailState<MD>,
                                val saAppViewScreenHelper: ReferrerTracker) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<CommentItem> = emptyList()

    init {
        rebuildItems()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as BaseRecyclerHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * protected so subclasses can rebuild after the state changes, though only refresh also
     * notifies the RecyclerView
     */
    protected fun rebuildItems() {
        items = if (dataHelper.item != null && dataHelper.columnDetail != null) {
            // capacity 1 because the list never holds more than the single reply row
            val items = ArrayList<CommentItem>(1)
            items.add(CommentItem(ItemViewType.REPLY))
            items
        } else {
            emptyList()
        }
    }

    fun refresh() {
        rebuildItems()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType.ordinal
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder {
        // only ordinal 0 maps to REPLY, and every other value, or null, gets an EmptyViewHolder
        when (ItemViewType.getItemViewType(viewType)) {
            ClassBaseCommentDetailAdapter.ItemViewType.REPLY -> return createReplyViewHolder(parent)
            else -> {
            }
        }
        return EmptyViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindItemViewHolder(holder: BaseRecyclerHolder, position: Int) {
        val itemType = ItemViewType.getItemViewType(holder.itemViewType)
        when (itemType) {
            // the position forwarded to subclasses can only be 0, since at most one row exists
            ClassBaseCommentDetailAdapter.ItemViewType.REPLY -> bindReplyViewHolder(holder, position)
            else -> {
            }
        }
    }

    /**
     * called only for view type REPLY, and the holder it returns is what bindReplyViewHolder later
     * receives
     */
    abstract fun createReplyViewHolder(parent: ViewGroup): BaseRecyclerHolder

    abstract fun bindReplyViewHolder(holder: BaseRecyclerHolder, position: Int)

    enum class ItemViewType {
        REPLY;

        companion object {
            @JvmStatic
            fun getItemViewType(value: Int): ItemViewType? {
                val types = values()
                // for example 0 gives REPLY and 1 gives null
                return if (value >= 0 && value < types.size) types[value] else null
            }
        }
    }

    /**
     * carries only the view type, and subclasses read the reply data from dataHelper
     */
    protected class CommentItem(val viewType: ClassBaseCommentDetailAdapter.ItemViewType) {

    }

}
