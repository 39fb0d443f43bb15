/*
 * Turns a lesson's data, read from LessonDetailDataHelper, into a flat list of typed rows for a
 * RecyclerView, then creates and binds a view holder for each row. buildItems decides which rows
 * exist and in what order, and stores the data each row needs in a LessonItem. Each row type's
 * ordinal serves as the RecyclerView view type, which createItemViewHolder and bindItem map back
 * to pick and feed the matching holder. The content row reuses one shared GKWebView, and the
 * single PlayerController player is moved between video rows as they attach to and detach from the
 * window. Rows are rebuilt only at construction and in refresh, so refresh must be called after
 * the helper's data changes.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.ui.PlayerView
import com.veltadex.api.model.Article
import com.veltadex.api.model.Course2
import com.veltadex.api.model.ExerciseComment
import com.veltadex.api.model.MediaFile
import com.veltadex.api.model.Topic
import com.veltadex.api.v2.model.Exercise
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.GsonUtils
import com.veltadex.fanta.common.view.customview.GKWebView
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.common.view.holder.EmptyViewHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.VideoPlayerProvider
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.common.view.viewholder.VideoPlayerViewHolder
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController
import com.veltadex.fanta.feature.smallclass.controller.helper.ClassLessonHomeworkHelper
import com.veltadex.fanta.feature.smallclass.model.helper.LessonDetailDataHelper
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassLessonCommentViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.EmptyCommentViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.ExerciseReplyViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.LessonAnnouncementViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.LessonCommentHeaderViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.LessonHomeworkViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.LessonItemViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.LessonShareViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.LessonTabViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.VoicePlayerViewHolder

/**
 * unfoldStateList and dataHelper.expandedPositions are passed by reference to every comment and
 * reply holder, so all those rows share them with each other and with the caller.
 */
class ClassLessonDetailAdapter(
        private val classId: Int,
        private val dataHelper: LessonDetailDataHelper,
        private val webView: GKWebView,
        private val homeworkHelper: ClassLessonHomeworkHelper,
        private val unfoldStateList: MutableList<String>,
        private val saAppViewScreenHelper: ReferrerTracker,
        private val unfoldEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ordinals double as RecyclerView view type ints, so the order of constants defines which
     * int each holder kind gets; getItemViewType and createItemViewHolder both rely on that
     * mapping.
     */
    enum class ItemViewType {
        HEAD,
        VOICE,
        GK_VIDEO,
        CONTENT,
        PROGRESS,
        HOME_WORK,
        FILTER,
        LESSON_COMMENT,
        TAB,
        EXERCISE_REPLY,
        EMPTY_COMMENT;

        companion object {

            // Maps an ordinal back to its type, or null when out of range
            @JvmStatic
            fun getItemViewType(value: Int): ItemViewType? {
                // values() returns a fresh array on each call, so the range check is against the
                // full constant count.
                val itemViewTypes = values()
                return if (value < 0 || value >= itemViewTypes.size) {
                    null
                } else itemViewTypes[value]
            }
        }
    }

    // One row of the list; the builder methods fill in what the row's view holder needs
    private class LessonItem(val type: ItemViewType) {

        /**
         * Only the fields set by a row's builder calls are non-null; bindItem unwraps them with !!
         * based on which calls buildItems makes for each type.
         */
        var classDetail: Course2? = null
        var lessonDetail: Article? = null
        var tags: List<MediaFile>? = null
        /**
         * Set only on TAB rows, from dataHelper.isExerciseMode; it selects which sort type
         * bindItem passes on.
         */
        var flag = false
        var commentSortType: String? = null
        var exerciseSortType: String? = null

        var comment: Topic? = null
        var exerciseReply: ExerciseComment? = null

        /**
         * Set only on TAB rows, from dataHelper.count; bindItem uses 0 when it is null.
         */
        var index: Int? = null

        fun withClassDetail(classDetail: Course2): LessonItem {
            this.classDetail = classDetail
            return this
        }

        fun withLessonDetail(lessonDetail: Article): LessonItem {
            this.lessonDetail = lessonDetail
            return this
        }

        fun withTags(tags: List<MediaFile>?): LessonItem {
            this.tags = tags
            return this
        }

        fun withFlag(flag: Boolean): LessonItem {
            this.flag = flag
            return this
        }

        fun withCommentSortType(lessonCommentSortType: String): LessonItem {
            this.commentSortType = lessonCommentSortType
            return this
        }

        fun withExerciseSortType(exerciseSortType: String): LessonItem {
            this.exerciseSortType = exerciseSortType
            return this
        }

        fun withComment(comment: Topic): LessonItem {
            this.comment = comment
            return this
        }

        fun withExerciseReply(exerciseReply: ExerciseComment): LessonItem {
            this.exerciseReply = exerciseReply
            return this
        }

        fun withIndex(index: Int?): LessonItem {
            this.index = index
            return this
        }
    }

    /**
     * Starts empty and is replaced wholesale by buildItems; it is never edited in place.
     */
    private var items: List<LessonItem> = emptyList()

    init {
        // Builds the rows at construction so getItemCount is correct before the first layout pass.
        buildItems()
    }


    fun refresh() {
        buildItems()
        // The whole list is replaced, so every row is rebound; no per-item change events are sent.
        notifyDataSetChanged()
    }

    private fun buildItems() {
        // Both values are read once per build, so later changes in dataHelper show up only on the
        // next refresh.
        val lessonDetail = dataHelper.stats
        val classDetail = dataHelper.lessonComment
        // With no lesson detail the list is empty. Otherwise HEAD and CONTENT are always present,
        // and every other row also needs the class detail.
        items = if (lessonDetail != null) {
            val list = mutableListOf<LessonItem>()
            list.add(LessonItem(ItemViewType.HEAD).withLessonDetail(lessonDetail))
            if (classDetail != null) {
                // A non-empty video id takes priority and yields GK_VIDEO. Only when there is no
                // video id does a non-empty voice id add VOICE, and with neither there is no media
                // row.
                if (lessonDetail.video?.id.isNullOrEmpty()) {
                    if ((lessonDetail.voice?.id?.isNotEmpty() == true)) {
                        list.add(LessonItem(ItemViewType.VOICE).withClassDetail(classDetail).withLessonDetail(lessonDetail).withTags(dataHelper.replies))
                    }
                } else {
                    list.add(LessonItem(ItemViewType.GK_VIDEO).withClassDetail(classDetail).withLessonDetail(lessonDetail))
                }
            }
            list.add(LessonItem(ItemViewType.CONTENT).withLessonDetail(lessonDetail))
            if (classDetail != null) {
                // Homework needs both a non-empty exercise id and a non-null exercise. It switches
                // the header from PROGRESS plus FILTER to an optional HOME_WORK plus TAB.
                val showHomework = lessonDetail.exerciseId?.isNotEmpty() == true && lessonDetail.exercise != null
                if (showHomework) {
                    // HOME_WORK is added only for subscribed classes and only once the helper has
                    // an expandable view, so the TAB row can appear without it.
                    if (classDetail.isSubscribed == true && homeworkHelper.expandableView != null) {
                        list.add(LessonItem(ItemViewType.HOME_WORK).withClassDetail(classDetail).withLessonDetail(lessonDetail))
                    }
                    // TAB carries both sort types and the mode flag, so bindItem can choose the
                    // active sort without reading dataHelper again.
                    list.add(LessonItem(ItemViewType.TAB).withClassDetail(classDetail).withLessonDetail(lessonDetail)
                            .withFlag(dataHelper.isExerciseMode).withExerciseSortType(dataHelper.exerciseSortType)
                            .withCommentSortType(dataHelper.lessonCommentSortType).withIndex(dataHelper.count))

                } else {
                    if (classDetail.isSubscribed == true) {
                        list.add(LessonItem(ItemViewType.PROGRESS).withLessonDetail(lessonDetail))
                    }
                    list.add(LessonItem(ItemViewType.FILTER).withClassDetail(classDetail).withLessonDetail(lessonDetail)
                            .withCommentSortType(dataHelper.lessonCommentSortType))
                }
                // Exactly one of the two lists below fills the tail. Example: video id present,
                // subscribed, no exercise, comment mode, two comments of which one has an empty id
                // gives HEAD, GK_VIDEO, CONTENT, PROGRESS, FILTER, LESSON_COMMENT, six rows.
                if (dataHelper.isExerciseMode) {
                    val exerciseReplies = dataHelper.exerciseReplies
                    // EMPTY_COMMENT is added only when the list is null or empty. If it has
                    // entries that all lack an id, the filter below removes every one and no tail
                    // row is added.
                    if (exerciseReplies.isNullOrEmpty()) {
                        list.add(LessonItem(ItemViewType.EMPTY_COMMENT))
                    } else {
                        exerciseReplies?.filter { e -> e?.id?.isNotEmpty() == true }?.forEach { e ->
                            if (e != null) {
                                list.add(LessonItem(ItemViewType.EXERCISE_REPLY).withClassDetail(classDetail).withLessonDetail(lessonDetail).withExerciseReply(e))
                            }
                        }
                    }
                } else {
                    val lessonComments = dataHelper.lessonComments
                    if (lessonComments.isNullOrEmpty()) {
                        list.add(LessonItem(ItemViewType.EMPTY_COMMENT))
                    } else {
                        lessonComments?.filter { e -> e?.id?.isNotEmpty() == true }?.forEach { c ->
                            if (c != null) {
                                list.add(LessonItem(ItemViewType.LESSON_COMMENT).withClassDetail(classDetail).withComment(c))
                            }
                        }
                    }
                }
            }
            list
        } else emptyList()
    }

    /**
     * Returns the row's enum ordinal, which arrives back in onCreateViewHolder as the type
     * argument.
     */
    override fun getItemViewType(i: Int): Int {
        return items[i].type.ordinal
    }

    /**
     * pos is the view type ordinal from getItemViewType, not an adapter position; an out-of-range
     * value maps to null and falls to EmptyViewHolder.
     */
    fun createItemViewHolder(parent: ViewGroup, pos: Int): BaseRecyclerHolder {
        when (ItemViewType.getItemViewType(pos)) {
            ItemViewType.HEAD -> return LessonAnnouncementViewHolder(LayoutInflaterUtils.inflate(R.layout.item_announcement_detail_head, parent, false))
            ItemViewType.VOICE -> {
                return VoicePlayerViewHolder(LayoutInflaterUtils.inflate(R.layout.item_announcement_detail_voice, parent, false), classId)
            }
            ItemViewType.GK_VIDEO -> return VideoPlayerViewHolder(LayoutInflaterUtils.inflate(R.layout.item_gk_video, parent, false))
            ItemViewType.CONTENT -> {
                // The web view is shared, so detach it from any previous parent first
                if (webView.parent != null) {
                    (webView.parent as ViewGroup).removeView(webView as View?)
                }
                // The holder wraps the shared web view itself rather than an inflated layout, so
                // every CONTENT holder created uses the same view instance.
                return LessonShareViewHolder(classId, webView as View, saAppViewScreenHelper)
            }
            ItemViewType.PROGRESS -> return LessonItemViewHolder(LayoutInflaterUtils.inflate(R.layout.item_class_lesson_detail_progress, parent, false), saAppViewScreenHelper)
            ItemViewType.FILTER -> return LessonCommentHeaderViewHolder(LayoutInflaterUtils.inflate(R.layout.item_announcement_detail_reply_filter, parent, false), classId, saAppViewScreenHelper)
            ItemViewType.HOME_WORK -> {
                // Voice recording is allowed only when the class settings say so; a missing class
                // detail, settings or flag all default to false.
                val canRecord = dataHelper.lessonComment?.settings?.isSupportVoiceReply ?: false
                return LessonHomeworkViewHolder(LayoutInflaterUtils.inflate(R.layout.item_class_lesson_detail_homework, parent, false), canRecord, classId, saAppViewScreenHelper)
            }
            ItemViewType.TAB -> return LessonTabViewHolder(LayoutInflaterUtils.inflate(R.layout.item_class_lesson_detail_tab, parent, false), classId, saAppViewScreenHelper)
            // Comments and exercise replies inflate the same base layout and get the same shared
            // unfold state and expanded positions.
            ItemViewType.LESSON_COMMENT -> return ClassLessonCommentViewHolder(LayoutInflaterUtils.inflate(R.layout.item_class_comment_base, parent, false),
                    classId, false, saAppViewScreenHelper, unfoldStateList, unfoldEnabled, dataHelper.expandedPositions)
            ItemViewType.EXERCISE_REPLY -> return ExerciseReplyViewHolder(LayoutInflaterUtils.inflate(R.layout.item_class_comment_base, parent, false),
                    classId, false, saAppViewScreenHelper, unfoldStateList, unfoldEnabled, dataHelper.expandedPositions)
            ItemViewType.EMPTY_COMMENT -> return EmptyCommentViewHolder(LayoutInflaterUtils.inflate(R.layout.item_class_empty_comment, parent, false))
            else -> return EmptyViewHolder(parent)
        }
    }

    /**
     * The type comes from the holder's own view type, while the data comes from items at this
     * position; the two agree because RecyclerView binds a holder only to a position whose type
     * created it.
     */
    fun bindItem(holder: BaseRecyclerHolder, position: Int) {
        val viewType = ItemViewType.getItemViewType(holder.itemViewType)
        val item = items[position]
        when (viewType) {
            ItemViewType.HEAD -> (holder as LessonAnnouncementViewHolder).bindLessonDetail(item.lessonDetail!!)
            ItemViewType.VOICE -> (holder as VoicePlayerViewHolder).bind(item.classDetail!!, item.lessonDetail!!, item.tags)
            ItemViewType.GK_VIDEO -> (holder as VideoPlayerViewHolder).bindPlayable(item.classDetail!!, item.lessonDetail!!)
            ItemViewType.CONTENT -> (holder as LessonShareViewHolder).bindLessonDetail(item.lessonDetail!!)
            ItemViewType.PROGRESS -> (holder as LessonItemViewHolder).bindLessonDetail(item.lessonDetail!!)
            ItemViewType.FILTER -> (holder as LessonCommentHeaderViewHolder).bind(item.lessonDetail!!,
                    item.classDetail, item.commentSortType!!)
            ItemViewType.HOME_WORK -> (holder as LessonHomeworkViewHolder).bindLessonDetail(item.lessonDetail!!, item.classDetail, homeworkHelper)
            ItemViewType.TAB -> {
                // Exercise mode shows the exercise sort type, and comment mode shows the lesson
                // comment sort type; buildItems sets both on every TAB row, so either unwrap
                // holds.
                val tag = if (item.flag) {
                    item.exerciseSortType!!
                } else {
                    item.commentSortType!!
                }
                val count = if (item.index != null) {
                    item.index!!
                } else 0
                (holder as LessonTabViewHolder).bind(item.lessonDetail!!, item.classDetail, item.flag, tag, count)
            }
            // The last argument is true only for the final row of the whole list, which is always
            // a comment or reply when this row is one.
            ItemViewType.LESSON_COMMENT -> (holder as ClassLessonCommentViewHolder).bindComment(item.classDetail,
                    item.comment!!, position == items.size - 1)
            ItemViewType.EXERCISE_REPLY -> (holder as ExerciseReplyViewHolder).bindExerciseReply(item.classDetail,
                    GsonUtils.fromJson(item.lessonDetail?.exercise, Exercise::class.java), item.exerciseReply!!, position == items.size - 1)
            ItemViewType.EMPTY_COMMENT -> (holder as EmptyCommentViewHolder).bindEmptyIcon(item.flag)
            else -> { }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(viewGroup, type)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindItem(holder as BaseRecyclerHolder, i)
    }

    /**
     * Both window callbacks are routed through public helpers so the player hand-off can also be
     * triggered from outside.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        attachPlayer(holder as BaseRecyclerHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachPlayer(holder as BaseRecyclerHolder)
    }

    fun attachPlayer(viewHolder: BaseRecyclerHolder) {
        // Calls the RecyclerView.Adapter default first, then acts only on holders that implement
        // VideoPlayerProvider and expose a player view.
        super.onViewAttachedToWindow(viewHolder)
        val videoPlayerProvider = viewHolder as? VideoPlayerProvider
        val playerView = videoPlayerProvider?.getVideoPlayerView()
        if (playerView != null) {
            // With no old view given, switchTargetView just attaches the shared player to this
            // view, so the one player follows whichever video row attached most recently.
            PlayerView.switchTargetView(PlayerController.getInstance().player, null, playerView)
        }
    }

    fun detachPlayer(viewHolder: BaseRecyclerHolder) {
        super.onViewDetachedFromWindow(viewHolder)
        val videoPlayerProvider = viewHolder as? VideoPlayerProvider
        if (videoPlayerProvider != null) {
            val playerView = videoPlayerProvider.getVideoPlayerView()
            // Only this view's link to the player is cleared; the shared player itself is left
            // alone.
            playerView?.player = null
        }
    }

    /**
     * Gives the comment or reply id behind a row, and null for out-of-range positions and for
     * every other row type.
     */
    fun getItemContentId(i: Int): String? {
        if (i < 0 || i >= items.size) {
            return null
        }
        val type = items[i].type
        if (ItemViewType.LESSON_COMMENT == type) {
            return items[i].comment?.id
        } else if (ItemViewType.EXERCISE_REPLY == type) {
            return items[i].exerciseReply?.id
        }
        return null
    }

    /**
     * Returns the first HOME_WORK index; buildItems adds at most one such row, and the result is
     * null when the homework conditions failed.
     */
    fun findHomeworkPosition(): Int? {
        items.indices.forEach {
            if (items[it].type == ItemViewType.HOME_WORK) {
                return it
            }
        }
        return null
    }

    /**
     * The first comment, reply or empty-comment row; null while there is none.
     */
    val commentStartPosition: Int?
        get() {
            // Tail rows are appended last, so this marks where the header part ends; in the
            // six-row example above it returns 5.
            val position = items.indexOfFirst {
                it.type == ItemViewType.LESSON_COMMENT || it.type == ItemViewType.EXERCISE_REPLY
                        || it.type == ItemViewType.EMPTY_COMMENT
            }
            return if (position >= 0) position else null
        }
}
