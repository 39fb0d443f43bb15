package com.veltadex.fanta.feature.smallclass.view.fragment

import com.google.gson.reflect.TypeToken
import com.veltadex.api.model.ExerciseComment
import com.veltadex.fanta.feature.common.storage.PageCounter

/**
 * [ClassLessonDetailFragment] 持有的类型 token
 */
class LessonItemPageTypeToken internal constructor()
    : TypeToken<PageCounter<ExerciseComment>>()
