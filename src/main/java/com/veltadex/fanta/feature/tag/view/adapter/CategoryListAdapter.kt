/*
 * Flattens the course items held by a CategoryDataHelper into RecyclerView rows: one sort-tab row
 * first, then one row per item that passes the type and id checks. Each row's ItemViewType ordinal
 * serves as the RecyclerView view type, and onCreateViewHolder and onBindViewHolder map it back to
 * choose and fill a holder. The layout variant for course and album rows comes from a flag read
 * once per adapter. After changing the helper's data or sort type, callers call refresh to rebuild
 * the rows and redraw.
 */
package com.veltadex.fanta.feature.tag.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltadex.api.course.model.CourseItem
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.common.view.holder.EmptyViewHolder
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.tag.model.CategoryDataHelper
import com.veltadex.fanta.feature.tag.view.viewholder.AlbumViewHolder
import com.veltadex.fanta.feature.tag.view.viewholder.CourseViewHolder
import com.veltadex.fanta.feature.tag.view.viewholder.SortTabViewHolder
import com.veltadex.third.testinabtesting.TestinAnalytics

/**
 * 标签页的扁平列表的适配器
 */
internal class CategoryListAdapter(private val gridSpanCount: Int,
                                   private val dataHelper: CategoryDataHelper,
                                   private val categoryName: String?,
                                   private val categoryType: String?) : RecyclerView.Adapter<BaseRecyclerHolder>() {

    private var items: List<ListItem> = emptyList()
    /**
     * A value of 0 selects the "_a" layouts; any other value selects the "_b" layouts.
     */
    private var itemStyle = TestinAnalytics.getInstance().getIntegerFlag("knowledge_category_detail_item_style", 0)

    init {
        buildItems()
    }

    fun refresh() {
        buildItems()
        notifyDataSetChanged()
    }

    private fun buildItems() {
        items = mutableListOf<ListItem>().apply {
            // With no items the row list stays empty, so even the sorter row is left out.
            if (dataHelper.items.isNullOrEmpty()) return@apply

            // The sorter row copies the helper's sort type at build time, so a later change only
            // shows after refresh.
            this += ListItem(ItemViewType.SORTER)
                .withSortType(dataHelper.sortType)

            dataHelper.items?.forEach { courseItem ->
                if (courseItem == null) return@forEach

                val targetType = courseItem.targetType ?: return@forEach

                // An album item with a non-empty album id becomes an album row and skips the
                // checks below.
                if ("album" == targetType && !courseItem.album?.id.isNullOrEmpty()) {
                    this += ListItem(ItemViewType.SPEECH_ALBUM)
                        .withCourseDetail(courseItem)
                    return@forEach
                }

                // Each id is read only for its matching target type. For example, a "speech" item
                // whose only set id is course.id yields all nulls and is dropped.
                val speechId = if ("speech" == targetType) courseItem.speech?.id else null
                val classId = if ("coursera" == targetType) courseItem.coursera?.id else null
                val courseId = if ("class" == targetType) courseItem.course?.id else null

                val isSubAcceptable = !courseItem.sub?.id.isNullOrEmpty() && "sub" == targetType
                val isCourseAcceptable = !speechId.isNullOrEmpty() || !classId.isNullOrEmpty() || !courseId.isNullOrEmpty()

                // An item is kept only if it is a "sub" item with a non-empty sub id, or a speech,
                // coursera or class item with a non-empty id for its type. An "album" item without
                // an album id reaches this check with all ids null and is dropped.
                if (!isCourseAcceptable && !isSubAcceptable) return@forEach

                this += ListItem(ItemViewType.COURSE)
                    .withCourseDetail(courseItem)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal works as the view type because ItemViewType.getItemViewType maps the
        // same ordinal back.
        return items[position].itemViewType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder {
        val itemViewType = ItemViewType.getItemViewType(viewType)
        when (itemViewType) {
            ItemViewType.SORTER -> {
                LayoutInflaterUtils.inflate(R.layout.item_category_list_sorter, parent, false).let {
                    return SortTabViewHolder(it, gridSpanCount)
                }
            }
            ItemViewType.COURSE -> {
                LayoutInflaterUtils.inflate(if (itemStyle == 0) R.layout.item_category_list_course_a else R.layout.item_category_list_course_b,
                    parent,
                    false).let {
                    return CourseViewHolder(it)
                }
            }
            ItemViewType.SPEECH_ALBUM -> {
                LayoutInflaterUtils.inflate(if (itemStyle == 0) R.layout.item_category_list_speech_album_a else R.layout.item_category_list_speech_album_b,
                    parent,
                    false).let {
                    return AlbumViewHolder(it)
                }
            }
            else -> return EmptyViewHolder(parent)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseRecyclerHolder, position: Int) {
        // The type is read from the holder itself, so each cast below matches the holder created
        // for that type.
        val itemViewType = ItemViewType.getItemViewType(holder.itemViewType)
        when (itemViewType) {
            ItemViewType.SORTER -> {
                val item = items[position].sortType
                (holder as SortTabViewHolder).selectSortType(item)
            }
            ItemViewType.COURSE -> {
                // Course and album rows are only ever built with withCourseDetail, so courseDetail
                // is set for them.
                val item = items[position].courseDetail!!
                (holder as CourseViewHolder).bind(item, categoryName, categoryType)
            }
            ItemViewType.SPEECH_ALBUM -> {
                val item = items[position].courseDetail!!
                (holder as AlbumViewHolder).bind(item, categoryName, categoryType)
            }
            else -> { }
        }
    }

    enum class ItemViewType {
        SORTER,
        COURSE,
        SPEECH_ALBUM;

        companion object {
            @JvmStatic
            fun getItemViewType(viewType: Int): ItemViewType? {
                return fromOrdinal(viewType)
            }

            /**
             * Out-of-range ordinals return null instead of throwing; for example, 3 with three
             * constants, or -1.
             */
            private fun fromOrdinal(ordinal: Int): ItemViewType? {
                val values = values()
                return if (ordinal < 0 || ordinal >= values.size) null else values[ordinal]
            }
        }

    }

    /**
     * One row: its kind plus the payload that kind uses, which is a course item for course and
     * album rows and a sort type for the sorter row.
     */
    private class ListItem(val itemViewType: ItemViewType) {
        var courseDetail: CourseItem? = null
        var sortType: String = "recommend"

        fun withCourseDetail(courseDetail: CourseItem): ListItem {
            this.courseDetail = courseDetail
            return this
        }

        fun withSortType(sortType: String): ListItem {
            this.sortType = sortType
            return this
        }
    }
}
