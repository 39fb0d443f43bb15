/*
 * builds the flat row list for an announcement detail screen from a CommentListModel and binds
 * each row to its own holder type. rebuildItems reads the model into head, optional voice,
 * content, filter and reply rows, or into a single empty-comment row when there are no replies.
 * Each row's ItemViewType ordinal is the RecyclerView view type, and createItemViewHolder and
 * bindItemViewHolder turn it back into the enum. The passed-in GKWebView is the content row's view
 * itself. Callers must call refresh after the model changes, since the row list is read only then
 * and at construction.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltadex.api.model.Article2
import com.veltadex.api.model.Course2
import com.veltadex.api.model.MediaFile
import com.veltadex.api.model.Post2
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.customview.GKWebView
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.common.view.holder.EmptyViewHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.comment.CommentListModel
import com.veltadex.fanta.feature.smallclass.view.viewholder.AnnouncementHeaderViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.ArticleShareViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassAnnouncementReplyViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassArticleVoiceViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.EmptyCommentViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.ReplyFilterViewHolder

/**
 * keywords and the model's checkedStates go unchanged to every reply holder, and web_view is the
 * one instance shown in the content row
 */
internal class ClassAnnouncementDetailAdapter(
        private val listType: Int,
        private val dataHelper: CommentListModel,
        private val web_view: GKWebView,
        private val saAppViewScreenHelper: ReferrerTracker,
        private var keywords: List<String>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * replaced as a whole by rebuildItems and never changed in place, so positions stay stable
     * between refreshes
     */
    private var items: List<AnnouncementItem> = emptyList()

    init {
        rebuildItems()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // the cast holds because createItemViewHolder returns a BaseRecyclerHolder for every view
        // type, including EmptyViewHolder for unknown ones
        bindItemViewHolder(holder as BaseRecyclerHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * notifyDataSetChanged is needed because the list is rebuilt without any diff against the old
     * rows
     */
    fun refresh() {
        rebuildItems()
        notifyDataSetChanged()
    }

    private fun rebuildItems() {
        val column = dataHelper.columnDetail
        val article = dataHelper.courseInfo
        // rows need both the article and the column, so if either is missing the list stays empty
        // and nothing is shown
        items = if (article != null && column != null) {
            val items = ArrayList<AnnouncementItem>()
            items.add(AnnouncementItem(ItemViewType.HEAD)
                    .withArticleDetail(article))
            // the voice row appears only when the voice id is non-null and non-empty, and it
            // carries items2 as its tags
            if (dataHelper.courseInfo?.voice?.id?.isNotEmpty() == true) {
                items.add(AnnouncementItem(ItemViewType.VOICE)
                        .withClassDetail(column)
                        .withArticleDetail(article)
                        .withTags(dataHelper.items2))
            }
            items.add(AnnouncementItem(ItemViewType.CONTENT)
                    .withArticleDetail(article))
            // the filter row is always added when data exists, so reply rows and the empty-comment
            // row always come after it
            items.add(AnnouncementItem(ItemViewType.FILTER)
                    .withClassDetail(column)
                    .withArticleDetail(article)
                    .withSortType(dataHelper.sortType))
            val replyItems = dataHelper.items
            if (replyItems?.isNotEmpty() == true) {
                // null replies and replies whose id is null or empty are dropped, and the rest are
                // appended in model order
                replyItems
                        .filterNotNull()
                        .filter { item -> item.id?.isNotEmpty() == true }
                        .mapTo(items) {
                            AnnouncementItem(ItemViewType.REPLY)
                                    .withClassDetail(column)
                                    .withComment(it)
                        }
            } else {
                // for example a null or empty reply list with no voice gives HEAD, CONTENT,
                // FILTER, EMPTY_COMMENT
                items.add(AnnouncementItem(ItemViewType.EMPTY_COMMENT))
            }
            items
        } else {
            emptyList()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // the enum ordinal is the view type, so the declaration order of ItemViewType fixes these
        // values
        return items[position].viewType.ordinal
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder {
        // a view type outside the enum range decodes to null and falls through to the
        // EmptyViewHolder at the end
        when (ItemViewType.getItemViewType(viewType)) {
            ClassAnnouncementDetailAdapter.ItemViewType.HEAD -> {
                val viewHolder = LayoutInflaterUtils.inflate(R.layout.item_announcement_detail_head, parent, false)
                return AnnouncementHeaderViewHolder(viewHolder)
            }
            ClassAnnouncementDetailAdapter.ItemViewType.VOICE -> {
                val viewHolder = LayoutInflaterUtils.inflate(R.layout.item_announcement_detail_voice, parent, false)
                return ClassArticleVoiceViewHolder(viewHolder, listType)
            }
            ClassAnnouncementDetailAdapter.ItemViewType.CONTENT -> {
                // the shared web view has to leave its previous parent before it can be attached again
                if (web_view.getParent() != null) {
                    // a view's parent is typed as ViewParent, so it is cast to ViewGroup to reach
                    // removeView
                    val parent1 = web_view.getParent() as ViewGroup
                    parent1.removeView(web_view)
                }
                // the same web_view is returned on every call, which matches the single CONTENT
                // row that rebuildItems adds
                return ArticleShareViewHolder(web_view, saAppViewScreenHelper)
            }
            ClassAnnouncementDetailAdapter.ItemViewType.FILTER -> {
                var viewHolder = LayoutInflaterUtils.inflate(R.layout.item_announcement_detail_reply_filter, parent, false)
                return ReplyFilterViewHolder(viewHolder, listType, saAppViewScreenHelper)
            }
            ClassAnnouncementDetailAdapter.ItemViewType.REPLY -> {
                val viewHolder = LayoutInflaterUtils.inflate(R.layout.item_class_comment_base, parent, false)
                // the reply holders all share the model's checkedStates object, not copies of it
                val checkedStates = dataHelper.checkedStates
                return ClassAnnouncementReplyViewHolder(viewHolder, listType, false, saAppViewScreenHelper, keywords, checkedStates)
            }
            ClassAnnouncementDetailAdapter.ItemViewType.EMPTY_COMMENT -> {
                val viewHolder = LayoutInflaterUtils.inflate(R.layout.item_class_empty_comment, parent, false)
                return EmptyCommentViewHolder(viewHolder)
            }
            else -> {
            }
        }
        return EmptyViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindItemViewHolder(holder: BaseRecyclerHolder, position: Int) {
        // the type comes from the holder rather than the row, and the two agree because the holder
        // was created for this position's view type
        val itemType = ItemViewType.getItemViewType(holder.itemViewType)
        val item = items[position]
        when (itemType) {
            ClassAnnouncementDetailAdapter.ItemViewType.HEAD -> {
                val viewHolder = holder as AnnouncementHeaderViewHolder
                val articleDetail = item.articleDetail
                // HEAD rows are always built withArticleDetail, so the assertion holds for rows
                // from rebuildItems
                viewHolder.bindArticle(articleDetail!!)
            }
            ClassAnnouncementDetailAdapter.ItemViewType.VOICE -> {
                val viewHolder = holder as ClassArticleVoiceViewHolder
                val column = item.classDetail
                val articleDetail = item.articleDetail
                // VOICE rows always get column and article, while tags may still be null when
                // items2 is
                viewHolder.bind(column!!, articleDetail!!, item.tags)
            }
            ClassAnnouncementDetailAdapter.ItemViewType.CONTENT -> {
                val viewHolder = holder as ArticleShareViewHolder
                val articleDetail = item.articleDetail
                viewHolder.bindArticle(articleDetail!!)
            }
            ClassAnnouncementDetailAdapter.ItemViewType.FILTER -> {
                val viewHolder = holder as ReplyFilterViewHolder
                val articleDetail = item.articleDetail
                val classDetail = item.classDetail
                val sort = item.sortType
                // classDetail is passed as nullable, but sortType is always set on FILTER rows
                viewHolder.bindReplyBar(articleDetail!!, classDetail, sort!!)
            }
            ClassAnnouncementDetailAdapter.ItemViewType.REPLY -> {
                val viewHolder = holder as ClassAnnouncementReplyViewHolder
                val column = item.classDetail
                val reply = item.comment
                // the flag is true only for the final row, for example position 5 in a six-row
                // list of HEAD, VOICE, CONTENT, FILTER, REPLY, REPLY
                viewHolder.bind(column, reply!!, position == items.size - 1)
            }
            ClassAnnouncementDetailAdapter.ItemViewType.EMPTY_COMMENT -> {
                val viewHolder = holder as EmptyCommentViewHolder
                viewHolder.bindEmptyIcon(false)
            }
            else -> {
            }
        }
    }

    fun getReplyText(position: Int): String? {
        // an empty list makes the range 0..-1, which is empty, so any position returns null
        if (position in 0..items.size - 1 && items[position].viewType == ItemViewType.REPLY) {
            return items[position].comment?.id
        }
        return null
    }

    /**
     * holders are keyed by ordinal, so HEAD is 0 and REPLY is 5
     */
    enum class ItemViewType {
        HEAD,
        VOICE,
        CONTENT,
        FILTER,
        EMPTY_COMMENT,
        REPLY;

        companion object {
            @JvmStatic
            fun getItemViewType(value: Int): ItemViewType? {
                val types = values()
                // for example 5 gives REPLY, while 6 or -1 give null
                return if (value >= 0 && value < types.size) types[value] else null
            }
        }
    }

    /**
     * with* setters fill the payload and return the same item for chaining, and private setters
     * keep any other code from changing a row after it is built
     */
    private class AnnouncementItem(val viewType: ItemViewType) {
        var classDetail: Course2? = null
            private set
        var articleDetail: Article2? = null
            private set
        var tags: List<MediaFile>? = null
            private set
        var sortType: String? = null
            private set
        var comment: Post2? = null
            private set

        fun withClassDetail(classDetail: Course2): AnnouncementItem {
            this.classDetail = classDetail
            return this
        }

        fun withArticleDetail(articleDetail: Article2): AnnouncementItem {
            this.articleDetail = articleDetail
            return this
        }

        fun withTags(tags: List<MediaFile>?): AnnouncementItem {
            this.tags = tags
            return this
        }

        fun withSortType(sortType: String): AnnouncementItem {
            this.sortType = sortType
            return this
        }

        fun withComment(commentWithImage: Post2): AnnouncementItem {
            this.comment = commentWithImage
            return this
        }

    }
}
