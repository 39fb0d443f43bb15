/*
 * turns a paged list of ColumnPost into rows, putting year and date header rows before posts in
 * the order the list gives. Header rows carry the post that opened them, so their holders read the
 * date from that post. The ItemViewType ordinal is the RecyclerView view type, and create and bind
 * decode it through getItemViewType, giving unknown values an EmptyViewHolder. The list is built
 * in init and again on refresh, which also redraws everything. getItem exposes a row by position
 * and returns null outside the current bounds.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltadex.api.model.ColumnPost
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.paging.DataList
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.common.view.holder.EmptyViewHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.view.viewholder.DateViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.HomeworkTitleViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.YearViewHolder

class ClassHomeworkListAdapter(
        private val listType: Int,
        private val homeworkList: DataList<ColumnPost>?,
        private val saAppViewScreenHelper: ReferrerTracker) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<HomeworkItem> = emptyList()

    init {
        rebuildItems()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as BaseRecyclerHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    private fun rebuildItems() {
        // toList takes a snapshot, so later changes to the paged list show only after refresh, and
        // a null list or null items gives an empty list
        val exerciseList = homeworkList?.items?.toList()
        items = if (exerciseList?.isNotEmpty() == true) {
            val items = ArrayList<HomeworkItem>()
            var lastDate: String? = null
            // posts whose id is null or empty are skipped completely and get neither header nor
            // row
            exerciseList.filter { it.id?.isNotEmpty() == true }
                    .forEach {
                        // a year header and a date header start each new year, a date header each new day
                        it.formatDateCreatedBj?.takeIf { date -> date.isNotEmpty() }?.let { date ->
                            if (!isSameYear(date, lastDate)) {
                                // if isSameYear reports a change from lastDate, the post gets
                                // YEAR, DATE and HOMEWORK rows, and the date rows always come
                                // before the post row
                                items.add(
                                        HomeworkItem(ItemViewType.YEAR)
                                                .withHomework(it))
                                items.add(HomeworkItem(ItemViewType.DATE)
                                        .withHomework(it))
                                lastDate = date
                            } else if (!isSameDay(date, lastDate)) {
                                // if only isSameDay reports a change, the post gets DATE and
                                // HOMEWORK rows, and otherwise just HOMEWORK
                                items.add(HomeworkItem(ItemViewType.DATE)
                                        .withHomework(it))
                                lastDate = date
                            }
                        }
                        // every kept post gets exactly one HOMEWORK row, whether or not a header
                        // came before it
                        items.add(HomeworkItem(ItemViewType.HOMEWORK)
                                .withHomework(it))
                    }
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
        // the ordinal is the view type, so YEAR is 0, DATE 1 and HOMEWORK 2
        return items[position].viewType.ordinal
    }


    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder {
        when (ItemViewType.getItemViewType(viewType)) {
            ClassHomeworkListAdapter.ItemViewType.YEAR -> {
                var v = LayoutInflaterUtils.inflate(R.layout.item_homework_list_year_head, parent, false)
                return YearViewHolder(v)
            }

            ClassHomeworkListAdapter.ItemViewType.DATE -> {
                var v = LayoutInflaterUtils.inflate(R.layout.item_homework_list_date_head, parent, false)
                return DateViewHolder(v)
            }

            ClassHomeworkListAdapter.ItemViewType.HOMEWORK -> {
                var v = LayoutInflaterUtils.inflate(R.layout.item_homework, parent, false)
                return HomeworkTitleViewHolder(v, listType, saAppViewScreenHelper)
            }
            else -> {
            }
        }
        // reached when the view type decodes to null, and bindItemViewHolder does nothing for such
        // holders
        return EmptyViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindItemViewHolder(holder: BaseRecyclerHolder, position: Int) {
        val itemType = ItemViewType.getItemViewType(holder.itemViewType)
        when (itemType) {
            ClassHomeworkListAdapter.ItemViewType.YEAR -> {
                var itemHolder = holder as YearViewHolder
                // every row built by rebuildItems has a homework set, so the assertion holds
                itemHolder.bindHomework(items[position].homework!!)
            }

            ClassHomeworkListAdapter.ItemViewType.DATE -> {
                var itemHolder = holder as DateViewHolder
                itemHolder.bindHomework(items[position].homework!!)
            }

            ClassHomeworkListAdapter.ItemViewType.HOMEWORK -> {
                var itemHolder = holder as HomeworkTitleViewHolder
                itemHolder.bindExercise(items[position].homework!!)
            }
            else -> {
            }
        }
    }

    fun getItem(position: Int): ClassHomeworkListAdapter.HomeworkItem? {
        // for example, with 3 rows, positions -1 and 3 return null and 0 to 2 return a row
        return if (position < 0 || itemCount <= position) null else items[position]
    }

    enum class ItemViewType {
        YEAR,
        DATE,
        HOMEWORK;

        companion object {
            @JvmStatic
            fun getItemViewType(value: Int): ClassHomeworkListAdapter.ItemViewType? {
                val types = values()
                // for example 2 gives HOMEWORK and 3 gives null
                return if (value >= 0 && value < types.size) types[value] else null
            }
        }
    }

    /**
     * public because getItem returns it, and the private setter leaves withHomework as the only
     * way to set its post
     */
    class HomeworkItem(val viewType: ClassHomeworkListAdapter.ItemViewType) {
        var homework: ColumnPost? = null
            private set

        fun withHomework(homework: ColumnPost): ClassHomeworkListAdapter.HomeworkItem {
            this.homework = homework
            return this
        }
    }


}
