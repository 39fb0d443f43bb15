package com.veltadex.fanta.feature.smallclass.view.fragment

import com.google.gson.reflect.TypeToken

/**
 * [ClassLessonDetailFragment] 持有的类型 token
 */
class StringListTypeToken internal constructor()
    : TypeToken<MutableList<String>>()
