/*
 * Maps a comment-creator type string to the matching fragment factory and posts the new fragment,
 * passing each factory only the arguments it accepts. Repost types get just the target id, and
 * answers also get the parent id and nickname. Posts, articles, lessons and exercises add the
 * original text. The forward flag goes only to posts and the voice flag only to exercises.
 */
package com.veltadex.fanta.feature.column.view

import com.veltadex.fanta.feature.column.view.fragment.ColumnAnswerCommentCreatorFragment
import com.veltadex.fanta.feature.column.view.fragment.ColumnAnswerRepostCreatorFragment
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleCommentCreatorFragment
import com.veltadex.fanta.feature.column.view.fragment.ColumnExerciseCommentCreatorFragment
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonCommentCreatorFragment
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostCommentCreatorFragment
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostRepostCreatorFragment
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionRepostCreatorFragment

object ColumnCommentCreatorDispatcher {

    @JvmStatic
    fun openCreator(type: String, targetId: String, parentCommentId: String?, originalCommentNickname: String?, originalCommentTextContent: String?, isVoiceMediaAvailable: Boolean?, isForwardAuthorityAvailable: Boolean?) {
        // The type strings must match exactly, case included. An unrecognized type hits no branch,
        // so the call creates and posts nothing and raises no error.
        when (type) {
            "type-question-repost" -> ColumnQuestionRepostCreatorFragment.newInstance(targetId).postEventWithoutContext()
            "type-answer-repost" -> ColumnAnswerRepostCreatorFragment.newInstance(targetId).postEventWithoutContext()
            "type-post-repost" -> ColumnPostRepostCreatorFragment.newInstance(targetId).postEventWithoutContext()
            "type-answer" -> ColumnAnswerCommentCreatorFragment.newInstance(targetId, parentCommentId, originalCommentNickname).postEventWithoutContext()
            "type-post" -> ColumnPostCommentCreatorFragment.newInstance(targetId, parentCommentId, originalCommentNickname, originalCommentTextContent, isForwardAuthorityAvailable).postEventWithoutContext()
            "type-article" -> ColumnArticleCommentCreatorFragment.newInstance(targetId, parentCommentId, originalCommentNickname, originalCommentTextContent).postEventWithoutContext()
            "type-lesson" -> ColumnLessonCommentCreatorFragment.newInstance(targetId, parentCommentId, originalCommentNickname, originalCommentTextContent).postEventWithoutContext()
            "type-exercise" -> ColumnExerciseCommentCreatorFragment.newInstance(targetId, parentCommentId, originalCommentNickname, originalCommentTextContent, isVoiceMediaAvailable).postEventWithoutContext()
        }
    }
}
