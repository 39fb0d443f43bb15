/*
 * Shows announcement article summaries, one row per ArticleSummary. The summaries are copied from
 * the DataList into a private items snapshot at construction and again on each refresh.
 * getItemCount and binding read only that snapshot, never the live DataList, so callers must call
 * refresh after the DataList changes.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.support.annotation.NonNull
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltadex.api.model.ArticleSummary
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.paging.DataList
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.view.viewholder.ArticleInfoViewHolder

class AnnouncementListAdapter(

        private val dataListDataHelper: DataList<ArticleSummary>?,
        private val saAppViewScreenHelper: ReferrerTracker

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ArticleItem(val articleLite: ArticleSummary)

    @NonNull
    private var items: List<ArticleItem> = listOf()

    init {
        rebuildItems()
    }

    /**
     * A null DataList and an empty one both give an empty snapshot. Otherwise each summary is
     * wrapped in order, so a row index equals the summary's index in the DataList at the time of
     * the rebuild.
     */
    private fun rebuildItems() {
        items = dataListDataHelper?.run {
            val dataList: List<ArticleSummary> = this.items
            if (dataList.isEmpty() == false) {
                mutableListOf<ArticleItem>().apply {
                    dataList.forEach {
                        it.also {
                            add(ArticleItem(it))
                        }
                    }
                }
            } else listOf()
        } ?: listOf()
    }

    /**
     * Rebuilds first so that the notified RecyclerView reads the new count.
     */
    fun refresh() {
        rebuildItems()
        notifyDataSetChanged()
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ArticleInfoViewHolder {
        val inflater = LayoutInflaterUtils.inflate(R.layout.item_announcement_layout, parent, false)
        return ArticleInfoViewHolder(inflater, saAppViewScreenHelper)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent!!, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The position indexes the snapshot, so it only matches the DataList as it was at the last
     * rebuild.
     */
    fun bindViewHolder(holderClass: ArticleInfoViewHolder, position: Int) {
        items[position].let {
            holderClass.bind(it.articleLite)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder!! as ArticleInfoViewHolder, position)
    }

}
