/*
 * Shows the comments under an answer, read from a ColumnDetailModel. The comments are copied into
 * a private items list at construction and on each refresh. Every row is bound with the column
 * detail and column id from the same model, so the model must hold a column id whenever rows
 * exist.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltadex.api.model.AnswerComment
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.collection.ListUtils
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.comment.ColumnDetailModel
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassCommentViewHolder2

class AnswerCommentAdapter(

        private val dataHelper: ColumnDetailModel,
        private val saAppViewScreenHelper: ReferrerTracker

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class CommentItem(val comment: AnswerComment)

    private var items: List<CommentItem> = listOf()

    init {
        rebuildItems()
    }

    private fun rebuildItems() {
        items = dataHelper.items.run {
            val columnId = dataHelper.columnId
            // If ListUtils reports the comments as empty, or the column id is null or empty, the
            // list is empty. This rule is what lets bindViewHolder use columnId!! without a check.
            if (!ListUtils.isEmpty(this) && !columnId.isNullOrEmpty()) {
                mutableListOf<CommentItem>().apply {
                    this@run.forEach {
                        this.add(CommentItem(it))
                    }
                }
            } else {
                listOf()
            }
        }
    }

    /**
     * Rows come from the snapshot, so without this call the list stays as it was when last built.
     */
    fun refresh() {
        rebuildItems()
        notifyDataSetChanged()
    }


    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder {
        return ClassCommentViewHolder2(LayoutInflaterUtils.inflate(R.layout.item_class_comment_of_answer, parent, false),
                saAppViewScreenHelper)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent!!, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The last flag is true only for the final row; with 5 comments, only position 4 gets true.
     */
    fun bindViewHolder(holder: BaseRecyclerHolder, position: Int) {
        (holder as ClassCommentViewHolder2).bind(dataHelper.columnDetail,
                items[position].comment,
                dataHelper.columnId!!,
                position == items.size - 1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as BaseRecyclerHolder, position)
    }

}
