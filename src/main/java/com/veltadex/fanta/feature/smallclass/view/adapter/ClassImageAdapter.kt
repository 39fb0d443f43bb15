/*
 * Shows a list of image URLs as a RecyclerView grid of image cells, padded with placeholder cells
 * when needed. rebuildItems builds the item list at construction and again on refresh.
 * getItemViewType reports each item's enum ordinal, which onCreateViewHolder and onBindViewHolder
 * map back to an ItemViewType to create and fill a holder. Image holders get their own URL plus
 * the whole URL list. Placeholders get the highlighted flag, caption and footer.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.common.view.holder.EmptyViewHolder
import com.veltadex.fanta.feature.common.view.util.ViewInflater
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassImageViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.PictureViewHolder2

/**
 * spanCount goes to both holder kinds. Setting clickable or compact turns off placeholder padding.
 */
class ClassImageAdapter(private val spanCount: Int, private val compact: Boolean = false,
                        private val caption: String? = null, private val footer: String? = null,
                        private var imageUrls: List<String>?, private val clickable: Boolean = false,
                        private val highlighted: Boolean = false) : RecyclerView.Adapter<BaseRecyclerHolder>() {
    private var items: List<ImageItem> = emptyList()

    enum class ItemViewType {
        IMAGE,
        PLACE_HOLDER;

        companion object {
            @JvmStatic
            fun getItemViewType(ordinal: Int): ItemViewType?{
                return values().find { it.ordinal == ordinal }
            }
        }
    }

    private class ImageItem(val viewType: ItemViewType) {
        var imageUrl: String? = null
            private set

        /**
         * Sets the URL on this same instance and returns it, so it can be chained right after the
         * constructor.
         */
        fun withImageUrl(imageUrl: String): ImageItem {
            this.imageUrl = imageUrl
            return this
        }

    }

    init{
        rebuildItems()
    }

    private fun rebuildItems() {
        if (!imageUrls.isNullOrEmpty()) {
            val imageItems = imageUrls?.filter { it != null }?.map {
                ImageItem(ItemViewType.IMAGE).withImageUrl(it)
            }?.toMutableList() ?: mutableListOf()

            val count = imageItems.size
            // items refers to the same mutable list, so placeholders added below still show up in
            // it. count keeps the size from before padding.
            items = imageItems

            // Pad short image rows with placeholders so the grid keeps its shape
            if (!clickable && !compact) {
                // For example, 1 image gives [I,P,P] and 4 gives [I,I,P,I,I,P] after the insert at
                // index 2. 5 gives [I,I,I,I,I,P]. A count of 3 or 6 and above is left unpadded.
                when (count) {
                    1, 2 -> {
                        while (imageItems.size < 3) {
                            imageItems.add(ImageItem(ItemViewType.PLACE_HOLDER))
                        }
                    }
                    4, 5 -> {
                        if (count == 4) {
                            imageItems.add(2, ImageItem(ItemViewType.PLACE_HOLDER))
                        }
                        while (imageItems.size < 6) {
                            imageItems.add(ImageItem(ItemViewType.PLACE_HOLDER))
                        }
                    }
                    else -> {

                    }
                }
            }
        } else {
            // A null or empty URL list gives zero items.
            items = emptyList()
        }

    }

    fun refresh(){
        rebuildItems()
        // Redraws every row, since the whole list may have changed length.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder {
        val itemViewType = ItemViewType.getItemViewType(viewType)
        itemViewType?.let {
            when (it) {
                ClassImageAdapter.ItemViewType.IMAGE -> {
                    return ClassImageViewHolder(ViewInflater.inflate(R.layout.item_column_reply_picture_layout, parent, false), spanCount, clickable)
                }
                ClassImageAdapter.ItemViewType.PLACE_HOLDER -> {
                    return PictureViewHolder2(ViewInflater.inflate(R.layout.item_column_reply_picture_layout, parent, false), spanCount)
                }
            }
        }
        // Used when the view type matches no constant.
        return EmptyViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseRecyclerHolder, position: Int) {
        val viewType = holder.itemViewType
        val itemViewType = ItemViewType.getItemViewType(viewType)
        itemViewType?.let {
            when (it) {
                // IMAGE items only exist when imageUrls was non-empty at the last rebuild, so both
                // non-null assertions rely on that.
                ItemViewType.IMAGE -> {
                    (holder as ClassImageViewHolder).bindImages(items[position].imageUrl!!, imageUrls!!)
                }
                ItemViewType.PLACE_HOLDER -> {
                    (holder as PictureViewHolder2).bind(highlighted, caption, footer)
                }
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType.ordinal
    }
}
