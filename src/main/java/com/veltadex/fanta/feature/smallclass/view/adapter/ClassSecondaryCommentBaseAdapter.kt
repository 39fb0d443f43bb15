/*
 * Base adapter for a list of secondary replies that can be cut short behind an "unfold all"
 * button. Subclasses supply the replies, the reply count, the page name and the comment title.
 * rebuildItems turns the replies into AdapterItems, each tagged with an ItemViewType whose ordinal
 * serves as the RecyclerView view type. Create and bind map that ordinal back to pick either the
 * subclass's comment holder or the shared UnfoldCommentViewHolder. No items are built at
 * construction, so refresh must be called before the list shows anything.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.collection.ListUtils
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.common.view.holder.EmptyViewHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.view.viewholder.UnfoldCommentViewHolder

abstract class ClassSecondaryCommentBaseAdapter<SMD>(

        val sourceType: Int,
        private val collapsed: Boolean,
        val saAppViewScreenHelper: ReferrerTracker,
        private var tagNames: List<String>? = null,
        private var showDivider: Boolean = false

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun getPageName(): String

    /**
     * The row kinds. Their ordinals are the view-type numbers, so reordering the constants changes
     * those numbers. getItemViewType(index) maps a number back and returns null when the index is
     * out of range.
     */
    protected enum class ItemViewType {

        COMMENT_TEXT_AND_VOICE,
        ALL_REPLY_BUTTON;

        companion object {
            @JvmStatic
            fun getItemViewType(index: Int): ItemViewType? {
                val values = ItemViewType.values()
                if (index >= 0 && index < values.size) {
                    return values[index]
                }
                return null
            }

        }

    }

    /**
     * One row. A reply row carries its reply as data and the unfold row carries none. setData
     * returns the item so it can be chained inside add.
     */
    protected class AdapterItem<SMD>(val itemViewType: ItemViewType) {

        private var data: SMD? = null
        fun getData(): SMD? {
            return data
        }
        fun setData(data: SMD?): AdapterItem<SMD> {
            this.data = data
            return this
        }

    }

    protected var items: List<AdapterItem<SMD>> = listOf()
        private set

    abstract fun getDataList(): List<SMD>?
    abstract fun getReplyCount(): Int
    abstract fun getCommentTitle(): String

    fun refresh() {
        rebuildItems()
        notifyDataSetChanged()
    }

    /**
     * Null entries in the reply list are skipped, but position still counts them, so the cut is
     * decided by index in the source list, not by rows added.
     */
    private fun rebuildItems() {
        items = getDataList().run {
            if (!ListUtils.isEmpty(this)) {
                val dataList = this!!
                mutableListOf<AdapterItem<SMD>>().apply {
                    for (position in 0 until dataList.size) {
                        val data = dataList[position]
                        if (data != null) {
                            add(AdapterItem<SMD>(ItemViewType.COMMENT_TEXT_AND_VOICE).setData(data))
                            // Stop after the second reply and offer an unfold button, unless this comment is already listed in tagNames
                            if (collapsed == false && position == 1 && dataList.size > 2) {
                                // Example with collapsed false and tagNames null: four replies
                                // give reply 0, reply 1 and then the unfold button. Two replies
                                // give both replies and no button. Three replies whose title is in
                                // tagNames are all shown, with no button.
                                if (tagNames == null || tagNames?.contains(getCommentTitle()) == false) {
                                    add(AdapterItem(ItemViewType.ALL_REPLY_BUTTON))
                                    break
                                }
                            }
                        }
                    }
                }
            } else {
                  listOf()
            }
        }
    }

    abstract fun createCommentViewHolder(parent: ViewGroup): BaseRecyclerHolder

    /**
     * Maps the view-type ordinal back to an ItemViewType. An unknown number yields an
     * EmptyViewHolder.
     */
    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder {
        return ItemViewType.getItemViewType(viewType)?.run {
            return when (this) {
                ItemViewType.COMMENT_TEXT_AND_VOICE -> createCommentViewHolder(parent)
                ItemViewType.ALL_REPLY_BUTTON -> {
                    UnfoldCommentViewHolder(LayoutInflaterUtils.inflate(R.layout.item_class_base_secondary_comment_unfold_all, parent, false), saAppViewScreenHelper)
                }
                else -> EmptyViewHolder(parent)
            }
        } ?: EmptyViewHolder(parent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }


    /**
     * This ordinal is read back by createItemViewHolder and, through the holder, by
     * bindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].itemViewType.ordinal
    }

    abstract fun bindCommentViewHolder(holder: BaseRecyclerHolder, position: Int)

    /**
     * Chooses how to bind from the holder's own view type, set when it was created, rather than
     * from items[position]. The unfold row shows the total from getReplyCount, not the number of
     * rows listed.
     */
    open fun bindViewHolder(holder: BaseRecyclerHolder, position: Int) {
        val viewType = ItemViewType.getItemViewType(holder.itemViewType)
        viewType?.run {
            when (this) {
                ItemViewType.COMMENT_TEXT_AND_VOICE -> bindCommentViewHolder(holder, position)
                ItemViewType.ALL_REPLY_BUTTON -> (holder as UnfoldCommentViewHolder).bind(getPageName(), getReplyCount(), getCommentTitle(), sourceType, showDivider)
                else -> {
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as BaseRecyclerHolder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }


}
