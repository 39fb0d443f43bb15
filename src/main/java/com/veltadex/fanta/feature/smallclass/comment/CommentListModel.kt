/*
 * Holds the paged Post2 comments of one course, plus column and course info, sort order, media
 * files and checked states. Each update method finds a post by id in items and changes it in
 * place, and adding a comment or a reply also raises the matching comment counter.
 */
package com.veltadex.fanta.feature.smallclass.comment

import android.util.SparseBooleanArray
import com.veltadex.api.model.Article2
import com.veltadex.api.model.Course2
import com.veltadex.api.model.MediaFile
import com.veltadex.api.model.Post2
import com.veltadex.api.model.Reply2
import com.veltadex.fanta.common.model.paging.DataList
import com.veltadex.fanta.common.util.GsonUtils
import com.veltadex.fanta.feature.smallclass.model2.ClassCommentRequest
import com.veltadex.fanta.feature.smallclass.model2.CommentRequest

/**
 * 课堂评论列表
 */
class CommentListModel(var columnDetail: Course2? = null,
                       var courseInfo: Article2? = null,
                       var sortType: String = SORT_TYPE_HOT,// 排序方式
                       var items2: MutableList<MediaFile>? = null,
                       checkedStates: SparseBooleanArray? = SparseBooleanArray()) : DataList<Post2>() {

    /**
     * The setter is private, so outside the constructor only clear changes this, and it sets it to
     * null.
     */
    var checkedStates: SparseBooleanArray? = checkedStates
        private set

    override fun clear() {
        super.clear()
        columnDetail = null
        courseInfo = null
        items2?.clear()
        items2 = null
        // After clear, checkedStates is null, so callers must check it before use.
        checkedStates = null
    }

    /**
     * Stops at the first post whose id matches, so with duplicate ids only the first is updated;
     * returns false when items is null, empty or has no match.
     */
    fun updateComment(commentId: String, isSticky: Boolean, isSelected: Boolean): Boolean {
        if (items != null && items!!.isNotEmpty()) {
            for (post in items!!) {
                if (post != null && commentId == post.id) {
                    post.isSticky = isSticky
                    post.setIsSelected(isSelected)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the updated post, or null when no id matches; items must not be null here.
     */
    fun likeComment(commentId: String, isLiked: Boolean): Post2? {
        // Requires items to be non-null.
        for (post in items!!) {
            val postId = post?.id ?: null
            val postLikingCount = post?.likingsCount ?: 0

            if (commentId == postId) {
                (post as Post2).isLiked = isLiked
                var likingCount = postLikingCount
                if (isLiked) {
                    likingCount++
                }else{
                    likingCount--
                }
                // Clamps at zero: a count of 0 that is unliked becomes -1 and is stored as 0,
                // while 3 liked becomes 4.
                likingCount = if (likingCount < 0) 0 else likingCount
                post.likingsCount = likingCount
                return post
            }
        }
        return null
    }

    /**
     * 在列表顶部追加一条评论
     */
    fun prependItem(request: ClassCommentRequest?): Boolean {
        // A request without imageComment returns false and changes nothing.
        val comment = request?.imageComment
        if (comment != null) {
            var list: MutableList<Post2>? = items
            // An empty list is replaced by a new ArrayList holding only the comment; otherwise the
            // comment is inserted at index 0, so it shows first.
            if (list != null && list.isEmpty()) {
                list = ArrayList<Post2>()
                list!!.add(comment)
                items = list
            } else {
                list?.add(0, comment)
            }
            // A null commentsCount counts as 0, so it becomes 1; 5 becomes 6. Nothing is counted
            // when courseInfo is null.
            val count = courseInfo?.commentsCount ?: 0
            courseInfo?.commentsCount = count + 1
            return true
        }
        return false
    }

    /**
     * 给指定评论追加一条回复
     */
    fun addReplyToComment(request: CommentRequest?): Boolean {
        val commentId: String? = request?.commentId
        // The reply is parsed from the request's imageComment as JSON; nothing changes unless this
        // yields a Reply2.
        val reply: Reply2? = GsonUtils.fromJson(request?.imageComment, Reply2::class.java)
        var replies: MutableList<Reply2>?
        if (reply != null) {
            if (items != null && items!!.isNotEmpty()) {

                val size = items!!.size
                for (i in 0 until size) {
                    val post = items!![i]
                    if (post?.id == commentId) {
                        replies = post?.replies
                        // A post without replies gets a new list; in both branches the reply is
                        // added at the end, unlike prependItem.
                        if (replies == null) {

                            replies = ArrayList<Reply2>()
                            replies!!.add(reply)
                        } else {
                            replies!!.add(reply)
                        }

                        post?.replies = replies
                        // The post's own commentsCount goes up by one, and a null count counts as
                        // 0.
                        val count = post?.commentsCount ?: 0
                        post?.commentsCount = count + 1
                        return true
                    }
                }
            }
        }
        return false
    }

    companion object {
        const val SORT_TYPE_HOT = "hot"
    }
}
