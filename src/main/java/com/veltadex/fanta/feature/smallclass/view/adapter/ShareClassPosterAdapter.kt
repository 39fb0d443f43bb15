/*
 * Shows either a single poster image for sharing a class or nothing. The bitmap lives in a
 * DataWrapper held by the adapter. rebuildItems checks the wrapper at construction and on each
 * refresh to choose between zero rows and one POSTER row. Binding reads the bitmap from the same
 * wrapper, so callers should set the data and then call refresh.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.paging.DataWrapper
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.common.view.holder.EmptyViewHolder
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.view.viewholder.PosterViewHolder

class ShareClassPosterAdapter(

        private val bitmapHolder: DataWrapper<Bitmap>?

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * POSTER is the only constant, so its ordinal 0 is the only view type this adapter reports.
     * getItemViewType(index) returns null for any other number.
     */
    enum class ItemViewType {

        POSTER;

        companion object {
            @JvmStatic
            fun getItemViewType(index: Int): ItemViewType? {
                val values = values()
                if (index >= 0 && index < values.size) {
                    return values[index]
                }
                return null
            }

        }
    }

    private class PosterItem(val itemViewType: ItemViewType)

    private var items: List<PosterItem> = listOf()

    init {
        rebuildItems()
    }

    fun refresh() {
        rebuildItems()
        notifyDataSetChanged()
    }

    /**
     * A null wrapper or null data gives zero rows; data present gives exactly one row.
     */
    private fun rebuildItems() {
        items = if (bitmapHolder?.data != null) {
            mutableListOf<PosterItem>().apply {
                add(PosterItem(ItemViewType.POSTER))
            }
        } else {
            listOf()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemViewType.ordinal
    }

    /**
     * Any view type other than POSTER's ordinal falls back to an EmptyViewHolder.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder {
        return ItemViewType.getItemViewType(viewType)?. let {
            return when (it) {
                ItemViewType.POSTER -> {
                    PosterViewHolder(LayoutInflaterUtils.inflate(R.layout.item_class_share_post, parent, false))
                }
                else -> EmptyViewHolder(parent)
            }
        } ?: EmptyViewHolder(parent)
    }

    /**
     * Chooses by the holder's view type. The bitmap is fetched from the wrapper at bind time
     * rather than stored in the row, and a holder that is not a PosterViewHolder is left unbound.
     */
    fun bindViewHolder(holder: BaseRecyclerHolder, position: Int) {
        ItemViewType.getItemViewType(holder.itemViewType)?.let { itemViewType ->
            when (itemViewType) {
                ItemViewType.POSTER -> {
                    (holder as? PosterViewHolder)?.showPoster(bitmapHolder?.data!!)
                }
                else -> return
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return this.createItemViewHolder(parent!!, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as BaseRecyclerHolder, position)
    }
}
