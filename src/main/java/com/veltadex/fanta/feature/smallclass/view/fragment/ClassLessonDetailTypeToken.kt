package com.veltadex.fanta.feature.smallclass.view.fragment

import com.google.gson.reflect.TypeToken
import com.veltadex.fanta.feature.smallclass.comment.CommentListModel2

/**
 * [ClassLessonDetailFragment] 持有的类型 token
 */
class ClassLessonDetailTypeToken internal constructor()
    : TypeToken<CommentListModel2>()
